/*
 * Static helpers that render one layer of a grid puzzle board through an anti-aliased shape
 * renderer, in world units where each cell is a unit square whose lower-left corner is at (x, y).
 * drawLayer sets the painting order: cell fills, grid lines, the lower parts of start, end and
 * jumper symbols, the wires, then the upper parts of those symbols, so each wire appears between a
 * symbol's outer ring and its inner details. Wires come from two sources: the level's stored shift
 * arrows, traced from each color's start and end field until the player's move list or a gap stops
 * them, and the move list itself. Further helpers draw the wire stub that follows the pointer, a
 * cursor circle and pulsing indicator overlays. The only shared state is the pair of cached
 * indicator colors, whose alpha each indicator call rewrites.
 */
package me.telbevia.wireway.game.playboard;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;

import me.telbevia.wireway.game.level.Jumper;
import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.level.field.Field;
import me.telbevia.wireway.game.level.field.FieldColor;
import me.telbevia.wireway.game.level.field.FieldConnection;
import me.telbevia.wireway.game.level.field.FieldShift;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithColor;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithEndShift;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithStartShift;
import me.telbevia.wireway.game.level.field.interfaces.StartOrEndField;
import me.telbevia.wireway.game.level.field.types.EndField;
import me.telbevia.wireway.game.level.field.types.JumperField;
import me.telbevia.wireway.game.level.field.types.NormalField;
import me.telbevia.wireway.game.level.field.types.SolidField;
import me.telbevia.wireway.game.level.field.types.StartField;
import me.telbevia.wireway.game.level.move.Move;
import me.telbevia.wireway.game.level.move.MoveList;
import me.telbevia.wireway.graphics.AAShapeRenderer;

/**
 * Holds no instance state; each method sets the renderer color itself right before drawing its
 * shapes.
 */
public class PlaybordDrawTools {

	//colors and color properties
	public static final Color GRID_LINES_COLOR = new Color(1f, 1f, 1f, 1f);
	public static final Color DRAWING_CIRCLE_COLOR = new Color(1f, 1f, 1f, 0.5f);
	public static final Color SYMBOL_DETAILS_COLOR = FieldColor.DETAIL_LINES_COLOR;
	public static final Color START_SHIFT_COLOR = new Color(1f, 1f, 1f, 1f);
	/**
	 * End shift dots are grey and start shift dots white, so both can be told apart when one field
	 * carries both.
	 */
	public static final Color END_SHIFT_COLOR = new Color(0.5f, 0.5f, 0.5f, 1f);
	public static final Color MOVE_COLOR = new Color(1f, 0f, 0f, 1f);
	public static final Color FIELD_NOT_USED_INDICATOR_COLOR = new Color(1f, 0f, 0f, 1f);
	public static final Color FIELD_NOT_CONNECTED_INDICATOR_COLOR = new Color(1f, 0f, 0f, 1f);
	
	/**
	 * The indicator overlays pulse their alpha between the MIN and MAX values; the indicator
	 * methods compute the current value from the time argument.
	 */
	public static final float FIELD_NOT_USED_INDICATOR_COLOR_MIN_ALPHA = 0.15f;
	public static final float FIELD_NOT_USED_INDICATOR_COLOR_MAX_ALPHA = 0.4f;
	public static final float FIELD_NOT_USED_INDICATOR_COLOR_FREQUENCY = 0.5f;
	
	public static final float FIELD_NOT_CONNECTED_INDICATOR_COLOR_MIN_ALPHA = 0.15f;
	public static final float FIELD_NOT_CONNECTED_INDICATOR_COLOR_MAX_ALPHA = 0.4f;
	public static final float FIELD_NOT_CONNECTED_INDICATOR_COLOR_FREQUENCY = 0.5f;
	
	//lines width and size adjustments - in regular tiles
	public static final float GRID_LINES_WIDTH = 0.0375f;
	/**
	 * Lower bound on grid line thickness in framebuffer pixels; drawGrid converts it to tile units
	 * and uses it whenever it is thicker than GRID_LINES_WIDTH.
	 */
	public static final float MINIMUM_GRID_LINES_WIDTH_IN_PIXELS = 3.5f;
	
	/**
	 * Nested radii in tile units: the outer disk is drawn under the wires in the line color, then
	 * the middle detail-color disk and the inner line-color disk are drawn over them, leaving a
	 * 0.025-wide detail ring and a visible 0.075-wide outer ring.
	 */
	public static final float START_AND_END_OUTER_RADIUS = 0.4f;
	public static final float START_AND_END_MIDDLE_RADIUS = 0.325f;
	public static final float START_AND_END_INNER_RADIUS = 0.3f;
	
	/**
	 * Via radii follow the same pattern as start and end symbols, with the direction triangle's
	 * corners placed VIAS_TRIANGLE_CENTER_DISTANCE from the cell center.
	 */
	public static final float VIAS_INNER_RADIUS = 0.25f;
	public static final float VIAS_MIDDLE_RADIUS = 0.275f;
	public static final float VIAS_OUTER_RADIUS = 0.35f;
	public static final float VIAS_TRIANGLE_CENTER_DISTANCE = 0.15f;
	
	/**
	 * Edge lengths of the square jumper pads: the outer pad goes under the wires, the middle and
	 * inner pads over them; JUMPERS_LINE_WIDTH is the thickness of the bar joining the two pads of
	 * a jumper that lies on one layer.
	 */
	public static final float JUMPER_POINTS_OUTER_WIDTH_AND_HIGHT = 0.6f;
	public static final float JUMPER_POINTS_MIDDLE_WIDTH_AND_HIGHT = 0.45f;
	public static final float JUMPER_POINTS_INNER_WIDTH_AND_HIGHT = 0.4f;
	public static final float JUMPERS_LINE_WIDTH = 0.375f;
	
	/**
	 * WIRES_WIDTH is the full thickness of wire rectangles and the diameter of their round joints;
	 * move dots and shift dots sit MOVE_OFFSET or START_AND_END_SHIFT_OFFSET tile units from the
	 * cell center in the shift direction.
	 */
	public static final float WIRES_WIDTH = 0.325f;
	public static final float MOVE_RADIUS = 0.075f;
	public static final float MOVE_OFFSET = 0.3f;
	public static final float START_AND_END_SHIFT_RADIUS = 0.075f;
	public static final float START_AND_END_SHIFT_OFFSET = 0.3f;

	public static final float DRAWING_CIRCLE_RADIUS = 0.75f;
	
	
//########### CACHES #########
	
	private static Color fieldNotUsedIindicatorColor = FIELD_NOT_USED_INDICATOR_COLOR.cpy();
	/**
	 * Private copies of the indicator colors; only their alpha is rewritten on each indicator
	 * call, so the public constants stay unchanged.
	 */
	private static Color fieldNotConnectedIindicatorColor = FIELD_NOT_CONNECTED_INDICATOR_COLOR.cpy();

//########### DRAW TOOLS ###########
	
