/*
 * Holds a puzzle board as a grid of fields indexed [x][y][z] (x, y inside a layer, z the layer),
 * plus one start field and one end field per color and the jumpers that carry wires across cells
 * or layers. generateRandomLevel builds a solved board: it places adjacent start/end pairs, grows
 * wires by random steps and jumps, then fills every empty cell with a SolidField.
 * makeFromSolvedLevel copies such a board's cell types without its wires, and executeMoves applies
 * a player's drawn path, cutting or trimming any wire it crosses through makeWireHole and
 * shorterWire. Most mutating methods end in updateSolutionInformation, which needs every color's
 * start and end field to be set.
 */
package me.telbevia.wireway.game.level;

import com.badlogic.gdx.Gdx;

import java.util.Random;
import java.util.Vector;

import me.telbevia.wireway.game.level.field.Field;
import me.telbevia.wireway.game.level.field.FieldColor;
import me.telbevia.wireway.game.level.field.FieldConnection;
import me.telbevia.wireway.game.level.field.FieldShift;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithColor;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithEndShift;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithStartAndEndShift;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithStartShift;
import me.telbevia.wireway.game.level.field.interfaces.StartOrEndField;
import me.telbevia.wireway.game.level.field.types.EndField;
import me.telbevia.wireway.game.level.field.types.JumperField;
import me.telbevia.wireway.game.level.field.types.NormalField;
import me.telbevia.wireway.game.level.field.types.SolidField;
import me.telbevia.wireway.game.level.field.types.StartField;
import me.telbevia.wireway.game.level.move.MoveList;
import me.telbevia.wireway.game.level.solution.LevelSolutionInformation;

public class Level {

	/**
	 * One unseeded generator shared by every Level, so each generation run gives a different
	 * board.
	 */
	private static Random randomGenerator = new Random();

	/**
	 * Replaced as a whole by updateSolutionInformation; it stays null until that runs once.
	 */
	private LevelSolutionInformation solutionInformation;
	
	private int width;
	private int height;
	private int numberOfLayers;
	private int numberOfColors;

	/**
	 * Both arrays are indexed by FieldColor ordinal and hold the same objects that sit in the
	 * fields grid.
	 */
	StartField[] colorStartFields;
	EndField[] colorEndFields;

	/**
	 * A null cell means empty; it is only left null while a board is being generated or copied.
	 */
	private Field[][][] fields;

	/**
	 * Always an array, never null; generation collects jumpers in a Vector and copies them in at
	 * the end.
	 */
	private Jumper[] jumpers;

	public Level(int width, int height, int numberOfLayers, int numberOfColors) {

		this.width = width;
		this.height = height;
		this.numberOfLayers = numberOfLayers;
		this.numberOfColors = numberOfColors;

		this.colorStartFields = new StartField[numberOfColors];
		this.colorEndFields = new EndField[numberOfColors];

		// Every cell starts null; cells are indexed [x][y][z].
		this.fields = new Field[width][height][numberOfLayers];

		// An empty array rather than null lets getJumpers, getMinimumMovesToSolve and
		// updateSolutionInformation run before any board exists.
		jumpers = new Jumper[0];
	}

	/**
	 * Resets the board to the state the constructor leaves it in; solutionInformation keeps its
	 * old value.
	 */
	public void clear() {
		jumpers = new Jumper[0];

		for (int i = 0; i < numberOfColors; i++) {
			colorStartFields[i] = null;
			colorEndFields[i] = null;
		}

		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				for (int z = 0; z < numberOfLayers; z++) {
					fields[x][y][z] = null;
				}
	}

	/**
	 * Only start, end and jumper cells on the layer are looked at, and only those that carry a
	 * color and a connection.
	 */
	public void clearLayer(int layer) {
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				if (fields[x][y][layer] instanceof StartOrEndField
						|| fields[x][y][layer] instanceof JumperField) {

					FieldWithColor startOrEndField = (FieldWithColor) fields[x][y][layer];

					if (startOrEndField.getColor() != null
							&& startOrEndField.getConnection() != FieldConnection.NOT_CONNECTED) {

						// A wire joined at both ends is cut open at this cell; a wire joined to
						// only one side is trimmed back to it.
						if (startOrEndField.getConnection() == FieldConnection.CONNECTED_TO_START_AND_END) {
							makeWireHole(startOrEndField);
						} else {
							shorterWire(startOrEndField);
						}
					}
				}

		updateSolutionInformation();
	}

