/*
 * Plays campaign levels in the real window. On a stage 8 level with layers 0 to 2, the keys, the
 * bottom bar buttons and a scrollbar drag change the shown layer and stop at either end. On a
 * stage 4 level, a drawn wire piece is cleared by reset and the full solution then solves the
 * level.
 */
package me.telbevia.wireway.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.List;

import org.junit.Test;

import me.telbevia.wireway.PlayerTestBase;
import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.level.LevelType;
import me.telbevia.wireway.game.level.field.types.NormalField;
import me.telbevia.wireway.game.level.field.types.StartField;
import me.telbevia.wireway.rooms.GameRoom;

public class LayersTest extends PlayerTestBase {

    /**
     * Waits out the scroll animation so the layer read is the one it settles on.
     */
    private int layer(GameRoom room) throws Exception {
        waitForLayerAnimation(room);
        return onGame(() -> room.getPlayboard().getCurrentLayer());
    }

    /**
     * Counts normal fields on layer z that have a colour, meaning a wire runs through them.
     */
    private int wiredFields(GameRoom room, int z) throws Exception {
        return onGame(() -> {
            Level level = room.getLevel();
            int wired = 0;
            for (int x = 0; x < level.getWidth(); x++)
                for (int y = 0; y < level.getHeight(); y++)
                    if (level.getField(x, y, z) instanceof NormalField && ((NormalField) level.getField(x, y, z)).getColor() != null) wired++;
            return wired;
        });
    }

    @Test
    public void keysButtonsAndScrollbarChangeTheShownLayer() throws Exception {
        startGame();
        openCampaign();
        GameRoom room = openLevel(LevelType.STADGE_8, 0);
        // The level opens on its top layer.
        assertEquals(2, layer(room));
        // Button 1 is layer up; at layer 2 it has no effect.
        clickBottomBar(1);
        assertEquals("up at the top layer", 2, layer(room));
        key(KeyEvent.VK_S);
        assertEquals(1, layer(room));
        key(KeyEvent.VK_DOWN);
        assertEquals(0, layer(room));
        key(KeyEvent.VK_S);
        assertEquals("down at the bottom layer", 0, layer(room));
        key(KeyEvent.VK_UP);
        assertEquals(1, layer(room));
        key(KeyEvent.VK_W);
        assertEquals(2, layer(room));
        clickBottomBar(2);
        assertEquals(1, layer(room));
        clickBottomBar(1);
        assertEquals(2, layer(room));

        // the scrollbar sits at the right edge, one slot a layer from the bottom bar's top up
        int x = WIDTH - 5;
        // 800 × 0.9 / 3 = 240 pixels per slot. The press at y 120 lands in the top slot; the
        // release at y 600 lands in the lowest slot, which shows layer 0.
        float slot = HEIGHT * 0.9f / 3;
        pointAt(x, Math.round(slot * 0.5f));
        press();
        pointAt(x, Math.round(slot * 2.5f));
        release();
        assertEquals(0, layer(room));
    }

    @Test
    public void resetClearsTheShownLayerAndALayeredLevelCanBeSolved() throws Exception {
        startGame();
        openCampaign();
        GameRoom room = openLevel(LevelType.STADGE_4, 0);
        // the longest wire piece that starts at a start field, so it draws on its own
        List<int[]> longest = null;
        for (List<int[]> drag : solutionDrags(room)) {
            int[] first = drag.get(0);
            // Only a piece starting at a start field can be drawn before the others.
            if (onGame(() -> room.getLevel().getField(first[0], first[1], first[2]) instanceof StartField)
                    && (longest == null || drag.size() > longest.size())) longest = drag;
        }
        drag(room, longest);
        // drag switched to this piece's layer, so the layer shown is z.
        int z = longest.get(0)[2];
        assertTrue(wiredFields(room, z) > 0);
        // Button 0 resets the level.
        clickBottomBar(0);
        assertEquals(0, wiredFields(room, z));

        // After the reset, every drag of the solution is drawn again, including the piece already
        // tried.
        solve(room);
        assertTrue(onGame(() -> room.getLevel().getSolutionInformation().isSolved()));
    }
}