	public static void drawGrid(AAShapeRenderer shapeRenderer, OrthographicCamera camera, int levelWidth, int levelHeight, float frameBufferWidth, float frameBufferHeight) {
		// Converts the minimum pixel width to tile units (viewport size times pixels over
		// framebuffer size), first on the horizontal axis, then on the vertical; e.g. a 10-tile
		// viewport on 800 pixels gives 10*3.5/800 = 0.04375, which beats 0.0375 and is used, while
		// 1000 pixels gives 0.035 and falls through to the next check.
		float lineWidth;
		if (camera.viewportWidth * MINIMUM_GRID_LINES_WIDTH_IN_PIXELS/frameBufferWidth > GRID_LINES_WIDTH) {
			lineWidth = camera.viewportWidth * MINIMUM_GRID_LINES_WIDTH_IN_PIXELS/frameBufferWidth;
		}
		else {
			if (camera.viewportHeight * MINIMUM_GRID_LINES_WIDTH_IN_PIXELS/frameBufferHeight > GRID_LINES_WIDTH) {
				lineWidth = camera.viewportHeight * MINIMUM_GRID_LINES_WIDTH_IN_PIXELS/frameBufferHeight;
			}
			else {
				lineWidth = GRID_LINES_WIDTH;
			}
		}
		// Lines are centered on cell borders and overhang by half their width sideways only, so a
		// dot of half the line width fills the empty quarter outside each outer corner with a
		// rounded cap.
		shapeRenderer.setColor(GRID_LINES_COLOR);
		//draw round point in corners
		shapeRenderer.drawCircle(0, 0, lineWidth*0.5f);
		shapeRenderer.drawCircle(levelWidth, 0, lineWidth*0.5f);
		shapeRenderer.drawCircle(0, levelHeight, lineWidth*0.5f); 
		shapeRenderer.drawCircle(levelWidth, levelHeight, lineWidth*0.5f);
		//draw vertical lines
		for (int i = 0; i <= levelWidth; i++) {
			// One line per integer x from 0 to levelWidth inclusive, so a level n cells wide gets
			// n + 1 vertical lines, each centered on its border.
			shapeRenderer.drawRectangle(i - lineWidth*0.5f, 0, lineWidth, levelHeight);
		}
		//draw horizontal lines
		for (int i = 0; i <= levelHeight; i++) {
			shapeRenderer.drawRectangle(0, i - lineWidth*0.5f, levelWidth, lineWidth);
		}
	}
	
	/**
	 * Fills every cell of the given layer: colored fields get their color's field color or the
	 * empty color when no color is assigned, solid fields get their own color, and any other field
	 * type leaves the cell unpainted.
	 */
	public static void drawAllFields(AAShapeRenderer shapeRenderer, Level level, int layer) {
		for(int x = 0; x < level.getWidth(); x++) {
			for(int y = 0; y < level.getHeight(); y++) {
				Field field = level.getField(x, y, layer);
				
				if (field instanceof FieldWithColor){
					if (((FieldWithColor) field).getColor() != null) {
						shapeRenderer.setColor(((FieldWithColor) field).getColor().getFieldColor());
					}
					else {
						shapeRenderer.setColor(FieldColor.EMPTY_FIELDS_COLOR);
					}
					shapeRenderer.drawRectangle(x, y, 1, 1);
				}
				else if (field instanceof SolidField) {
					shapeRenderer.setColor(SolidField.COLOR);
					shapeRenderer.drawRectangle(x, y, 1, 1);
				}
			}
		}
	}
	
	
	/**
	 * Lower half of a start or end symbol, drawn before the wires so that a wire entering the cell
	 * covers the disk's center.
	 */
	public static void drawStartOrEndBottom(AAShapeRenderer shapeRenderer, StartOrEndField field) {
		shapeRenderer.setColor(field.getColor().getLineColor());
		shapeRenderer.drawCircle(field.getX() + 0.5f, field.getY() + 0.5f, START_AND_END_OUTER_RADIUS);
	}
	
	/**
	 * Upper half of a start or end symbol, drawn after the wires so that the detail ring and inner
	 * disk cover the wire's end inside the symbol.
	 */
	public static void drawStartOrEndTop(AAShapeRenderer shapeRenderer, StartOrEndField field) {
		shapeRenderer.setColor(SYMBOL_DETAILS_COLOR);
		shapeRenderer.drawCircle(field.getX() + 0.5f, field.getY() + 0.5f, START_AND_END_MIDDLE_RADIUS);
		shapeRenderer.setColor(field.getColor().getLineColor());
		shapeRenderer.drawCircle(field.getX() + 0.5f, field.getY() + 0.5f, START_AND_END_INNER_RADIUS);
	}
	
	/**
	 * Walks color indices rather than the grid and draws a start or end only when its Z equals the
	 * layer, so a color whose start and end lie on different layers shows one symbol on each.
	 */
	public static void drawAllStartAndEndBottoms(AAShapeRenderer shapeRenderer, Level level, int layer) {
		for (int i = 0; i < level.getNumberOfColors(); i++) {
			StartField startField = level.getColorStartField(i);
			EndField endField = level.getColorEndField(i);
			
			if (startField.getZ() == layer) {
				drawStartOrEndBottom(shapeRenderer, startField);
			}
			if (endField.getZ() == layer) {
				drawStartOrEndBottom(shapeRenderer, endField);
			}
		}
	}
	
	/**
	 * Same selection as drawAllStartAndEndBottoms, drawing the upper parts instead.
	 */
	public static void drawAllStartAndEndTops(AAShapeRenderer shapeRenderer, Level level, int layer) {
		for (int i = 0; i < level.getNumberOfColors(); i++) {
			StartField startField = level.getColorStartField(i);
			EndField endField = level.getColorEndField(i);
			
			if (startField.getZ() == layer) {
				drawStartOrEndTop(shapeRenderer, startField);
			}
			if (endField.getZ() == layer) {
				drawStartOrEndTop(shapeRenderer, endField);
			}
		}
	}	
	
	/**
	 * Outer pad of a jumper end, centered in the cell: with edge 0.6 it spans from field.x + 0.2
	 * to field.x + 0.8; an uncolored jumper uses the empty line color.
	 */
	public static void drawJumperSymbolBottom(AAShapeRenderer shapeRenderer, JumperField field) {
		if (field.getColor() != null) {
			shapeRenderer.setColor(field.getColor().getLineColor());
		}
		else {
			shapeRenderer.setColor(FieldColor.EMPTY_LINE_COLOR);
		}
		float x = field.getX() + 0.5f - JUMPER_POINTS_OUTER_WIDTH_AND_HIGHT*0.5f;
		float y = field.getY() + 0.5f - JUMPER_POINTS_OUTER_WIDTH_AND_HIGHT*0.5f;
		float width = JUMPER_POINTS_OUTER_WIDTH_AND_HIGHT;
		float hight = JUMPER_POINTS_OUTER_WIDTH_AND_HIGHT;
		shapeRenderer.drawRectangle(x, y, width, hight);
	}
	
