package me.telbevia.wireway.misc;

public class Collision {

	/**
	 * Whether the point lies inside the rectangle with its lower-left corner at x, y.
	 */
	public static boolean pointRectangle(float px, float py, float x, float y, float w, float h) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

}