	/**
	 * Copies the cell types, start/end colors and jumper positions of another board of the same
	 * size, but none of its wires.
	 */
	public void makeFromSolvedLevel(Level levelToSolve) {
		if (width != levelToSolve.getWidth() || height != levelToSolve.getHeight()
				|| numberOfLayers != levelToSolve.getNumberOfLayers()
				|| numberOfColors != levelToSolve.getNumberOfColors()) {
			// A board whose width, height, layer count or color count differs is ignored without
			// any change or signal.
			return;
		}

		// Clearing first means a cell that is null in the source board stays null here.
		clear();

		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				for (int z = 0; z < numberOfLayers; z++) {
					Field field = levelToSolve.getField(x, y, z);

					if (field instanceof NormalField) {
						fields[x][y][z] = new NormalField(this, x, y, z);
					} else if (field instanceof JumperField) {
						fields[x][y][z] = new JumperField(this, x, y, z);
					} else if (field instanceof SolidField) {
						fields[x][y][z] = new SolidField(this, x, y, z);
					} else if (field instanceof StartField) {
						fields[x][y][z] = new StartField(this, x, y, z, ((StartField) field).getColor());
					} else if (field instanceof EndField) {
						fields[x][y][z] = new EndField(this, x, y, z, ((EndField) field).getColor());
					}

				}

		// Looks up this board's own new objects at the source's start/end coordinates, so these
		// cells must have been copied as StartField and EndField above.
		for (int i = 0; i < numberOfColors; i++) {
			StartField startField = levelToSolve.getColorStartField(i);
			EndField endField = levelToSolve.getColorEndField(i);

			colorStartFields[i] = (StartField) fields[startField.getX()][startField
					.getY()][startField.getZ()];
			colorEndFields[i] = (EndField) fields[endField.getX()][endField.getY()][endField.getZ()];
		}

		// Each jumper is rebuilt from the coordinates of its two cells, which must be JumperField
		// cells in the copied grid.
		jumpers = new Jumper[levelToSolve.getJumpers().length];

		for (int i = 0; i < levelToSolve.getJumpers().length; i++) {
			int x1 = levelToSolve.getJumpers()[i].getField1().getX();
			int y1 = levelToSolve.getJumpers()[i].getField1().getY();
			int z1 = levelToSolve.getJumpers()[i].getField1().getZ();

			int x2 = levelToSolve.getJumpers()[i].getField2().getX();
			int y2 = levelToSolve.getJumpers()[i].getField2().getY();
			int z2 = levelToSolve.getJumpers()[i].getField2().getZ();

			jumpers[i] = new Jumper((JumperField) fields[x1][y1][z1],
					(JumperField) fields[x2][y2][z2]);
		}

		updateSolutionInformation();
	}

	/**
	 * Keeps generating until the board passes two checks; maximumSolidBlocks is a fraction of all
	 * cells, e.g. 0.2 on a 5x5x2 board rejects more than 10 solids.
	 */
	public void generateRandomLevel(int generationNumber,
			float maximumSolidBlocks) {

		boolean success = false;

		while (!success) {
			generateRandomLevel(generationNumber);

			// Example: 12 solids out of 5*5*2 = 50 cells gives 0.24, which fails a limit of 0.2.
			int numberOfFields = width * height * numberOfLayers;
			int numberOfSolids = 0;

			// Per layer, the number of jumper cells whose jumper is not horizontal, used to ask
			// that every layer be reached by one.
			int[] numberOfVerticalJumpers = new int[numberOfLayers];

			for (int i = 0; i < numberOfLayers; i++) {
				numberOfVerticalJumpers[i] = 0;
			}

			for (int x = 0; x < width; x++)
				for (int y = 0; y < height; y++) {
					for (int z = 0; z < numberOfLayers; z++) {
						if (fields[x][y][z] instanceof SolidField) {
							numberOfSolids++;
						} else if (fields[x][y][z] instanceof JumperField) {

							Jumper jumper = ((JumperField) fields[x][y][z]).getJumper();

							if (!jumper.isHorisontal()) {
								numberOfVerticalJumpers[z]++;
							}
						}
					}
				}

			// The continue skips the layer check, because success is still false at this point.
			if ((float) numberOfSolids / (float) numberOfFields > maximumSolidBlocks) {
				Gdx.app.log("RandomLevelGenerator",
						"Failed to generate level. (Too much solid blocks.) Generating again!");
				continue;
			} else {
				success = true;
			}

			// With a single layer the jumper check is skipped, since no jump between layers can
			// exist there.
			if (numberOfLayers > 1) {
				for (int i = 0; i < numberOfLayers; i++) {
					if (numberOfVerticalJumpers[i] == 0) {
						success = false;
						Gdx.app.log("RandomLevelGenerator",
								"Failed to generate level. (Jumpers not connecting all layers.) Generating again!");
						break;
					}
				}
			}
		}
	}