	/**
	 * Draws the 0.45 detail square and then the 0.4 line-color square over it, leaving a
	 * 0.025-wide detail border on each side.
	 */
	public static void drawJumperSymbolTop(AAShapeRenderer shapeRenderer, JumperField field) {
		shapeRenderer.setColor(SYMBOL_DETAILS_COLOR);
		float x = field.getX() + 0.5f - JUMPER_POINTS_MIDDLE_WIDTH_AND_HIGHT*0.5f;
		float y = field.getY() + 0.5f - JUMPER_POINTS_MIDDLE_WIDTH_AND_HIGHT*0.5f;
		float width = JUMPER_POINTS_MIDDLE_WIDTH_AND_HIGHT;
		float hight = JUMPER_POINTS_MIDDLE_WIDTH_AND_HIGHT;
		shapeRenderer.drawRectangle(x, y, width, hight);
		if (field.getColor() != null) {
			shapeRenderer.setColor(field.getColor().getLineColor());
		}
		else {
			shapeRenderer.setColor(FieldColor.EMPTY_LINE_COLOR);
		}
		x = field.getX() + 0.5f - JUMPER_POINTS_INNER_WIDTH_AND_HIGHT*0.5f;
		y = field.getY() + 0.5f - JUMPER_POINTS_INNER_WIDTH_AND_HIGHT*0.5f;
		width = JUMPER_POINTS_INNER_WIDTH_AND_HIGHT;
		hight = JUMPER_POINTS_INNER_WIDTH_AND_HIGHT;
		shapeRenderer.drawRectangle(x, y, width, hight);
	}
	
	/**
	 * Lower disk of a jumper end whose partner lies on another layer; uncolored vias use the empty
	 * line color.
	 */
	public static void drawViaSymbolBottom(AAShapeRenderer shapeRenderer, JumperField field) {
		if (field.getColor() != null) {
			shapeRenderer.setColor(field.getColor().getLineColor());
		}
		else {
			shapeRenderer.setColor(FieldColor.EMPTY_LINE_COLOR);
		}
		shapeRenderer.drawCircle(field.getX() + 0.5f, field.getY() + 0.5f, VIAS_OUTER_RADIUS);
	}
	
	/**
	 * Upper part of a via: the detail disk, then the line-color disk only when the via is colored,
	 * then a triangle that points up when the partner field has a greater Z and down otherwise.
	 */
	public static void drawViaSymbolTop(AAShapeRenderer shapeRenderer, JumperField field) {
		shapeRenderer.setColor(SYMBOL_DETAILS_COLOR);
		shapeRenderer.drawCircle(field.getX() + 0.5f, field.getY() + 0.5f, VIAS_MIDDLE_RADIUS);
		if (field.getColor() != null) {
			shapeRenderer.setColor(field.getColor().getLineColor());
			shapeRenderer.drawCircle(field.getX() + 0.5f, field.getY() + 0.5f, VIAS_INNER_RADIUS);
		}
		JumperField otherfield = field.getOtherField();
		//draw arrow pointing to the side of other field
		Vector2 vec1;
		Vector2 vec2;
		Vector2 vec3;
		// Corners use sin for x and cos for y, so angle 0 gives (0, d) straight above the center
		// and Math.PI gives (0, -d) straight below; the first set contains the upward tip, the
		// second the downward one.
		if (otherfield.getZ() > field.getZ()) {
			vec1 = new Vector2((float) (field.getX() + VIAS_TRIANGLE_CENTER_DISTANCE*Math.sin(0)), (float) (field.getY() + VIAS_TRIANGLE_CENTER_DISTANCE*Math.cos(0)));
			vec2 = new Vector2((float) (field.getX() + VIAS_TRIANGLE_CENTER_DISTANCE*Math.sin(2.0943951648110333)), (float) (field.getY() + VIAS_TRIANGLE_CENTER_DISTANCE*Math.cos(2.0943951648110333)));
			vec3 = new Vector2((float) (field.getX() + VIAS_TRIANGLE_CENTER_DISTANCE*Math.sin(4.1887903296220665)), (float) (field.getY() + VIAS_TRIANGLE_CENTER_DISTANCE*Math.cos(4.1887903296220665)));
		}
		else {
			vec1 = new Vector2((float) (field.getX() + VIAS_TRIANGLE_CENTER_DISTANCE*Math.sin(1.0471975824055166)), (float) (field.getY() + VIAS_TRIANGLE_CENTER_DISTANCE*Math.cos(1.0471975824055166)));
			vec2 = new Vector2((float) (field.getX() + VIAS_TRIANGLE_CENTER_DISTANCE*Math.sin(Math.PI)), (float) (field.getY() + VIAS_TRIANGLE_CENTER_DISTANCE*Math.cos(Math.PI)));
			vec3 = new Vector2((float) (field.getX() + VIAS_TRIANGLE_CENTER_DISTANCE*Math.sin(5.235987631147313)), (float) (field.getY() + VIAS_TRIANGLE_CENTER_DISTANCE*Math.cos(5.235987631147313)));
		}
		// The triangle contrasts with the inner disk on colored vias and matches the empty line
		// color on uncolored ones.
		if (field.getColor() != null) {
			shapeRenderer.setColor(SYMBOL_DETAILS_COLOR);
		}
		else {
			shapeRenderer.setColor(FieldColor.EMPTY_LINE_COLOR);
		}
		// The vectors already include field.getX() and getY(), so adding 0.5 centers the triangle
		// in the cell.
		shapeRenderer.drawTriangle(0.5f + vec1.x, 0.5f + vec1.y, 0.5f + vec2.x, 0.5f + vec2.y, 0.5f + vec3.x, 0.5f + vec3.y);
	}
	
