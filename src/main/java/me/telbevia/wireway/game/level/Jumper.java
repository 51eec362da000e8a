/*
 * Links two JumperField cells into one jumper that holds their shared color and connection state.
 * Each JumperField's color and connection getters and setters forward here. The constructor
 * registers itself on both fields and marks which one is first, which JumperField.getOtherField
 * relies on. isGoingTrought tests whether a cell lies between the two ends, and freeOfConnections
 * detaches the wire at both ends through the Level.
 */
package me.telbevia.wireway.game.level;

import me.telbevia.wireway.game.level.field.FieldColor;
import me.telbevia.wireway.game.level.field.FieldConnection;
import me.telbevia.wireway.game.level.field.types.JumperField;

public class Jumper {

    /**
     * Null until setColor is called, and reset to null by freeOfConnections.
     */
    private FieldColor color;
    private JumperField field1;
    private JumperField field2;
    private FieldConnection connection;

    public Jumper(JumperField field1, JumperField field2) {
        this.field1 = field1;
        field1.setJumper(this);
        field1.setIsField1(true);

        this.field2 = field2;
        field2.setJumper(this);
        field2.setIsField1(false);

        this.connection = FieldConnection.NOT_CONNECTED;
    }

    /**
     * Inclusive bounding-box test over the two ends. E.g. ends at (1,2,0) and (4,2,0) contain
     * (3,2,0) but not (3,3,0); for ends one layer apart at the same x and y, only that column
     * matches.
     */
    public boolean isGoingTrought(int x, int y, int z) {
        int minX = Math.min(this.field1.getX(), this.field2.getX());
        int minY = Math.min(this.field1.getY(), this.field2.getY());
        int minZ = Math.min(this.field1.getZ(), this.field2.getZ());
        int maxX = Math.max(this.field1.getX(), this.field2.getX());
        int maxY = Math.max(this.field1.getY(), this.field2.getY());
        int maxZ = Math.max(this.field1.getZ(), this.field2.getZ());
        return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
    }

    /**
     * When fully connected, field1 goes to makeWireHole; otherwise each non-null shift on field1
     * sends its neighbor to shorterWire. field2's shifts are handled the same way in both cases,
     * and then the jumper goes back to NOT_CONNECTED with no color.
     */
    public void freeOfConnections() {
        if(this.connection == FieldConnection.CONNECTED_TO_START_AND_END) {
            this.field1.getLevel().makeWireHole(this.field1);
        } else {
            if(this.field1.getStartShift() != null) {
                this.field1.getLevel().shorterWire(this.field1.goTowardsStart());
            }
            if(this.field1.getEndShift() != null) {
                this.field1.getLevel().shorterWire(this.field1.goTowardsEnd());
            }
        }

        if(this.field2.getStartShift() != null) {
            this.field2.getLevel().shorterWire(this.field2.goTowardsStart());
        }
        if(this.field2.getEndShift() != null) {
            this.field2.getLevel().shorterWire(this.field2.goTowardsEnd());
        }

        this.connection = FieldConnection.NOT_CONNECTED;
        this.color = null;
    }

    /**
     * Same layer means horizontal; vertical jumpers built by EndField.verticalJumpExpand have ends
     * whose z differs by one.
     */
    public boolean isHorisontal() {
        return this.field1.getZ() == this.field2.getZ();
    }


    public void setColor(FieldColor color) { this.color = color; }
    public void setConnection(FieldConnection connection) {this.connection = connection; }

    public FieldColor getColor() { return this.color; }
    public JumperField getField1() { return this.field1; }
    public JumperField getField2() { return this.field2; }
    public FieldConnection getConnection() { return connection; }
}
