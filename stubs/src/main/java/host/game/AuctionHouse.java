// Host stand-in for the game server's auction house: listings with price and seller lore, a buy menu with a
// confirm step, `ah sell <price>`, the player's own listings, the `sell` menu and the balance on the scoreboard
// sidebar. It works from what the session types (listings of other players, the balance, sales) and from the
// player's commands and clicks.
package host.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;

final class AuctionHouse {
    /** Items on sale; the stack is the seller's and leaves the auction house when bought or taken back. */
    private record Listing(ItemStack item, int price, String seller) {
    }

    private final Game game;
    private final Server server;
    private final List<Listing> listings = new ArrayList<>();
    private final Map<Item, Integer> worth = new HashMap<>();
    private final Objective sidebar = new Objective("money", Component.literal("Balance"));
    private long money;
    private boolean moneyShown;

    AuctionHouse(Game game, Server server) {
        this.game = game;
        this.server = server;
    }

    void register(Game game) {
        game.add("listing", "listing ITEM COUNT PRICE SELLER  - another player lists items on the auction house",
                (g, a) -> listings.add(new Listing(new ItemStack(Game.item(a.word()), a.integer()), a.integer(), a.word())));
        game.add("money", "money N  - the player's balance (scoreboard sidebar)", (g, a) -> setMoney(a.integer()));
        game.add("sold", "sold BUYER  - BUYER buys the player's oldest listing", (g, a) -> {
            String buyer = a.word();
            for (Listing listing : listings) {
                if (listing.seller().equals(name(game.player()))) {
                    listings.remove(listing);
                    setMoney(money + listing.price());
                    tell(buyer + " bought your " + describe(listing.item()) + " for $" + amount(listing.price()));
                    return;
                }
            }
            game.print("no listing of the player's");
        });
        game.add("worth", "worth ITEM PRICE  - what the sell menu pays for one ITEM", (g, a) -> worth.put(Game.item(a.word()), a.integer()));
    }

    /** A world was joined: it shows the balance once there is one. */
    void joined(ClientLevel level) {
        if (moneyShown) showMoney(level);
    }

    /** The player's command: `ah`, `ah sell PRICE`, `ah [search] WORDS`, `sell`; others are not the auction house's. */
    void command(String command) {
        String[] words = command.trim().toLowerCase(Locale.ROOT).split("\\s+");
        LocalPlayer player = game.player();
        if (words.length == 1 && words[0].equals("sell")) {
            openSell(player);
        } else if (!words[0].equals("ah")) {
            return;
        } else if (words.length == 1) {
            openOwn(player);
        } else if (words[1].equals("sell")) {
            list(player, words);
        } else {
            openSearch(player, Arrays.copyOfRange(words, words[1].equals("search") ? 2 : 1, words.length));
        }
    }

    private void setMoney(long value) {
        money = value;
        moneyShown = true;
        if (game.mc.level != null) showMoney(game.mc.level);
    }

    private void showMoney(ClientLevel level) {
        level.getScoreboard().setDisplayObjective(DisplaySlot.SIDEBAR, sidebar);
        level.getScoreboard().setScore(sidebar, "Money", (int) money);
    }

    private void tell(String text) {
        server.note("server says: " + text);
        game.message(text);
    }

    private static String name(Player player) {
        return player.getGameProfile().name();
    }

    private static String amount(long value) {
        return String.format(Locale.US, "%,d", value);
    }

    private static String describe(ItemStack stack) {
        return stack.getCount() + "x " + stack.getHoverName().getString();
    }

