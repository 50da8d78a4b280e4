package ar.sytavo.rc.i;

/** The voice changer on the audio thread: ring modulation (a robot-like voice) of 16-bit PCM frames at 48 kHz. */
public final class VoiceChanger {
    private static final double STEP = 2.0 * Math.PI * 50.0 / 48_000.0;
    private static volatile boolean on;
    private static double phase;

    private VoiceChanger() {
    }

    static void setEnabled(boolean enabled) {
        on = enabled;
    }

    public static boolean isEnabled() {
        return on;
    }

    /** The frame ring-modulated; the phase runs on from the last frame. */
    public static synchronized short[] process(short[] pcm) {
        short[] out = new short[pcm.length];
        for (int i = 0; i < pcm.length; i++) {
            out[i] = (short) Math.round(pcm[i] * Math.sin(phase));
            phase += STEP;
            if (phase >= 2.0 * Math.PI) {
                phase -= 2.0 * Math.PI;
            }
        }
        return out;
    }
}
