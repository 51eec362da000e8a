/*
 * Type for cells that can sit mid-wire, holding both directions.
 */
package me.telbevia.wireway.game.level.field.interfaces;

public interface FieldWithStartAndEndShift extends FieldWithStartShift, FieldWithEndShift {
}
