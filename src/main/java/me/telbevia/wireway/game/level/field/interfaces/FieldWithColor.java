/*
 * Common view of any cell that carries wire: its x, y, z position, owning Level, color and
 * connection state. FieldWithStartShift and FieldWithEndShift build on it.
 */
package me.telbevia.wireway.game.level.field.interfaces;

import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.level.field.FieldColor;
import me.telbevia.wireway.game.level.field.FieldConnection;

public interface FieldWithColor {
    int getX();
    int getY();
    int getZ();
    Level getLevel();
    void setConnection(FieldConnection connection);
    void setColor(FieldColor color);
    FieldConnection getConnection();
    FieldColor getColor();
}
