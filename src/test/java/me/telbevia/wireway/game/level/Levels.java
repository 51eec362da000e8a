/*
 * Builds one-layer levels from rows of text and draws drags on them through MoveList, for the
 * level and move tests. make sets every field first, then the start and end fields for each
 * colour, then the paired jumpers, and only then computes the solution information, so a fresh
 * level already reports its state. draw presses, steps and releases the same way the playboard
 * does, and fails the running test at any step that is not expandable.
 */
package me.telbevia.wireway.game.level;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import me.telbevia.wireway.game.level.field.FieldColor;
import me.telbevia.wireway.game.level.field.FieldShift;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithColor;
import me.telbevia.wireway.game.level.field.types.EndField;
import me.telbevia.wireway.game.level.field.types.JumperField;
import me.telbevia.wireway.game.level.field.types.NormalField;
import me.telbevia.wireway.game.level.field.types.SolidField;
import me.telbevia.wireway.game.level.field.types.StartField;
import me.telbevia.wireway.game.level.move.MoveList;

/** Builds one-layer levels from rows of text and draws on them as the playboard does. */
public final class Levels {

    /**
     * Rows from the top: A, B.. start colour 0, 1..; a, b.. its end; '.' a free field; '#' solid;
     * two equal digits are the ends of one jumper.
     */
    public static Level make(String... rows) {
        // The number of colours is the number of upper-case letters, so each start letter needs a
        // matching lower-case end.
        int colors = 0;
        for (String row : rows) for (char c : row.toCharArray()) if (Character.isUpperCase(c)) colors++;
        // Width comes from the first row, and the rows are expected to be of equal length.
        Level level = new Level(rows[0].length(), rows.length, 1, colors);
        List<JumperField> jumperEnds = new ArrayList<>();
        List<Jumper> jumpers = new ArrayList<>();
        for (int i = 0; i < rows.length; i++)
            for (int x = 0; x < rows[i].length(); x++) {
                char c = rows[i].charAt(x);
                // Flips the rows so that the first row is the top: with three rows, row 0 gets y 2
                // and row 2 gets y 0.
                int y = rows.length - 1 - i;
                if (Character.isUpperCase(c)) {
                    // 'A' is colour 0, 'B' is colour 1 and so on, indexing FieldColor.values().
                    StartField start = new StartField(level, x, y, 0, FieldColor.values()[c - 'A']);
                    level.setField(x, y, 0, start);
                    level.setColorStartField(c - 'A', start);
                } else if (Character.isLowerCase(c)) {
                    EndField end = new EndField(level, x, y, 0, FieldColor.values()[c - 'a']);
                    level.setField(x, y, 0, end);
                    level.setColorEndField(c - 'a', end);
                } else if (Character.isDigit(c)) {
                    JumperField end = new JumperField(level, x, y, 0);
                    level.setField(x, y, 0, end);
                    while (jumperEnds.size() <= c - '0') jumperEnds.add(null);
                    if (jumperEnds.get(c - '0') == null) jumperEnds.set(c - '0', end);
                    else jumpers.add(new Jumper(jumperEnds.get(c - '0'), end));
                } else {
                    // '#' is solid, and any other character, such as '.', is a free NormalField.
                    level.setField(x, y, 0, c == '#' ? new SolidField(level, x, y, 0) : new NormalField(level, x, y, 0));
                }
            }
        level.setJumpers(jumpers.toArray(new Jumper[0]));
        // Computed once the whole layout is in place, so a new level reports its unsolved state
        // before any drag.
        level.updateSolutionInformation();
        return level;
    }

    /** Presses on x, y, moves by the shifts and lets go; returns whether it counted as a move. */
    public static boolean draw(Level level, int x, int y, FieldShift... shifts) {
        // The press must land on a field that implements FieldWithColor, or the cast fails.
        MoveList moves = new MoveList(level, 0);
        moves.start((FieldWithColor) level.getField(x, y, 0));
        for (FieldShift shift : shifts) {
            // The failure message names the refused shift and the last field reached.
            assertTrue(shift + " from " + moves.getLastX() + "," + moves.getLastY(), moves.isExpandable(shift));
            moves.expand(shift);
        }
        return level.executeMoves(moves);
    }
}
