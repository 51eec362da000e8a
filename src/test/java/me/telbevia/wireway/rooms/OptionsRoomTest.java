/*
 * Checks that each options button steps its setting through a wrapping cycle and that the back
 * button saves the settings, so a restarted game reads them back. It also checks that button 4
 * restores defaults, and that an options file holding an out-of-range value is rewritten with
 * defaults at start.
 */
package me.telbevia.wireway.rooms;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.FileInputStream;

import org.junit.Test;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.PlayerTestBase;
import me.telbevia.wireway.filehandlers.Options;
import me.telbevia.wireway.graphics.BackgroundDetails;
import me.telbevia.wireway.room.Room;

public class OptionsRoomTest extends PlayerTestBase {

    private void clickOption(int index) throws Exception {
        // Indexes 0 to 3 use the small button height, and 4 and up the big one.
        float height = index < 4 ? OptionsRoom.SMALL_BUTTONS_HEIGHT : OptionsRoom.BIG_BUTTONS_HEIGHT;
        clickMenuButton(OptionsRoom.BUTTON_Y[index], height);
    }

    private String label(int index) throws Exception {
        // The room is fetched on the test thread, and its button text is then read on the game
        // thread.
        OptionsRoom room = activeRoom();
        return onGame(() -> room.getButtons()[index].getText());
    }

    private void openOptions() throws Exception {
        clickMenuButton(MainMenuRoom.BUTTON_Y[2], MainMenuRoom.BUTTONS_HEIGHT);
        assertEquals(Room.OPTIONS, waitForRoom(Room.OPTIONS));
    }

    @Test
    public void eachOptionStepsAndWrapsAndBackSavesForTheNextStart() throws Exception {
        startGame();
        openOptions();
        Options options = onGame(AppMain::getOptions);

        // The first click shows 0, so sound wraps from 10 to 0. After reaching 10, three more
        // clicks go 0, 1, 2, and step 2 is stored as volume 0.2.
        clickOption(0);
        assertEquals("sound: 0", label(0));
        for (int i = 1; i <= 10; i++) {
            clickOption(0);
            assertEquals("sound: " + i, label(0));
        }
        clickOption(0);
        clickOption(0);
        clickOption(0);
        assertEquals(0.2f, onGame(options::getSoundVolume), 0.001f);

        clickOption(1);
        assertEquals("vertical sync: on", label(1));

        // Background starts at medium and cycles high, ultra, off, poor, low, medium, high. Anti
        // aliasing then rises by 0.2 from 1.8 to 3.0 and wraps to 0.0.
        String[] backgrounds = { "high", "ultra", "off", "poor", "low", "medium", "high" };
        for (String background : backgrounds) {
            clickOption(2);
            assertEquals("background: " + background, label(2));
        }

        String[] steps = { "2.0", "2.2", "2.4", "2.6", "2.8", "3.0", "0.0", "0.2" };
        for (String step : steps) {
            clickOption(3);
            assertEquals("anti aliasing: " + step, label(3));
        }

        clickOption(5);
        assertEquals(Room.MAIN_MENU, waitForRoom(Room.MAIN_MENU));
        stopGame();

        startGame();
        assertEquals(0.2f, onGame(() -> AppMain.getOptions().getSoundVolume()), 0.001f);
        assertEquals(true, onGame(() -> AppMain.getOptions().getVsync()));
        assertEquals(BackgroundDetails.HIGH, onGame(() -> AppMain.getOptions().getBackgroundDetails()));
        assertEquals(0.2f, onGame(() -> AppMain.getOptions().getAmountOfAA()), 0.001f);

        openOptions();
        // The labels after button 4 give the defaults: sound 10, vsync off, medium background and
        // anti aliasing 1.8.
        clickOption(4);
        assertEquals("sound: 10", label(0));
        assertEquals("vertical sync: off", label(1));
        assertEquals("background: medium", label(2));
        assertEquals("anti aliasing: 1.8", label(3));
    }

    @Test
    public void anOutOfRangeOptionsFileIsReplacedByDefaults() throws Exception {
        // Every field is replaced, including the valid vsync value true, as the field-by-field
        // read of the rewritten file confirms.
        writeOptions(1.5f, true, BackgroundDetails.ULTRA.ordinal(), 2.0f);
        startGame();
        assertEquals(BackgroundDetails.MEDIUM, onGame(() -> AppMain.getOptions().getBackgroundDetails()));
        assertEquals(false, onGame(() -> AppMain.getOptions().getVsync()));
        try (DataInputStream in = new DataInputStream(new FileInputStream(Options.FILE_NAME))) {
            assertEquals(1.0f, in.readFloat(), 0f);
            assertEquals(false, in.readBoolean());
            assertEquals(BackgroundDetails.MEDIUM.ordinal(), in.readInt());
            assertEquals(Options.DEFAULT_AMOUNT_OF_AA, in.readFloat(), 0f);
        }
    }
}
