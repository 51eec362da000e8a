/*
 * Last cell of a colored wire, which grows the wire by replacing itself in the Level grid. Each
 * expand method writes new cells over its own coordinates and beyond. It then registers the new
 * EndField through setColorEndField, so this object no longer sits in the grid. startShift points
 * back toward the previous cell, and goTowardsStart follows it. This object's color and connection
 * are copied onto every cell and jumper it creates.
 */
package me.telbevia.wireway.game.level.field.types;

import me.telbevia.wireway.game.level.Jumper;
import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.level.field.Field;
import me.telbevia.wireway.game.level.field.FieldColor;
import me.telbevia.wireway.game.level.field.FieldConnection;
import me.telbevia.wireway.game.level.field.FieldShift;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithEndShift;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithStartShift;
import me.telbevia.wireway.game.level.field.interfaces.StartOrEndField;

public class EndField extends Field implements StartOrEndField, FieldWithStartShift {

    private FieldShift startShift;
    private FieldColor color;
    private FieldConnection connection;

    public EndField(Level level, int x, int y, int z, FieldColor color) {
        super(level, x, y, z);
        this.color = color;
        this.connection = FieldConnection.CONNECTED_TO_END;
    }

    @Override
    public FieldWithEndShift goTowardsStart() {
        // The cast requires the neighbor on this layer to implement FieldWithEndShift. The result
        // is null when no start direction is set.
        return this.startShift != null ? (FieldWithEndShift) super.getLevel().getField(super.getX() + this.startShift.getXShift(), super.getY() + this.startShift.getYShift(), super.getZ()) : null;
    }

    /**
     * The current cell becomes a NormalField that keeps the old start direction and now points on
     * with shift. A new EndField goes one step further, pointing back with the opposite direction.
     * E.g. an end at (2,3,0) expanded RIGHT leaves a NormalField at (2,3,0) and an EndField at
     * (3,3,0) with start LEFT.
     */
    @Override
    public void expand(FieldShift shift) {
        int x = super.getX();
        int y = super.getY();
        int z = super.getZ();

        NormalField normalField = new NormalField(super.getLevel(),x,y,z);
        normalField.setColor(this.color);
        normalField.setConnection(this.connection);
        normalField.setStartShift(this.startShift);
        normalField.setEndShift(shift);

        EndField endField = new EndField(super.getLevel(), shift.getXShift() + x, shift.getYShift() + y, z, this.color);
        endField.setConnection(this.connection);
        endField.setStartShift(shift.getOposite());

        super.getLevel().setField(x,y,z, normalField);
        super.getLevel().setField(shift.getXShift() + x,shift.getYShift() + y,z,endField);
        // This points the Level at the new end for this color in place of this object.
        super.getLevel().setColorEndField(this.color, endField);
    }

    /**
     * This cell becomes jumper field 1 and keeps its start direction. Field 2 sits jumperSize
     * cells along jumpShift on the same layer and leaves via expandShift, and a new EndField
     * follows one step past it. E.g. an end at (1,1,0) with RIGHT, size 3 and UP gives jumper
     * fields at (1,1,0) and (4,1,0) and an EndField at (4,2,0) with start DOWN.
     */
    @Override
    public Jumper horisontalJumpExpand(FieldShift jumpShift , int jumperSize, FieldShift expandShift) {
        int x1 = super.getX();
        int y1 = super.getY();
        int z1 = super.getZ();

        int x2 = x1 + jumpShift.getXShift() * jumperSize;
        int y2 = y1 + jumpShift.getYShift() * jumperSize;
        int z2 = z1;

        JumperField jumperField1 = new JumperField(super.getLevel(), x1, y1, z1);
        jumperField1.setStartShift(this.startShift);

        JumperField jumperField2 = new JumperField(super.getLevel(), x2, y2, z2);
        jumperField2.setEndShift(expandShift);

        // The constructor links both fields to the jumper. Color and connection are set on the
        // jumper because JumperField stores neither itself.
        Jumper jumper = new Jumper(jumperField1,jumperField2);
        jumper.setColor(this.color);
        jumper.setConnection(this.connection);

        EndField endField = new EndField(super.getLevel(), expandShift.getXShift() + x2, expandShift.getYShift() + y2, z2, this.color);
        endField.setConnection(this.connection);
        endField.setStartShift(expandShift.getOposite());

        // Cells strictly between the two jumper fields are not written.
        super.getLevel().setField(x1, y1, z1, jumperField1);
        super.getLevel().setField(x2, y2, z2, jumperField2);
        super.getLevel().setField(expandShift.getXShift() + x2, expandShift.getYShift() + y2, z2, endField);
        super.getLevel().setColorEndField(this.color,endField);

        return jumper;
    }

    /**
     * Like horisontalJumpExpand, except field 2 is directly above (z+1) or below (z-1), and the
     * new end is placed on that layer. E.g. an end at (2,2,1) with up false and LEFT gives jumper
     * fields at (2,2,1) and (2,2,0) and an EndField at (1,2,0) with start RIGHT.
     */
    @Override
    public Jumper verticalJumpExpand(boolean up , FieldShift expandShift) {
        int x1 = super.getX();
        int y1 = super.getY();
        int z1 = super.getZ();

        int x2 = x1;
        int y2 = y1;
        int z2;
        if(up) {
            z2 = z1 + 1;
        } else {
            z2 = z1 - 1;
        }

        JumperField jumperField1 = new JumperField(super.getLevel(), x1, y1, z1);
        jumperField1.setStartShift(this.startShift);

        JumperField jumperField2 = new JumperField(super.getLevel(), x2, y2, z2);
        jumperField2.setEndShift(expandShift);

        Jumper jumper = new Jumper(jumperField1,jumperField2);
        jumper.setColor(this.color);
        jumper.setConnection(this.connection);

        EndField endField = new EndField(super.getLevel(), expandShift.getXShift() + x2, expandShift.getYShift() + y2, z2, this.color);
        endField.setConnection(this.connection);
        endField.setStartShift(expandShift.getOposite());

        super.getLevel().setField(x1, y1, z1, jumperField1);
        super.getLevel().setField(x2, y2, z2, jumperField2);
        super.getLevel().setField(expandShift.getXShift() + x2, expandShift.getYShift() + y2, z2, endField);
        super.getLevel().setColorEndField(this.color,endField);

        return jumper;
    }

    public void setColor(FieldColor color) { this.color = color; }
    public void setStartShift(FieldShift startShift) { this.startShift = startShift; }
    public void setConnection(FieldConnection connection) { this.connection = connection; }

    public FieldColor getColor() { return this.color; }
    public FieldShift getStartShift() { return this.startShift; }
    public FieldConnection getConnection() { return connection; }
}
