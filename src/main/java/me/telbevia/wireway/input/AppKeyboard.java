/*
 * Keeps per-frame down, pressed and released state for keycodes 0 to 255, polled from libGDX each
 * update. A pressed flag is true only on the first update a key is seen held, and a released flag
 * only on the first update after it is let go. Example: a key held during updates 1 to 3 is
 * pressed in 1, down in 1 to 3 and released in 4.
 */
package me.telbevia.wireway.input;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

public class AppKeyboard {

    public static final int NUMBER_OF_KEYS = 256;

    private boolean[] keyDown = new boolean[NUMBER_OF_KEYS];
    private boolean[] keyPressed = new boolean[NUMBER_OF_KEYS];
    private boolean[] keyReleased = new boolean[NUMBER_OF_KEYS];

    public AppKeyboard()
    {
        for(int i = 0; i < NUMBER_OF_KEYS; ++i)
        {
            keyDown[i] = false;
            keyPressed[i] = false;
            keyReleased[i] = false;
        }
    }

    /**
     * On desktop, headless desktop and WebGL every keycode is polled; elsewhere only the back key
     * is updated, so other keys always read false there.
     */
    public void onUpdate() {

        if(Gdx.app.getType()== Application.ApplicationType.Desktop ||
                Gdx.app.getType()== Application.ApplicationType.HeadlessDesktop ||
                Gdx.app.getType()== Application.ApplicationType.WebGL) {
            for (int i = 0; i < NUMBER_OF_KEYS; ++i) {
                if (Gdx.input.isKeyPressed(i)) {
                    // Pressed is the rising edge: true only when the key was not already marked
                    // down from the previous update.
                    if (keyDown[i])
                        keyPressed[i] = false;
                    else
                        keyPressed[i] = true;

                    keyDown[i] = true;
                    keyReleased[i] = false;
                } else {
                    // Released is the falling edge: true only on the first update after the key
                    // stops being held.
                    if (keyDown[i])
                        keyReleased[i] = true;
                    else
                        keyReleased[i] = false;
                    keyDown[i] = false;
                    keyPressed[i] = false;
                }
            }
        }
        else
        {
            // Other platforms only track the back key
            if(Gdx.input.isKeyPressed(Input.Keys.BACK))
            {

                if(keyDown[Input.Keys.BACK])
                    keyPressed[Input.Keys.BACK] = false;
                else
                    keyPressed[Input.Keys.BACK] = true;

                keyDown[Input.Keys.BACK] = true;
                keyReleased[Input.Keys.BACK] = false;
            }
            else
            {
                if(keyDown[Input.Keys.BACK])
                    keyReleased[Input.Keys.BACK] = true;
                else
                    keyReleased[Input.Keys.BACK] = false;
                keyDown[Input.Keys.BACK] = false;
                keyPressed[Input.Keys.BACK] = false;
            }
        }
    }

    /**
     * The keycode must lie in 0 to 255, otherwise the array lookup throws; the same holds for
     * isPressed and isReleased.
     */
    public boolean isDown(int keycode) {
        return keyDown[keycode];
    }

    public boolean isPressed(int keycode) {
        return keyPressed[keycode];
    }

    public boolean isReleased(int keycode) {
        return keyReleased[keycode];
    }

}
