/*
 * Plays campaign levels through simulated input and checks the shape renderer's colour output.
 * Level state is read on the game thread with onGame, while drags and solve act as a player would.
 * The first two tests solve levels, one of them with jumpers after a drag that must not count. The
 * third draws into an offscreen frame buffer and reads pixels back, without going through any
 * room.
 */
package me.telbevia.wireway.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import java.util.Arrays;

import org.junit.Test;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.PlayerTestBase;
import me.telbevia.wireway.filehandlers.Campaign;
import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.level.LevelType;
import me.telbevia.wireway.game.level.field.types.NormalField;
import me.telbevia.wireway.graphics.AAShapeRenderer;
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
        // Solving by the solution's drags uses exactly as many moves as the level's stated
        // minimum.
        assertEquals((int) onGame(() -> room.getLevel().getMinimumMovesToSolve()), (int) onGame(room::getNumberOfMovesMade));
    }

    @Test
    public void wiresHopJumpersAndADragFromAnEmptyFieldDrawsNothing() throws Exception {
        startGame();
        openCampaign();
        // Counts up from level 0 of stage 3 to the first campaign level that has at least one
        // jumper.
        int level = onGame(() -> {
            int withJumpers = 0;
            while (Campaign.loadLevel(LevelType.STADGE_3.ordinal(), withJumpers).getJumpers().length == 0) withJumpers++;
            return withJumpers;
        });
        GameRoom room = openLevel(LevelType.STADGE_3, level);

        // two empty fields side by side
        int[] empty = onGame(() -> {
            Level shown = room.getLevel();
            for (int x = 0; x + 1 < shown.getWidth(); x++)
                for (int y = 0; y < shown.getHeight(); y++)
                    if (shown.getField(x, y, 0) instanceof NormalField && shown.getField(x + 1, y, 0) instanceof NormalField)
                        return new int[] { x, y, 0 };
            return null;
        });
        int[] next = { empty[0] + 1, empty[1], 0 };
        // A drag from one free field to the next is not counted as a move, and the second field
        // stays without a colour.
        drag(room, Arrays.asList(empty, next));
        assertEquals(0, (int) onGame(room::getNumberOfMovesMade));
        assertEquals(null, onGame(() -> ((NormalField) room.getLevel().getField(next[0], next[1], 0)).getColor()));

        // Solving still works after the refused drag on this level with jumpers.
        solve(room);
        assertTrue(onGame(() -> room.getLevel().getSolutionInformation().isSolved()));
    }

    @Test
    public void aColourChangedInPlaceIsDrawnInItsNewColour() throws Exception {
        startGame();
        int[] pixels = onGame(() -> {
            AAShapeRenderer renderer = AppMain.getShapeRenderer();
            // A 20 by 10 pixel buffer under a camera 2 units wide and 1 high centred at (1, 0.5)
            // maps each world unit to 10 pixels, so the rectangle at x 0 to 1 fills pixels 0 to 9
            // and the one at x 1 to 2 fills 10 to 19.
            FrameBuffer buffer = new FrameBuffer(Pixmap.Format.RGBA8888, 20, 10, false);
            OrthographicCamera camera = new OrthographicCamera(2, 1);
            camera.position.set(1, 0.5f, 0);
            buffer.begin();
            // Cleared to transparent black, so any pixel the renderer does not reach reads as 0.
            Gdx.gl20.glClearColor(0, 0, 0, 0);
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
            renderer.setCamera(camera);
            renderer.setFrameBufferSize(20, 10);
            renderer.begin();
            // One Color object is set red for the first rectangle and changed to blue in place for
            // the second; the test expects the first still to be drawn red.
            Color color = new Color(Color.RED);
            renderer.setColor(color);
            renderer.drawRectangle(0, 0, 1, 1);
            color.set(Color.BLUE);
            renderer.setColor(color);
            renderer.drawRectangle(1, 0, 1, 1);
            renderer.end();
            // Read back while the buffer is still bound, so the pixels come from the offscreen
            // buffer and not from the screen.
            Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, 20, 10);
            buffer.end();
            // Pixel (5, 5) lies in the middle of the first rectangle and (15, 5) in the middle of
            // the second.
            int[] drawn = { pixmap.getPixel(5, 5), pixmap.getPixel(15, 5) };
            pixmap.dispose();
            buffer.dispose();
            return drawn;
        });
        // Compared as RGBA8888 hex strings against the pure colours.
        assertEquals(Integer.toHexString(Color.rgba8888(Color.RED)), Integer.toHexString(pixels[0]));
        assertEquals(Integer.toHexString(Color.rgba8888(Color.BLUE)), Integer.toHexString(pixels[1]));
    }
}
