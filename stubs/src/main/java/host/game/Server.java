// Host stand-in for the game's server: takes the player's commands and chat, and opens the menus of the blocks
// the player uses (storage blocks, crafting tables); its auction house is in AuctionHouse.
package host.game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;

/**
 * Opens a three-row ChestMenu titled "Chest" for every slotted storage block, including barrels
 * and shulker boxes. In the game, a double chest gets six rows and each block type gets its own
 * title. A block whose entity has no slots, such as the ender chest here, gets PASS rather than a
 * menu.
 */
public final class Server implements ClientPacketListener.Server {
    private final Game game;
    private final List<String> log = new ArrayList<>();
    private final AuctionHouse auctionHouse;

    Server(Game game) {
        this.game = game;
        this.auctionHouse = new AuctionHouse(game, this);
    }

    /** The server's own typed commands. */
    void register(Game game) {
        auctionHouse.register(game);
    }

    /** A world was joined. */
    void joined(ClientLevel level) {
        auctionHouse.joined(level);
    }

    void note(String line) {
        log.add(line);
    }

    void drainLog(Game game) {
        for (String line : log) game.print(line);
        log.clear();
    }

    @Override
    public void command(String command) {
        log.add("server got command: /" + command);
        auctionHouse.command(command);
    }

    @Override
    public void chat(String message) {
        log.add("server got chat: " + message);
    }

    @Override
    public InteractionResult useBlock(LocalPlayer player, BlockPos pos) {
        ClientLevel level = game.mc.level;
        if (level.getBlockEntity(pos) instanceof BaseContainerBlockEntity box) {
            Contents contents = new Contents(box);
            ChestMenu menu = new ChestMenu(player.getInventory(), contents, 3);
            player.openMenu(menu, new ContainerScreen(menu, player.getInventory(), Component.literal("Chest")));
            contents.arrived = true;
            return InteractionResult.SUCCESS;
        }
        if (level.getBlockState(pos).is(Blocks.CRAFTING_TABLE)) {
            CraftingMenu menu = new CraftingMenu(player.getInventory());
            player.openMenu(menu, new CraftingScreen(menu, player.getInventory(), Component.literal("Crafting")));
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /** The client's view of a container: as in the game, its contents arrive after the screen has opened. */
    private static final class Contents implements Container {
        private final Container box;
        private boolean arrived;

        Contents(Container box) {
            this.box = box;
        }

        @Override
        public int getContainerSize() {
            return box.getContainerSize();
        }

        @Override
        public ItemStack getItem(int slot) {
            return arrived ? box.getItem(slot) : ItemStack.EMPTY;
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            box.setItem(slot, stack);
        }
    }
}
