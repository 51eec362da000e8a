/*
 * Starts the game in a desktop window through the LWJGL3 backend: sets the float formatter and the
 * window's title and size, then hands a new AppMain to the application.
 */
package me.telbevia.wireway.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.android.misc.AndroidFloatFormatter;

/**
 * Starts the game in a desktop window, portrait like the 27 x 48 menus.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        // The formatter is set before the application exists, in the same order
        // PlayerTestBase.startGame uses.
        AppMain.setFloatFormatter(new AndroidFloatFormatter());
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle(AppMain.TITLE);
        // 450 / 27 = 800 / 48 ≈ 16.7 pixels per menu unit on both axes, so menus keep their shape.
        config.setWindowedMode(450, 800);
        new Lwjgl3Application(new AppMain(), config);
    }
}
