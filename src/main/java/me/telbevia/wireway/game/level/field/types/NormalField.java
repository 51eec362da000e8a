/*
 * Middle cell of a wire, holding its own color, connection and two directions: start points back
 * to the previous cell and end points on to the next. Both traversal methods look up the neighbor
 * on the same layer through the Level and return null when the direction is unset. It begins
 * NOT_CONNECTED with null color and directions; EndField.expand fills these in.
 */
package me.telbevia.wireway.game.level.field.types;

import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.level.field.Field;
import me.telbevia.wireway.game.level.field.FieldColor;
import me.telbevia.wireway.game.level.field.FieldConnection;
import me.telbevia.wireway.game.level.field.FieldShift;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithColor;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithEndShift;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithStartAndEndShift;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithStartShift;

public class NormalField extends Field implements FieldWithColor, FieldWithStartAndEndShift {

    private FieldShift endShift, startShift;
    private FieldColor color;
    private FieldConnection connection;

    public NormalField(Level level, int x, int y, int z) {
        super(level, x, y, z);
        this.connection = FieldConnection.NOT_CONNECTED;
    }

    /**
     * The cast requires that neighbor to implement FieldWithEndShift. E.g. at (3,2,0) with start
     * LEFT, this reads (2,2,0).
     */
    @Override
    public FieldWithEndShift goTowardsStart() {
        return this.startShift != null ? (FieldWithEndShift) super.getLevel().getField(super.getX() + this.startShift.getXShift(), super.getY() + this.startShift.getYShift(), super.getZ()) : null;
    }

    /**
     * The cast requires the neighbor along endShift to implement FieldWithStartShift.
     */
    @Override
    public FieldWithStartShift goTowardsEnd() {
        return this.endShift != null ? (FieldWithStartShift) super.getLevel().getField(super.getX() + this.endShift.getXShift(), super.getY() + this.endShift.getYShift(), super.getZ()) : null;
    }

    public void setStartShift(FieldShift startShift) { this.startShift = startShift; }
    public void setEndShift(FieldShift endShift) { this.endShift = endShift; }
    public void setColor(FieldColor color) { this.color = color; }
    public void setConnection(FieldConnection connection) { this.connection = connection; }

    public FieldShift getStartShift() { return this.startShift; }
    public FieldShift getEndShift() { return this.endShift; }
    public FieldColor getColor() { return this.color; }
    public FieldConnection getConnection() { return this.connection; }
}