	/**
	 * Generation starts by placing every color as a start cell with its end cell right beside it,
	 * so the board begins already solved, and each later step keeps it solved.
	 */
	public void generateRandomLevel(int generationNumber) {

		clear();

		Vector<Jumper> jumpers = new Vector<Jumper>();

		// create solved level
		for (int i = 0; i < numberOfColors; i++) {
			// The colors used are the first numberOfColors FieldColor constants, so numberOfColors
			// cannot exceed their count.
			FieldColor color = FieldColor.values()[i];

			int startX, startY, startZ;

			// The start must have a free neighbour in its layer, or the end-placement loop below
			// could never finish.
			do {
				startX = randomGenerator.nextInt(width);
				startY = randomGenerator.nextInt(height);
				startZ = randomGenerator.nextInt(numberOfLayers);
			} while (fields[startX][startY][startZ] != null || !hasAdjacentNullField(startX, startY, startZ));

			FieldShift shift;

			int endX, endY, endZ;

			// The end goes on a random free in-layer neighbour of the start; z is never changed
			// here.
			do {
				shift = FieldShift.values()[randomGenerator
						.nextInt(FieldShift.values().length)];

				endX = startX + shift.getXShift();
				endY = startY + shift.getYShift();
				endZ = startZ;
			} while (!isInsideLevel(endX, endY, endZ) || fields[endX][endY][endZ] != null);

			// The start points at the end through its end shift and the end points back with the
			// opposite shift, forming a two-cell wire joined at both ends.
			StartField startField = new StartField(this, startX, startY, startZ, color);

			startField.setEndShift(shift);

			startField.setConnection(FieldConnection.CONNECTED_TO_START_AND_END);

			fields[startX][startY][startZ] = startField;
			colorStartFields[i] = startField;

			EndField endField = new EndField(this, endX, endY, endZ, color);

			endField.setStartShift(shift.getOposite());

			endField.setConnection(FieldConnection.CONNECTED_TO_START_AND_END);

			fields[endX][endY][endZ] = endField;
			colorEndFields[i] = endField;
		}

		// Each step picks a random color, a random end of its wire and a random direction, then
		// tries to extend the wire from that end.
		for (int i = 0; i < generationNumber; i++) {
			FieldColor color = FieldColor.values()[randomGenerator
					.nextInt(numberOfColors)];

			boolean movingStart = randomGenerator.nextBoolean();

			FieldShift shift = FieldShift.values()[randomGenerator
					.nextInt(FieldShift.values().length)];

			StartOrEndField startOrEndField;

			if (movingStart) {
				startOrEndField = (StartOrEndField) colorStartFields[color.ordinal()];
			} else {
				startOrEndField = (StartOrEndField) colorEndFields[color.ordinal()];
			}

			int x = startOrEndField.getX();
			int y = startOrEndField.getY();
			int z = startOrEndField.getZ();

			// The target cell must be inside the board and empty.
			if (isInsideLevel(x + shift.getXShift(), y + shift.getYShift(),
					z) && fields[x + shift.getXShift()][y + shift.getYShift()][z] == null) {
				// field is free, we can expand

				boolean success = true;

				// A step into a cell that a recorded jumper passes over is dropped without any
				// other action.
				for (Jumper jumper : jumpers) {

					if (jumper.isGoingTrought(x + shift.getXShift(), y + shift.getYShift(),
							z)) {
						success = false;
						break;
					}
				}

				if (success)
				startOrEndField.expand(shift);

			} else {
				// field is not free, we will horisontal jump

				boolean success;

				// jumperSize counts the cells walked from the wire end up to and including the
				// landing cell.
				int jumperSize = 0;
				int _x = x;
				int _y = y;
				int _z = z;

				boolean loopStop = false;

				success = false;

				// The walk stops when it leaves the board, meets a cell a jumper already passes
				// over, or meets a start/end cell or a cell of the same color (all fail), or finds
				// an empty cell with an empty neighbour (success); other colored cells are passed
				// over.
				while (!loopStop) {
					_x += shift.getXShift();
					_y += shift.getYShift();

					// Example: from x=2 moving +x, x=3 holds another color and x=4 is empty with a
					// free neighbour, giving jumperSize 2 and landing at x=4.
					jumperSize++;

					if (!isInsideLevel(_x, _y, _z)) {
						success = false;
						loopStop = true;
						continue;
					}

					boolean goingTroughJumper = false;

					for (int j = 0; j < jumpers.size(); j++) {
						Jumper _jumper = jumpers.elementAt(j);

						if (_jumper.isGoingTrought(_x, _y, _z)) {
							goingTroughJumper = true;
							break;
						}
					}

					if (goingTroughJumper) {
						success = false;
						loopStop = true;
						continue;
					}

					if (fields[_x][_y][_z] == null
							&& hasAdjacentNullField(_x, _y, _z)) {
						success = true;
						loopStop = true;
						continue;
					} else if (fields[_x][_y][_z] != null && fields[_x][_y][_z] instanceof StartOrEndField) {
							success = false;
							loopStop = true;
							continue;
					} else if (fields[_x][_y][_z] != null && fields[_x][_y][_z] instanceof FieldWithColor) {
						FieldWithColor fieldWithColor = (FieldWithColor) fields[_x][_y][_z];

						if (fieldWithColor.getColor() == color) {
							success = false;
							loopStop = true;
							continue;
						}
					}
				}

				// The landing cell was checked to have an empty neighbour, so this loop finds a
				// cell for the wire to carry on into.
				if (success) {

					FieldShift jumperEndShift;
					int jumpEndX, jumpEndY, jumpEndZ;

					do {
						jumperEndShift = FieldShift.values()[randomGenerator
								.nextInt(FieldShift.values().length)];
						jumpEndX = _x + jumperEndShift.getXShift();
						jumpEndY = _y + jumperEndShift.getYShift();
						jumpEndZ = _z;
					} while (!isInsideLevel(jumpEndX, jumpEndY, jumpEndZ) || fields[jumpEndX][jumpEndY][jumpEndZ] != null);

					// The new jumper is recorded so later steps neither expand into nor jump over
					// the cells it passes.
					Jumper jumper = startOrEndField.horisontalJumpExpand(shift, jumperSize, jumperEndShift);
					jumpers.add(jumper);

				} else {

					// When the horizontal jump fails, there is a 1 in 25 chance of trying a jump
					// to the layer above or below at the same x, y.
					if (randomGenerator.nextInt(25) == 0) {
						boolean isUp = randomGenerator.nextBoolean();

						_x = x;
						_y = y;

						if (isUp)
							_z = z + 1;
						else
							_z = z - 1;

						// On a single-layer board z±1 is always outside, so no vertical jump is
						// ever made.
						if (isInsideLevel(_x, _y, _z) && fields[_x][_y][_z] == null && hasAdjacentNullField(_x, _y, _z)) {
							FieldShift jumperEndShift;
							int jumpEndX, jumpEndY, jumpEndZ;
							
							do {
								jumperEndShift = FieldShift.values()[randomGenerator
										.nextInt(FieldShift.values().length)];
								jumpEndX = _x + jumperEndShift.getXShift();
								jumpEndY = _y + jumperEndShift.getYShift();
								jumpEndZ = _z;
							} while (!isInsideLevel(jumpEndX, jumpEndY, jumpEndZ) || fields[jumpEndX][jumpEndY][jumpEndZ] != null);

							Jumper jumper = startOrEndField.verticalJumpExpand(isUp, jumperEndShift);
							jumpers.add(jumper);
						}
					}
				}
			}
		}

		// The local Vector named jumpers shadows the field here; this.jumpers is the array the
		// rest of the class reads.
		this.jumpers = new Jumper[jumpers.size()];
		jumpers.toArray(this.jumpers);
		
		// Every cell still empty becomes solid, so no cell of a generated board is null.
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				for (int z = 0; z < numberOfLayers; z++) {
					if (fields[x][y][z] == null) {
						fields[x][y][z] = new SolidField(this, x, y, z);
					}
				}

		updateSolutionInformation();
	}