	/**
	 * Draws the bar between two jumper pads on the same row or column, from the outer edge of the
	 * lower-coordinate pad to the outer edge of the other; e.g. pads at x = 2 and x = 5 give x =
	 * 2.8 and width 5 - 2 - 0.6 = 2.4, ending at 5.2. When both fields share x and y, none of the
	 * branches applies and x, y, width and height stay 0.
	 */
	public static void drawJumperLine(AAShapeRenderer shapeRenderer, Jumper jumper) {		
		float x1 = jumper.getField1().getX();
		float y1 = jumper.getField1().getY();
		float x2 = jumper.getField2().getX();
		float y2 = jumper.getField2().getY();
		float x = 0;
		float y = 0;
		float width = 0;
		float hight = 0;
		if (x1 < x2) {
			x = x1 + 0.5f + JUMPER_POINTS_OUTER_WIDTH_AND_HIGHT*0.5f;
			y = y1 + 0.5f - JUMPERS_LINE_WIDTH*0.5f;
			width = x2 - x1 - JUMPER_POINTS_OUTER_WIDTH_AND_HIGHT;
			hight = JUMPERS_LINE_WIDTH;
		}
		else if (x2 < x1) {
			x = x2 + 0.5f + JUMPER_POINTS_OUTER_WIDTH_AND_HIGHT*0.5f;
			y = y2 + 0.5f - JUMPERS_LINE_WIDTH*0.5f;
			width = x1 - x2 - JUMPER_POINTS_OUTER_WIDTH_AND_HIGHT;
			hight = JUMPERS_LINE_WIDTH;
		}
		else if (y1 < y2) {
			y = y1 + 0.5f + JUMPER_POINTS_OUTER_WIDTH_AND_HIGHT*0.5f;
			x = x1 + 0.5f - JUMPERS_LINE_WIDTH*0.5f;
			hight = y2 - y1 - JUMPER_POINTS_OUTER_WIDTH_AND_HIGHT;
			width = JUMPERS_LINE_WIDTH;
		}
		else if (y2 < y1) {
			y = y2 + 0.5f + JUMPER_POINTS_OUTER_WIDTH_AND_HIGHT*0.5f;
			x = x2 + 0.5f - JUMPERS_LINE_WIDTH*0.5f;
			hight = y1 - y2 - JUMPER_POINTS_OUTER_WIDTH_AND_HIGHT;
			width = JUMPERS_LINE_WIDTH;
		}
		// An uncolored jumper uses the empty jumper color for its bar.
		if (jumper.getColor() != null) {
			shapeRenderer.setColor(jumper.getColor().getJumperColor());
		}
		else {
			shapeRenderer.setColor(FieldColor.EMPTY_JUMPER_COLOR);
		}
		shapeRenderer.drawRectangle(x, y, width, hight);
	}
	
	/**
	 * Both outer pads of a jumper that lies on one layer; the bar joining them is drawn in
	 * drawJumperTop.
	 */
	public static void drawJumperBottom(AAShapeRenderer shapeRenderer, Jumper jumper) {
		drawJumperSymbolBottom(shapeRenderer, jumper.getField1());
		drawJumperSymbolBottom(shapeRenderer, jumper.getField2());
	}
	
	public static void drawJumperTop(AAShapeRenderer shapeRenderer, Jumper jumper) {
		drawJumperSymbolTop(shapeRenderer, jumper.getField1());
		drawJumperSymbolTop(shapeRenderer, jumper.getField2());
		drawJumperLine(shapeRenderer, jumper);
	}
	
	/**
	 * A jumper with both ends on the layer is drawn as two pads, one with a single end there as a
	 * via symbol, and one with no end there is skipped.
	 */
	public static void drawAllJumpersBottom(AAShapeRenderer shapeRenderer, Level level, int layer) {
		for (int i = 0; i < level.getJumpers().length; i++) { //for every jumper
			Jumper jumper = level.getJumpers()[i];
			
			if (jumper.getField1().getZ() == layer && jumper.getField2().getZ() == layer) { // if both fields are in this layer
				drawJumperBottom(shapeRenderer, jumper);
			}
			else if (jumper.getField1().getZ() == layer) { //if first field is in this layer
				drawViaSymbolBottom(shapeRenderer, jumper.getField1());
			}
			else if (jumper.getField2().getZ() == layer) { //if second field is in this layer
				drawViaSymbolBottom(shapeRenderer, jumper.getField2());
			}
		}
	}
	
	/**
	 * Same three cases as drawAllJumpersBottom, drawing the upper parts and the bar.
	 */
	public static void drawAllJumpersTop(AAShapeRenderer shapeRenderer, Level level, int layer) {
		for (int i = 0; i < level.getJumpers().length; i++) { //for every jumper
			Jumper jumper = level.getJumpers()[i];
			
			if (jumper.getField1().getZ() == layer && jumper.getField2().getZ() == layer) { // if both fields are in this layer
				drawJumperTop(shapeRenderer, jumper);
			}
			else if (jumper.getField1().getZ() == layer) { //if first field is in this layer
				drawViaSymbolTop(shapeRenderer, jumper.getField1());
			}
			else if (jumper.getField2().getZ() == layer) { //if second field is in this layer
				drawViaSymbolTop(shapeRenderer, jumper.getField2());
			}
		}
	}
	
	/**
	 * Places the dot START_AND_END_SHIFT_OFFSET along the shift from the cell center; a shift with
	 * xShift 1 and yShift 0 on cell (3, 2) puts it at (3.8, 2.5).
	 */
	public static void drawStartShift(AAShapeRenderer shapeRenderer, FieldWithStartShift field) {
		shapeRenderer.setColor(START_SHIFT_COLOR);				
		//calculate position
		float x = field.getX() + 0.5f + field.getStartShift().getXShift()*START_AND_END_SHIFT_OFFSET;
		float y = field.getY() + 0.5f + field.getStartShift().getYShift()*START_AND_END_SHIFT_OFFSET;
		shapeRenderer.drawCircle(x, y, START_AND_END_SHIFT_RADIUS);
	}
	
	/**
	 * Same placement as drawStartShift, using the end shift and the grey end color.
	 */
	public static void drawEndShift(AAShapeRenderer shapeRenderer, FieldWithEndShift field) {
		shapeRenderer.setColor(END_SHIFT_COLOR);				
		//calculate position
		float x = field.getX() + 0.5f + field.getEndShift().getXShift()*START_AND_END_SHIFT_OFFSET;
		float y = field.getY() + 0.5f + field.getEndShift().getYShift()*START_AND_END_SHIFT_OFFSET;
		shapeRenderer.drawCircle(x, y, START_AND_END_SHIFT_RADIUS);
	}
	
	/**
	 * A field may implement both shift interfaces, so both checks run independently and such a
	 * field can show two dots; a null shift draws no dot.
	 */
	public static void drawAllStartAndEndShifts(AAShapeRenderer shapeRenderer, Level level, int layer) {
		for(int x = 0; x < level.getWidth(); x++) {
			for(int y = 0; y < level.getHeight(); y++) {
				Field field = level.getField(x, y, layer);
				if (field instanceof FieldWithStartShift) {
					if (((FieldWithStartShift) field).getStartShift() != null) {
						drawStartShift(shapeRenderer, (FieldWithStartShift) field);
					}
				}
				if (field instanceof FieldWithEndShift) {
					if (((FieldWithEndShift) field).getEndShift() != null) {
						drawEndShift(shapeRenderer, (FieldWithEndShift) field);
					}
				}
			}
		}
	}
	
	/**
	 * The dot sits MOVE_OFFSET along the move's shift from the cell center, or exactly on the
	 * center when the move has no shift.
	 */
	public static void drawMove(AAShapeRenderer shapeRenderer, Move move) {
		FieldShift shift = move.getShift();
		float x;
		float y;
		if (shift != null) {
			x = move.getX() + 0.5f + shift.getXShift()*MOVE_OFFSET;
			y = move.getY() + 0.5f + shift.getYShift()*MOVE_OFFSET;
		}
		else {
			x = move.getX() + 0.5f;
			y = move.getY() + 0.5f;			
		}
		shapeRenderer.setColor(MOVE_COLOR);
		shapeRenderer.drawCircle(x, y, MOVE_RADIUS);	
	}
	
