/*
 * Models the cell at the start end of one colored wire and grows that wire by moving its start
 * outward. None of the growth methods changes this object. Each writes new field objects into the
 * level: the cell this field occupied gets a NormalField or a JumperField that keeps the old end
 * shift. A new StartField goes one step further along the given start shift, with its end shift
 * pointing back. Last, the level's record of this color's start is pointed at that new field,
 * which leaves this StartField out of the grid.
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

public class StartField extends Field implements StartOrEndField, FieldWithEndShift {

	/**
	 * Direction from this cell to its neighbour toward the wire's end; null until set, in which
	 * case goTowardsEnd returns null.
	 */
	private FieldShift endShift;
	private FieldColor color;
	private FieldConnection connection;

	public StartField(Level level, int x, int y, int z, FieldColor color) {
		super(level, x, y, z);
		this.color = color;
		// A new start begins as connected to start; the growth methods overwrite this with
		// setConnection to carry the old wire's connection over.
		this.connection = FieldConnection.CONNECTED_TO_START;
	}

	/**
	 * Looks up the neighbour one endShift step away on the same layer and casts it, so that
	 * neighbour has to implement FieldWithStartShift.
	 */
	public FieldWithStartShift goTowardsEnd() {
		return this.endShift != null ? (FieldWithStartShift) super.getLevel().getField(super.getX() + this.endShift.getXShift(), super.getY() + this.endShift.getYShift(), super.getZ()) : null;
	}

	/**
	 * Grows the wire one cell. With the start at (3,4) and a start shift of +1 in x, (3,4) becomes
	 * a NormalField linked back by the old end shift and forward by startShift, and the new
	 * StartField lands at (4,4) with an end shift of -1 in x.
	 */
	public void expand(FieldShift startShift) {
		int x = super.getX();
		int y = super.getY();
		int z = super.getZ();

		NormalField newNormalField = new NormalField(super.getLevel(), x, y, z);
		newNormalField.setColor(this.color);
		newNormalField.setConnection(this.connection);
		newNormalField.setEndShift(this.endShift);
		newNormalField.setStartShift(startShift);

		StartField newStartField = new StartField(super.getLevel(), x + startShift.getXShift(), y + startShift.getYShift(), z, this.color);
		newStartField.setConnection(this.connection);
		newStartField.setEndShift(startShift.getOposite());

		super.getLevel().setField(x, y, z, newNormalField);
		super.getLevel().setField(x + startShift.getXShift(), y + startShift.getYShift(), z, newStartField);

		// Runs after both cells are written, so the level's record for this color names the
		// StartField that is now in the grid.
		super.getLevel().setColorStartField(this.color, newStartField);
	}

	/**
	 * Like expand, but the wire first passes a horizontal jumper. The old cell and the cell
	 * jumperLeng steps along horisontalShift become a linked pair of JumperFields, and the start
	 * lands one startShift step past the far one. Example: old start (2,2), shift +1 in x, length
	 * 3, startShift +1 in y give jumper ends (2,2) and (5,2) and the new start (5,3).
	 */
	public Jumper horisontalJumpExpand(FieldShift horisontalShift, int jumperLeng, FieldShift startShift) {
		int oldStartFieldX = super.getX();
		int oldStartFieldY = super.getY();
		int oldStartFieldZ = super.getZ();
		int newStartFieldX = oldStartFieldX + horisontalShift.getXShift() * jumperLeng;
		int newStartFieldY = oldStartFieldY + horisontalShift.getYShift() * jumperLeng;
		int newStartFieldZ = oldStartFieldZ;

		// The near jumper end keeps the old end shift so the wire still leads back toward its end;
		// the far end gets only the start shift.
		JumperField oldStartJumperField = new JumperField(super.getLevel(), oldStartFieldX, oldStartFieldY, oldStartFieldZ);
		oldStartJumperField.setEndShift(this.endShift);

		JumperField newStartJumperField = new JumperField(super.getLevel(), newStartFieldX, newStartFieldY, newStartFieldZ);
		newStartJumperField.setStartShift(startShift);

		Jumper jumper = new Jumper(oldStartJumperField, newStartJumperField);
		jumper.setColor(this.color);
		jumper.setConnection(this.connection);

		StartField newStartField = new StartField(super.getLevel(), newStartFieldX + startShift.getXShift(), newStartFieldY + startShift.getYShift(), newStartFieldZ,
				this.color);
		newStartField.setConnection(this.connection);
		newStartField.setEndShift(startShift.getOposite());

		super.getLevel().setField(oldStartFieldX, oldStartFieldY, oldStartFieldZ, oldStartJumperField);
		super.getLevel().setField(newStartFieldX, newStartFieldY, newStartFieldZ, newStartJumperField);
		super.getLevel().setField(newStartFieldX + startShift.getXShift(), newStartFieldY + startShift.getYShift(), newStartFieldZ, newStartField);

		super.getLevel().setColorStartField(this.color, newStartField);

		return jumper;
	}

	/**
	 * Same rebuild as horisontalJumpExpand, but the jumper crosses one layer: its far end stays at
	 * this x and y, with z one higher when up is true and one lower otherwise, and the new start
	 * sits one startShift step from it on that layer.
	 */
	public Jumper verticalJumpExpand(boolean up, FieldShift startShift) {
		int oldStartFieldX = super.getX();
		int oldStartFieldY = super.getY();
		int oldStartFieldZ = super.getZ();
		int newStartFieldX = oldStartFieldX;
		int newStartFieldY = oldStartFieldY;
		int newStartFieldZ;
		if (up) {
			newStartFieldZ = oldStartFieldZ + 1;
		} else {
			newStartFieldZ = oldStartFieldZ - 1;
		}

		JumperField oldStartJumperField = new JumperField(super.getLevel(), oldStartFieldX, oldStartFieldY, oldStartFieldZ);
		oldStartJumperField.setEndShift(this.endShift);

		JumperField newStartJumperField = new JumperField(super.getLevel(), newStartFieldX, newStartFieldY, newStartFieldZ);
		newStartJumperField.setStartShift(startShift);

		Jumper jumper = new Jumper(oldStartJumperField, newStartJumperField);
		jumper.setConnection(this.connection);
		jumper.setColor(this.color);

		StartField newStartField = new StartField(super.getLevel(), newStartFieldX + startShift.getXShift(), newStartFieldY + startShift.getYShift(), newStartFieldZ,
				this.color);
		newStartField.setConnection(this.connection);
		newStartField.setEndShift(startShift.getOposite());

		// The old cell and the two new cells may lie on different layers, so each write passes its
		// own z.
		super.getLevel().setField(oldStartFieldX, oldStartFieldY, oldStartFieldZ, oldStartJumperField);
		super.getLevel().setField(newStartFieldX, newStartFieldY, newStartFieldZ, newStartJumperField);
		super.getLevel().setField(newStartFieldX + startShift.getXShift(), newStartFieldY + startShift.getYShift(), newStartFieldZ, newStartField);

		super.getLevel().setColorStartField(this.color, newStartField);

		return jumper;
	}

	public void setColor(FieldColor color) {
		this.color = color;
	}

	public void setEndShift(FieldShift endShift) {
		this.endShift = endShift;
	}

	public void setConnection(FieldConnection connection) {
		this.connection = connection;
	}

	public FieldColor getColor() {
		return this.color;
	}

	public FieldShift getEndShift() {
		return this.endShift;
	}

	public FieldConnection getConnection() {
		return this.connection;
	}

}