	/**
	 * Applies a drawn path on one layer: each entry except the last gives a cell and the shift to
	 * the next cell, so n entries give n-1 steps. It returns false, changing nothing but the
	 * solution info, when there are fewer than two entries.
	 */
	public boolean executeMoves(MoveList moves) {

		boolean connectedStartAndEnd = false;

		if (moves.getNumberOfMoves() > 1) {

			// Example: 3 entries run i = 0 and 1, and only i = 1 counts as the last step.
			for (int i = 0; i < moves.getNumberOfMoves() - 1; i++) {

				FieldShift shift = moves.getMove(i).getShift();
				int x = moves.getMove(i).getX();
				int y = moves.getMove(i).getY();
				int z = moves.getLayer();

				// The casts need both the source and the destination to be FieldWithColor cells.
				FieldWithColor field = (FieldWithColor) fields[x][y][z];

				FieldWithColor destField = (FieldWithColor) fields[x
						+ shift.getXShift()][y + shift.getYShift()][moves.getLayer()];

				// A path drawn from the start side links forward through end shifts, and a path
				// drawn from the end side links back through start shifts.
				if (moves.getConnection() == FieldConnection.CONNECTED_TO_START) {
					((FieldWithEndShift) field).setEndShift(shift);
				} else if (moves.getConnection() == FieldConnection.CONNECTED_TO_END) {
					((FieldWithStartShift) field).setStartShift(shift);
				}

				// Before the destination is taken over, any wire already in it is cleaned up.
				if (destField instanceof NormalField) {
					NormalField normalField = (NormalField) destField;

					// Reaching a cell of the same color on the last step joins the two halves: the
					// cells beyond it are trimmed and the path counts as connected.
					if (normalField.getColor() == moves.getColor()
							&& i == moves.getNumberOfMoves() - 2) {
						shorterWire(normalField);
						connectedStartAndEnd = true;
					} else {
						// Otherwise a crossed wire joined at both ends is cut open at this cell,
						// and a half-wire is trimmed back to the cell just before it, which
						// removes the destination and everything past it.
						if (normalField.getConnection() == FieldConnection.CONNECTED_TO_START_AND_END) {
							makeWireHole(normalField);
						} else {
							if (normalField.getConnection() == FieldConnection.CONNECTED_TO_START) {

								FieldWithColor fieldToShorter = normalField.goTowardsStart();
								shorterWire(fieldToShorter);

							} else if (normalField.getConnection() == FieldConnection.CONNECTED_TO_END) {

								FieldWithColor fieldToShorter = normalField.goTowardsEnd();
								shorterWire(fieldToShorter);

							}
						}
					}
				} else if (destField instanceof StartOrEndField) {
					// Reaching a start or end cell trims whatever already hung off it and counts
					// the path as connected.
					shorterWire(destField);
					connectedStartAndEnd = true;
				} else if (destField instanceof JumperField) {
					JumperField jumperField = (JumperField) destField;

					// A same-colored jumper joins only if it is start-connected with no start
					// shift or end-connected with no end shift; in every other case the jumper is
					// freed of its connections.
					if (jumperField.getColor() == moves.getColor()) {
						boolean isConnectable = false;

						if (jumperField.getConnection() == FieldConnection.CONNECTED_TO_START) {
							if (jumperField.getStartShift() == null) {
								isConnectable = true;
							} else {
								isConnectable = false;
							}
						} else if (jumperField.getConnection() == FieldConnection.CONNECTED_TO_END) {
							if (jumperField.getEndShift() == null) {
								isConnectable = true;
							} else {
								isConnectable = false;
							}
						}

						if (isConnectable) {
							shorterWire(destField);
							connectedStartAndEnd = true;
						} else {
							jumperField.getJumper().freeOfConnections();
						}
					} else {
						jumperField.getJumper().freeOfConnections();
					}
				}

				// The back link, color and connection are written after the cleanup above, because
				// that cleanup clears the destination's shifts and color.
				if (moves.getConnection() == FieldConnection.CONNECTED_TO_START) {
					((FieldWithStartShift) destField).setStartShift(shift.getOposite());
				} else if (moves.getConnection() == FieldConnection.CONNECTED_TO_END) {
					((FieldWithEndShift) destField).setEndShift(shift.getOposite());
				}

				destField.setColor(moves.getColor());
				destField.setConnection(moves.getConnection());
			}

			// On a join, walks from the color's start along end shifts, marking every cell joined
			// at both ends; this relies on the chain reaching the EndField.
			if (connectedStartAndEnd) {
				FieldWithColor field = getColorStartField(moves.getColor());

				do {
					field.setConnection(FieldConnection.CONNECTED_TO_START_AND_END);
					field = ((FieldWithEndShift) field).goTowardsEnd();

				} while (!(field instanceof EndField));

				field.setConnection(FieldConnection.CONNECTED_TO_START_AND_END);

			}
		} else {
			// Returning true means at least one step was applied, not that the color is now
			// connected.
			updateSolutionInformation();
			return false;
		}

		updateSolutionInformation();
		return true;
	}

