/*
 * Checks the strings AndroidFloatFormatter gives for the values the options and solved screens
 * pass it.
 */
package me.telbevia.wireway.android.misc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AndroidFloatFormatterTest {

    @Test
    public void formatsAsTheOptionsAndSolvedScreensAskForIt() {
        AndroidFloatFormatter formatter = new AndroidFloatFormatter();
        assertEquals("1.8", formatter.getFormattedString(1.8f, 1, 1));
        // The float error is rounded away and one decimal stays, trailing zero included.
        assertEquals("3.0", formatter.getFormattedString(3.0000002f, 1, 1));
        // With zero as the last argument the result has no point.
        assertEquals("125", formatter.getFormattedString(5f / 4f * 100f, 1, 0));
    }
}
