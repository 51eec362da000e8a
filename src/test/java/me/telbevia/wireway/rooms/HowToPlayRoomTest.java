/*
 * Drives the how-to-play screen, reached from single player, and checks which of seven tutorial
 * pictures is shown after each arrow click. It does this by sampling one pixel in the middle of
 * the picture frame, then leaves through the back button.
 */
package me.telbevia.wireway.rooms;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

import me.telbevia.wireway.PlayerTestBase;
import me.telbevia.wireway.room.Room;

public class HowToPlayRoomTest extends PlayerTestBase {

    /** The one colour of each tutorial picture. */
    private static final Color[] PICTURES = { new Color(178, 34, 34), new Color(46, 139, 87), new Color(65, 105, 225),
            new Color(218, 165, 32), new Color(153, 50, 204), new Color(255, 140, 0), new Color(0, 128, 128) };

    /**
     * Picture numbers run from 1 to 7 and index PICTURES at number minus one. The sample is taken
     * at menu x 13.5, halfway down the frame.
     */
    private void assertPicture(int number) {
        Color shown = pixel(menuX(13.5f), menuY(HowToPlayRoom.PICTURE_FRAME_Y + HowToPlayRoom.PICTURE_FRAME_HEIGHT * 0.5f));
        Color expected = PICTURES[number - 1];
        // Passes when the red, green and blue differences add up to at most 6: (180, 33, 36)
        // against (178, 34, 34) gives 2 + 1 + 2 = 5 and is accepted.
        assertEquals("picture " + number + " shows " + shown, 0, Math.abs(shown.getRed() - expected.getRed())
                + Math.abs(shown.getGreen() - expected.getGreen()) + Math.abs(shown.getBlue() - expected.getBlue()), 6);
    }

    private void arrow(boolean right) throws Exception {
        click(menuX(right ? 19f : 8f), menuY(HowToPlayRoom.SIDE_BUTTONS_Y + HowToPlayRoom.SIDE_BUTTONS_HEIGHT * 0.5f));
    }

    @Test
    public void arrowsPageThroughThePicturesAndStopAtBothEnds() throws Exception {
        startGame();
        openSinglePlayer();
        clickMenuButton(SinglePlayerRoom.BUTTON_Y[3], SinglePlayerRoom.BUTTONS_HEIGHT);
        assertEquals(Room.HOW_TO_PLAY, waitForRoom(Room.HOW_TO_PLAY));
        assertPicture(1);

        // Left on the first picture and right on the last both leave the picture unchanged rather
        // than wrapping round.
        arrow(false);
        assertPicture(1);
        for (int i = 2; i <= 7; i++) {
            arrow(true);
            assertPicture(i);
        }
        arrow(true);
        assertPicture(7);
        arrow(false);
        assertPicture(6);

        clickMenuButton(HowToPlayRoom.BACK_BUTTON_Y, HowToPlayRoom.BACK_BUTTON_HEIGHT);
        assertEquals(Room.SINGLE_PLAYER, waitForRoom(Room.SINGLE_PLAYER));
    }
}
