/*
 * Holds the path being drawn on one layer of a Level. Each Move is stored twice, in a
 * width-by-height array for lookup by cell and in a Vector for drawing order, and addMove and
 * deleteMove update both. start begins a path from a colored field and records its color and
 * connection. isExpandable checks a drag from the last move, and expand hands that drag to the
 * last Move, which calls back into addMove, deleteMove, clear and start.
 */
package me.telbevia.wireway.game.level.move;

import java.util.Vector;

import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.level.field.FieldColor;
import me.telbevia.wireway.game.level.field.FieldConnection;
import me.telbevia.wireway.game.level.field.FieldShift;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithColor;
import me.telbevia.wireway.game.level.field.interfaces.StartOrEndField;
import me.telbevia.wireway.game.level.field.types.EndField;
import me.telbevia.wireway.game.level.field.types.JumperField;
import me.telbevia.wireway.game.level.field.types.NormalField;
import me.telbevia.wireway.game.level.field.types.StartField;

public class MoveList {

	private Level level;
	private FieldColor color;
	private int layer;
	/**
	 * Copied from the field the path was started from; clear does not reset color or connection.
	 */
	private FieldConnection connection;

	private Move[][] moveArray;
	private Vector<Move> moveVector;

	public MoveList(Level level, int layer) {
		this.level = level;
		this.layer = layer;

		// Indexed [x][y].
		this.moveArray = new Move[level.getWidth()][level.getHeight()];
		this.moveVector = new Vector<Move>();
	}

	/**
	 * Empties both stores but keeps color, connection and layer.
	 */
	public void clear() {
		for (int x = 0; x < this.level.getWidth(); x++) {
			for (int y = 0; y < this.level.getHeight(); y++) {
				this.moveArray[x][y] = null;
			}
		}
		this.moveVector.removeAllElements();
	}

	public boolean isStartable(FieldWithColor field) {
		// Any field whose connection is other than NOT_CONNECTED can start a path.
		return field.getConnection() != FieldConnection.NOT_CONNECTED;
	}

	public void start(FieldWithColor field) {
		// On a field whose wire is connected at both ends, makeWireHole is called; for a
		// NormalField that is all, the solution data is refreshed and no path is started.
		if (field.getConnection() == FieldConnection.CONNECTED_TO_START_AND_END) {
			this.level.makeWireHole(field);
			if (field instanceof NormalField) {
				this.level.updateSolutionInformation();
				return;
			}
		} else {
			// For any other connection the level shortens the wire at this field before the path
			// begins there.
			this.level.shorterWire(field);
		}

		// The first move has index 0 and no shift until the path grows.
		Move newMove = new Move(this, field.getX(), field.getY(), 0);
		this.moveArray[field.getX()][field.getY()] = newMove;
		this.moveVector.add(newMove);
		this.color = field.getColor();
		this.connection = field.getConnection();
	}

