/*
 * Wire palette in which each color holds three libGDX Colors: one for the line, one for the field
 * and one for the jumper. Static constants cover the empty, detail and solid cells. Callers pick
 * the variant they need.
 */
package me.telbevia.wireway.game.level.field;

import com.badlogic.gdx.graphics.Color;

public enum FieldColor {

    /**
     * The line color is opaque. The field color multiplies each RGB part by 0.7 and uses alpha
     * 0.7. The jumper color keeps the line's RGB with alpha 0.7. E.g. ORANGE (1,0.5,0,1) gives a
     * field color of (0.7,0.35,0,0.7).
     */
    RED(new Color(1,0,0,1), new Color(0.7f,0,0,0.7f), new Color(1, 0, 0,0.7f)),
    GREEN(new Color(0,1,0,1), new Color(0,0.7f,0,0.7f), new Color(0, 1, 0,0.7f)),
    BLUE(new Color(0,0,1,1), new Color(0,0,0.7f,0.7f), new Color(0, 0, 1,0.7f)),
    YELLOW(new Color(1,1,0,1), new Color(0.7f,0.7f,0,0.7f), new Color(1, 1, 0,0.7f)),
    ORANGE(new Color(1,0.5f,0,1), new Color(0.7f,0.35f,0,0.7f), new Color(1, 0.5f, 0,0.7f)),
    PURPLE(new Color(0.5f,0,0.7f,1), new Color(0.35f,0,0.49f,0.7f), new Color(0.5f, 0, 0.7f,0.7f)),
    BROWN(new Color(0.7f,0.3f,0.1f,1), new Color(0.49f,0.21f,0.07f,0.7f), new Color(0.7f, 0.3f,0.1f,0.7f)),
    PINK(new Color(1,0.5f,0.5f,1), new Color(0.7f,0.35f,0.35f,0.7f), new Color(1, 0.5f, 0.5f,0.7f)),
    LIGHT_BLUE(new Color(0.5f,1,1,1), new Color(0.35f,0.7f,0.7f,0.7f), new Color(0.5f, 1, 1,0.7f)),
    LIGHT_PURPLE(new Color(1,0,1,1), new Color(0.7f,0,0.7f,0.7f), new Color(1, 0, 1,0.7f));

    /**
     * Each constant is one shared Color instance, so changing its public components in place
     * changes it for every user.
     */
    public static final Color EMPTY_FIELDS_COLOR = new Color(0,0,0,0.7f);
    public static final Color DETAIL_LINES_COLOR = new Color(0,0,0,1);
    public static final Color EMPTY_LINE_COLOR = new Color(1,1,1,1);
    public static final Color EMPTY_JUMPER_COLOR = new Color(1,1,1,0.7f);

    public static final Color SOLID_FIELD_COLOR = new Color(0.3f,0.3f,0.3f,1);


    private final Color lineColor, fieldColor, jumperColor;

    FieldColor(Color lineColor, Color fieldColor, Color jumperColor) {
        this.lineColor = lineColor;
        this.fieldColor = fieldColor;
        this.jumperColor = jumperColor;
    }

    public Color getLineColor() { return lineColor; }
    public Color getFieldColor() { return fieldColor; }
    public Color getJumperColor() { return jumperColor; }
}
