package me.telbevia.wireway;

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
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;

import me.telbevia.wireway.android.misc.AndroidFloatFormatter;
import me.telbevia.wireway.room.Room;
import me.telbevia.wireway.room.RoomSystem;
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

    protected void assertWhite(String what, Color color) {
        assertTrue(what + " is " + color, color.getRed() > 200 && color.getGreen() > 200 && color.getBlue() > 200);
    }

    protected void assertNotWhite(String what, Color color) {
        assertFalse(what + " is " + color, color.getRed() > 200 && color.getGreen() > 200 && color.getBlue() > 200);
    }
}
