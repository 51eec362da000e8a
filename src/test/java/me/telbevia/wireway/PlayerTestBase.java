package me.telbevia.wireway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector3;

import java.awt.Color;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;

import me.telbevia.wireway.android.misc.AndroidFloatFormatter;
import me.telbevia.wireway.game.BottomBar;
import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.level.LevelType;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithColor;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithEndShift;
import me.telbevia.wireway.game.level.field.types.EndField;
import me.telbevia.wireway.room.Room;
import me.telbevia.wireway.room.RoomSystem;
import me.telbevia.wireway.rooms.CampaignLevelSelectRoom;
import me.telbevia.wireway.rooms.CampaignRoom;
import me.telbevia.wireway.rooms.GameRoom;
import me.telbevia.wireway.rooms.MainMenuRoom;
import me.telbevia.wireway.rooms.RandomLevelsRoom;
import me.telbevia.wireway.rooms.SinglePlayerRoom;
import me.telbevia.wireway.ui.Menu;

/**
 * Runs the real game as the desktop launcher does, in a 450 x 800 window at the screen's corner,
 * and plays it like a person: mouse and keys go in as X events, so the game reads them through
 * Gdx.input. Each test starts with no saved files unless it writes them first.
 */
public abstract class PlayerTestBase {
    public static final int WIDTH = 450;
    public static final int HEIGHT = 800;

    private static Robot robot;
    private Thread gameThread;
    private volatile Throwable gameError;

    @Before
    public void clearSavedFiles() throws Exception {
        if (robot == null) robot = new Robot();
        File[] files = new File(".").listFiles((dir, name) -> name.endsWith(".dat"));
        for (File file : files) file.delete();
    }

    @After
    public void stopGame() throws Exception {
        if (gameThread != null && gameThread.isAlive()) {
            waitForRoom(onGame(() -> AppMain.getRoomSystem().getActiveRoom()));
            Gdx.app.postRunnable(() -> Gdx.app.exit());
            gameThread.join(20000);
        }
        assertNull("the game threw", gameError);
    }

    /** Writes options.dat the way the game lays it out. */
    protected void writeOptions(float sound, boolean vsync, int background, float antiAliasing) throws Exception {
        try (java.io.DataOutputStream out = new java.io.DataOutputStream(new java.io.FileOutputStream("options.dat"))) {
            out.writeFloat(sound);
            out.writeBoolean(vsync);
            out.writeInt(background);
            out.writeFloat(antiAliasing);
        }
    }

    protected void startGame() throws Exception {
        AppMain.setFloatFormatter(new AndroidFloatFormatter());
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle(AppMain.TITLE);
        config.setWindowedMode(WIDTH, HEIGHT);
        config.setWindowPosition(0, 0);
        config.setForegroundFPS(60);
        AppMain app = new AppMain();
        gameError = null;
        gameThread = new Thread(() -> new Lwjgl3Application(app, config));
        gameThread.setUncaughtExceptionHandler((thread, error) -> gameError = error);
        gameThread.start();
        long end = System.currentTimeMillis() + 30000;
        while (AppMain.getInstance() != app || AppMain.getRoomSystem() == null || AppMain.getRoomSystem().getActiveRoom() == null) {
            assertTrue("the game did not start", System.currentTimeMillis() < end && gameThread.isAlive());
            Thread.sleep(20);
        }
        frames(10);
    }

    protected boolean gameRunning() throws Exception {
        gameThread.join(10000);
        return gameThread.isAlive();
    }

