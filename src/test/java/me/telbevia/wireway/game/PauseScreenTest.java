/*
 * Drives the in-game pause screen by its five buttons and checks each greyed button against what a
 * click does, first on a campaign level and then on a random level. A button counts as greyed when
 * a pixel sampled inside it is not white, and clicking such a button must leave the level, the
 * pause state and the given-up flag as they were. State is read back through onGame, which lends
 * the game room's getters to the test. Giving up is checked by comparing screenshots of the board
 * taken before and after.
 */
package me.telbevia.wireway.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import org.junit.Test;

import me.telbevia.wireway.PlayerTestBase;
import me.telbevia.wireway.filehandlers.CampaignCompletionState;
import me.telbevia.wireway.game.level.LevelType;
import me.telbevia.wireway.graphics.BackgroundDetails;
import me.telbevia.wireway.room.Room;
import me.telbevia.wireway.rooms.GameRoom;

public class PauseScreenTest extends PlayerTestBase {

    /**
     * Clicks the middle of the pause button with this index, 0 to 4, placed by its row in
     * PauseScreen.BUTTON_Y.
     */
    private void clickPause(int button) throws Exception {
        clickMenuButton(PauseScreen.BUTTON_Y[button], PauseScreen.BUTTONS_HEIGHT);
    }

    /**
     * Samples one pixel 3.25 menu units in and 2.5 units up inside the button's row; any colour
     * but white counts as greyed.
     */
    private boolean greyed(int button) {
        return !isWhite(pixel(menuX(3.25f), menuY(PauseScreen.BUTTON_Y[button] + 2.5f)));
    }

    /**
     * Screenshot of a full-width strip starting 150 pixels from the top and 400 pixels high,
     * compared before and after giving up.
     */
    private int[] board() {
        return screen(0, 150, WIDTH, 400);
    }

    @Test
    public void campaignPauseButtonsDoWhatTheirColoursSay() throws Exception {
        // Background details off, so the board and buttons are the only things on screen that
        // change between samples.
        writeOptions(1f, false, BackgroundDetails.OFF.ordinal(), 1.8f);
        startGame();
        openCampaign();
        GameRoom room = openLevel(LevelType.STADGE_1, 0);

        // Escape pauses and unpauses; the bottom bar's fourth button then opens the same pause
        // screen.
        key(KeyEvent.VK_ESCAPE);
        assertTrue(onGame(room::isGamePaused));
        key(KeyEvent.VK_ESCAPE);
        assertFalse(onGame(room::isGamePaused));
        clickBottomBar(3);
        assertTrue(onGame(room::isGamePaused));
        // On the stage's first level, unsolved, buttons 2 and 3 are greyed, so the two clicks
        // after this must change nothing: the level stays 0 and it is not given up.
        assertEquals(Arrays.asList(false, false, true, true, false),
                Arrays.asList(greyed(0), greyed(1), greyed(2), greyed(3), greyed(4)));
        clickPause(2);
        clickPause(3);
        assertEquals(0, (int) onGame(room::getLevelNumber));
        assertFalse(onGame(room::givedUp));
        clickPause(0);
        assertFalse(onGame(room::isGamePaused));

        // Button 1 moves to the next level and unpauses; once there, button 2 is no longer greyed
        // and leads back to level 0.
        clickBottomBar(3);
        clickPause(1);
        assertEquals(1, (int) onGame(room::getLevelNumber));
        assertFalse(onGame(room::isGamePaused));
        clickBottomBar(3);
        assertFalse(greyed(2));
        clickPause(2);
        assertEquals(0, (int) onGame(room::getLevelNumber));

        // once level 1 of the stage is solved, giving it up shows the solution
        onGame(() -> {
            CampaignCompletionState state = new CampaignCompletionState();
            state.load();
            state.setLevelCompleted(0, 0, true);
            return state.save();
        });
        clickBottomBar(3);
        // Going to level 1 and back to 0 reloads level 0 after the completion flag was saved, so
        // its pause screen reflects the solved state.
        clickPause(1);
        clickBottomBar(3);
        clickPause(2);
        int[] before = board();
        clickBottomBar(3);
        assertFalse(greyed(3));
        clickPause(3);
        // Giving up changes what the board shows, and afterwards button 3 is greyed again, so a
        // level can be given up once.
        assertTrue(onGame(room::givedUp));
        assertFalse(Arrays.equals(before, board()));
        clickBottomBar(3);
        assertTrue(greyed(3));

        // Button 4 leaves the level for the campaign level select.
        clickPause(4);
        assertEquals(Room.CAMPAIGN_LEVEL_SELECT, waitForRoom(Room.CAMPAIGN_LEVEL_SELECT));
    }

    @Test
    public void randomLevelPauseMakesNewLevelsAndGivesUp() throws Exception {
        startGame();
        GameRoom room = playRandomLevel();

        clickBottomBar(3);
        // On a random level only button 2 is greyed; buttons 1 and 3 both work.
        assertEquals(Arrays.asList(false, false, true, false, false),
                Arrays.asList(greyed(0), greyed(1), greyed(2), greyed(3), greyed(4)));
        String layout = onGame(() -> layout(room));
        // The greyed button 2 keeps the game paused and the layout unchanged, while button 1
        // replaces the layout and unpauses.
        clickPause(2);
        assertTrue(onGame(room::isGamePaused));
        assertEquals(layout, onGame(() -> layout(room)));
        clickPause(1);
        assertFalse(onGame(room::isGamePaused));
        assertFalse(layout.equals(onGame(() -> layout(room))));

        clickBottomBar(3);
        clickPause(3);
        assertTrue(onGame(room::givedUp));
        clickBottomBar(3);
        clickPause(4);
        assertEquals(Room.RANDOM_LEVELS, waitForRoom(Room.RANDOM_LEVELS));
    }

    /**
     * Concatenates the field type ordinal of every layer-0 field, column by column, so two layouts
     * compare as plain strings.
     */
    private static String layout(GameRoom room) {
        StringBuilder layout = new StringBuilder();
        for (int x = 0; x < room.getLevel().getWidth(); x++)
            for (int y = 0; y < room.getLevel().getHeight(); y++)
                layout.append(room.getLevel().getField(x, y, 0).getFieldType().ordinal());
        return layout.toString();
    }
}
