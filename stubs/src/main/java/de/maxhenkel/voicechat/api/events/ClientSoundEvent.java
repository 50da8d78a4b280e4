// Stand-in for the Simple Voice Chat API: one frame of the player's microphone (16-bit PCM) before it is sent.
package de.maxhenkel.voicechat.api.events;

public interface ClientSoundEvent {
    short[] getRawAudio();

    void setRawAudio(short[] rawAudio);
}
