/*
 * Collects what a level check found still open (colours not yet connected, fields not yet used and
 * fields not yet connected) and reduces it to one LevelSolutionState. Only the first two arrays
 * decide that state, and all three must be non-null, since their lengths are read.
 */
package me.telbevia.wireway.game.level.solution;

import me.telbevia.wireway.game.level.field.FieldColor;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithColor;

public class LevelSolutionInformation {
    public FieldColor[] colorsNotConnected;
    public FieldWithColor[] fieldsNotUsed;
    public FieldWithColor[] fieldsNotConnected;

    public LevelSolutionInformation(FieldColor[] colorsNotConnected, FieldWithColor[] fieldsNotUsed,
                                    FieldWithColor[] fieldsNotConnected) {
        this.colorsNotConnected = colorsNotConnected;
        this.fieldsNotUsed = fieldsNotUsed;
        this.fieldsNotConnected = fieldsNotConnected;
    }

    /**
     * Both lists empty gives SOLVED; otherwise the empty one picks the partial state. For example,
     * one unconnected colour and no unused fields fails the first two tests and gives
     * SOME_COLORS_NOT_CONNECTED.
     */
    public LevelSolutionState getSolutionState() {
        return colorsNotConnected.length == 0 && fieldsNotUsed.length == 0 ? LevelSolutionState.SOLVED :
                colorsNotConnected.length == 0 ? LevelSolutionState.SOME_FIELDS_NOT_USED :
                        fieldsNotUsed.length == 0 ? LevelSolutionState.SOME_COLORS_NOT_CONNECTED :
                                LevelSolutionState.SOME_COLORS_NOT_CONNECTED_AND_SOME_FIELDS_NOT_USED;
    }

    public boolean isSolved() {
        return getSolutionState() == LevelSolutionState.SOLVED;
    }
}