	/**
	 * Draws nothing unless the move list belongs to this layer, then scans the whole level grid
	 * and draws a dot for every cell that holds a move.
	 */
	public static void drawMoveList(AAShapeRenderer shapeRenderer, MoveList moveList, int layer) {
		if (moveList.getLayer() == layer) {
			for(int x = 0; x < moveList.getLevel().getWidth(); x++) {
				for(int y = 0; y < moveList.getLevel().getHeight(); y++) {
					Move move = moveList.getMove(x, y); 
					if (move  != null) {
						drawMove(shapeRenderer, move);
					}
				}
			}
		}
	}
	
	/**
	 * Convenience overload that takes the color's line color and the standard wire width.
	 */
	public static void drawWireLine(AAShapeRenderer shapeRenderer, int x, int y, FieldColor color, FieldShift shift, float lenght, WireLinesDrawStyle style, boolean circleOnBeginning) {
		drawWireLine(shapeRenderer, x, y, color.getLineColor(), shift, lenght, WIRES_WIDTH, style, circleOnBeginning);
		
	}
	/**
	 * Draws one straight wire run from the center of (x, y) along shift for lenght tiles; a zero
	 * length draws nothing and sets no color. The circle goes on the start center or, with
	 * circleOnBeginning false, on the far end, e.g. shift xShift 1 with length 0.5 puts it at (x +
	 * 1, y + 0.5).
	 */
	public static void drawWireLine(AAShapeRenderer shapeRenderer, int x, int y, Color color, FieldShift shift, float lenght, float width, WireLinesDrawStyle style, boolean circleOnBeginning) {
		if (lenght != 0) {
			shapeRenderer.setColor(color);
			if (style == WireLinesDrawStyle.CIRCLES_AND_RECTANGLES || style == WireLinesDrawStyle.ONLY_CIRCLES) {
				if (circleOnBeginning) {
					shapeRenderer.drawCircle(x+ 0.5f, y + 0.5f, width*0.5f);
				}
				else {
					shapeRenderer.drawCircle(x + 0.5f + shift.getXShift()*lenght, y + 0.5f + shift.getYShift()*lenght, width*0.5f);
				}
			}
			// Each rectangle starts at the cell center and extends lenght tiles in the shift
			// direction with the wire width across it; a shift matching none of the four constants
			// draws no rectangle.
			if (style == WireLinesDrawStyle.CIRCLES_AND_RECTANGLES || style == WireLinesDrawStyle.ONLY_RECTANGLES) {
				if (shift == FieldShift.UP) {
					shapeRenderer.drawRectangle(x + 0.5f - width*0.5f, y + 0.5f, width, lenght);
				}
				else if (shift == FieldShift.DOWN) {
					shapeRenderer.drawRectangle(x + 0.5f - width*0.5f, y + 0.5f - lenght, width, lenght);
				}
				else if (shift == FieldShift.LEFT) {
					shapeRenderer.drawRectangle(x + 0.5f - lenght, y + 0.5f - width*0.5f, lenght, width);
				}
				else if (shift == FieldShift.RIGHT) {
					shapeRenderer.drawRectangle(x + 0.5f, y + 0.5f - width*0.5f, lenght, width);
				}
			}
		}
	}
	
	/**
	 * Draws wire line from start to first obstacle from the player 
	 * @param shapeRenderer
	 * @param level
	 * @param movelist
	 * @param layer
	 * @param color
	 * @param style
	 * @return true if end field is connected to start field
	 */
	public static boolean drawWireLineFromStart(AAShapeRenderer shapeRenderer, Level level, MoveList movelist, int layer, FieldColor color, WireLinesDrawStyle style) {
		//draw line connected to the start
			if (level.getColorStartField(color).getEndShift() != null) { //if theres a shift on this end
				// The trace begins on the neighbor the start field's end shift points to, with
				// timesShift counting how many cells the current straight run covers. It may
				// change layer through jumpers but draws only the parts on the requested layer,
				// and each cast assumes every visited field implements FieldWithEndShift.
				if (!movelist.isMove(level.getColorStartField(color).getX(), level.getColorStartField(color).getY(), level.getColorStartField(color).getZ())) { //the start field is visible for player
					FieldShift shift = level.getColorStartField(color).getEndShift();
					int x = level.getColorStartField(color).getX() + shift.getXShift();
					int y = level.getColorStartField(color).getY() + shift.getYShift();
					int currentLayer = level.getColorStartField(color).getZ();
					int timesShift = 1;
					//repeat until line hits the end 
					while (!(level.getField(x, y, currentLayer) instanceof EndField)) {
						//is this field covered by the player?
						FieldWithEndShift field = (FieldWithEndShift) level.getField(x, y, currentLayer);
						// When the player's moves cover this cell, the stored wire stops here: the
						// run is drawn either into this cell's center or one cell short, and false
						// is returned because the end was not reached.
						if (movelist.isMove(x, y, currentLayer)) {
							if (currentLayer == layer) { //if the wire goes to this layer
								//does the field have the move color?
								if (field.getColor() == movelist.getColor()) {
									//if not start field
									if (movelist.getMove(x, y).getShift() == null && !(field instanceof JumperField)) {
										// Same color, a move here without a shift and no jumper:
										// the run reaches this cell's center.
										drawWireLine(shapeRenderer, x, y, color, shift.getOposite(), timesShift, style, true);
									}
									else if (movelist.getMove(0).getX() == x && movelist.getMove(0).getY() == y){
										// The cell holds the move list's first move, so the run
										// reaches this cell's center as well.
										drawWireLine(shapeRenderer, x, y, color, shift.getOposite(), timesShift, style, true);//draw it anyway  
									}
									else {
										// Otherwise stop one cell short: starting at (x - xShift,
										// y - yShift) with timesShift - 1 ends the run on the
										// previous cell's center, leaving this cell to the move
										// wire.
										drawWireLine(shapeRenderer, x - shift.getXShift(), y - shift.getYShift(), color, shift.getOposite(), timesShift - 1, style, true);
									}
								}
								else {
									// A covered cell of another color also cuts the run one cell
									// short.
									drawWireLine(shapeRenderer, x - shift.getXShift(), y - shift.getYShift(), color, shift.getOposite(), timesShift - 1, style, true);
								}
							}
							return false;
						}
						//is this field a jumper symbol of other color covered by the player?
						if (field.getColor() != movelist.getColor() && field instanceof JumperField) {
							// A jumper of another color whose partner is covered by the moves ends
							// the trace one cell short, even though this cell itself is not
							// covered.
							JumperField otherField = ((JumperField) field).getOtherField();
							if (movelist.isMove(otherField.getX(), otherField.getY(), otherField.getZ())) {
								if (currentLayer == layer) {
									drawWireLine(shapeRenderer, x - shift.getXShift(), y - shift.getYShift(), color, shift.getOposite(), timesShift - 1, style, true);
								}
								return false;
							}
						}
						//places only with arrows pointing to other arrows are fields or jumpers
						if (field instanceof NormalField) { //is it normal field
							//does the field have an arrow to the next field?
							if (field.getEndShift() == null) {
								// A normal field without an end shift is a dead end: the run is
								// drawn into its center and the trace returns false.
								if (currentLayer == layer) {
									drawWireLine(shapeRenderer, x, y, color, shift.getOposite(), timesShift, style, true);
								}
								return false;
							}
							else if (field.getEndShift() != shift){
								// Direction change: the finished run is drawn backward from this
								// cell. E.g. from a start at (0, 0) with xShift 1, cells (1, 0)
								// and (2, 0) raise timesShift to 2; if (2, 0) points elsewhere, a
								// run of length 2 is drawn from (2, 0) back to (0, 0) and counting
								// restarts.
								if (currentLayer == layer) {
									drawWireLine(shapeRenderer, x, y, color, shift.getOposite(), timesShift, style, true);
								}
								shift = field.getEndShift();
								// Reset to 0 so the increment below makes the new run count 1
								// cell.
								timesShift = 0;
							}
							x += shift.getXShift(); //get next field
							y += shift.getYShift();
							timesShift ++;
						}
						else if (field instanceof JumperField) { //is it jumper
							// The run is drawn into the jumper's center, then the trace jumps to
							// the partner field, which may lie on another layer.
							JumperField jumperField = (JumperField) field; 
							if (currentLayer == layer) {
								drawWireLine(shapeRenderer, x, y, color, shift.getOposite(), timesShift, style, true);
							}
							if (jumperField.getOtherField().getEndShift() == null) {
								return false;
							}
							else {
								// Resuming beside the partner with timesShift 1 means the next run
								// drawn backward reaches the partner's center.
								shift = jumperField.getOtherField().getEndShift(); //draw to oposite shift
								x = jumperField.getOtherField().getX() + shift.getXShift(); //get next field
								y = jumperField.getOtherField().getY() + shift.getYShift();
								currentLayer = jumperField.getOtherField().getZ();
								timesShift = 1;
							}
						}
					}
					//the end was reached
					if (currentLayer == layer) {
						// The loop exits only on an EndField; its final run is drawn into the
						// end's center and true reports that the whole stored path is shown.
						drawWireLine(shapeRenderer, x, y, color, shift.getOposite(), timesShift, style, true);
					}
					return true;
				}
				
			}
		
		// Reached when the start field has no end shift or is itself covered by the move list.
		return false;
	}
	
