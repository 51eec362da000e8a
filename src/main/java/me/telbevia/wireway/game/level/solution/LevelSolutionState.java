/*
 * States getSolutionState derives from which of its two lists are empty.
 */
package me.telbevia.wireway.game.level.solution;

public enum LevelSolutionState {
    SOME_COLORS_NOT_CONNECTED_AND_SOME_FIELDS_NOT_USED,
    SOME_COLORS_NOT_CONNECTED,
    SOME_FIELDS_NOT_USED,
    SOLVED
}
