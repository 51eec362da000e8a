/*
 * Pages through the about text with the side arrows and compares screenshots of the text area
 * after each click. The arrows are clicked at fixed menu coordinates, and a page counts as
 * unchanged when its pixels are identical. The test expects six pages: an arrow past the first or
 * the last page leaves the text as it is.
 */
package me.telbevia.wireway.rooms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

import me.telbevia.wireway.PlayerTestBase;
import me.telbevia.wireway.graphics.BackgroundDetails;
import me.telbevia.wireway.room.Room;

public class AboutRoomTest extends PlayerTestBase {

    /**
     * Screenshot covering the full width from the text's top down to 6 menu units above the side
     * buttons.
     */
    private int[] page() {
        return screen(0, menuY(AboutRoom.TEXT_Y), WIDTH, menuY(AboutRoom.SIDE_BUTTONS_Y + 6) - menuY(AboutRoom.TEXT_Y));
    }

    private void arrow(boolean right) throws Exception {
        // Clicks the vertical middle of the side buttons, at menu x 19 for the right arrow and 8
        // for the left.
        click(menuX(right ? 19f : 8f), menuY(AboutRoom.SIDE_BUTTONS_Y + AboutRoom.SIDE_BUTTONS_HEIGHT * 0.5f));
    }

    @Test
    public void arrowsPageThroughTheTextAndStopAtBothEnds() throws Exception {
        // no background circles, so the text is all that changes on screen
        writeOptions(1f, false, BackgroundDetails.OFF.ordinal(), 1.8f);
        startGame();
        // The fourth main menu button opens the about room.
        clickMenuButton(MainMenuRoom.BUTTON_Y[3], MainMenuRoom.BUTTONS_HEIGHT);
        assertEquals(Room.ABOUT, waitForRoom(Room.ABOUT));
        int[] first = page();

        arrow(false);
        assertArrayEquals("left on the first page", first, page());
        arrow(true);
        int[] second = page();
        assertFalse(Arrays.equals(first, second));
        // Four more pages after the second reach the last one, which the next right click does not
        // change.
        for (int i = 0; i < 4; i++) arrow(true);
        int[] last = page();
        assertFalse(Arrays.equals(second, last));
        arrow(true);
        assertArrayEquals("right on the last page", last, page());
        // Five clicks left return from the sixth page to the first.
        for (int i = 0; i < 5; i++) arrow(false);
        assertArrayEquals(first, page());

        clickMenuButton(AboutRoom.BACK_BUTTON_Y, AboutRoom.BACK_BUTTON_HEIGHT);
        assertEquals(Room.MAIN_MENU, waitForRoom(Room.MAIN_MENU));
    }
}
