// Stand-in for the host (Minecraft): the player this client controls; walks 0.25 blocks a tick with its input.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.component.SwingAnimation;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    public ClientInput input;

    public LocalPlayer(GameProfile profile, ClientPacketListener connection, ClientInput input) {
        super(profile);
        this.connection = connection;
        this.input = input;
    }

    /**
     * Unlike the game, moves the player straight 0.25 blocks a tick per held key, jump and shift
     * going directly up and down, with no gravity, collision or acceleration.
     */
    public void tick() {
        setOldPos();
        input.tick();
        Input keys = input.keyPresses;
        double forward = (keys.forward() ? 1 : 0) - (keys.backward() ? 1 : 0);
        double strafe = (keys.left() ? 1 : 0) - (keys.right() ? 1 : 0);
        double yaw = Math.toRadians(getYRot());
        double dx = (-Math.sin(yaw) * forward + Math.cos(yaw) * strafe) * 0.25;
        double dz = (Math.cos(yaw) * forward + Math.sin(yaw) * strafe) * 0.25;
        double dy = ((keys.jump() ? 1 : 0) - (keys.shift() ? 1 : 0)) * 0.25;
        setPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    /** The server opened a menu: show its screen. */
    public void openMenu(AbstractContainerMenu menu, Screen screen) {
        containerMenu = menu;
        Minecraft.getInstance().gui.setScreen(screen);
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
        Minecraft.getInstance().gui.setScreen(null);
    }

    public void swing(InteractionHand hand, SwingAnimation animation, boolean fromServer) {
        // The arm animation is not played by the stand-in.
    }
}
