/*
 * Represents one cell of a wire path being drawn and decides what a drag in a given direction does
 * from that cell. A Move holds its MoveList, its cell, its position in the list's order and the
 * shift to the next cell, which is null on the last move. MoveList.expand calls expand on the last
 * move, and expand then edits that shared list.
 */
package me.telbevia.wireway.game.level.move;

import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.level.field.FieldShift;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithColor;

public class Move {

	private MoveList moveList;
	private int x;
	private int y;
	private int z;
	private int index;

	private FieldShift shift;

	public Move(MoveList moveList, int x, int y, int index) {
		this.moveList = moveList;
		this.x = x;
		this.y = y;
		// The layer is copied from the list once; a later setLayer on the list does not move
		// existing moves.
		this.z = moveList.getLayer();
		this.index = index;
	}

	public void expand(FieldShift shift) {
		Level level = this.moveList.getLevel();
		int xAfterMove = this.x + shift.getXShift();
		int yAfterMove = this.y + shift.getYShift();
		FieldWithColor field;
		field = (FieldWithColor) level.getField(xAfterMove, yAfterMove, this.z);

		// Reaching a field of the path's own color and connection restarts the path from that
		// field instead of extending it.
		if (field.getColor() == this.moveList.getColor() && field.getConnection() == this.moveList.getConnection()) {
			this.moveList.clear();
			this.moveList.start(field);
		} else if (this.moveList.isMove(xAfterMove, yAfterMove, this.z)) {
			// Stepping back onto the drawn path cuts it back to that point
			Move destination = this.moveList.getMove(xAfterMove, yAfterMove);
			int destinationIndex = destination.getIndex();
			// Deletes from the tail downward, so each removal by index leaves the lower indices
			// unchanged.
			for (int i = this.moveList.getNumberOfMoves() - 1; i > destinationIndex; i--) {
				this.moveList.deleteMove(i);
			}
			// The destination is now the last move, so it has no outgoing shift.
			destination.setShift(null);
		} else {
			// The shift goes on this move before the new one is added, so each move except the
			// last names the step to its successor.
			this.setShift(shift);
			this.moveList.addMove(xAfterMove, yAfterMove);
		}
	}

	public void setMoveList(MoveList moveList) {
		this.moveList = moveList;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setZ(int z) {
		this.z = z;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setShift(FieldShift shift) {
		this.shift = shift;
	}

	public MoveList getMoveList() {
		return this.moveList;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public int getZ() {
		return this.z;
	}

	public int getIndex() {
		return this.index;
	}

	public FieldShift getShift() {
		return this.shift;
	}

}