	/**
	 * Mirror of drawWireLineFromStart: follows start shifts from the color's end field back toward
	 * a StartField with the same stop rules and run counting, and returns true only when a
	 * StartField is reached. Each cast assumes every visited field implements FieldWithStartShift.
	 */
	public static boolean drawWireLineFromEnd(AAShapeRenderer shapeRenderer, Level level, MoveList movelist, int layer, FieldColor color, WireLinesDrawStyle style) {
		//draw line connected to the end
			if (level.getColorEndField(color).getStartShift() != null) {
				if (!movelist.isMove(level.getColorEndField(color).getX(), level.getColorEndField(color).getY(), level.getColorEndField(color).getZ())) {
					FieldShift shift = level.getColorEndField(color).getStartShift();
					int x = level.getColorEndField(color).getX() + shift.getXShift(); 
					int y = level.getColorEndField(color).getY() + shift.getYShift();
					int currentLayer = level.getColorEndField(color).getZ();
					// timesShift counts the cells of the current straight run, starting with the
					// neighbor of the end field.
					int timesShift = 1;
					//repeat until line hits the start 
					while (!(level.getField(x, y, currentLayer) instanceof StartField)) {
						//is this field covered by the player?
						FieldWithStartShift field = (FieldWithStartShift) level.getField(x, y, currentLayer);
						// Same covered-cell rule as the forward trace: the run is drawn into this
						// cell or one cell short, then the trace fails.
						if (movelist.isMove(x, y, currentLayer)) {
							if (currentLayer == layer) {
								//does the field have the move color?
								if (field.getColor() == movelist.getColor()) {
									if (movelist.getMove(x, y).getShift() == null && !(field instanceof JumperField)) {
										drawWireLine(shapeRenderer, x, y, color, shift.getOposite(), timesShift, style, true); //if not start field
									}
									else if (movelist.getMove(0).getX() == x && movelist.getMove(0).getY() == y){
										drawWireLine(shapeRenderer, x, y, color, shift.getOposite(), timesShift, style, true); //draw it anyway
									}
									else {
										drawWireLine(shapeRenderer, x - shift.getXShift(), y - shift.getYShift(), color, shift.getOposite(), timesShift - 1, style, true);
									}
								}
								else {
									drawWireLine(shapeRenderer, x - shift.getXShift(), y - shift.getYShift(), color, shift.getOposite(), timesShift - 1, style, true);
								}
							}
							return false;
						}
						//is this field a jumper symbol of other color covered by the player?
						if (field.getColor() != movelist.getColor() && field instanceof JumperField) {
							// Another color's jumper whose partner is covered ends the trace one
							// cell short.
							JumperField otherField = ((JumperField) field).getOtherField();
							if (movelist.isMove(otherField.getX(), otherField.getY(), otherField.getZ())) {
								if (currentLayer == layer) {
									drawWireLine(shapeRenderer, x - shift.getXShift(), y - shift.getYShift(), color, shift.getOposite(), timesShift - 1, style, true);
								}
								return false;
							}
						}
						//places only with arrows pointing to other arrows are fields or jumpers
						if (field instanceof NormalField) { //is it normal field
							//does the field have an arrow to the next field?
							if (field.getStartShift() == null) {
								// A normal field without a start shift ends the trace after
								// drawing the run into its center.
								if (currentLayer == layer) {
									drawWireLine(shapeRenderer, x, y, color, shift.getOposite(), timesShift, style, true);
								}
								return false;
							}
							else if (field.getStartShift() != shift){
								if (currentLayer == layer) {
									drawWireLine(shapeRenderer, x, y, color, shift.getOposite(), timesShift, style, true);
								}
								// Direction change: the finished run was drawn backward from this
								// cell, and counting restarts at 0 so the increment makes it 1.
								shift = field.getStartShift();
								timesShift = 0;
							}
							x += shift.getXShift(); //get next field
							y += shift.getYShift();
							timesShift ++;
						}
						else if (field instanceof JumperField) { //is it jumper
							JumperField jumperField = (JumperField) field; 
							if (currentLayer == layer) {
								drawWireLine(shapeRenderer, x, y, color, shift.getOposite(), timesShift, style, true);
							}
							if (jumperField.getOtherField().getStartShift() == null) { //no shift means that it ends here
								return false;
							}
							else {
								// Continue beside the partner field in the direction of its start
								// shift, on the partner's layer.
								shift = jumperField.getOtherField().getStartShift(); //draw to oposite shift
								x = jumperField.getOtherField().getX() + shift.getXShift(); //get next field
								y = jumperField.getOtherField().getY() + shift.getYShift();
								currentLayer = jumperField.getOtherField().getZ();
								timesShift = 1;
							}
						}
					}
					//the start was reached
					if (currentLayer == layer) {
						// The final run is drawn into the StartField's center.
						drawWireLine(shapeRenderer, x, y, color, shift.getOposite(), timesShift, style, true);
					}
					return true;
				}
			}
		
		// Reached when the end field has no start shift or is itself covered by the move list.
		return false;
	}
	
