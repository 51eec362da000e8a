/*
 * Solves levels in the real window and reads the solved screen: its title, told by pixel width,
 * its three buttons and what gets saved. A campaign level solved in one stroke per piece shows the
 * perfect title; a wire drawn in two strokes shows the plain title, and both solves are stored as
 * completed. Random levels instead add to the statistics, and there the previous button does
 * nothing.
 */
package me.telbevia.wireway.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import java.util.List;

import org.junit.Test;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.PlayerTestBase;
import me.telbevia.wireway.filehandlers.CampaignCompletionState;
import me.telbevia.wireway.filehandlers.RandomLevelsStatistics;
import me.telbevia.wireway.game.level.LevelType;
import me.telbevia.wireway.game.level.field.types.EndField;
import me.telbevia.wireway.room.Room;
import me.telbevia.wireway.rooms.GameRoom;

public class LevelSolvedScreenTest extends PlayerTestBase {

    /**
     * On a campaign level, button 0 goes to the next level, 1 to the previous one and 2 back to
     * level select. On a random level, 0 starts a new level and 2 returns to the random levels
     * room.
     */
    private void clickSolved(int button) throws Exception {
        clickMenuButton(LevelSolvedScreen.BUTTON_Y[button], LevelSolvedScreen.BUTTONS_HEIGHT);
    }

    /** Whether the title shown is this text, told by the width of its white pixels. */
    private boolean titleIs(String text) throws Exception {
        // Layout width of the text, compared with the span of white pixels in the window.
        float width = onGame(() -> new GlyphLayout(AppMain.getFonts().getZekton6(), text).width);
        int left = WIDTH, right = 0;
        // menuY turns y upwards, so the scan runs from TITLE_Y + 4 down to TITLE_Y + 1, reading
        // every second row across the full width.
        for (int y = menuY(LevelSolvedScreen.TITLE_Y + 4); y < menuY(LevelSolvedScreen.TITLE_Y + 1); y += 2)
            for (int x = 0; x < WIDTH; x++) {
                if (isWhite(pixel(x, y))) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        // A 12 pixel margin tells the two titles apart by their width alone.
        return Math.abs(right - left - width) < 12;
    }

    private boolean solved(GameRoom room) throws Exception {
        return onGame(() -> room.getLevel().getSolutionInformation().isSolved());
    }

    @Test
    public void campaignPerfectAndCompletedSolvesAreSavedAndTheButtonsMoveOn() throws Exception {
        startGame();
        openCampaign();
        GameRoom room = openLevel(LevelType.STADGE_1, 0);
        solve(room);
        assertTrue(titleIs(LevelSolvedScreen.PERFECT_TITLE_TEXT));
        CampaignCompletionState state = new CampaignCompletionState();
        assertTrue(onGame(state::load));
        // A fresh state reads the file, so this checks the save itself.
        assertTrue(state.isLevelCompleted(0, 0));
        // saved in the frame the last wire joined
        assertEquals(onGame(room::getTimePlayed), state.getBestTime(0, 0), 0.1);

        // Next moves the same room on to level 1, unsolved.
        clickSolved(0);
        assertEquals(1, (int) onGame(room::getLevelNumber));
        assertFalse(solved(room));

        // one wire in two drags, the first stopping short: that move leaves the level unsolved;
        // the wire is the longest piece that ends at an end field, so every other piece comes first
        List<List<int[]>> drags = solutionDrags(room);
        List<int[]> longest = null;
        for (List<int[]> drag : drags) {
            int[] last = drag.get(drag.size() - 1);
            if (onGame(() -> room.getLevel().getField(last[0], last[1], last[2]) instanceof EndField)
                    && (longest == null || drag.size() > longest.size())) longest = drag;
        }
        for (List<int[]> drag : drags) if (drag != longest) drag(room, drag);
        // With 6 cells, the first stroke covers cells 0 to 3 and the second cells 3 to 5, so the
        // second starts where the first stopped; four cells give each stroke at least two.
        assertTrue(longest.size() >= 4);
        drag(room, longest.subList(0, longest.size() - 2));
        assertFalse(solved(room));
        drag(room, longest.subList(longest.size() - 3, longest.size()));
        assertTrue(solved(room));
        // The extra move gives the plain title, not the perfect one.
        assertTrue(titleIs(LevelSolvedScreen.TITLE_TEXT));
        assertTrue(onGame(state::load));
        assertTrue(state.isLevelCompleted(0, 1));

        clickSolved(1);
        // Previous goes back to level 0.
        assertEquals(0, (int) onGame(room::getLevelNumber));
        solve(room);
        clickSolved(2);
        assertEquals(Room.CAMPAIGN_LEVEL_SELECT, waitForRoom(Room.CAMPAIGN_LEVEL_SELECT));
    }

    @Test
    public void randomSolvesCountInTheStatistics() throws Exception {
        startGame();
        GameRoom room = playRandomLevel();
        // The wait keeps the time played at one second or more for the check below.
        Thread.sleep(1500);
        solve(room);
        RandomLevelsStatistics statistics = new RandomLevelsStatistics();
        assertTrue(onGame(statistics::load));
        assertEquals(1, statistics.getLevelsCompleted());
        // Times match within a second.
        assertEquals(onGame(room::getTimePlayed), statistics.getTimePlayed(), 1);
        assertTrue(statistics.getTimePlayed() >= 1);

        clickSolved(1);
        // The level stays solved, so previous did not load another one.
        assertTrue("previous does nothing here", solved(room));
        clickSolved(0);
        // Next loads a new, unsolved level.
        assertFalse(solved(room));
        solve(room);
        assertTrue(onGame(statistics::load));
        // The second solve raises the saved count to 2.
        assertEquals(2, statistics.getLevelsCompleted());
        clickSolved(2);
        assertEquals(Room.RANDOM_LEVELS, waitForRoom(Room.RANDOM_LEVELS));
    }
}
