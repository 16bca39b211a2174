/*
 * Button behaviour codes; fromCode maps 0 to Monostable, 1 to Bistable, any other value to null.
 */
package pl.pelsanix.buttons;

public enum ButtonMode {
    Monostable(0), Bistable(1);

    private ButtonMode(int code) {
        this.code = code;
    }

    private int code;

    public static ButtonMode fromCode(int code){
        for (ButtonMode mode : ButtonMode.values())
            if (mode.code == code) return mode;

        return null;
    }
}