    /** Runs code on the game's thread between two frames and returns its result. */
    protected <T> T onGame(Callable<T> code) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                result.set(code.call());
            } catch (Throwable t) {
                error.set(t);
            }
            done.countDown();
        });
        if (!done.await(30, TimeUnit.SECONDS)) fail("the game stopped running frames");
        if (error.get() != null) throw new AssertionError(error.get());
        assertNull("the game threw", gameError);
        return result.get();
    }

    protected void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) onGame(() -> null);
    }

    protected Room waitForRoom(Room room) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            boolean there = onGame(() -> AppMain.getRoomSystem().getActiveRoom() == room
                    && AppMain.getRoomSystem().getTransitionState() == RoomSystem.RoomTransitionState.NO_TRANSITION);
            if (there) return room;
            Thread.sleep(20);
        }
        return onGame(() -> AppMain.getRoomSystem().getActiveRoom());
    }

    @SuppressWarnings("unchecked")
    protected <T> T activeRoom() throws Exception {
        return (T) onGame(() -> AppMain.getRoomSystem().getActiveRoomObject());
    }

    protected void pointAt(int x, int y) throws Exception {
        robot.mouseMove(x, y);
        frames(2);
    }

    protected void press() throws Exception {
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        frames(2);
    }

    protected void release() throws Exception {
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        frames(3);
    }

    /** Lets go of the mouse without waiting for frames, for a click that ends the game. */
    protected void releaseAndLeave() {
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    protected void click(int x, int y) throws Exception {
        pointAt(x, y);
        press();
        release();
    }

    /** Window pixel of a point in a menu's 27 x 48 units. */
    protected int menuX(float x) {
        return Math.round(x * WIDTH / Menu.MENU_WIDTH);
    }

    protected int menuY(float y) {
        return Math.round(HEIGHT - y * HEIGHT / Menu.MENU_HEIGHT);
    }

    /** Clicks the middle of a full-width menu button whose bottom edge is at y. */
    protected void clickMenuButton(float y, float height) throws Exception {
        click(menuX(Menu.MENU_WIDTH * 0.5f), menuY(y + height * 0.5f));
    }

    /** Window pixel of a world point seen through a y-up camera of the game. */
    protected int[] pixelOf(com.badlogic.gdx.graphics.Camera camera, float x, float y) throws Exception {
        Vector3 point = onGame(() -> camera.project(new Vector3(x, y, 0)));
        return new int[] { Math.round(point.x), Math.round(HEIGHT - point.y) };
    }

    protected void openSinglePlayer() throws Exception {
        clickMenuButton(MainMenuRoom.BUTTON_Y[0], MainMenuRoom.BUTTONS_HEIGHT);
        assertEquals(Room.SINGLE_PLAYER, waitForRoom(Room.SINGLE_PLAYER));
    }

    protected void openRandomLevels() throws Exception {
        openSinglePlayer();
        clickMenuButton(SinglePlayerRoom.BUTTON_Y[1], SinglePlayerRoom.BUTTONS_HEIGHT);
        assertEquals(Room.RANDOM_LEVELS, waitForRoom(Room.RANDOM_LEVELS));
    }

    /** From the main menu, plays a random level of the first stage. */
    protected GameRoom playRandomLevel() throws Exception {
        openRandomLevels();
        clickMenuButton(RandomLevelsRoom.BUTTON_Y[0], RandomLevelsRoom.BUTTONS_HEIGHT);
        assertEquals(Room.GAME, waitForRoom(Room.GAME));
        return activeRoom();
    }

    /** Goes from the main menu to the campaign room, which makes the campaign on the first visit. */
    protected void openCampaign() throws Exception {
        openSinglePlayer();
        clickMenuButton(SinglePlayerRoom.BUTTON_Y[0], SinglePlayerRoom.BUTTONS_HEIGHT);
        assertEquals(Room.CAMPAIGN, waitForRoom(Room.CAMPAIGN));
    }

    /** From the campaign room on its first stage: picks the stage with the arrow and opens a level. */
    protected GameRoom openLevel(LevelType stage, int level) throws Exception {
        for (int i = 0; i < stage.ordinal(); i++) click(menuX(22), menuY(32));
        clickMenuButton(CampaignRoom.BUTTON_Y[0], CampaignRoom.BUTTONS_HEIGHT);
        assertEquals(Room.CAMPAIGN_LEVEL_SELECT, waitForRoom(Room.CAMPAIGN_LEVEL_SELECT));
        clickLevelButton(level);
        assertEquals(Room.GAME, waitForRoom(Room.GAME));
        return activeRoom();
    }

    protected void clickLevelButton(int level) throws Exception {
        int column = level % CampaignLevelSelectRoom.NUMBER_OF_BUTTONS_IN_SAME_ROW;
        int row = level / CampaignLevelSelectRoom.NUMBER_OF_BUTTONS_IN_SAME_ROW;
        click(menuX(3 + 6 * column + 1.75f), menuY(CampaignLevelSelectRoom.LEVEL_BUTTONS_START_Y - 6 * row + 1.75f));
    }

    /** Clicks one of the game's four bottom bar buttons: reset, layer up, layer down, pause. */
    protected void clickBottomBar(int button) throws Exception {
        click(Math.round((button + 0.5f) * WIDTH / BottomBar.NUMBER_OF_BUTTONS), Math.round(HEIGHT * (1 - BottomBar.BOTTOM_BAR_HEIGHT * 0.5f)));
    }

    /**
     * The wires of the solution, cut where they hop a jumper: each piece is one drag, from the
     * start's side, as a list of x, y, z cells.
     */
    protected List<List<int[]>> solutionDrags(GameRoom room) throws Exception {
        return onGame(() -> {
            Level solved = room.getSolvedLevel();
            List<List<int[]>> drags = new ArrayList<>();
            for (int color = 0; color < solved.getNumberOfColors(); color++) {
                List<int[]> drag = new ArrayList<>();
                FieldWithColor field = solved.getColorStartField(color);
                while (true) {
                    drag.add(new int[] { field.getX(), field.getY(), field.getZ() });
                    if (field instanceof EndField) break;
                    FieldWithColor next = ((FieldWithEndShift) field).goTowardsEnd();
                    if (next.getZ() != field.getZ() || Math.abs(next.getX() - field.getX()) + Math.abs(next.getY() - field.getY()) > 1) {
                        drags.add(drag);
                        drag = new ArrayList<>();
                    }
                    field = next;
                }
                drags.add(drag);
            }
            return drags;
        });
    }

    protected void solve(GameRoom room) throws Exception {
        for (List<int[]> drag : solutionDrags(room)) drag(room, drag);
    }

    /** Shows the layer with the W and S keys, as a player would. */
    protected void showLayer(GameRoom room, int layer) throws Exception {
        int shown;
        while ((shown = onGame(() -> room.getPlayboard().getCurrentLayer())) != layer) {
            key(shown < layer ? KeyEvent.VK_W : KeyEvent.VK_S);
            waitForLayerAnimation(room);
        }
        waitForLayerAnimation(room);
    }

    protected void waitForLayerAnimation(GameRoom room) throws Exception {
        while (onGame(() -> room.getScrollbar().isAnimationActive())) Thread.sleep(10);
    }

    /** Presses on the first cell, moves through the others and lets go on the last. */
    protected void drag(GameRoom room, List<int[]> cells) throws Exception {
        showLayer(room, cells.get(0)[2]);
        for (int i = 0; i < cells.size(); i++) {
            int[] at = pixelOf(room.getPlayboard().getCamera(), cells.get(i)[0] + 0.5f, cells.get(i)[1] + 0.5f);
            pointAt(at[0], at[1]);
            if (i == 0) press();
        }
        release();
    }

    protected void key(int awtKey) throws Exception {
        robot.keyPress(awtKey);
        frames(3);
        robot.keyRelease(awtKey);
        frames(3);
    }

    protected Color pixel(int x, int y) {
        return robot.getPixelColor(x, y);
    }

    protected int[] screen(int x, int y, int w, int h) {
        return robot.createScreenCapture(new java.awt.Rectangle(x, y, w, h)).getRGB(0, 0, w, h, null, 0, w);
    }

    protected boolean isWhite(Color color) {
        return color.getRed() > 200 && color.getGreen() > 200 && color.getBlue() > 200;
    }

    protected void assertWhite(String what, Color color) {
        assertTrue(what + " is " + color, isWhite(color));
    }

    protected void assertNotWhite(String what, Color color) {
        assertFalse(what + " is " + color, isWhite(color));
    }
}
