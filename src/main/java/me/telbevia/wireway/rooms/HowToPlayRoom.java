/*
 * Shows a step-by-step guide. Seven tutorial images are loaded when the room is created and shown
 * one at a time inside a frame. Left and right arrow buttons step through them, and a back button
 * returns to the single-player room. onRoomCreate must run first: it loads the pictures and then
 * calls onScreenResize, which rebuilds every frame buffer and button for the current screen size.
 * onStep passes input to the buttons, and onDraw scales the pre-rendered textures into camera
 * units and draws them with the shared sprite batch. The current picture index is the state that
 * the arrow callbacks change and that a resize keeps.
 */
package me.telbevia.wireway.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.graphics.AAShapeRenderer;
import me.telbevia.wireway.room.Room;
import me.telbevia.wireway.room.RoomObject;
import me.telbevia.wireway.room.RoomSystem;
import me.telbevia.wireway.room.transition.FadeInColor;
import me.telbevia.wireway.room.transition.FadeOutColor;
import me.telbevia.wireway.ui.Button;
import me.telbevia.wireway.ui.Menu;
import me.telbevia.wireway.ui.NormalMenuButton;

/**
 * Layout constants are in camera units. From the bottom up, the back button spans 3 to 8, the
 * arrows 9 to 14 and the picture frame 15 to 40, and the title starts at 41, leaving one unit
 * between each band.
 */
public class HowToPlayRoom extends Menu implements RoomObject {

    public static final float TITLE_Y = 41.0f;
    public static final Color TITLE_COLOR = Color.WHITE;
    public static final String TITLE_TEXT = "How to play?";

    public static final float PICTURE_FRAME_HEIGHT = 25.0f;
    public static final float PICTURE_FRAME_Y = 15.0f;
    public static final float PICTURE_FRAME_LINE_WIDTH = 0.5f;

    public static final float BACK_BUTTON_Y = 3.0f;
    public static final float BACK_BUTTON_HEIGHT = 5.0f;
    public static final float BACK_BUTTON_LINE_WIDTH = 0.5f;
    public static final String BACK_BUTTON_TEXT = "Back";

    public static final float SIDE_BUTTONS_HEIGHT = 5.0f;
    public static final float SIDE_BUTTONS_Y = 9.0f;
    public static final float SIDE_BUTTONS_LINE_WIDTH = 0.5f;
    /**
     * Radius of the circle whose points at 60, 180 and 300 degrees form the arrow triangle.
     */
    public static final float SIDE_BUTTONS_TRIANGLE_DISTANCE_FROM_CENTER = 1.5f;

    private FrameBuffer titleFrameBuffer;
    private FrameBuffer backButtonSkinFrameBuffer;
    private FrameBuffer sideButtonsSkinFrameBuffer;
    private FrameBuffer pictureFrameFrameBuffer;

    private Texture[] pictures;
    /**
     * Index into pictures, kept in 0 to NUMBER_OF_PICTURES - 1 by the arrow callbacks;
     * onScreenResize does not touch it, so a resize does not reset the shown picture.
     */
    private int currentPicture;
    /**
     * onRoomCreate loads this many images, from tutorial/1.png to tutorial/7.png, and the right
     * arrow uses it as its upper bound.
     */
    public static final int NUMBER_OF_PICTURES = 7;

    private NormalMenuButton backButton;
    private Button leftButton;
    private Button rightButton;

