/*
 * Replaces the browser opener with a recorder. It then checks that the first three rate-and-share
 * buttons open their three URIs in order and that the fourth returns to the main menu.
 */
package me.telbevia.wireway.rooms;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import me.telbevia.wireway.PlayerTestBase;
import me.telbevia.wireway.room.Room;

public class RateAndShareRoomTest extends PlayerTestBase {

    @Test
    public void buttonsOpenTheRateAndSharePages() throws Exception {
        startGame();
        // A Vector, whose methods are synchronized, because openURI runs on the game thread while
        // the test thread compares the list.
        List<String> opened = new Vector<>();
        // stands in for the browser
        onGame(() -> Gdx.net = new Lwjgl3Net(new Lwjgl3ApplicationConfiguration()) {
            @Override
            public boolean openURI(String uri) {
                // Records the URI and returns add's result, true, so the caller sees a successful
                // open.
                return opened.add(uri);
            }
        });
        clickMenuButton(MainMenuRoom.BUTTON_Y[1], MainMenuRoom.BUTTONS_HEIGHT);
        assertEquals(Room.RATE_AND_SHARE, waitForRoom(Room.RATE_AND_SHARE));

        for (int i = 0; i < 3; i++) clickMenuButton(RateAndShareRoom.BUTTON_Y[i], RateAndShareRoom.BUTTONS_HEIGHT);
        assertEquals(Arrays.asList(RateAndShareRoom.RATE_URI_OTHER, RateAndShareRoom.FACEBOOK_SHARE_URI,
                RateAndShareRoom.TWITTER_SHARE_URI), opened);

        clickMenuButton(RateAndShareRoom.BUTTON_Y[3], RateAndShareRoom.BUTTONS_HEIGHT);
        assertEquals(Room.MAIN_MENU, waitForRoom(Room.MAIN_MENU));
    }
}
