/*
 * Tracks touch state and mouse buttons 0 to 2 with per-frame edge detection and reports the
 * pointer position. onUpdate must run each frame before the flags are read; onUpdateEnd must run
 * after input handling so that mouseMoved can compare the next frame's position with this one. On
 * Android and iOS the position reads as -1 unless a touch is held or has just ended.
 */
package me.telbevia.wireway.input;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class AppMouse {

    /**
     * Touch state, which is also set by a mouse click on desktop; down, pressed and released
     * follow the same edge rules as the keyboard.
     */
    private boolean mouseDown = false;
    private boolean mousePressed = false;
    private boolean mouseReleased = false;

    /**
     * Indexed by libGDX button codes 0, 1 and 2; other buttons are not tracked.
     */
    private boolean[] buttonDown = new boolean[3];
    private boolean[] buttonPressed = new boolean[3];
    private boolean[] buttonReleased = new boolean[3];

    private int oldMouseX;
    private int oldMouseY;

    public void onUpdate()
    {
        if(Gdx.input.isTouched())
        {
            // Pressed is true only on the first update of a touch, and released only on the first
            // update after it ends.
            if(mouseDown)
                mousePressed = false;
            else
                mousePressed = true;

            mouseDown = true;
            mouseReleased = false;
        }
        else
        {
            if(mouseDown)
                mouseReleased = true;
            else
                mouseReleased = false;
            mouseDown = false;
            mousePressed = false;
        }

        for(int i = 0; i < 3; ++i)
        {
            if(Gdx.input.isButtonPressed(i))
            {
                if(buttonDown[i])
                    buttonPressed[i] = false;
                else
                    buttonPressed[i] = true;

                buttonDown[i] = true;
                buttonReleased[i] = false;
            }
            else
            {
                if(buttonDown[i])
                    buttonReleased[i] = true;
                else
                    buttonReleased[i] = false;
                buttonDown[i] = false;
                buttonPressed[i] = false;
            }
        }
    }

    /**
     * Stores the pointer position as the baseline for mouseMoved in the next frame.
     */
    public void onUpdateEnd() {
        oldMouseX  = Gdx.input.getX();
        oldMouseY = Gdx.input.getY();
    }

    public boolean isDown()
    {
        return mouseDown;
    }

    public boolean isPressed()
    {
        return mousePressed;
    }

    public boolean isReleased()
    {
        return mouseReleased;
    }

    /**
     * The button must be 0, 1 or 2, otherwise the array lookup throws; the same holds for the
     * other button queries.
     */
    public boolean isButtonDown(int button)
    {
        return buttonDown[button];
    }

    public boolean isButtonPressed(int button)
    {
        return buttonPressed[button];
    }

    public boolean isButtonReleased(int button)
    {
        return buttonReleased[button];
    }

    /**
     * Compares against the position saved by the last onUpdateEnd, so it reports false for every
     * frame if onUpdateEnd is never called.
     */
    public boolean mouseMoved() {
        return Gdx.input.getX() != oldMouseX || Gdx.input.getY() != oldMouseY;
    }

    public float getX() {
        // On touch devices there is no pointer between touches, so -1 marks no position; the
        // release frame still returns coordinates so the lift-off point can be used.
        if(Gdx.app.getType()== Application.ApplicationType.Android || Gdx.app.getType()== Application.ApplicationType.iOS)
        {
            if(mouseDown||mouseReleased)
                return Gdx.input.getX();
            else
                return -1;
        }
        return Gdx.input.getX();
    }

    /**
     * Same rule as getX, applied to the vertical coordinate.
     */
    public float getY() {
        if(Gdx.app.getType()== Application.ApplicationType.Android || Gdx.app.getType()== Application.ApplicationType.iOS)
        {
            if(mouseDown||mouseReleased)
                return Gdx.input.getY();
            else
                return -1;
        }
        return Gdx.input.getY();
    }
}
