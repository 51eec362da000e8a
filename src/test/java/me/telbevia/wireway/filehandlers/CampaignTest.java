/*
 * Generates a campaign on disk and checks that every stored level loads back with its stage's
 * size, layers and colours and already solved. It then damages single bytes of the first level's
 * start field and checks that each damaged file loads nothing, and that the level loads again once
 * the byte is put back.
 */
package me.telbevia.wireway.filehandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;

import me.telbevia.wireway.HeadlessTestBase;
import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.level.LevelType;
import me.telbevia.wireway.game.level.field.types.FieldType;

public class CampaignTest extends HeadlessTestBase {

    /** Byte offset of the first field of the first level: the header, then four size bytes. */
    private static final int FIRST_FIELD = LevelType.values().length * Campaign.NUMBER_OF_LEVELS_IN_STADGE * 4 + 4;

    /**
     * Bytes that follow each field's type byte, indexed by FieldType ordinal; the walk below uses
     * this to hop from one field to the next.
     */
    private static final int[] PAYLOAD = { 2, 2, 3, 2, 0 };

    @Test
    public void everyGeneratedLevelLoadsBackAsASolvedLevelOfItsStage() {
        assertTrue(Campaign.generateNewCampaign());
        for (LevelType type : LevelType.values())
            for (int i = 0; i < Campaign.NUMBER_OF_LEVELS_IN_STADGE; i++) {
                Level level = Campaign.loadLevel(type.ordinal(), i);
                assertEquals(type.getWidth(), level.getWidth());
                assertEquals(type.getHeight(), level.getHeight());
                assertEquals(type.getNumberOfLayers(), level.getNumberOfLayers());
                assertEquals(type.getNumberOfColors(), level.getNumberOfColors());
                // Connections are worked out first, then the solution information that isSolved
                // reads.
                level.updateFieldConnectionInfrrmation();
                level.updateSolutionInformation();
                // A stored level must be its own solution, so it reads as solved with no moves
                // made.
                assertTrue(type.getLabel() + " level " + i, level.getSolutionInformation().isSolved());
            }
    }

    @Test
    public void aMissingFileOrABadFieldTypeColourOrShiftLoadsNothing() throws Exception {
        // With no file, loadLevel returns null rather than throwing.
        new File(Campaign.FILE_NAME).delete();
        assertNull(Campaign.loadLevel(0, 0));
        Campaign.generateNewCampaign();
        try (RandomAccessFile file = new RandomAccessFile(Campaign.FILE_NAME, "rw")) {
            int start = FIRST_FIELD;
            file.seek(start);
            // Walks the fields from the first one until it reaches a start field's type byte. Each
            // step rereads the type byte and skips it plus its payload: a normal field moves start
            // on by 1 + 3 = 4, a solid field by 1.
            while (file.read() != FieldType.START_FIELD.ordinal()) {
                file.seek(start);
                start += 1 + PAYLOAD[file.read()];
                file.seek(start);
            }
            assertNotNull(Campaign.loadLevel(0, 0));
            // The type byte becomes one past the last ordinal, the colour byte one past the
            // highest colour of the first stage, and the next byte 4; each of these makes the
            // level fail to load.
            corrupt(file, start, FieldType.values().length);
            corrupt(file, start + 1, LevelType.STADGE_1.getNumberOfColors());
            corrupt(file, start + 2, 4);
        }
        // Another level of the first stage still loads after all the writes.
        assertNotNull(Campaign.loadLevel(0, 1));
    }

    /**
     * Writes one bad byte, checks the level no longer loads, then restores the old byte and checks
     * that it loads again, so the next call starts from a good file.
     */
    private void corrupt(RandomAccessFile file, int at, int value) throws Exception {
        file.seek(at);
        int old = file.read();
        file.seek(at);
        file.write(value);
        assertNull(Campaign.loadLevel(0, 0));
        file.seek(at);
        file.write(old);
        assertNotNull(Campaign.loadLevel(0, 0));
    }
}