	/**
	 * Splits a wire at field: the cells toward the start become start-connected, the cells toward
	 * the end become end-connected, and field's own connection is left unchanged.
	 */
	private void seperateStartAndEndConnection(FieldWithColor field) {
		FieldWithColor loopField;

		if (field instanceof FieldWithStartShift) {
			loopField = field;

			// The walk relies on the start-shift chain ending at the StartField.
			while (!(loopField instanceof StartField)) {

				loopField = ((FieldWithStartShift) loopField).goTowardsStart();

				loopField.setConnection(FieldConnection.CONNECTED_TO_START);
			}

			((StartField) loopField).setConnection(FieldConnection.CONNECTED_TO_START);

		}

		if (field instanceof FieldWithEndShift) {
			loopField = field;

			while (!(loopField instanceof EndField)) {

				loopField = ((FieldWithEndShift) loopField).goTowardsEnd();

				loopField.setConnection(FieldConnection.CONNECTED_TO_END);
			}

			((EndField) loopField).setConnection(FieldConnection.CONNECTED_TO_END);

		}
	}

	/**
	 * Chooses the overload by runtime type; a field of any other type is left untouched.
	 */
	public void makeWireHole(FieldWithColor field) {
		if (field instanceof NormalField) {
			makeWireHole((NormalField) field);
		} else if (field instanceof JumperField) {
			makeWireHole((JumperField) field);
		} else if (field instanceof StartField) {
			makeWireHole((StartField) field);
		} else if (field instanceof EndField) {
			makeWireHole((EndField) field);
		}
	}

