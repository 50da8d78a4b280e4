// Stand-in for the host (Minecraft): the sounds the mod plays.
package net.minecraft.sounds;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent NOTE_BLOCK_PLING = new SoundEvent("block.note_block.pling");
    public static final SoundEvent UI_BUTTON_CLICK = new SoundEvent("ui.button.click");
    public static final SoundEvent UI_TOAST_IN = new SoundEvent("ui.toast.in");
    public static final SoundEvent UI_TOAST_OUT = new SoundEvent("ui.toast.out");
}
