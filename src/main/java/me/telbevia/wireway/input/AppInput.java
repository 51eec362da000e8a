/*
 * Holds one shared mouse tracker and one shared keyboard tracker for the whole program and
 * advances both together.
 */
package me.telbevia.wireway.input;

public class AppInput {

    private static AppMouse mouse = new AppMouse();
    private static AppKeyboard keyboard = new AppKeyboard();

    /**
     * Call once per frame, before reading input, so pressed and released flags refer to this
     * frame.
     */
    public static void onUpdate()
    {
        mouse.onUpdate();
        keyboard.onUpdate();
    }

    public static AppMouse getMouse()
    {
        return mouse;
    }

    public static AppKeyboard getKeyboard()
    {
        return keyboard;
    }
}