	/**
	 * Cuts both links of a normal cell and empties it, leaving two half-wires on either side.
	 */
	private void makeWireHole(NormalField field) {
		seperateStartAndEndConnection(field);

		field.goTowardsStart().setEndShift(null);
		field.goTowardsEnd().setStartShift(null);

		field.setStartShift(null);
		field.setEndShift(null);

		field.setColor(null);
		field.setConnection(FieldConnection.NOT_CONNECTED);
	}

	/**
	 * Unlinks whichever sides are linked but keeps the jumper's color. If both sides were linked,
	 * the connection ends as CONNECTED_TO_START, because the second block runs last.
	 */
	private void makeWireHole(JumperField field) {
		seperateStartAndEndConnection(field);

		if (field.getStartShift() != null) {
			field.goTowardsStart().setEndShift(null);

			field.setStartShift(null);
			field.setConnection(FieldConnection.CONNECTED_TO_END);
		}

		if (field.getEndShift() != null) {
			field.goTowardsEnd().setStartShift(null);

			field.setEndShift(null);
			field.setConnection(FieldConnection.CONNECTED_TO_START);
		}
	}

	/**
	 * The start cell keeps its color but loses its outgoing link, so it becomes the tip of an
	 * empty start-side half.
	 */
	private void makeWireHole(StartField field) {
		seperateStartAndEndConnection(field);

		field.goTowardsEnd().setStartShift(null);

		field.setEndShift(null);

		field.setConnection(FieldConnection.CONNECTED_TO_START);
	}

	/**
	 * Mirrors the start-field case, unlinking the end cell from the cell before it.
	 */
	private void makeWireHole(EndField field) {
		seperateStartAndEndConnection(field);

		field.goTowardsStart().setEndShift(null);

		field.setStartShift(null);

		field.setConnection(FieldConnection.CONNECTED_TO_END);
	}

