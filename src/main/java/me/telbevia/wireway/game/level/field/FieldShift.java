/*
 * Four directions as unit x/y offsets; callers add them to a cell's coordinates to reach the
 * neighbor on the same layer.
 */
package me.telbevia.wireway.game.level.field;

public enum FieldShift {

    UP(0,1),
    DOWN(0,-1),
    LEFT(-1,0),
    RIGHT(1,0);

    private final int xShift;
    private final int yShift;

    FieldShift(int x, int y) {
        this.xShift = x;
        this.yShift = y;
    }

    /**
     * All four constants are covered, so the trailing null is never returned.
     */
    public FieldShift getOposite() {
        return this == UP ? DOWN : this == DOWN ? UP : this == LEFT ? RIGHT : this == RIGHT ? LEFT : null;
    }

    public int getXShift() { return xShift; }
    public int getYShift() { return yShift; }
}
