/*
 * NormalField and Jumper begin NOT_CONNECTED; EndField begins CONNECTED_TO_END.
 */
package me.telbevia.wireway.game.level.field;

public enum FieldConnection {
    NOT_CONNECTED,
    CONNECTED_TO_START,
    CONNECTED_TO_END,
    CONNECTED_TO_START_AND_END;
}