	/**
	 * Draws the player's current path in the move list's own color, using the same run counting as
	 * the stored traces: a run is drawn backward from the first move whose shift differs from the
	 * previous one.
	 */
	public static void drawMoveWire(AAShapeRenderer shapeRenderer, MoveList movelist, int layer, FieldColor color, WireLinesDrawStyle style) {
		if (layer == movelist.getLayer() && movelist.isStarted()) { //if selected layer is the movelist layer
			FieldShift shift = movelist.getMove(0).getShift();
			int timesShift = 1;
			for (int i = 1; i < movelist.getNumberOfMoves(); i++) { //we don't need to draw first move because it is drawn by start
				// E.g. moves with shifts A, A, B: move 1 raises timesShift to 2, move 2 differs,
				// so a run of length 2 is drawn from move 2 back to move 0. A move with a null
				// shift also counts as a change, so it closes the preceding run.
				if (movelist.getMove(i).getShift() != shift) {
					Move move = movelist.getMove(i); 
					//draw wire
					drawWireLine(shapeRenderer, move.getX(), move.getY(), movelist.getColor(), shift.getOposite(), timesShift, style, true);
					// The new run begins at this move; the reset to 0 plus the increment below
					// make it count 1 cell.
					shift = move.getShift();
					timesShift = 0;
				}
				timesShift++;
			}
		}
	}
	
	/**
	 * Draws every color's rectangles in a first pass and all circles in a second, so round joints
	 * lie over every rectangle rather than being cut by later runs.
	 */
	public static void drawAllWireLines(AAShapeRenderer shapeRenderer, Level level, MoveList movelist, int layer) {
			
		//draw rectangles
		for (int i = 0; i < level.getNumberOfColors(); i++) {
			// Level color index i is mapped to the i-th FieldColor constant, so level colors are
			// expected to match the first constants of that enum in order.
			FieldColor color = FieldColor.values()[i];
			
			boolean startConnectedToEnd = drawWireLineFromStart(shapeRenderer, level, movelist, layer, color, WireLinesDrawStyle.ONLY_RECTANGLES);
			// A connected trace already covers the whole path; only a broken one also needs the
			// part traced back from the end.
			if (!startConnectedToEnd) {
				drawWireLineFromEnd(shapeRenderer, level, movelist, layer, color, WireLinesDrawStyle.ONLY_RECTANGLES);
			}
			// Called once per color index, so the move wire is redrawn in each iteration of the
			// loop.
			drawMoveWire(shapeRenderer, movelist, layer, color, WireLinesDrawStyle.ONLY_RECTANGLES);
		}
		
		//draw circles
		for (int i = 0; i < level.getNumberOfColors(); i++) {
			FieldColor color = FieldColor.values()[i];
			
			boolean startConnectedToEnd = drawWireLineFromStart(shapeRenderer, level, movelist, layer, color, WireLinesDrawStyle.ONLY_CIRCLES);
			if (!startConnectedToEnd) {
				drawWireLineFromEnd(shapeRenderer, level, movelist, layer, color, WireLinesDrawStyle.ONLY_CIRCLES);
			}
			drawMoveWire(shapeRenderer, movelist, layer, color, WireLinesDrawStyle.ONLY_CIRCLES);			
		}
	}
	
	/**
	 * Draws the wire stub from the last move's cell toward the pointer when the move list can grow
	 * that way, and when the pointer points back at the previous cell, it paints over part of the
	 * last segment so it appears to retract.
	 */
	public static void drawAnimatedPart(AAShapeRenderer shapeRenderer, Level level, MoveList moveList, OrthographicCamera camera, int layer, float mouseX, float mouseY) {
		if (layer == moveList.getLayer()) { //if selected layer is the movelist layer
			int x = moveList.getLastX();
			int y = moveList.getLastY();
			float wireLenght;
			FieldShift shift;
			// The larger distance from the cell center picks the axis and ties go horizontal; e.g.
			// last cell (3, 2) and pointer (4.2, 2.6) give dx 0.7 against dy 0.1, so the stub is
			// horizontal with length 0.7.
			if (Math.abs(mouseX - (x + 0.5f)) >= Math.abs(mouseY - (y + 0.5f))) {
				if (mouseX - (x + 0.5f) > 0) {
					shift = FieldShift.RIGHT;
				}
				else {
					shift = FieldShift.LEFT;
				}
				wireLenght = Math.abs(mouseX - (x + 0.5f));
			}
			else {
				if (mouseY - (y + 0.5f) > 0) {
					shift = FieldShift.UP;
				}
				else {
					shift = FieldShift.DOWN;
				}
				wireLenght = Math.abs(mouseY - (y + 0.5f));
			}
			// Clamping to 0.5 keeps the stub inside the current cell, ending at its edge.
			if (moveList.isExpandable(shift)) {
				if (wireLenght > 0.5f) {
					wireLenght = 0.5f;
				}
				boolean backwards = false;
				// Backwards means the neighbor in this direction holds the second-to-last move;
				// with a single move, the start or end shift of the field the list is connected to
				// decides instead.
				if(moveList.getNumberOfMoves() > 1) {
					if (moveList.getMove(moveList.getNumberOfMoves() - 2) == moveList.getMove(shift.getXShift() + x, shift.getYShift() + y)) {
						backwards = true;
					}
				}
				else if (moveList.getConnection() == FieldConnection.CONNECTED_TO_START && (level.getField(x, y, layer) instanceof FieldWithStartShift)) {
					FieldWithStartShift field = (FieldWithStartShift) level.getField(x, y, layer);
					if (shift == field.getStartShift()) {
						backwards = true;
					}
				}
				else if (moveList.getConnection() == FieldConnection.CONNECTED_TO_END && (level.getField(x, y, layer) instanceof FieldWithEndShift)) {
					FieldWithEndShift field = (FieldWithEndShift) level.getField(x, y, layer);
					if (shift == field.getEndShift()) {
						backwards = true;
					}
				}
				// Assumes the field under the last move implements FieldWithColor.
				if (backwards) {
					FieldWithColor field = (FieldWithColor) level.getField(x, y, layer);
					Color background = Color.BLACK;
					Color foreground;
					if (field.getColor() != null) {
						foreground = field.getColor().getFieldColor();
					}
					else {
						foreground = FieldColor.DETAIL_LINES_COLOR;
					}
					//blend the field color over the black background
					final Color color = new Color();
					color.a = 1f - ((1f - foreground.a) * (1f - background.a)); 
					color.r = foreground.r * foreground.a / color.a + background.r * background.a * (1f - foreground.a) / color.a;
					color.g = foreground.g * foreground.a / color.a + background.g * background.a * (1f - foreground.a) / color.a;
					color.b = foreground.b * foreground.a / color.a + background.b * background.a * (1f - foreground.a) / color.a;
					
					float aa;
					
					// Converts the renderer's anti-aliasing amount into tile units using the axis
					// with more tile units per screen pixel, so the erasing shape also covers the
					// soft edge of the wire below.
					if (camera.viewportWidth / Gdx.graphics.getWidth() > camera.viewportHeight / Gdx.graphics.getHeight()) {
						aa = shapeRenderer.getAmountOfAA() * camera.viewportWidth / Gdx.graphics.getWidth();
					}
					else {
						aa = shapeRenderer.getAmountOfAA() * camera.viewportHeight / Gdx.graphics.getHeight();
					}

					// The wire is widened by the anti-aliasing margin on both sides and capped
					// with an equally enlarged circle at the tip.
					drawWireLine(shapeRenderer, x, y, color, shift, wireLenght, WIRES_WIDTH + aa*2f, WireLinesDrawStyle.CIRCLES_AND_RECTANGLES, true);
					shapeRenderer.setColor(color);
					shapeRenderer.drawCircle(x + 0.5f + shift.getXShift()*wireLenght, y + 0.5f + shift.getYShift()*wireLenght, WIRES_WIDTH*0.5f + aa);
					// The remaining wire is then drawn from the neighbor back toward this cell;
					// e.g. a stub of 0.3 erases 0.3 from this center and the neighbor gets 0.7,
					// meeting at the same point.
					x += shift.getXShift();
					y += shift.getYShift();
					wireLenght = 1f - wireLenght;
					shift = shift.getOposite();
				}
				
				// With circleOnBeginning false the round cap sits at the tip next to the pointer.
				drawWireLine(shapeRenderer, x, y, moveList.getColor(), shift, wireLenght, WireLinesDrawStyle.CIRCLES_AND_RECTANGLES, false);
			}
		}
	}
	
