package me.telbevia.wireway.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import me.telbevia.wireway.PlayerTestBase;
import me.telbevia.wireway.filehandlers.Campaign;
import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.level.LevelType;
import me.telbevia.wireway.game.level.field.types.NormalField;
import me.telbevia.wireway.rooms.GameRoom;

public class PlayLevelTest extends PlayerTestBase {

    @Test
    public void draggingEveryWireAlongTheSolutionSolvesTheLevel() throws Exception {
        startGame();
        openCampaign();
        GameRoom room = openLevel(LevelType.STADGE_1, 0);
        assertFalse(onGame(() -> room.getLevel().getSolutionInformation().isSolved()));
        solve(room);
        assertTrue(onGame(() -> room.getLevel().getSolutionInformation().isSolved()));
        assertEquals((int) onGame(() -> room.getLevel().getMinimumMovesToSolve()), (int) onGame(room::getNumberOfMovesMade));
    }

    @Test
    public void wiresHopJumpersAndADragFromAnEmptyFieldDrawsNothing() throws Exception {
        startGame();
        openCampaign();
        int level = onGame(() -> {
            int withJumpers = 0;
            while (Campaign.loadLevel(LevelType.STADGE_3.ordinal(), withJumpers).getJumpers().length == 0) withJumpers++;
            return withJumpers;
        });
        GameRoom room = openLevel(LevelType.STADGE_3, level);

        int[] empty = onGame(() -> {
            Level shown = room.getLevel();
            for (int x = 0; x < shown.getWidth(); x++)
                for (int y = 0; y < shown.getHeight(); y++)
                    if (shown.getField(x, y, 0) instanceof NormalField) return new int[] { x, y, 0 };
            return null;
        });
        int[] next = { empty[0] + (empty[0] + 1 < LevelType.STADGE_3.getWidth() ? 1 : -1), empty[1], 0 };
        drag(room, Arrays.asList(empty, next));
        assertEquals(0, (int) onGame(room::getNumberOfMovesMade));
        assertEquals(null, onGame(() -> ((NormalField) room.getLevel().getField(next[0], next[1], 0)).getColor()));

        solve(room);
        assertTrue(onGame(() -> room.getLevel().getSolutionInformation().isSolved()));
    }
}