    @Override
    public void onRoomCreate() {
        // Runs the Menu base setup ahead of the onScreenResize call below, which reads the base
        // camera.
        super.initialise();

        // load pictures
        pictures = new Texture[NUMBER_OF_PICTURES];
        for (int i = 0; i < NUMBER_OF_PICTURES; i++) {
            pictures[i] = new Texture("tutorial/" + Integer.toString(i + 1) + ".png");
            // Linear filtering smooths the pictures, because onDraw draws them scaled to the frame
            // height rather than at their pixel size.
            pictures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        // Starting at the first picture makes the left arrow come up disabled.
        currentPicture = 0;

        // resize everything
        onScreenResize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    /**
     * Called from onRoomCreate as well as on size changes. Each frame buffer is disposed before it
     * is replaced, so repeated resizes release the old GPU buffers.
     */
    @Override
    public void onScreenResize(int width, int height) {
        // resize default camera
        super.resize(width, height);

        // get shape renderer
        AAShapeRenderer sr = AppMain.getShapeRenderer();

        // title
        {
            BitmapFont tittleFont = AppMain.getFonts().getZekton4();

            if (titleFrameBuffer != null)
                titleFrameBuffer.dispose();
            titleFrameBuffer = createTextTexture(TITLE_TEXT, tittleFont);
            // onDraw stretches the title texture into camera units, so linear filtering keeps the
            // scaled text smooth.
            titleFrameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        BitmapFont buttonFont = AppMain.getFonts().getZekton3();
        float x, width1, x2, width2;
        x = MARGINES_WIDTH;
        // width1 is the usable width between the side margins, shared by the picture frame and the
        // back button.
        width1 = camera.viewportWidth - (2.0f * MARGINES_WIDTH);

        // side buttons
        width2 = (width1 * 0.5f) - (SIDE_BUTTONS_LINE_WIDTH);
        // The two arrows split width1 with a one-unit gap. Each is half of width1 minus 0.5, and
        // the right one starts one unit past the left one's end, so its right edge lands at
        // MARGINES_WIDTH + width1. For example, with width1 = 40, width2 = 19.5 and x2 =
        // MARGINES_WIDTH + 20.5.
        x2 = MARGINES_WIDTH + width2 + 1.0f;

        // picture frame
        {
            if (pictureFrameFrameBuffer != null)
                pictureFrameFrameBuffer.dispose();
            // The frame reuses the button skin helper at width1 by PICTURE_FRAME_HEIGHT.
            pictureFrameFrameBuffer = createButtonSkin(width1, PICTURE_FRAME_HEIGHT, PICTURE_FRAME_LINE_WIDTH);
        }

        // back button skin
        {
            if (backButtonSkinFrameBuffer != null)
                backButtonSkinFrameBuffer.dispose();
            backButtonSkinFrameBuffer = createButtonSkin(width1, BACK_BUTTON_HEIGHT, BACK_BUTTON_LINE_WIDTH);
        }
        // store it variable
        Texture skin = backButtonSkinFrameBuffer.getColorBufferTexture();

        // side buttons skin
        {
            if (sideButtonsSkinFrameBuffer != null)
                sideButtonsSkinFrameBuffer.dispose();
            // The arrow buffer starts as a button skin of width2, and the triangle is then drawn
            // into it on top.
            sideButtonsSkinFrameBuffer = createButtonSkin(width2, SIDE_BUTTONS_HEIGHT, SIDE_BUTTONS_LINE_WIDTH);

            // draw
            sideButtonsSkinFrameBuffer.begin();
            {
                // A separate camera maps the buffer as 0 to width2 by 0 to SIDE_BUTTONS_HEIGHT, so
                // the triangle is placed in the same units as the button size.
                OrthographicCamera camera2 = new OrthographicCamera();
                camera2.viewportWidth = width2;
                camera2.viewportHeight = SIDE_BUTTONS_HEIGHT;
                camera2.position.x = camera2.viewportWidth * 0.5f;
                camera2.position.y = camera2.viewportHeight * 0.5f;

                // The corners lie at 60, 180 and 300 degrees around the centre: (cx + 0.75, cy +
                // 1.30), (cx - 1.5, cy) and (cx + 0.75, cy - 1.30). This is an equilateral
                // triangle whose tip points left, and it is symmetric about the horizontal centre
                // line, so a vertical flip of the buffer texture leaves it unchanged.
                float x_1 = camera2.viewportWidth * 0.5f + (float)(SIDE_BUTTONS_TRIANGLE_DISTANCE_FROM_CENTER * Math.cos(2.0 * Math.PI * (1.0 / 6.0)));
                float y_1 = camera2.viewportHeight * 0.5f + (float)(SIDE_BUTTONS_TRIANGLE_DISTANCE_FROM_CENTER * Math.sin(2.0 * Math.PI * (1.0 / 6.0)));

                float x_2 = camera2.viewportWidth * 0.5f + (float)(SIDE_BUTTONS_TRIANGLE_DISTANCE_FROM_CENTER * Math.cos(2.0 * Math.PI * (3.0 / 6.0)));
                float y_2 = camera2.viewportHeight * 0.5f + (float)(SIDE_BUTTONS_TRIANGLE_DISTANCE_FROM_CENTER * Math.sin(2.0 * Math.PI * (3.0 / 6.0)));

                float x_3 = camera2.viewportWidth * 0.5f + (float)(SIDE_BUTTONS_TRIANGLE_DISTANCE_FROM_CENTER * Math.cos(2.0 * Math.PI * (5.0 / 6.0)));
                float y_3 = camera2.viewportHeight * 0.5f + (float)(SIDE_BUTTONS_TRIANGLE_DISTANCE_FROM_CENTER * Math.sin(2.0 * Math.PI * (5.0 / 6.0)));

                // The renderer gets the buffer's pixel size and camera2 before begin, because it
                // is drawing into the buffer instead of the screen.
                sr.setFrameBufferSize(sideButtonsSkinFrameBuffer.getWidth(), sideButtonsSkinFrameBuffer.getHeight());
                sr.setCamera(camera2);
                sr.begin();
                {
                    sr.setColor(BUTTONS_COLOR);
                    sr.drawTriangle(x_1, y_1, x_2, y_2, x_3, y_3);
                }
                sr.end();
            }
            sideButtonsSkinFrameBuffer.end();
        }
        // store it in variables (make sure to flip the one that goes right ... since you don't want it to look as a arrow pointing left)
        TextureRegion leftButtonSkin = new TextureRegion(sideButtonsSkinFrameBuffer.getColorBufferTexture());
        // Both regions wrap the same buffer texture, so they both depend on
        // sideButtonsSkinFrameBuffer staying alive.
        TextureRegion rightButtonSkin = new TextureRegion(sideButtonsSkinFrameBuffer.getColorBufferTexture());

        // A region built straight from a texture reports isFlipY as false. So the left region
        // stays as drawn, pointing left, and the right one is mirrored horizontally to point
        // right.
        if (leftButtonSkin.isFlipY())
            leftButtonSkin.flip(true, false);

        if (!rightButtonSkin.isFlipY())
            rightButtonSkin.flip(true, false);

        // back Button
        {
            if (backButton != null)
                backButton.dispose();

            // All three buttons are built again on each resize, using the new skins, font and
            // sizes.
            backButton = new NormalMenuButton(BACK_BUTTON_TEXT, buttonFont, skin, x, BACK_BUTTON_Y, width1, BACK_BUTTON_HEIGHT,
                    new Runnable() {
                        @Override
                        public void run() {
                            // Plays the back sound and fades to the single-player room with a 0.25
                            // fade in and out, the same route as the Android back key in onStep.
                            AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
                            AppMain.getRoomSystem().transitionToRoom(Room.SINGLE_PLAYER,
                                    new FadeInColor(0.25f, TRANSITION_COLOR),
                                    new FadeOutColor(0.25f, TRANSITION_COLOR));
                        }
                    });
        }

        // left button
        leftButton = new Button(leftButtonSkin, x, SIDE_BUTTONS_Y, width2, SIDE_BUTTONS_HEIGHT, x, SIDE_BUTTONS_Y,
                width2, SIDE_BUTTONS_HEIGHT, new Runnable() {
            @Override
            public void run() {
                // Acts only when a previous picture exists, so a press at picture 0 does nothing
                // even though the button still receives it. Afterwards both arrows are recoloured,
                // with the disabled colour marking an end. Example: stepping from 1 to 0 disables
                // the left arrow and enables the right one.
                if (currentPicture - 1 >= 0) {
                    AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
                    currentPicture--;

                    if (currentPicture - 1 >= 0) {
                        leftButton.setColor(BUTTONS_COLOR);
                        leftButton.setInteractColor(BUTTONS_INTERACT_COLOR);
                    } else {
                        leftButton.setColor(BUTTONS_DISABLED_COLOR);
                        leftButton.setInteractColor(BUTTONS_DISABLED_COLOR);
                    }
                    if (currentPicture + 1 < NUMBER_OF_PICTURES) {
                        rightButton.setColor(BUTTONS_COLOR);
                        rightButton.setInteractColor(BUTTONS_INTERACT_COLOR);
                    } else {
                        rightButton.setColor(BUTTONS_DISABLED_COLOR);
                        rightButton.setInteractColor(BUTTONS_DISABLED_COLOR);
                    }
                }
            }
        });

        // right button
        rightButton = new Button(rightButtonSkin, x2, SIDE_BUTTONS_Y, width2, SIDE_BUTTONS_HEIGHT, x2,
                SIDE_BUTTONS_Y, width2, SIDE_BUTTONS_HEIGHT, new Runnable() {
            @Override
            public void run() {
                // Mirror of the left callback: it steps forward only while below the last index,
                // 6, and then recolours both arrows, so reaching 6 disables the right arrow.
                if (currentPicture + 1 < NUMBER_OF_PICTURES) {
                    AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
                    currentPicture++;

                    if (currentPicture - 1 >= 0) {
                        leftButton.setColor(BUTTONS_COLOR);
                        leftButton.setInteractColor(BUTTONS_INTERACT_COLOR);
                    } else {
                        leftButton.setColor(BUTTONS_DISABLED_COLOR);
                        leftButton.setInteractColor(BUTTONS_DISABLED_COLOR);
                    }
                    if (currentPicture + 1 < NUMBER_OF_PICTURES) {
                        rightButton.setColor(BUTTONS_COLOR);
                        rightButton.setInteractColor(BUTTONS_INTERACT_COLOR);
                    } else {
                        rightButton.setColor(BUTTONS_DISABLED_COLOR);
                        rightButton.setInteractColor(BUTTONS_DISABLED_COLOR);
                    }
                }
            }
        });

        backButton.setColor(BUTTONS_COLOR);
        backButton.setInteractColor(BUTTONS_INTERACT_COLOR);
        // The arrow colours come from currentPicture rather than a fixed start state, so a resize
        // in mid-tutorial keeps each arrow enabled or disabled as before.
        if (currentPicture - 1 >= 0) {
            leftButton.setColor(BUTTONS_COLOR);
            leftButton.setInteractColor(BUTTONS_INTERACT_COLOR);
        } else {
            leftButton.setColor(BUTTONS_DISABLED_COLOR);
            leftButton.setInteractColor(BUTTONS_DISABLED_COLOR);
        }
        if (currentPicture + 1 < NUMBER_OF_PICTURES) {
            rightButton.setColor(BUTTONS_COLOR);
            rightButton.setInteractColor(BUTTONS_INTERACT_COLOR);
        } else {
            rightButton.setColor(BUTTONS_DISABLED_COLOR);
            rightButton.setInteractColor(BUTTONS_DISABLED_COLOR);
        }
    }

    @Override
    public void onRoomDispose() {
        // Expects onRoomCreate to have run, since every field here is used without a null check.
        titleFrameBuffer.dispose();

        backButtonSkinFrameBuffer.dispose();
        sideButtonsSkinFrameBuffer.dispose();
        pictureFrameFrameBuffer.dispose();

        for (int i = 0; i < NUMBER_OF_PICTURES; i++)
            pictures[i].dispose();

        backButton.dispose();

        leftButton.dispose();
        rightButton.dispose();
    }

    @Override
    public void onStep() {
        // Input is skipped only while the transition state is END_TRANSITION; in any other state
        // the buttons and back key are handled.
        if (AppMain.getRoomSystem().getTransitionState() != RoomSystem.RoomTransitionState.END_TRANSITION) {
            // ui
            backButton.onStep(camera);
            leftButton.onStep(camera);
            rightButton.onStep(camera);

            // back button on Android
            if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
                // Same effect as the back button's callback. isKeyPressed reports the key while it
                // is held, not only on the frame it went down.
                AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
                AppMain.getRoomSystem().transitionToRoom(Room.SINGLE_PLAYER,
                        new FadeInColor(0.25f, TRANSITION_COLOR),
                        new FadeOutColor(0.25f, TRANSITION_COLOR));
            }
        }
    }

    @Override
    public void onDraw() {
        SpriteBatch spriteBatch = AppMain.getSpriteBatch();

        // title
        Texture tittelTexture = titleFrameBuffer.getColorBufferTexture();
        // Frame buffer textures are sized in screen pixels, and multiplying by viewport size over
        // screen size turns them into camera units. For example, a 400-pixel-wide texture on an
        // 800-pixel screen with a 60-unit viewport becomes 30 units wide before it is centred.
        float tittleW = tittelTexture.getWidth() * camera.viewportWidth / (float) Gdx.graphics.getWidth();
        float tittleH = tittelTexture.getHeight() * camera.viewportHeight / (float) Gdx.graphics.getHeight();
        float tittleX = camera.viewportWidth * 0.5f - (tittleW * 0.5f);
        float tittleY = TITLE_Y;

        // picture frame
        Texture pictureFrameTexture = pictureFrameFrameBuffer.getColorBufferTexture();
        // Same pixel to camera unit conversion, centred horizontally, with the frame's bottom
        // fixed at PICTURE_FRAME_Y.
        float picFrameW = pictureFrameTexture.getWidth() * camera.viewportWidth / (float) Gdx.graphics.getWidth();
        float picFrameH = pictureFrameTexture.getHeight() * camera.viewportHeight / (float) Gdx.graphics.getHeight();
        float picFrameX = camera.viewportWidth * 0.5f - (picFrameW * 0.5f);
        float picFrameY = PICTURE_FRAME_Y;

        // picture
        float picH, picW, picX, picY;

        // fit picture inside the frame, keeping its aspect ratio
        picH = picFrameH - 1.0f;
        // Height is set first, and width follows from the picture's aspect ratio. For a 1280 by
        // 720 picture in a 25-unit frame, picH = 24 and picW = 1280 * 24 / 720, about 42.7.
        picW = (pictures[currentPicture].getWidth() * picH) / pictures[currentPicture].getHeight();
        // This 0.5 offset, together with the 1.0 taken off the height, leaves a half-unit border
        // above and below the picture inside the frame.
        picY = picFrameY + 0.5f;
        // Centres the picture on the frame's horizontal midpoint.
        picX = (picFrameX + picFrameW * 0.5f) - (picW * 0.5f);

        // begin drawing
        spriteBatch.setProjectionMatrix(camera.combined);
        spriteBatch.begin();
        {
            // The tint stays set for the frame and picture draws that follow.
            spriteBatch.setColor(TITLE_COLOR);
            spriteBatch.draw(tittelTexture, tittleX, tittleY, tittleW, tittleH);

            spriteBatch.draw(pictureFrameTexture, picFrameX, picFrameY, picFrameW, picFrameH);
            spriteBatch.draw(pictures[currentPicture], picX, picY, picW, picH);

            // The buttons draw inside this same begin and end pair, using the batch as it is
            // already open.
            backButton.onDraw(spriteBatch, camera);
            leftButton.onDraw(spriteBatch, camera);
            rightButton.onDraw(spriteBatch, camera);
        }
        spriteBatch.end();
    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public Room getRoom() {
        return Room.HOW_TO_PLAY;
    }
}
