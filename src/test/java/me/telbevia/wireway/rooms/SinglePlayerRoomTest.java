/*
 * Walks the single player menu: buttons 1, 3 and 4 lead to random levels, how to play and the main
 * menu, each with a way back. Button 2 is drawn grey yet still opens the time attack screen and
 * its notice.
 */
package me.telbevia.wireway.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import me.telbevia.wireway.PlayerTestBase;
import me.telbevia.wireway.room.Room;

public class SinglePlayerRoomTest extends PlayerTestBase {

    @Test
    public void buttonsLeadToTheirRoomsAndBack() throws Exception {
        startGame();
        openSinglePlayer();
        clickMenuButton(SinglePlayerRoom.BUTTON_Y[1], SinglePlayerRoom.BUTTONS_HEIGHT);
        assertEquals(Room.RANDOM_LEVELS, waitForRoom(Room.RANDOM_LEVELS));
        clickMenuButton(RandomLevelsRoom.BUTTON_Y[2], RandomLevelsRoom.BUTTONS_HEIGHT);
        assertEquals(Room.SINGLE_PLAYER, waitForRoom(Room.SINGLE_PLAYER));
        clickMenuButton(SinglePlayerRoom.BUTTON_Y[3], SinglePlayerRoom.BUTTONS_HEIGHT);
        assertEquals(Room.HOW_TO_PLAY, waitForRoom(Room.HOW_TO_PLAY));
        clickMenuButton(HowToPlayRoom.BACK_BUTTON_Y, HowToPlayRoom.BACK_BUTTON_HEIGHT);
        assertEquals(Room.SINGLE_PLAYER, waitForRoom(Room.SINGLE_PLAYER));
        clickMenuButton(SinglePlayerRoom.BUTTON_Y[4], SinglePlayerRoom.BUTTONS_HEIGHT);
        assertEquals(Room.MAIN_MENU, waitForRoom(Room.MAIN_MENU));
    }

    @Test
    public void timeAttackLooksDisabledAndShowsItsNotice() throws Exception {
        startGame();
        openSinglePlayer();
        // the frames' left edges: grey for Time Attack, white for the others
        int frameX = menuX(3.25f);
        // Both pixels are sampled 2.5 units above their button's y.
        assertNotWhite("Time Attack frame", pixel(frameX, menuY(SinglePlayerRoom.BUTTON_Y[2] + 2.5f)));
        assertWhite("Random frame", pixel(frameX, menuY(SinglePlayerRoom.BUTTON_Y[1] + 2.5f)));

        clickMenuButton(SinglePlayerRoom.BUTTON_Y[2], SinglePlayerRoom.BUTTONS_HEIGHT);
        assertEquals(Room.TIME_ATTACK, waitForRoom(Room.TIME_ATTACK));
        // Reads a strip WIDTH pixels wide between menu y 36 and TimeAttackRoom.TEXT_Y. It counts
        // pixels whose low 24 bits are all set, so alpha is ignored and only pure white is
        // counted.
        int[] notice = screen(0, menuY(36), WIDTH, menuY(TimeAttackRoom.TEXT_Y) - menuY(36));
        int white = 0;
        for (int rgb : notice) if ((rgb & 0xffffff) == 0xffffff) white++;
        // More than 1000 pure white pixels is taken to mean the notice text was drawn.
        assertTrue("notice text drawn", white > 1000);

        clickMenuButton(TimeAttackRoom.BACK_BUTTON_Y, TimeAttackRoom.BACK_BUTTON_HEIGHT);
        assertEquals(Room.SINGLE_PLAYER, waitForRoom(Room.SINGLE_PLAYER));
    }
}