	/**
	 * The target cell must be inside the level on this layer and hold a colored field. If it is a
	 * start or end field, its color must match the path. If it is a jumper field, its jumper must
	 * not run through the current cell.
	 */
	public boolean isExpandable(FieldShift shift) {
		int x = this.getLastX();
		int y = this.getLastY();
		FieldWithColor field;
		field = (FieldWithColor) this.level.getField(x, y, this.layer);

		int xAfterMove = x + shift.getXShift();
		int yAfterMove = y + shift.getYShift();

		if (!this.level.isInsideLevel(xAfterMove, yAfterMove, this.layer)) {
			return false;
		} else if (!(this.level.getField(xAfterMove, yAfterMove, this.layer) instanceof FieldWithColor)) {
			return false;
		} else {
			FieldWithColor fieldAfterMove = (FieldWithColor) this.level.getField(xAfterMove, yAfterMove, this.layer);

			if (fieldAfterMove instanceof StartOrEndField) {
				if (fieldAfterMove.getColor() != this.color) {
					return false;
				}
			}

			if (fieldAfterMove instanceof JumperField) {
				if (((JumperField) fieldAfterMove).getJumper().isGoingTrought(x, y, this.layer)) {
					return false;
				}
			}

			// On a StartField in a path drawn from the end side, or an EndField in one drawn from
			// the start side, the only allowed drag is back: the move before the last holds the
			// shift that led here, and its opposite points back.
			if (field instanceof StartField && this.connection == FieldConnection.CONNECTED_TO_END) {
				return shift == this.moveVector.elementAt(this.moveVector.size() - 2).getShift().getOposite();
			} else if (field instanceof EndField && this.connection == FieldConnection.CONNECTED_TO_START) {
				return shift == this.moveVector.elementAt(this.moveVector.size() - 2).getShift().getOposite();
			}

			if (field instanceof JumperField) {
				JumperField jf = (JumperField) field;
				boolean isJumpWire = false;

				// Starting on a jumper whose other end already carries the wire
				if (moveVector.size() <= 1) {
					if (this.connection == FieldConnection.CONNECTED_TO_START) {
						isJumpWire = jf.getOtherField().getStartShift() != null;
					} else if (this.connection == FieldConnection.CONNECTED_TO_END) {
						isJumpWire = jf.getOtherField().getEndShift() != null;
					}
				}

				// If the other jumper end already carries the wire, any drag not through the
				// jumper is allowed. Once the path has more than one move, only stepping back is
				// allowed. A path just started on a jumper with no wire past it must follow that
				// jumper field's own start or end shift.
				if (isJumpWire) {
					return !jf.getJumper().isGoingTrought(xAfterMove, yAfterMove, this.layer);
				} else if (moveVector.size() > 1) {
					return shift == this.moveVector.elementAt(this.moveVector.size() - 2).getShift().getOposite();
				} else if (this.connection == FieldConnection.CONNECTED_TO_START) {
					return shift == jf.getStartShift();
				} else if (this.connection == FieldConnection.CONNECTED_TO_END) {
					return shift == jf.getEndShift();
				}
			}
		}
		// Reached by every case that no check above rejected, including a jumper field whose path
		// connection is neither start nor end.
		return true;
	}

	public void expand(FieldShift shift) {
		this.moveVector.lastElement().expand(shift);
	}

	public void addMove(int x, int y) {
		// The new index equals the Vector size, so a move's index matches its position as long as
		// moves are removed only from the tail.
		Move newMove = new Move(this, x, y, this.moveVector.size());
		this.moveVector.add(newMove);
		this.moveArray[x][y] = newMove;
	}

	public void deleteMove(int index) {
		Move destination = this.moveVector.elementAt(index);
		this.moveArray[destination.getX()][destination.getY()] = null;
		// Removes by the stored index, which works only while that index still equals the move's
		// position.
		this.moveVector.remove(destination.getIndex());
	}

	public void deleteMove(int x, int y) {
		// Finds the move by cell instead of by position; that cell has to hold a move.
		Move destination = this.moveArray[x][y];
		this.moveArray[destination.getX()][destination.getY()] = null;
		this.moveVector.remove(destination.getIndex());
	}

	public boolean isMove(int x, int y, int z) {
		// Moves on another layer never match; x and y must lie within the level's width and
		// height.
		return z == this.layer && this.moveArray[x][y] != null;
	}

	public boolean isStarted() {
		return !this.moveVector.isEmpty();
	}

	public int getLastX() {
		// lastElement throws NoSuchElementException on an empty path, so isStarted should be
		// checked first.
		return this.moveVector.lastElement().getX();
	}

	public int getLastY() {
		return this.moveVector.lastElement().getY();
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public void setMove(int x, int y, Move move) {
		// Writes only the array, leaving the Vector as it was.
		this.moveArray[x][y] = move;
	}

	public void setMove(int index, Move move) {
		// Writes only the Vector, leaving the array and the move's own index as they were.
		this.moveVector.set(index, move);
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public void setColor(FieldColor color) {
		this.color = color;
	}

	public void setConnection(FieldConnection connection) {
		this.connection = connection;
	}

	public Level getLevel() {
		return this.level;
	}

	public Move getMove(int x, int y) {
		return this.moveArray[x][y];
	}

	public Move getMove(int index) {
		return this.moveVector.elementAt(index);
	}

	public int getNumberOfMoves() {
		return this.moveVector.size();
	}

	public int getLayer() {
		return this.layer;
	}

	public FieldColor getColor() {
		return this.color;
	}

	public FieldConnection getConnection() {
		return this.connection;
	}

}