	/**
	 * Keeps field and removes every cell past it, away from its anchor. Example: for S→A→B→C with
	 * A start-connected, B and C lose their links, color and connection, and A's end shift becomes
	 * null. Fields joined at both ends or not connected are left as they are.
	 */
	public void shorterWire(FieldWithColor field) {

		FieldColor oldColor = field.getColor();
		FieldConnection oldConnection = field.getConnection();

		if (field.getConnection() == FieldConnection.CONNECTED_TO_START) {
			FieldWithEndShift loopField = (FieldWithEndShift) field;

			// The walk ends at the first cell with no next link, which is the tip of the wire.
			while (loopField.goTowardsEnd() != null) {

				loopField = (FieldWithEndShift) loopField.goTowardsEnd();

				((FieldWithStartAndEndShift) loopField).goTowardsStart().setEndShift(null);

				((FieldWithStartAndEndShift) loopField).setStartShift(null);
				
				loopField.setColor(null);
				loopField.setConnection(FieldConnection.NOT_CONNECTED);
			}

			if (loopField != field) {
				((FieldWithStartAndEndShift) loopField).setStartShift(null);
			}

		} else if (field.getConnection() == FieldConnection.CONNECTED_TO_END) {
			FieldWithStartShift loopField = (FieldWithStartShift) field;

			while (loopField.goTowardsStart() != null) {

				loopField = (FieldWithStartShift) loopField.goTowardsStart();

				((FieldWithStartAndEndShift) loopField).goTowardsEnd().setStartShift(null);

				((FieldWithStartAndEndShift) loopField).setEndShift(null);
				
				loopField.setColor(null);
				loopField.setConnection(FieldConnection.NOT_CONNECTED);
			}

			if (loopField != field) {
				((FieldWithStartAndEndShift) loopField).setEndShift(null);
			}
		}

		// field ends with the color and connection it had on entry, whatever the walk did to it.
		field.setColor(oldColor);
		field.setConnection(oldConnection);

	}

	/**
	 * True only for coordinates inside all three bounds.
	 */
	public boolean isInsideLevel(int x, int y, int z) {
		return x >= 0 && x < width && y >= 0 && y < height && z >= 0
				&& z < numberOfLayers;
	}