	/**
	 * Places the translucent cursor circle at the tip the stub would have, using the same axis
	 * choice and clamp as drawAnimatedPart.
	 */
	public static void drawDrawingCircle(AAShapeRenderer shapeRenderer, Level level, MoveList moveList, int layer, float mouseX, float mouseY) {
		if (layer == moveList.getLayer()) { //if selected layer is the movelist layer
			int x = moveList.getLastX();
			int y = moveList.getLastY();
			float wireLenght;
			FieldShift shift;
			if (Math.abs(mouseX - (x + 0.5f)) >= Math.abs(mouseY - (y + 0.5f))) {
				if (mouseX - (x + 0.5f) > 0) {
					shift = FieldShift.RIGHT;
				}
				else {
					shift = FieldShift.LEFT;
				}
				wireLenght = Math.abs(mouseX - (x + 0.5f));
			}
			else {
				if (mouseY - (y + 0.5f) > 0) {
					shift = FieldShift.UP;
				}
				else {
					shift = FieldShift.DOWN;
				}
				wireLenght = Math.abs(mouseY - (y + 0.5f));
			}
			// A direction the list cannot grow in keeps the circle on the last cell's center.
			if (!moveList.isExpandable(shift)) {
				wireLenght = 0;
			}
			
			if (wireLenght > 0.5f) {
				wireLenght = 0.5f;
			}

			shapeRenderer.setColor(DRAWING_CIRCLE_COLOR);
			shapeRenderer.drawCircle(x + 0.5f + shift.getXShift()*wireLenght, y + 0.5f + shift.getYShift()*wireLenght, DRAWING_CIRCLE_RADIUS);
		}
	}
	
	/**
	 * Paints one layer in back-to-front order; the framebuffer size is only used by drawGrid to
	 * set the minimum line thickness.
	 */
	public static void drawLayer(AAShapeRenderer shapeRenderer, Level level, MoveList moveList, OrthographicCamera camera, int frameBufferWidth, int frameBufferHeight, int layer) {
		drawAllFields(shapeRenderer, level, layer);
		drawGrid(shapeRenderer, camera, level.getWidth(), level.getHeight(), frameBufferWidth, frameBufferHeight);
		drawAllStartAndEndBottoms(shapeRenderer, level, layer);
		drawAllJumpersBottom(shapeRenderer, level, layer);
		// Wires come after the symbol bottoms and before the tops, so symbol details cover the
		// wire ends.
		drawAllWireLines(shapeRenderer, level, moveList, layer);
		drawAllStartAndEndTops(shapeRenderer, level, layer);
		drawAllJumpersTop(shapeRenderer, level, layer);
	}
	
	/**
	 * Overlays a pulsing translucent square on each not-used field of the layer, reading the list
	 * from the level's solution information.
	 */
	public static void drawNotUsedFieldsIndicators(AAShapeRenderer shapeRenderer, Level level, double time, int layer) {
		FieldWithColor[] notUsedFields = level.getSolutionInformation().fieldsNotUsed;
		// Maps sin(PI * time) to 0..1, giving a period of 2 time units; time 0 yields 0.5 and an
		// alpha of 0.275, time 0.5 yields 1 and the maximum 0.4.
		float inFunction = (float) (Math.sin(Math.PI * time) * 0.5 + 0.5);
		// Writes into the shared cached color, so the public constant's alpha stays unchanged.
		fieldNotUsedIindicatorColor.a = FIELD_NOT_USED_INDICATOR_COLOR_MIN_ALPHA + (FIELD_NOT_USED_INDICATOR_COLOR_MAX_ALPHA - FIELD_NOT_USED_INDICATOR_COLOR_MIN_ALPHA)*inFunction;
		shapeRenderer.setColor(fieldNotUsedIindicatorColor);
		for (int i = 0; i < notUsedFields.length; i++) {
			if (notUsedFields[i].getZ() == layer) {
				shapeRenderer.drawRectangle(notUsedFields[i].getX(), notUsedFields[i].getY(), 1, 1);
			}
		}
	}
	
	/**
	 * Same pulsing overlay as drawNotUsedFieldsIndicators, for the not-connected fields and their
	 * own cached color.
	 */
	public static void drawNotConnectedFieldsIndicators(AAShapeRenderer shapeRenderer, Level level, double time, int layer) {
		FieldWithColor[] notConnectedFields = level.getSolutionInformation().fieldsNotConnected;
		float inFunction = (float) (Math.sin(Math.PI * time) * 0.5 + 0.5);
		fieldNotConnectedIindicatorColor.a = FIELD_NOT_CONNECTED_INDICATOR_COLOR_MIN_ALPHA + (FIELD_NOT_CONNECTED_INDICATOR_COLOR_MAX_ALPHA - FIELD_NOT_CONNECTED_INDICATOR_COLOR_MIN_ALPHA)*inFunction;
		shapeRenderer.setColor(fieldNotConnectedIindicatorColor);
		for (int i = 0; i < notConnectedFields.length; i++) {
			if (notConnectedFields[i].getZ() == layer) {
				shapeRenderer.drawRectangle(notConnectedFields[i].getX(), notConnectedFields[i].getY(), 1, 1);
			}
		}
	}
	
}
