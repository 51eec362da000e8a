/*
 * Starts and runs the game as a libGDX application listener, keeping its shared services in static
 * fields that other code reaches through the static getters. create builds the sprite batch, shape
 * renderer, common assets, room system, fonts, sounds and background, then loads options, writing
 * defaults if loading fails, loads the common assets and activates the main menu room. Each frame,
 * render takes input, steps the active room, clears the screen, draws the background and the room,
 * and closes the frame with the room system and mouse updates. Resize, pause and resume are
 * forwarded to the active room, and resize also goes to the assets, fonts and background. The
 * float formatter is never built here and stays null until setFloatFormatter is called.
 */
package me.telbevia.wireway;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import me.telbevia.wireway.audio.Sounds;
import me.telbevia.wireway.filehandlers.Options;
import me.telbevia.wireway.graphics.AAShapeRenderer;
import me.telbevia.wireway.graphics.Background;
import me.telbevia.wireway.graphics.CommonAssets;
import me.telbevia.wireway.graphics.Fonts;
import me.telbevia.wireway.input.AppInput;
import me.telbevia.wireway.misc.FloatFormatter;
import me.telbevia.wireway.room.Room;
import me.telbevia.wireway.room.RoomSystem;

public class AppMain implements ApplicationListener {
    // Metadata
    public static String TITLE = "Wireway";
    public static String VERSION = "1.0.8";
    // Statics
    private static AppMain self;
    public static final Room DEFAULT_ROOM = Room.MAIN_MENU;
    /**
     * Fully transparent black, and the very object that cleanColor starts out referencing, so
     * changing the components of the Color from getCleanColor also changes this constant.
     */
    public static final Color DEFAULT_CLEAR_COLOR = new Color(0f, 0f, 0f, 0f);
    private static Background background;
    private static FloatFormatter floatFormater;
    private static Options options;
    private static CommonAssets commonAssets;
    private static Fonts fonts;
    private static Sounds sounds;
    private static RoomSystem roomSystem;
    private static Color cleanColor;
    private static SpriteBatch spriteBatch;
    private static AAShapeRenderer shapeRenderer;

    @Override
    public void create() {
        // Assigned before any other object is built, so getInstance already returns this listener
        // for the rest of create.
        self = this;
        // In libGDX this makes the application receive the back key instead of letting the system
        // handle it.
        Gdx.input.setCatchBackKey(true);
        options = new Options();
        spriteBatch = new SpriteBatch();
        shapeRenderer = new AAShapeRenderer();
        commonAssets = new CommonAssets();
        roomSystem = new RoomSystem();
        fonts = new Fonts();
        sounds = new Sounds();
        background = new Background();
        cleanColor = DEFAULT_CLEAR_COLOR;
        // Options are read only after every service exists; on failure defaults are applied and
        // saved at once, so a new file exists for the next start.
        boolean success = options.load();
        if(!success) {
            Gdx.app.log(getClass().getName(), "Failed to read options.dat creating a new one with default values.");
            options.setToDefault();
            options.save();
        }
        commonAssets.load();
        // Runs last, after options and common assets are loaded.
        roomSystem.setActiveRoom(DEFAULT_ROOM);
    }

    @Override
    public void dispose() {
        spriteBatch.dispose();
        shapeRenderer.dispose();
        commonAssets.despose();
        // A room that is waiting to replace the active one is disposed too; it can be null, so it
        // is checked first.
        roomSystem.getActiveRoomObject().onRoomDispose();
        if(roomSystem.getNextRoomObject() != null)
            roomSystem.getNextRoomObject().onRoomDispose();
        fonts.dispose();
        sounds.dispose();
    }

    @Override
    public void render() {
        // Input is updated before the room steps, so the step sees this frame's input; the mouse
        // update is closed only after drawing.
        AppInput.onUpdate();
        roomSystem.getActiveRoomObject().onStep();
        // Uses whatever Color object setCleanColor last stored, read again every frame.
        Gdx.gl20.glClearColor(cleanColor.r, cleanColor.g, cleanColor.b, cleanColor.a);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Enable the blend so the images with opacity looks probably when they are drawn over them self or over the backgound
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        background.drawBackground();
        roomSystem.getActiveRoomObject().onDraw();
        // Called only after the active room has drawn.
        roomSystem.afterDraw();
        AppInput.getMouse().onUpdateEnd();
    }

    @Override
    public void resize(int width, int height) {
        commonAssets.resize(width, height);
        fonts.resize(width, height);
        roomSystem.getActiveRoomObject().onScreenResize(width, height);
        background.resize(width, height);
    }

    @Override
    public void pause() {
        roomSystem.getActiveRoomObject().onPause();
    }

    @Override
    public void resume() {
        roomSystem.getActiveRoomObject().onResume();
    }

    public static AppMain getInstance() {
        return self;
    }

    /**
     * Stores the reference without copying it, so later edits to the same Color object show up in
     * the next frame's clear.
     */
    public static void setCleanColor(Color color) {
        cleanColor = color;
    }

    /**
     * The only place the formatter is assigned; getFloatFormatter returns null before this is
     * called.
     */
    public static void setFloatFormatter(FloatFormatter floatFormater) {
        AppMain.floatFormater = floatFormater;
    }

    /**
     * Replaces the fonts that resize and dispose use from then on, though the earlier instance is
     * not disposed here.
     */
    public static void setFonts(Fonts fonts) {
        AppMain.fonts = fonts;
    }

    public static Color getCleanColor() {
        return cleanColor;
    }

    public static RoomSystem getRoomSystem() {
        return roomSystem;
    }

    public static Options getOptions() {
        return options;
    }

    public static SpriteBatch getSpriteBatch() {
        return spriteBatch;
    }

    public static AAShapeRenderer getShapeRenderer() {
        return shapeRenderer;
    }

    public static CommonAssets getCommonAssets() {
        return commonAssets;
    }

    public static Fonts getFonts() {
        return fonts;
    }

    public static Sounds getSounds() {
        return sounds;
    }

    public static Background getBackground() {
        return background;
    }

    public static FloatFormatter getFloatFormatter() {
        return floatFormater;
    }
}
