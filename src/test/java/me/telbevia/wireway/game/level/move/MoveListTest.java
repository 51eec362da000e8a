/*
 * Tests how MoveList starts a drag, refuses steps and cuts its own path, on levels made with
 * Levels.make. startAt starts the list only where isStartable allows, so a list can come back
 * unstarted. Moves are then expanded by hand and, where needed, run with Level.executeMoves.
 */
package me.telbevia.wireway.game.level.move;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import me.telbevia.wireway.HeadlessTestBase;
import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.level.Levels;
import me.telbevia.wireway.game.level.field.FieldConnection;
import me.telbevia.wireway.game.level.field.FieldShift;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithColor;

public class MoveListTest extends HeadlessTestBase {

    /**
     * Leaves the list unstarted when the field is not startable, so callers can check isStarted.
     */
    private MoveList startAt(Level level, int x, int y) {
        MoveList moves = new MoveList(level, 0);
        FieldWithColor field = (FieldWithColor) level.getField(x, y, 0);
        if (moves.isStartable(field)) moves.start(field);
        return moves;
    }

    @Test
    public void onlyWireFieldsStartAndAnEndDrawsTowardsTheStart() {
        // (1, 1) is a free field and does not start a drag; (3, 1) is red's end, so a drag from it
        // is attached to the end.
        Level level = Levels.make("A..a", "B..b");
        assertFalse(startAt(level, 1, 1).isStarted());
        MoveList moves = startAt(level, 3, 1);
        assertEquals(FieldConnection.CONNECTED_TO_END, moves.getConnection());
        moves.expand(FieldShift.LEFT);
        moves.expand(FieldShift.LEFT);
        // The count includes the field the drag started on: one start plus two steps gives 3.
        assertEquals(3, moves.getNumberOfMoves());
        // The third step left reaches the start at (0, 1), so running the drag connects the start
        // to both ends.
        moves.expand(FieldShift.LEFT);
        assertTrue(level.executeMoves(moves));
        assertEquals(FieldConnection.CONNECTED_TO_START_AND_END, level.getColorStartField(0).getConnection());
    }

    @Test
    public void blockedStepsAreNotExpandable() {
        // Red's start is at (0, 1), and jumper 1 spans from (1, 1) over (2, 1) to (3, 1); green's
        // start is at (2, 2), right above that span, and its end at (2, 0) below it.
        Level level = Levels.make("##B##", "A1.1a", "##b##");
        MoveList moves = startAt(level, 0, 1);
        assertFalse("outside the level", moves.isExpandable(FieldShift.LEFT));
        assertFalse("a solid field", moves.isExpandable(FieldShift.UP));
        // Green steps down into the jumper's span at (2, 1); from there the jumper end to the left
        // is closed, and going on down to green's end is open.
        moves = startAt(level, 2, 2);
        moves.expand(FieldShift.DOWN);
        assertFalse("a jumper end from inside its span", moves.isExpandable(FieldShift.LEFT));
        assertTrue(moves.isExpandable(FieldShift.DOWN));

        // Once red reaches the jumper end at (1, 1), a drag can start at the far end (3, 1), but
        // not back across the span.
        Levels.draw(level, 0, 1, FieldShift.RIGHT);
        moves = startAt(level, 3, 1);
        assertFalse("back across the jumper's span", moves.isExpandable(FieldShift.LEFT));
        assertTrue(moves.isExpandable(FieldShift.RIGHT));

        // Red's start at (0, 1) may not step onto green's end at (1, 1).
        assertFalse("another colour's end", startAt(Levels.make("Ab", "Ba"), 0, 1).isExpandable(FieldShift.RIGHT));
    }

    @Test
    public void goingBackOverTheOwnPathCutsItThere() {
        // A single row: the start is at (0, 0) and the end at (4, 0).
        Level level = Levels.make("A...a");
        MoveList moves = startAt(level, 0, 0);
        moves.expand(FieldShift.RIGHT);
        moves.expand(FieldShift.RIGHT);
        moves.expand(FieldShift.RIGHT);
        // After three steps right the drag has 4 entries; one step left cuts it back to 3, ending
        // at x 2, and that last entry carries no shift.
        moves.expand(FieldShift.LEFT);
        assertEquals(3, moves.getNumberOfMoves());
        assertEquals(2, moves.getLastX());
        assertEquals(null, moves.getMove(2).getShift());
        // Two more steps back leave only the start.
        moves.expand(FieldShift.LEFT);
        moves.expand(FieldShift.LEFT);
        assertEquals(1, moves.getNumberOfMoves());
    }
}
