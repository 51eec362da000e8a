/*
 * Wire terminal that can grow: by one cell with expand, or by adding a jumper on the same layer or
 * between layers, which is returned.
 */
package me.telbevia.wireway.game.level.field.interfaces;

import me.telbevia.wireway.game.level.Jumper;
import me.telbevia.wireway.game.level.field.FieldShift;

public interface StartOrEndField extends FieldWithColor {

    void expand(FieldShift shift);
    Jumper horisontalJumpExpand(FieldShift jumpShift, int jumperSize, FieldShift expandShift);
    Jumper verticalJumpExpand(boolean up, FieldShift expandShift);

}
