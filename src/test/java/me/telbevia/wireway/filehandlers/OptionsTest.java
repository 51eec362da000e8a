/*
 * Sets every option on the game thread, saves them, resets them to defaults and loads them back.
 * Then five files with one value out of range, a file too short and a missing file each make load
 * return false and leave the loaded values in place. Last, a volume above one is stored as one.
 */
package me.telbevia.wireway.filehandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.PlayerTestBase;
import me.telbevia.wireway.graphics.BackgroundDetails;

/** Options reach into the running game's sound, background and shape renderer. */
public class OptionsTest extends PlayerTestBase {

    @Test
    public void optionsRoundTripAndRefuseBadFiles() throws Exception {
        startGame();
        // Options is fetched once; each later call still runs through onGame on the game thread.
        Options options = onGame(AppMain::getOptions);
        onGame(() -> {
            options.setSoundVolume(0.3f);
            options.setVsync(true);
            options.setBackgroundDetails(BackgroundDetails.LOW);
            options.setAaAmount(2.4f);
            return options.save();
        });
        onGame(() -> {
            options.setToDefault();
            return null;
        });
        assertTrue(onGame(options::load));
        assertEquals(0.3f, onGame(options::getSoundVolume), 0);
        assertTrue(onGame(options::getVsync));
        assertEquals(BackgroundDetails.LOW, onGame(options::getBackgroundDetails));
        assertEquals(2.4f, onGame(options::getAmountOfAA), 0);

        // Rows are sound, background ordinal and anti-aliasing: sound above 1 and below 0,
        // background 6 and -1, and negative anti-aliasing.
        float[][] bad = { { 1.1f, 2, 1 }, { -0.1f, 2, 1 }, { 0.5f, 6, 1 }, { 0.5f, -1, 1 }, { 0.5f, 2, -1 } };
        for (float[] values : bad) {
            // Vsync is written as false, so a load that applied part of a bad file would show up
            // in the vsync check.
            writeOptions(values[0], false, (int) values[1], values[2]);
            assertFalse(onGame(options::load));
            assertEquals(BackgroundDetails.LOW, onGame(options::getBackgroundDetails));
            assertTrue(onGame(options::getVsync));
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(Options.FILE_NAME)) {
            // A full file is 4 + 1 + 4 + 4 = 13 bytes, so nine bytes cannot be read to the end.
            out.write(new byte[9]);
        }
        assertFalse(onGame(options::load));
        new File(Options.FILE_NAME).delete();
        assertFalse(onGame(options::load));
        assertEquals(0.3f, onGame(options::getSoundVolume), 0);

        onGame(() -> {
            options.setSoundVolume(1.5f);
            return null;
        });
        // 1.5 is clamped to 1.
        assertEquals(1f, onGame(options::getSoundVolume), 0);
    }
}