	/**
	 * Only the in-layer neighbours given by FieldShift are checked; neighbours outside the board
	 * are ignored.
	 */
	public boolean hasAdjacentNullField(int x, int y, int z) {
		for (int i = 0; i < FieldShift.values().length; i++) {
			FieldShift shift = FieldShift.values()[i];

			if (isInsideLevel(x + shift.getXShift(), y + shift.getYShift(),
					z) && fields[x + shift.getXShift()][y + shift.getYShift()][z] == null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Recomputes connection flags for each color from the links alone: if walking from the start
	 * reaches the EndField, the whole path is marked joined at both ends; otherwise the chain from
	 * the start is marked start-connected and the chain from the end is marked end-connected.
	 */
	public void updateFieldConnectionInfrrmation() {
		for (int i = 0; i < numberOfColors; i++) {
			FieldColor color = FieldColor.values()[i];

			boolean connected = false;

			FieldWithEndShift field = colorStartFields[color.ordinal()];

			while (field.goTowardsEnd() != null) {
				FieldWithColor nextField = field.goTowardsEnd();

				if (nextField instanceof EndField) {
					connected = true;
					break;
				}

				field = (FieldWithEndShift) nextField;
			}

			if (!connected) {
				FieldWithEndShift startField = colorStartFields[color.ordinal()];

				startField.setConnection(FieldConnection.CONNECTED_TO_START);

				while (startField.goTowardsEnd() != null) {

					startField = (FieldWithEndShift) startField.goTowardsEnd();
					startField.setConnection(FieldConnection.CONNECTED_TO_START);
				}

				FieldWithStartShift endField = colorEndFields[color.ordinal()];

				endField.setConnection(FieldConnection.CONNECTED_TO_END);

				while (endField.goTowardsStart() != null) {

					endField = (FieldWithStartShift) endField.goTowardsStart();
					endField.setConnection(FieldConnection.CONNECTED_TO_END);
				}
			} else {
				FieldWithColor loopField;

				loopField = colorStartFields[color.ordinal()];

				loopField.setConnection(FieldConnection.CONNECTED_TO_START_AND_END);

				while (!(loopField instanceof EndField)) {

					loopField = ((FieldWithEndShift) loopField).goTowardsEnd();

					loopField.setConnection(FieldConnection.CONNECTED_TO_START_AND_END);
				}
			}
		}
	}

	/**
	 * A color is unsolved unless both its start and end are joined at both ends. Unused cells are
	 * colorable cells with no color, plus non-jumper colored cells that a jumper of the same color
	 * passes over, added once per such jumper.
	 */
	public void updateSolutionInformation() {
		Vector<FieldColor> notConnectedColors = new Vector<FieldColor>();
		Vector<FieldWithColor> notUsedFields = new Vector<FieldWithColor>();
		Vector<FieldWithColor> notConnectedFields = new Vector<FieldWithColor>();

		for (int i = 0; i < numberOfColors; i++) {
			if (colorStartFields[i].getConnection() != FieldConnection.CONNECTED_TO_START_AND_END) {
				notConnectedColors.add(FieldColor.values()[i]);
			} else if ((colorEndFields[i].getConnection() != FieldConnection.CONNECTED_TO_START_AND_END)) {
				notConnectedColors.add(FieldColor.values()[i]);
			}
		}

		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				for (int z = 0; z < numberOfLayers; z++) {
					if (fields[x][y][z] instanceof FieldWithColor) {
						FieldWithColor field = (FieldWithColor) fields[x][y][z];

						if (field.getColor() == null) {
							notUsedFields.add(field);
						} else {
							if (!(field instanceof JumperField)) {
								for (int i = 0; i < jumpers.length; i++) {

									if (jumpers[i].isGoingTrought(x, y, z)
											&& jumpers[i].getColor() == field.getColor())
										notUsedFields.add(field);
								}
							}
						}
					}
				}

		// The wire tips of each unsolved color are listed only when no cell is unused, so that
		// list is empty whenever any unused cell exists.
		if (notUsedFields.size() == 0) {
			for (int i = 0; i < notConnectedColors.size(); i++) {
				FieldColor color = notConnectedColors.elementAt(i);

				// Follows links from each end to the farthest cell reached; these two tips are
				// where the gap lies.
				FieldWithEndShift startField = colorStartFields[color.ordinal()];

				while (startField.goTowardsEnd() != null)
					startField = (FieldWithEndShift) startField.goTowardsEnd();

				notConnectedFields.add(startField);

				FieldWithStartShift endField = colorEndFields[color.ordinal()];

				while (endField.goTowardsStart() != null)
					endField = (FieldWithStartShift) endField.goTowardsStart();

				notConnectedFields.add(endField);
			}
		}

		FieldColor[] notConnectedColorsArray = new FieldColor[notConnectedColors
				.size()];
		notConnectedColors.toArray(notConnectedColorsArray);

		FieldWithColor[] notUsedFieldsArray = new FieldWithColor[notUsedFields
				.size()];
		notUsedFields.toArray(notUsedFieldsArray);

		FieldWithColor[] notConnectedFieldsArray = new FieldWithColor[notConnectedFields
				.size()];
		notConnectedFields.toArray(notConnectedFieldsArray);

		solutionInformation = new LevelSolutionInformation(notConnectedColorsArray, notUsedFieldsArray, notConnectedFieldsArray);
	}

	public void setColorStartField(FieldColor color, StartField field) {
		colorStartFields[color.ordinal()] = field;
	}

	public void setColorStartField(int colorId, StartField field) {
		colorStartFields[colorId] = field;
	}

	public void setColorEndField(FieldColor color, EndField field) {
		colorEndFields[color.ordinal()] = field;
	}

	public void setColorEndField(int colorId, EndField field) {
		colorEndFields[colorId] = field;
	}

	/**
	 * Writes the cell directly; the start/end arrays, jumpers and solution info are not updated.
	 */
	public void setField(int x, int y, int z, Field field) {
		fields[x][y][z] = field;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getNumberOfLayers() {
		return numberOfLayers;
	}

	public int getNumberOfColors() {
		return numberOfColors;
	}
	
	/**
	 * One move per color plus one per jumper; e.g. 3 colors and 2 jumpers give 5.
	 */
	public int getMinimumMovesToSolve() {
		return numberOfColors + jumpers.length;
	}

	/**
	 * Stores the given array itself, so later changes to it show in this level.
	 */
	public void setJumpers(Jumper[] jumpers) {
		this.jumpers = jumpers;
	}

	public StartField getColorStartField(FieldColor color) {
		return colorStartFields[color.ordinal()];
	}

	public EndField getColorEndField(FieldColor color) {
		return colorEndFields[color.ordinal()];
	}

	public StartField getColorStartField(int colorId) {
		return colorStartFields[colorId];
	}

	public EndField getColorEndField(int colorId) {
		return colorEndFields[colorId];
	}

	public Field getField(int x, int y, int z) {
		return fields[x][y][z];
	}

	/**
	 * Returns the live grid, so writes through it change this level.
	 */
	public Field[][][] getFields() {
		return fields;
	}

	public Jumper[] getJumpers() {
		return jumpers;
	}

	public LevelSolutionInformation getSolutionInformation() {
		return solutionInformation;
	}
}
