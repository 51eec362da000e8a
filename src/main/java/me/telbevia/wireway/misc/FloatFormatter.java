/*
 * Declares a single callback that turns a float into a String, given minFrac and maxFrac.
 */
package me.telbevia.wireway.misc;

public interface FloatFormatter {

	String getFormattedString(float value, int minFrac, int maxFrac);

}
