/*
 * One end of a Jumper. It stores its own start and end directions but keeps color and connection
 * on the shared Jumper, so both ends read and write the same values. Traversal steps to a grid
 * neighbor when the matching direction is set; otherwise it crosses to the jumper's other end.
 * setJumper, which the Jumper constructor calls, must run before any color, connection or
 * traversal call, since these dereference jumper.
 */
package me.telbevia.wireway.game.level.field.types;

import me.telbevia.wireway.game.level.Jumper;
import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.level.field.Field;
import me.telbevia.wireway.game.level.field.FieldColor;
import me.telbevia.wireway.game.level.field.FieldConnection;
import me.telbevia.wireway.game.level.field.FieldShift;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithColor;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithEndShift;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithStartAndEndShift;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithStartShift;

public class JumperField extends Field implements FieldWithColor, FieldWithStartAndEndShift {

    private FieldShift startShift, endShift;
    private Jumper jumper;
    /**
     * True for the Jumper constructor's first argument; getOtherField uses it to choose the
     * opposite end.
     */
    private boolean isField1;

    public JumperField(Level level, int x, int y, int z) {
        super(level, x, y, z);
    }

    public JumperField getOtherField() {
        return this.isField1 ? this.jumper.getField2() : this.jumper.getField1();
    }

    /**
     * With a start direction, this returns that neighbor on the same layer. Otherwise it crosses
     * over, but only if the other end has no end direction and some direction is set on either
     * end. E.g. field 1 with start only and field 2 with end only: from field 2, this returns
     * field 1. It returns null when no rule applies.
     */
    @Override
    public FieldWithEndShift goTowardsStart() {
        FieldWithEndShift nextField = null;
        JumperField otherField = this.getOtherField();
        if (this.startShift != null) {
            nextField = (FieldWithEndShift) super.getLevel().getField(super.getX() + this.startShift.getXShift(), super.getY() + this.startShift.getYShift(), super.getZ());
        } else if ((this.endShift != null || otherField.getStartShift() != null || otherField.getEndShift() != null) && otherField.getEndShift() == null) {
            nextField = otherField;
        }
        return nextField;
    }

    /**
     * This mirrors goTowardsStart. In the same example, from field 1 (start set, no end) it
     * returns field 2, because field 2 has no start direction.
     */
    @Override
    public FieldWithStartShift goTowardsEnd() {
        FieldWithStartShift nextField = null;
        JumperField otherField = this.getOtherField();
        if (this.endShift != null) {
            nextField = (FieldWithStartShift) super.getLevel().getField(super.getX() + this.endShift.getXShift(), super.getY() + this.endShift.getYShift(), super.getZ());
        } else if ((this.startShift != null || otherField.getStartShift() != null || otherField.getEndShift() != null) && otherField.getStartShift() == null) {
            nextField = otherField;
        }
        return nextField;
    }

    public void setJumper(Jumper jumper) { this.jumper = jumper; }
    public void setIsField1(boolean isField1) { this.isField1 = isField1; }
    public void setStartShift(FieldShift startShift) { this.startShift = startShift; }
    public void setEndShift(FieldShift endShift) { this.endShift = endShift; }
    /**
     * Color and connection live on the Jumper, so setting them on either end changes both.
     */
    public void setColor(FieldColor color) { this.jumper.setColor(color); }
    public void setConnection(FieldConnection connection) { this.jumper.setConnection(connection); }

    public Jumper getJumper() { return this.jumper; }
    public boolean getIsField1() { return this.isField1; }
    public FieldShift getStartShift() { return this.startShift; }
    public FieldShift getEndShift() { return this.endShift; }
    public FieldColor getColor() { return this.jumper.getColor(); }
    public FieldConnection getConnection() { return this.jumper.getConnection(); }
}
