/*
 * A cell whose wire continues onward; goTowardsEnd yields the next cell, typed as one with a start
 * direction.
 */
package me.telbevia.wireway.game.level.field.interfaces;

import me.telbevia.wireway.game.level.field.FieldShift;

public interface FieldWithEndShift extends FieldWithColor {

    FieldWithStartShift goTowardsEnd();
    FieldShift getEndShift();
    void setEndShift(FieldShift endShift);
}
