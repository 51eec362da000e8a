/*
 * Tests level generation, conversion into an empty puzzle, solution states and wire drawing on
 * levels built from text. Small levels come from Levels.make and are drawn on with Levels.draw,
 * which asserts that every step is expandable and returns whether the drag counted. In those
 * levels colour 0 is drawn as FieldColor.RED and colour 1 as FieldColor.GREEN. Results are read
 * from the fields, the start and end fields' connections and the level's solution information.
 */
package me.telbevia.wireway.game.level;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import me.telbevia.wireway.HeadlessTestBase;
import me.telbevia.wireway.game.level.field.Field;
import me.telbevia.wireway.game.level.field.FieldColor;
import me.telbevia.wireway.game.level.field.FieldConnection;
import me.telbevia.wireway.game.level.field.FieldShift;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithColor;
import me.telbevia.wireway.game.level.field.types.JumperField;
import me.telbevia.wireway.game.level.field.types.NormalField;
import me.telbevia.wireway.game.level.field.types.SolidField;
import me.telbevia.wireway.game.level.solution.LevelSolutionState;

public class LevelTest extends HeadlessTestBase {

    /**
     * Short names so that drags read as sequences of steps.
     */
    private static final FieldShift R = FieldShift.RIGHT, U = FieldShift.UP, D = FieldShift.DOWN;

    /**
     * Colour of the layer-0 field at x, y; the field must implement FieldWithColor.
     */
    private FieldColor color(Level level, int x, int y) {
        return ((FieldWithColor) level.getField(x, y, 0)).getColor();
    }

    private LevelSolutionState state(Level level) {
        return level.getSolutionInformation().getSolutionState();
    }

    /**
     * Generates one random level for each level type and checks the finished level, which
     * generation leaves already solved.
     */
    @Test
    public void generatedLevelsAreSolvedAndFull() {
        for (LevelType type : LevelType.values()) {
            Level level = new Level(type.getWidth(), type.getHeight(), type.getNumberOfLayers(), type.getNumberOfColors());
            level.generateRandomLevel(type.getGenerationNumber(), type.getMaximumSolidBlocks());
            int solids = 0;
            boolean[] verticalJumper = new boolean[type.getNumberOfLayers()];
            for (int x = 0; x < type.getWidth(); x++)
                for (int y = 0; y < type.getHeight(); y++)
                    for (int z = 0; z < type.getNumberOfLayers(); z++) {
                        Field field = level.getField(x, y, z);
                        assertNotNull(field);
                        if (field instanceof SolidField) solids++;
                        if (field instanceof JumperField && !((JumperField) field).getJumper().isHorisontal()) verticalJumper[z] = true;
                    }
            // Solid fields may number at most the type's maximum solid value times the level's
            // total field count.
            assertTrue(type.getLabel(), solids <= type.getMaximumSolidBlocks() * type.getWidth() * type.getHeight() * type.getNumberOfLayers());
            // Only levels with more than one layer are checked, and on those every layer needs at
            // least one vertical jumper.
            for (int z = 0; type.getNumberOfLayers() > 1 && z < type.getNumberOfLayers(); z++) assertTrue(type.getLabel(), verticalJumper[z]);
            assertTrue(type.getLabel(), level.getSolutionInformation().isSolved());
        }
    }

    @Test
    public void aLevelMadeFromASolvedOneKeepsTheLayoutWithoutWires() {
        LevelType type = LevelType.STADGE_4;
        Level solved = new Level(type.getWidth(), type.getHeight(), type.getNumberOfLayers(), type.getNumberOfColors());
        solved.generateRandomLevel(type.getGenerationNumber(), type.getMaximumSolidBlocks());
        Level level = new Level(type.getWidth(), type.getHeight(), type.getNumberOfLayers(), type.getNumberOfColors());
        // Turns a solved generated level into its puzzle: the same field class at each position,
        // every NormalField emptied, with the same start colours, end positions and jumper count.
        level.makeFromSolvedLevel(solved);
        for (int x = 0; x < type.getWidth(); x++)
            for (int y = 0; y < type.getHeight(); y++)
                for (int z = 0; z < type.getNumberOfLayers(); z++) {
                    assertEquals(solved.getField(x, y, z).getClass(), level.getField(x, y, z).getClass());
                    if (level.getField(x, y, z) instanceof NormalField) assertNull(((NormalField) level.getField(x, y, z)).getColor());
                }
        for (int i = 0; i < type.getNumberOfColors(); i++) {
            assertEquals(solved.getColorStartField(i).getColor(), level.getColorStartField(i).getColor());
            assertEquals(solved.getColorEndField(i).getX(), level.getColorEndField(i).getX());
        }
        assertEquals(solved.getJumpers().length, level.getJumpers().length);
        // With the wires taken off, colours are unconnected and fields unused at once.
        assertEquals(LevelSolutionState.SOME_COLORS_NOT_CONNECTED_AND_SOME_FIELDS_NOT_USED, state(level));
    }

