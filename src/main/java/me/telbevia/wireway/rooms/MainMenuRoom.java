/*
 * Runs the main menu: a title rendered once to a frame buffer and five full-width buttons. Four of
 * them play the select sound and fade to the single-player, rate/share, options or about room, and
 * the fifth exits the app. onRoomCreate sets up the Menu base and then calls onScreenResize, which
 * recreates the title texture, the shared button skin and every button for the current screen
 * size. onStep passes input to the buttons and handles the Android back key, and onDraw converts
 * the title texture to camera units and draws it with the buttons in one sprite batch pass.
 */
package me.telbevia.wireway.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.room.Room;
import me.telbevia.wireway.room.RoomObject;
import me.telbevia.wireway.room.RoomSystem;
import me.telbevia.wireway.room.transition.FadeInColor;
import me.telbevia.wireway.room.transition.FadeOutColor;
import me.telbevia.wireway.ui.Menu;
import me.telbevia.wireway.ui.NormalMenuButton;

public class MainMenuRoom extends Menu implements RoomObject {

    public static final String TITLE_TEXT = AppMain.TITLE;
    public static final float TITLE_Y = 39.0f;
    public static final Color TITLE_COLOR = Color.WHITE;

    /**
     * Bottom edges of the five buttons from top to bottom. With a height of 5, each gap is 2 units
     * and the top button ends at 36, below the title at 39. Index order matches the button array
     * built in onScreenResize.
     */
    public static final float[] BUTTON_Y = {31.0f, 24.0f, 17.0f, 10.0f, 3.0f};
    public static final float BUTTONS_HEIGHT = 5.0f;
    public static final float BUTTONS_LINE_WIDTH = 0.5f;

    private FrameBuffer titleFrameBuffer;
    /**
     * One skin texture is shared by all five buttons and rebuilt on each resize.
     */
    private FrameBuffer buttonsSkinFrameBuffer;

    private NormalMenuButton[] buttons;

