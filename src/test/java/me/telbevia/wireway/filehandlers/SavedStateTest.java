/*
 * Saves campaign completion and random level statistics from one instance and loads them into a
 * fresh one, so each value comes back through the file. It then checks that a five-byte file and a
 * missing file make load return false while the loaded values stay unchanged.
 */
package me.telbevia.wireway.filehandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import me.telbevia.wireway.HeadlessTestBase;

public class SavedStateTest extends HeadlessTestBase {

    /**
     * Five zero bytes are shorter than either saved file.
     */
    private void writeShortFile(String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(name)) {
            out.write(new byte[5]);
        }
    }

    @Test
    public void campaignCompletionRoundTripsAndABadFileChangesNothing() throws Exception {
        CampaignCompletionState saved = new CampaignCompletionState();
        // Starts from defaults so that exactly one level is completed and timed.
        saved.setToDefault();
        saved.setLevelCompleted(9, 19, true);
        saved.setBestTime(9, 19, 12.5);
        saved.setCongratulationsShowed(true);
        assertTrue(saved.save());
        // The file holds nine bytes for each of the 20 levels of every stage, plus one more byte.
        assertEquals(CampaignCompletionState.NUMBER_OF_STAGES * 20 * 9 + 1, new File(CampaignCompletionState.FILE_NAME).length());

        CampaignCompletionState loaded = new CampaignCompletionState();
        assertTrue(loaded.load());
        assertTrue(loaded.isLevelCompleted(9, 19));
        // The sum equals the one time that was set, and only that level is counted as completed.
        assertEquals(12.5, loaded.getSumOfBestTimes(), 0);
        assertEquals(1, loaded.getNumberOfLevelsCompleted());
        assertTrue(loaded.isCongratulationsShowed());

        writeShortFile(CampaignCompletionState.FILE_NAME);
        // A failed load keeps what the earlier good load read.
        assertFalse(loaded.load());
        new File(CampaignCompletionState.FILE_NAME).delete();
        assertFalse(loaded.load());
        // The level's best time and the congratulations flag survive both failed loads.
        assertEquals(12.5, loaded.getBestTime(9, 19), 0);
        assertTrue(loaded.isCongratulationsShowed());
    }

    @Test
    public void randomLevelsStatisticsRoundTripAndABadFileChangesNothing() throws Exception {
        RandomLevelsStatistics saved = new RandomLevelsStatistics();
        saved.setLevelsCompleted(7);
        saved.setTimePlayed(3600);
        assertTrue(saved.save());

        RandomLevelsStatistics loaded = new RandomLevelsStatistics();
        assertTrue(loaded.load());
        assertEquals(7, loaded.getLevelsCompleted());
        assertEquals(3600, loaded.getTimePlayed());

        writeShortFile(RandomLevelsStatistics.FILE_NAME);
        assertFalse(loaded.load());
        new File(RandomLevelsStatistics.FILE_NAME).delete();
        assertFalse(loaded.load());
        // The completed count is still 7 after both failed loads.
        assertEquals(7, loaded.getLevelsCompleted());
    }
}