    @Test
    public void joiningEveryColourOverEveryFieldSolves() {
        // Rows read from the top, so "A..a" is y 1 with its start at (0, 1) and end at (3, 1), and
        // "B..b" is y 0.
        Level level = Levels.make("A..a", "B..b");
        assertEquals(LevelSolutionState.SOME_COLORS_NOT_CONNECTED_AND_SOME_FIELDS_NOT_USED, state(level));
        assertTrue(Levels.draw(level, 0, 1, R, R, R));
        assertEquals(FieldConnection.CONNECTED_TO_START_AND_END, level.getColorEndField(0).getConnection());
        assertEquals(FieldColor.RED, color(level, 2, 1));
        assertTrue(Levels.draw(level, 0, 0, R, R, R));
        assertEquals(LevelSolutionState.SOLVED, state(level));
    }

    @Test
    public void solutionStatesTellWhatIsMissing() {
        // Red goes straight from (0, 0) to (2, 0), leaving the three fields of the top row unused.
        Level unused = Levels.make("...", "A.a");
        Levels.draw(unused, 0, 0, R, R);
        assertEquals(LevelSolutionState.SOME_FIELDS_NOT_USED, state(unused));
        assertEquals(3, unused.getSolutionInformation().fieldsNotUsed.length);

        Level open = Levels.make("A..a", "B..b");
        // Red stops at (2, 1), one field short of its end, while green is complete.
        Levels.draw(open, 0, 1, R, R);
        Levels.draw(open, 0, 0, R, R, R);
        assertEquals(LevelSolutionState.SOME_COLORS_NOT_CONNECTED, state(open));
        assertArrayEquals(new FieldColor[] { FieldColor.RED }, open.getSolutionInformation().colorsNotConnected);
        // the loose tips: the end of the drawn wire and the lone end field
        assertEquals(2, open.getSolutionInformation().fieldsNotConnected.length);
        // A press on the end field with no step is not a move.
        assertFalse(Levels.draw(open, 3, 1));
    }

    @Test
    public void crossingACompleteWireCutsAHoleAndCrossingAPartialOneShortensIt() {
        Level level = Levels.make("A..a", "B..b");
        Levels.draw(level, 0, 1, R, R, R);
        // Green goes right to (1, 0) and then up onto (1, 1), through the middle of the complete
        // red wire.
        Levels.draw(level, 0, 0, R, U);
        assertEquals(FieldColor.GREEN, color(level, 1, 1));
        assertEquals(FieldColor.RED, color(level, 2, 1));
        // The complete red wire splits: the part from (2, 1) on stays with its end, the start
        // keeps only itself, and no step leaves the start.
        assertEquals(FieldConnection.CONNECTED_TO_END, level.getColorEndField(0).getConnection());
        assertEquals(FieldConnection.CONNECTED_TO_START, level.getColorStartField(0).getConnection());
        assertNull(level.getColorStartField(0).getEndShift());

        Level partial = Levels.make("A..a", "B..b");
        // Red reaches only (2, 1), so crossing it at (1, 1) leaves (2, 1) with no colour, since
        // that piece is cut off from the start.
        Levels.draw(partial, 0, 1, R, R);
        Levels.draw(partial, 0, 0, R, U);
        assertEquals(FieldColor.GREEN, color(partial, 1, 1));
        assertNull(color(partial, 2, 1));
        assertNull(partial.getColorStartField(0).getEndShift());
    }

    @Test
    public void wiresHopJumpersAndAnotherColourFreesThem() {
        // Red runs from (0, 1) to its end at (4, 1) across jumper 1, whose ends are (1, 1) and (3,
        // 1) with the free field (2, 1) between; green runs from (1, 2) to (1, 0) through the
        // jumper end (1, 1).
        Level level = Levels.make("#B###", "A1.1a", "#b###");
        assertEquals(3, level.getMinimumMovesToSolve());
        // Two red drags, one onto each jumper end, join into one wire linking start and end, and
        // the jumper takes red.
        Levels.draw(level, 0, 1, R);
        Levels.draw(level, 3, 1, R);
        assertEquals(FieldConnection.CONNECTED_TO_START_AND_END, level.getColorEndField(0).getConnection());
        assertEquals(FieldColor.RED, level.getJumpers()[0].getColor());

        // Green stepping down onto the jumper end takes the jumper, and the red wire falls apart
        // at both of its ends.
        Levels.draw(level, 1, 2, D);
        assertEquals(FieldColor.GREEN, level.getJumpers()[0].getColor());
        assertEquals(FieldConnection.CONNECTED_TO_START, level.getColorStartField(0).getConnection());
        assertNull(level.getColorStartField(0).getEndShift());
        assertNull(level.getColorEndField(0).getStartShift());
    }

    @Test
    public void clearingALayerTakesEveryWireOffIt() {
        Level level = Levels.make("A..a", "B..b");
        Levels.draw(level, 0, 1, R, R, R);
        Levels.draw(level, 0, 0, R, R);
        // Clearing layer 0 removes both wires, so the start fields connect only to themselves and
        // both colours count as unconnected.
        level.clearLayer(0);
        for (int x = 1; x < 3; x++)
            for (int y = 0; y < 2; y++) assertNull(color(level, x, y));
        assertEquals(FieldConnection.CONNECTED_TO_START, level.getColorStartField(0).getConnection());
        assertEquals(2, level.getSolutionInformation().colorsNotConnected.length);
    }
}