    /** Every word is in the item's name or id; the word "stack" asks for full stacks. */
    private static boolean matches(ItemStack stack, String[] words) {
        String name = (stack.getHoverName().getString() + " " + stack.getItem()).toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (word.equals("stack") ? stack.getCount() < stack.getMaxStackSize() : !name.contains(word)) return false;
        }
        return true;
    }

    /** What a menu shows for a listing: the item with its price and seller as lore. */
    private static ItemStack shown(Listing listing) {
        ItemStack stack = listing.item().copy();
        stack.set(DataComponents.LORE, new ItemLore(List.of(Component.literal("Price: $" + amount(listing.price())),
                Component.literal("Seller: " + listing.seller()))));
        return stack;
    }

    private static ItemStack named(Item item, String name) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return stack;
    }

    private static void open(LocalPlayer player, ChestMenu menu, String title) {
        player.openMenu(menu, new ContainerScreen(menu, player.getInventory(), Component.literal(title)));
    }

    private void openSearch(LocalPlayer player, String[] words) {
        Menu menu = new Menu(player.getInventory(), 6);
        open(player, menu, "Auction House");
        int slot = 0;
        for (Listing listing : listings) {
            if (slot < 54 && matches(listing.item(), words)) menu.put(slot++, shown(listing), () -> openConfirm(player, listing));
        }
    }

    private void openConfirm(LocalPlayer player, Listing listing) {
        Menu menu = new Menu(player.getInventory(), 3);
        open(player, menu, "Confirm purchase");
        menu.put(11, named(Items.STAINED_GLASS_PANE.lime(), "Confirm"), () -> buy(player, listing));
        menu.put(13, shown(listing), null);
        menu.put(15, named(Items.STAINED_GLASS_PANE.red(), "Cancel"), player::closeContainer);
    }

    private void buy(LocalPlayer player, Listing listing) {
        player.closeContainer();
        Inventory inventory = player.getInventory();
        if (!listings.contains(listing)) {
            tell("That listing is no longer available");
        } else if (listing.seller().equals(name(player))) {
            tell("You can't buy your own listing");
        } else if (money < listing.price()) {
            tell("You don't have enough money");
        } else if (inventory.getNonEquipmentItems().stream().noneMatch(ItemStack::isEmpty)) {
            tell("Your inventory is full");
        } else {
            listings.remove(listing);
            setMoney(money - listing.price());
            String what = describe(listing.item());
            inventory.add(listing.item());
            tell("You bought " + what + " from " + listing.seller() + " for $" + amount(listing.price()));
        }
    }

    /** `ah sell PRICE`: the held stack goes on sale. */
    private void list(LocalPlayer player, String[] words) {
        Inventory inventory = player.getInventory();
        ItemStack held = inventory.getSelectedItem();
        int price = words.length == 3 && words[2].matches("\\d{1,9}") ? Integer.parseInt(words[2]) : 0;
        if (price <= 0) {
            tell("Usage: /ah sell <price>");
        } else if (held.isEmpty()) {
            tell("Hold the item you want to sell");
        } else {
            inventory.setItem(inventory.getSelectedSlot(), ItemStack.EMPTY);
            listings.add(new Listing(held, price, name(player)));
            tell("You put " + describe(held) + " up for auction at " + amount(price));
        }
    }

    private void openOwn(LocalPlayer player) {
        Menu menu = new Menu(player.getInventory(), 6);
        open(player, menu, "Your listings");
        int slot = 0;
        for (Listing listing : listings) {
            if (slot < 54 && listing.seller().equals(name(player))) menu.put(slot++, shown(listing), () -> takeBack(player, listing));
        }
    }

    /** The listing comes back to the inventory (what does not fit stays listed). */
    private void takeBack(LocalPlayer player, Listing listing) {
        String what = describe(listing.item());
        player.getInventory().add(listing.item());
        if (listing.item().isEmpty()) {
            listings.remove(listing);
            tell("You took back " + what);
        } else {
            tell("Your inventory is full");
        }
        openOwn(player);
    }

    /** `sell`: what the player puts in is sold on closing at its worth; items without a worth come back. */
    private void openSell(LocalPlayer player) {
        ChestMenu menu = new ChestMenu(player.getInventory(), new SimpleContainer(27), 3) {
            @Override
            public void removed(Player who) {
                super.removed(who);
                long paid = 0;
                for (int i = 0; i < 27; i++) {
                    ItemStack stack = getContainer().getItem(i);
                    Integer each = worth.get(stack.getItem());
                    if (each != null) paid += (long) each * stack.getCount();
                    else if (!stack.isEmpty()) who.getInventory().add(stack);
                    getContainer().setItem(i, ItemStack.EMPTY);
                }
                if (paid > 0) {
                    setMoney(money + paid);
                    tell("Items sold for $" + amount(paid));
                }
            }
        };
        open(player, menu, "Sell");
    }

    /** A server menu: clicks never move its items; a click on a slot with an action runs it. */
    private static final class Menu extends ChestMenu {
        private final Map<Integer, Runnable> actions = new HashMap<>();

        Menu(Inventory inventory, int rows) {
            super(inventory, new SimpleContainer(rows * 9), rows);
        }

        void put(int slot, ItemStack stack, Runnable action) {
            getContainer().setItem(slot, stack);
            if (action != null) actions.put(slot, action);
        }

        @Override
        public void clicked(int index, int button, ContainerInput input, Player player) {
            Runnable action = actions.get(index);
            if (action != null) action.run();
        }
    }
}
