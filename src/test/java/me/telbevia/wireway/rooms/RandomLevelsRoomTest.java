/*
 * Exercises the random levels screens. The arrows choose the stage a new game is generated with,
 * and the statistics screen shows counts saved beforehand. Its reset button goes through a
 * confirmation screen whose two buttons either keep or clear the saved counts.
 */
package me.telbevia.wireway.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import me.telbevia.wireway.PlayerTestBase;
import me.telbevia.wireway.filehandlers.RandomLevelsStatistics;
import me.telbevia.wireway.game.level.LevelType;
import me.telbevia.wireway.room.Room;

public class RandomLevelsRoomTest extends PlayerTestBase {

    /**
     * Loads the statistics file into a new object on the game thread and fails if load returns
     * false. Each call therefore sees what is on disk at that moment, not what a room holds.
     */
    private RandomLevelsStatistics saved() throws Exception {
        RandomLevelsStatistics statistics = new RandomLevelsStatistics();
        assertTrue(onGame(statistics::load));
        return statistics;
    }

    @Test
    public void arrowsPickTheStageThatPlayGenerates() throws Exception {
        startGame();
        openRandomLevels();
        // One click on the left arrow at menu x 5 and two on the right arrow at x 22, all at menu
        // y 32, end on stage 3.
        click(menuX(5), menuY(32));
        click(menuX(22), menuY(32));
        click(menuX(22), menuY(32));
        clickMenuButton(RandomLevelsRoom.BUTTON_Y[0], RandomLevelsRoom.BUTTONS_HEIGHT);
        assertEquals(Room.GAME, waitForRoom(Room.GAME));
        GameRoom room = activeRoom();
        assertEquals(LevelType.STADGE_3, onGame(room::getLevelType));
        // The generated level's height must equal the height its stage type defines.
        assertEquals(LevelType.STADGE_3.getHeight(), (int) onGame(() -> room.getLevel().getHeight()));
    }

    @Test
    public void statisticsShowTheSavedCountsAndResetAsksFirst() throws Exception {
        startGame();
        // Saved on the game thread before the screen opens, so the room shows 3 levels and 125
        // time played.
        onGame(() -> {
            RandomLevelsStatistics statistics = new RandomLevelsStatistics();
            statistics.setLevelsCompleted(3);
            statistics.setTimePlayed(125);
            return statistics.save();
        });
        openRandomLevels();
        clickMenuButton(RandomLevelsRoom.BUTTON_Y[1], RandomLevelsRoom.BUTTONS_HEIGHT);
        assertEquals(Room.RANDOM_LEVELS_STATISTICS, waitForRoom(Room.RANDOM_LEVELS_STATISTICS));
        RandomLevelsStatisticsRoom room = activeRoom();
        assertEquals(3, room.statistics.getLevelsCompleted());
        assertEquals(125, room.statistics.getTimePlayed());

        clickMenuButton(RandomLevelsStatisticsRoom.BUTTON_Y[0], RandomLevelsStatisticsRoom.BUTTONS_HEIGHT);
        assertEquals(Room.RANDOM_LEVELS_STATISTICS_RESET, waitForRoom(Room.RANDOM_LEVELS_STATISTICS_RESET));
        // Button 1 of the reset screen backs out and leaves the saved count at 3, while button 0
        // confirms and zeroes both counts.
        clickMenuButton(RandomLevelsStatisticsResetRoom.BUTTON_Y[1], RandomLevelsStatisticsResetRoom.BUTTONS_HEIGHT);
        assertEquals(Room.RANDOM_LEVELS_STATISTICS, waitForRoom(Room.RANDOM_LEVELS_STATISTICS));
        assertEquals(3, saved().getLevelsCompleted());

        clickMenuButton(RandomLevelsStatisticsRoom.BUTTON_Y[0], RandomLevelsStatisticsRoom.BUTTONS_HEIGHT);
        waitForRoom(Room.RANDOM_LEVELS_STATISTICS_RESET);
        clickMenuButton(RandomLevelsStatisticsResetRoom.BUTTON_Y[0], RandomLevelsStatisticsResetRoom.BUTTONS_HEIGHT);
        assertEquals(Room.RANDOM_LEVELS_STATISTICS, waitForRoom(Room.RANDOM_LEVELS_STATISTICS));
        assertEquals(0, saved().getLevelsCompleted());
        assertEquals(0, saved().getTimePlayed());
        // Fetched again after the reset so the check covers the room's in-memory time as well as
        // the file.
        room = activeRoom();
        assertEquals(0, room.statistics.getTimePlayed());

        clickMenuButton(RandomLevelsStatisticsRoom.BUTTON_Y[1], RandomLevelsStatisticsRoom.BUTTONS_HEIGHT);
        assertEquals(Room.RANDOM_LEVELS, waitForRoom(Room.RANDOM_LEVELS));
    }

}
