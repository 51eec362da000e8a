/*
 * Formats a float with a minimum width and fixed precision for the shared FloatFormatter
 * interface.
 */
package me.telbevia.wireway.android.misc;

import android.annotation.SuppressLint;

import me.telbevia.wireway.misc.FloatFormatter;

public class AndroidFloatFormatter implements FloatFormatter {
    @SuppressLint("DefaultLocale") @Override
    public String getFormattedString(float value, int minCharacters, int precission) {
        // Builds a pattern such as "%6.2f" from 6 and 2, turning 3.14159 into "  3.14".
        return String.format("%" + minCharacters + "." + precission + "f", value);
    }
}
