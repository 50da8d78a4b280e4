package ar.sytavo.rc.i;

/** Turns an SDL scancode into a nametag character: letters, digits and (with shift on minus) the underscore. */
public final class NametagKeys {
    private NametagKeys() {
    }

    public static char charFor(int scancode, boolean shift) {
        if (scancode >= 4 && scancode <= 29) {
            char letter = (char) ('a' + scancode - 4);
            return shift ? Character.toUpperCase(letter) : letter;
        }
        if (scancode >= 30 && scancode <= 38) {
            return (char) ('1' + scancode - 30);
        }
        if (scancode == 39) {
            return '0';
        }
        if (scancode == 45 && shift) {
            return '_';
        }
        return 0;
    }
}
