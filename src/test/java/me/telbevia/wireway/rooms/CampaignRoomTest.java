/*
 * Tests the campaign rooms: creating the campaign file, stage arrows, marks on solved levels, the
 * one-time congratulations, statistics and starting a new campaign. Progress is set by loading a
 * CampaignCompletionState, changing it and saving it on the game thread, and is checked through
 * the rooms and the saved files. Some checks read the campaign file's raw bytes or length to see
 * when it is written anew. Level marks are read from screen pixels.
 */
package me.telbevia.wireway.rooms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;

import me.telbevia.wireway.PlayerTestBase;
import me.telbevia.wireway.filehandlers.Campaign;
import me.telbevia.wireway.filehandlers.CampaignCompletionState;
import me.telbevia.wireway.game.LevelSolvedScreen;
import me.telbevia.wireway.game.PauseScreen;
import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.level.LevelType;
import me.telbevia.wireway.room.Room;

public class CampaignRoomTest extends PlayerTestBase {

    /**
     * Loads the saved completion state on the game thread and fails the test if loading fails.
     */
    private CampaignCompletionState completion() throws Exception {
        CampaignCompletionState state = new CampaignCompletionState();
        assertTrue(onGame(state::load));
        return state;
    }

    /**
     * Level buttons sit in 4 columns 6 menu units apart, with rows going down by 6 from the start
     * y; level 19 is column 3, row 4. A pure green sample near the button's corner means solved.
     */
    private boolean marked(int level) {
        int column = level % 4, row = level / 4;
        java.awt.Color c = pixel(menuX(3 + 6 * column + 0.7f), menuY(CampaignLevelSelectRoom.LEVEL_BUTTONS_START_Y - 6 * row + 1.75f));
        return c.getGreen() > 200 && c.getRed() < 60 && c.getBlue() < 60;
    }

    @Test
    public void firstVisitMakesTheCampaignAndTheArrowsPickTheStage() throws Exception {
        startGame();
        openCampaign();
        for (LevelType stage : LevelType.values())
            for (int i = 0; i < LevelType.NUMBER_OF_LEVELS_IN_STADGE; i++) {
                int number = i;
                Level level = onGame(() -> Campaign.loadLevel(stage.ordinal(), number));
                assertNotNull(level);
                // Width, height and layers are packed as w*100 + h*10 + layers, so one comparison
                // covers all three; 5 by 6 with one layer gives 561.
                assertEquals(stage.getWidth() * 100 + stage.getHeight() * 10 + stage.getNumberOfLayers(),
                        level.getWidth() * 100 + level.getHeight() * 10 + level.getNumberOfLayers());
            }

        // Clicks the left stage arrow point; the level opened after it must be of stage 2.
        click(menuX(5), menuY(32));
        assertEquals(LevelType.STADGE_2, openLevel(LevelType.STADGE_2, 0).getLevelType());
        clickBottomBar(3);
        clickMenuButton(PauseScreen.BUTTON_Y[4], PauseScreen.BUTTONS_HEIGHT);
        waitForRoom(Room.CAMPAIGN_LEVEL_SELECT);
        clickMenuButton(CampaignLevelSelectRoom.BACK_BUTTON_Y, CampaignLevelSelectRoom.BACK_BUTTON_HEIGHT);
        assertEquals(Room.CAMPAIGN, waitForRoom(Room.CAMPAIGN));
        // Ten clicks at the right-hand arrow point; the last level then opened must be of stage
        // 10.
        for (int i = 0; i < 10; i++) click(menuX(22), menuY(32));
        assertEquals(LevelType.STADGE_10, openLevel(LevelType.STADGE_1, 19).getLevelType());
    }

    @Test
    public void aShortCampaignFileIsMadeAnew() throws Exception {
        startGame();
        // A saved completion state lets the campaign room open without the first-visit setup,
        // which could write the campaign file again.
        onGame(() -> {
            CampaignCompletionState state = new CampaignCompletionState();
            state.setToDefault();
            return state.save();
        });
        // Truncates the campaign file to 10 zero bytes.
        try (FileOutputStream out = new FileOutputStream(Campaign.FILE_NAME)) {
            out.write(new byte[10]);
        }
        openCampaign();
        // Entering the campaign room leaves the short file alone; only opening a level writes it
        // anew at full size.
        assertEquals(10, new File(Campaign.FILE_NAME).length());
        openLevel(LevelType.STADGE_1, 3);
        assertTrue(new File(Campaign.FILE_NAME).length() > 10000);
        assertNotNull(onGame(() -> Campaign.loadLevel(9, 19)));
    }

