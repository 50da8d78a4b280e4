// Stand-in for the host (Minecraft): keeps the sounds played so the host can print them.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public final List<String> played = new ArrayList<>();

    public void play(SimpleSoundInstance sound) {
        played.add(sound.sound().location() + String.format(java.util.Locale.ROOT, " pitch %.2f", sound.pitch()));
    }
}
