/*
 * A cell reached from an earlier one; goTowardsStart yields the previous cell, typed as one with
 * an end direction.
 */
package me.telbevia.wireway.game.level.field.interfaces;

import me.telbevia.wireway.game.level.field.FieldShift;

public interface FieldWithStartShift extends FieldWithColor {

    FieldWithEndShift goTowardsStart();
    void setStartShift(FieldShift startShift);
    FieldShift getStartShift();


}
