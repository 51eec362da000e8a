/*
 * Grid cell with no wire, color or directions. COLOR is the same Color instance as
 * FieldColor.SOLID_FIELD_COLOR.
 */
package me.telbevia.wireway.game.level.field.types;

import com.badlogic.gdx.graphics.Color;

import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.level.field.Field;
import me.telbevia.wireway.game.level.field.FieldColor;

public class SolidField extends Field {

    public static final Color COLOR = FieldColor.SOLID_FIELD_COLOR;

    public SolidField(Level level, int x, int y, int z) {
        super(level, x, y, z);
    }
}