    @Override
    public void onRoomCreate() {
        super.initialise();
        // Builds the title, skin and buttons once for the current screen size.
        onScreenResize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void onScreenResize(int width, int height) {
        // resize default camera
        super.resize(width, height);

        // title
        {
            BitmapFont tittleFont = AppMain.getFonts().getZekton6();

            if (titleFrameBuffer != null)
                titleFrameBuffer.dispose();
            titleFrameBuffer = createTextTexture(TITLE_TEXT, tittleFont);
            // Linear filtering keeps the title smooth when onDraw scales it from pixels to camera
            // units.
            titleFrameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        BitmapFont buttonsFont = AppMain.getFonts().getZekton3();
        float x, width1;
        x = MARGINES_WIDTH;
        // The buttons span the viewport width minus a margin on each side, starting at the left
        // margin.
        width1 = camera.viewportWidth - (2.0f * MARGINES_WIDTH);

        // buttons skin
        {
            // The old skin is disposed before it is replaced. The buttons built below take the new
            // skin's texture, so they must be created after it.
            if (buttonsSkinFrameBuffer != null)
                buttonsSkinFrameBuffer.dispose();
            buttonsSkinFrameBuffer = createButtonSkin(width1, BUTTONS_HEIGHT, BUTTONS_LINE_WIDTH);
        }
        Texture skin = buttonsSkinFrameBuffer.getColorBufferTexture();

        // buttons
        {
            // dispose old buttons
            if (buttons != null)
                for (int i = 0; i < buttons.length; i++)
                    buttons[i].dispose();

            // Each button plays the select sound and fades to its room with a 0.25 fade in and
            // out. The Exit button instead plays the back sound and closes the app.
            buttons = new NormalMenuButton[]{
                    new NormalMenuButton("Single Player", buttonsFont, skin, x, BUTTON_Y[0], width1, BUTTONS_HEIGHT,
                    new Runnable() {
                        @Override
                        public void run() {
                            AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
                            AppMain.getRoomSystem().transitionToRoom(Room.SINGLE_PLAYER,
                                    new FadeInColor(0.25f, TRANSITION_COLOR),
                                    new FadeOutColor(0.25f, TRANSITION_COLOR));
                        }
                    }),
                    new NormalMenuButton("Rate / Share", buttonsFont, skin, x, BUTTON_Y[1], width1, BUTTONS_HEIGHT,
                    new Runnable() {
                        @Override
                        public void run() {
                            AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
                            AppMain.getRoomSystem().transitionToRoom(Room.RATE_AND_SHARE,
                                    new FadeInColor(0.25f, TRANSITION_COLOR),
                                    new FadeOutColor(0.25f, TRANSITION_COLOR));
                        }
                    }),
                    new NormalMenuButton("Options", buttonsFont, skin, x, BUTTON_Y[2], width1, BUTTONS_HEIGHT,
                    new Runnable() {
                        @Override
                        public void run() {
                            AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
                            AppMain.getRoomSystem().transitionToRoom(Room.OPTIONS,
                                    new FadeInColor(0.25f, TRANSITION_COLOR),
                                    new FadeOutColor(0.25f, TRANSITION_COLOR));
                        }
                    }),
                    new NormalMenuButton("About", buttonsFont, skin, x, BUTTON_Y[3], width1, BUTTONS_HEIGHT,
                    new Runnable() {
                        @Override
                        public void run() {
                            AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
                            AppMain.getRoomSystem().transitionToRoom(Room.ABOUT,
                                    new FadeInColor(0.25f, TRANSITION_COLOR),
                                    new FadeOutColor(0.25f, TRANSITION_COLOR));
                        }
                    }),
                    new NormalMenuButton("Exit", buttonsFont, skin, x, BUTTON_Y[4], width1, BUTTONS_HEIGHT,
                    new Runnable() {
                        @Override
                        public void run() {
                            AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
                            Gdx.app.exit();
                        }
                    })
            };

            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setColor(BUTTONS_COLOR);
                buttons[i].setInteractColor(BUTTONS_INTERACT_COLOR);
            }
        }
    }

    @Override
    public void onRoomDispose() {
        titleFrameBuffer.dispose();
        buttonsSkinFrameBuffer.dispose();

        // Assumes onRoomCreate ran, since the buttons and frame buffers are used here without null
        // checks.
        for (int i = 0; i < buttons.length; i++)
            buttons[i].dispose();
    }

    @Override
    public void onStep() {
        // Input is handled in every transition state except END_TRANSITION.
        if (AppMain.getRoomSystem().getTransitionState() != RoomSystem.RoomTransitionState.END_TRANSITION) {
            for (int i = 0; i < buttons.length; i++)
                buttons[i].onStep(camera);

            // back button on Android
            if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
                // Android back on the main menu exits the app, matching the Exit button.
                AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
                Gdx.app.exit();
            }
        }
    }

    @Override
    public void onDraw() {
        SpriteBatch spriteBatch = AppMain.getSpriteBatch();

        // title size and position
        Texture tittelTexture = titleFrameBuffer.getColorBufferTexture();
        // The title texture's pixel size is scaled by viewport size over screen size to get camera
        // units, and the title is then centred horizontally.
        float tittleW = tittelTexture.getWidth() * camera.viewportWidth / (float) Gdx.graphics.getWidth();
        float tittleH = tittelTexture.getHeight() * camera.viewportHeight / (float) Gdx.graphics.getHeight();
        float tittleX = camera.viewportWidth * 0.5f - (tittleW * 0.5f);

        // begin drawing
        spriteBatch.setProjectionMatrix(camera.combined);
        spriteBatch.begin();
        {
            // title
            spriteBatch.setColor(TITLE_COLOR);
            spriteBatch.draw(tittelTexture, tittleX, TITLE_Y, tittleW, tittleH);

            // buttons
            for (int i = 0; i < buttons.length; i++)
                buttons[i].onDraw(spriteBatch, camera);
        }
        spriteBatch.end();
    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public Room getRoom() {
        return Room.MAIN_MENU;
    }
}
