/*
 * Three options naming which shapes wire lines are drawn with.
 */
package me.telbevia.wireway.game.playboard;

public enum WireLinesDrawStyle {
    CIRCLES_AND_RECTANGLES,
    ONLY_RECTANGLES,
    ONLY_CIRCLES;
}