    @Test
    public void solvedLevelsAreMarkedAndSolvingTheLastShowsTheCongratulationsOnce() throws Exception {
        startGame();
        openCampaign();
        CampaignCompletionState state = completion();
        for (int stage = 0; stage < CampaignCompletionState.NUMBER_OF_STAGES; stage++)
            for (int level = 0; level < 20; level++) state.setLevelCompleted(stage, level, stage + level > 0);
        assertTrue(onGame(state::save));

        clickMenuButton(CampaignRoom.BUTTON_Y[0], CampaignRoom.BUTTONS_HEIGHT);
        assertEquals(Room.CAMPAIGN_LEVEL_SELECT, waitForRoom(Room.CAMPAIGN_LEVEL_SELECT));
        assertFalse(marked(0));
        assertTrue(marked(1));
        assertTrue(marked(19));
        clickLevelButton(0);
        waitForRoom(Room.GAME);
        // Solving the one open level completes the campaign, so button 2 of the solved screen
        // leads to the congratulations room, and the shown flag is saved.
        solve(activeRoom());
        clickMenuButton(LevelSolvedScreen.BUTTON_Y[2], LevelSolvedScreen.BUTTONS_HEIGHT);
        assertEquals(Room.GAME_COMPLETED, waitForRoom(Room.GAME_COMPLETED));
        assertTrue(completion().isCongratulationsShowed());

        clickMenuButton(GameCompletedRoom.BACK_BUTTON_Y, GameCompletedRoom.BACK_BUTTON_HEIGHT);
        assertEquals(Room.CAMPAIGN_STATISTICS, waitForRoom(Room.CAMPAIGN_STATISTICS));
        CampaignStatisticsRoom statistics = activeRoom();
        // All 200 levels count as solved: every stage times 20 levels.
        assertEquals(200, statistics.statistics.getNumberOfLevelsCompleted());
        clickMenuButton(CampaignStatisticsRoom.BUTTON_Y[1], CampaignStatisticsRoom.BUTTONS_HEIGHT);
        waitForRoom(Room.CAMPAIGN);
        clickMenuButton(CampaignRoom.BUTTON_Y[0], CampaignRoom.BUTTONS_HEIGHT);
        assertEquals(Room.CAMPAIGN_LEVEL_SELECT, waitForRoom(Room.CAMPAIGN_LEVEL_SELECT));
        // Thirty frames in the level select without a switch show that the congratulations room
        // does not open a second time.
        frames(30);
        assertEquals(Room.CAMPAIGN_LEVEL_SELECT, waitForRoom(Room.CAMPAIGN_LEVEL_SELECT));
        assertTrue(marked(0));
    }

    @Test
    public void statisticsShowProgressAndNewCampaignAsksFirst() throws Exception {
        startGame();
        openCampaign();
        CampaignCompletionState state = completion();
        state.setLevelCompleted(2, 5, true);
        state.setBestTime(2, 5, 75);
        assertTrue(onGame(state::save));
        // Raw bytes of the campaign file before any new campaign, to tell later whether the levels
        // were written anew.
        byte[] levels = Files.readAllBytes(new File(Campaign.FILE_NAME).toPath());

        clickMenuButton(CampaignRoom.BUTTON_Y[1], CampaignRoom.BUTTONS_HEIGHT);
        assertEquals(Room.CAMPAIGN_STATISTICS, waitForRoom(Room.CAMPAIGN_STATISTICS));
        CampaignStatisticsRoom statistics = activeRoom();
        assertEquals(1, statistics.statistics.getNumberOfLevelsCompleted());
        // The best time for stage 2, level 5 is the only one, so the sum is 75.
        assertEquals(75, statistics.statistics.getSumOfBestTimes(), 0);

        clickMenuButton(CampaignStatisticsRoom.BUTTON_Y[0], CampaignStatisticsRoom.BUTTONS_HEIGHT);
        assertEquals(Room.NEW_CAMPAIGN, waitForRoom(Room.NEW_CAMPAIGN));
        // Button 1 of the new-campaign room returns without changes: the same file bytes and the
        // same single solved level.
        clickMenuButton(NewCampaignRoom.BUTTON_Y[1], NewCampaignRoom.BUTTONS_HEIGHT);
        assertEquals(Room.CAMPAIGN_STATISTICS, waitForRoom(Room.CAMPAIGN_STATISTICS));
        assertArrayEquals(levels, Files.readAllBytes(new File(Campaign.FILE_NAME).toPath()));
        assertEquals(1, completion().getNumberOfLevelsCompleted());

        clickMenuButton(CampaignStatisticsRoom.BUTTON_Y[0], CampaignStatisticsRoom.BUTTONS_HEIGHT);
        waitForRoom(Room.NEW_CAMPAIGN);
        // Button 0 confirms: the levels are generated anew and all progress is reset.
        clickMenuButton(NewCampaignRoom.BUTTON_Y[0], NewCampaignRoom.BUTTONS_HEIGHT);
        assertEquals(Room.CAMPAIGN_STATISTICS, waitForRoom(Room.CAMPAIGN_STATISTICS));
        assertFalse(java.util.Arrays.equals(levels, Files.readAllBytes(new File(Campaign.FILE_NAME).toPath())));
        assertEquals(0, completion().getNumberOfLevelsCompleted());
        // The statistics room is fetched again after the switch, and it must show the reset count.
        statistics = activeRoom();
        assertEquals(0, statistics.statistics.getNumberOfLevelsCompleted());
    }
}
