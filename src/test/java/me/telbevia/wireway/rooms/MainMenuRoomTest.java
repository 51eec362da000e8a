/*
 * Starts the game and checks the main menu: the options file and background written on first
 * start, the white title, that each of the first four buttons reaches its screen, that the fifth
 * ends the game, and that clicks still land on the buttons after the window is made square.
 */
package me.telbevia.wireway.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;

import java.io.File;

import org.junit.Test;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.PlayerTestBase;
import me.telbevia.wireway.graphics.Background;
import me.telbevia.wireway.room.Room;

public class MainMenuRoomTest extends PlayerTestBase {

    @Test
    public void firstStartShowsTheMainMenuAndWritesDefaultOptions() throws Exception {
        startGame();
        assertEquals(Room.MAIN_MENU, waitForRoom(Room.MAIN_MENU));
        // 13 bytes is a float, a boolean, an int and a float, 4 + 1 + 4 + 4, the same layout
        // OptionsRoomTest reads back field by field.
        assertEquals(13, new File("options.dat").length());
        assertEquals(Background.DEFAULT_BACKGROUND_DETAILS, onGame(() -> AppMain.getBackground().getBackgroudDetails()));
        // the title is drawn in white over the top of the menu
        assertWhite("title", findWhiteInRow(menuY(MainMenuRoom.TITLE_Y + 2)));
    }

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        startGame();
        Room[] rooms = { Room.SINGLE_PLAYER, Room.RATE_AND_SHARE, Room.OPTIONS, Room.ABOUT };
        for (int i = 0; i < rooms.length; i++) {
            clickMenuButton(MainMenuRoom.BUTTON_Y[i], MainMenuRoom.BUTTONS_HEIGHT);
            assertEquals(rooms[i], waitForRoom(rooms[i]));
            // Setting the main menu active again on the game thread means the next button index is
            // clicked on the main menu.
            onGame(() -> { AppMain.getRoomSystem().setActiveRoom(Room.MAIN_MENU); return null; });
        }
    }

    @Test
    public void exitClosesTheGame() throws Exception {
        startGame();
        pointAt(menuX(13.5f), menuY(MainMenuRoom.BUTTON_Y[4] + 2.5f));
        press();
        releaseAndLeave();
        assertFalse(gameRunning());
    }

    @Test
    public void resizingLaysTheMenuOutAgain() throws Exception {
        startGame();
        onGame(() -> ((Lwjgl3Graphics) Gdx.graphics).setWindowedMode(WIDTH, WIDTH));
        frames(5);
        onGame(() -> { ((Lwjgl3Graphics) Gdx.graphics).getWindow().setPosition(0, 0); return null; });
        frames(5);
        // a square window shows 48 x 48 units, and the buttons span all but 3 units each side
        float unit = WIDTH / 48f;
        // The row is WIDTH minus the button's height in units, so the units count up from the
        // bottom. Were WIDTH 480, unit would be 10, x would be 240 and the row would be 480 minus
        // (BUTTON_Y[2] + 2.5) times 10.
        click(Math.round(24 * unit), Math.round(WIDTH - (MainMenuRoom.BUTTON_Y[2] + 2.5f) * unit));
        assertEquals(Room.OPTIONS, waitForRoom(Room.OPTIONS));
    }

    /**
     * Returns the pixel in row y with the greatest red plus green plus blue. On a tie the leftmost
     * one is kept, since only a strictly greater sum replaces it.
     */
    private java.awt.Color findWhiteInRow(int y) {
        java.awt.Color best = pixel(0, y);
        for (int x = 0; x < WIDTH; x++) {
            java.awt.Color c = pixel(x, y);
            if (c.getRed() + c.getGreen() + c.getBlue() > best.getRed() + best.getGreen() + best.getBlue()) best = c;
        }
        return best;
    }
}
