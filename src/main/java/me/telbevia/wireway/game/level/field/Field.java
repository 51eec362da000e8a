package me.telbevia.wireway.game.level.field;

import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.level.field.types.EndField;
import me.telbevia.wireway.game.level.field.types.FieldType;
import me.telbevia.wireway.game.level.field.types.JumperField;
import me.telbevia.wireway.game.level.field.types.NormalField;
import me.telbevia.wireway.game.level.field.types.StartField;

/**
 * One cell of a level, at x, y on layer z. The subclass decides what the cell holds.
 */
public abstract class Field {

    private Level level;
    private int x;
    private int y;
    private int z;

    public Field(Level level, int x, int y, int z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * The type written to and read from campaign files.
     */
    public FieldType getFieldType() {
        if (this instanceof StartField) return FieldType.START_FIELD;
        if (this instanceof EndField) return FieldType.END_FIELD;
        if (this instanceof NormalField) return FieldType.NORMAL_FIELD;
        if (this instanceof JumperField) return FieldType.JUMPER_FIELD;
        return FieldType.SOLID_FIELD;
    }

    public Level getLevel() { return level; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
}
