package me.telbevia.wireway.game.level.field.types;

/**
 * Kinds of field. Campaign files store the ordinal, so the order must not change.
 */
public enum FieldType {
    START_FIELD,
    END_FIELD,
    NORMAL_FIELD,
    JUMPER_FIELD,
    SOLID_FIELD;
}
