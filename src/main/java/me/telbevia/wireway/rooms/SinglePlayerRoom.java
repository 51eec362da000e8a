/*
 * Builds the single-player menu room: a centered title above five stacked buttons that lead to the
 * campaign, random levels, time attack, the how-to-play room and back to the main menu.
 * onRoomCreate resets the campaign flags and calls onScreenResize, which renders the title and one
 * shared button skin into frame buffers and rebuilds the buttons; onRoomDispose later frees those
 * same objects. onStep forwards input to the buttons and the BACK key, and onDraw renders the
 * title and buttons. When the campaign data has to be built, the Campaign button sets two flags
 * that onDraw works through on later frames before the room moves on to the campaign.
 */
package me.telbevia.wireway.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.filehandlers.Campaign;
import me.telbevia.wireway.filehandlers.CampaignCompletionState;
import me.telbevia.wireway.room.Room;
import me.telbevia.wireway.room.RoomObject;
import me.telbevia.wireway.room.RoomSystem;
import me.telbevia.wireway.room.transition.FadeInColor;
import me.telbevia.wireway.room.transition.FadeOutColor;
import me.telbevia.wireway.ui.Menu;
import me.telbevia.wireway.ui.NormalMenuButton;

/**
 * Each button action and the BACK key leave through AppMain's room system with a 0.25 second fade
 * in and fade out of TRANSITION_COLOR.
 */
public class SinglePlayerRoom extends Menu implements RoomObject {

    public static final float BUTTONS_LINE_WIDTH = 0.5f;

    public static final float BUTTONS_HEIGHT = 5.0f;

    public static final Color TITLE_COLOR = Color.WHITE;

    /**
     * One Y position per button, in the same order as the buttons array; the steps of 7 units with
     * a 5-unit height leave a 2-unit gap between buttons.
     */
    public static final float[] BUTTON_Y = new float[]{31.0f, 24.0f, 17.0f, 10.0f, 3.0f};

    public static final String TITLE_TEXT = "Single Player";
    public static final float TITLE_Y = 41.0f;

    /**
     * Recreated on every resize, so any reference held elsewhere becomes stale after the screen
     * size changes.
     */
    private NormalMenuButton[] buttons;
    private FrameBuffer buttonsSkinFrameBuffer;
    private FrameBuffer titleFrameBuffer;

    /**
     * Set by the Campaign button; onDraw then draws the loading message on one frame and clears
     * this flag.
     */
    public boolean drawLoadingMessage;
    /**
     * Set together with drawLoadingMessage, but only handled once that flag is false, so
     * generation runs on the frame after the loading message was drawn.
     */
    public boolean generateNewCampaign;


    @Override
    public void onRoomCreate() {

        super.initialise();
        drawLoadingMessage = false;
        generateNewCampaign = false;

        // Builds the title, skin and buttons for the current screen size, so onRoomDispose can
        // assume they exist.
        this.onScreenResize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());

    }

    @Override
    public void onScreenResize(int width, int height) {

        super.resize(width, height);

        BitmapFont tittleFont = AppMain.getFonts().getZekton4();

        // Null on the first call from onRoomCreate; on later resizes the old buffer is freed
        // before it is replaced, so GPU memory is not held twice.
        if (this.titleFrameBuffer != null) this.titleFrameBuffer.dispose();

        this.titleFrameBuffer = super.createTextTexture(SinglePlayerRoom.TITLE_TEXT, tittleFont);
        Texture textTexture = this.titleFrameBuffer.getColorBufferTexture();
        textTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        BitmapFont buttonsFont = AppMain.getFonts().getZekton3();
        final float buttonsX = MARGINES_WIDTH;
        // Button width is the viewport width minus 6 world units; with a viewport 50 units wide,
        // each button is 44 units wide.
        final float buttonsWidth = (this.camera.viewportWidth - 6.0f);

        if (this.buttonsSkinFrameBuffer != null) this.buttonsSkinFrameBuffer.dispose();
        // A single skin texture is shared by all five buttons, which works because they all have
        // the same width and height.
        this.buttonsSkinFrameBuffer = super.createButtonSkin(buttonsWidth, SinglePlayerRoom.BUTTONS_HEIGHT, SinglePlayerRoom.BUTTONS_LINE_WIDTH);

        Texture skin = this.buttonsSkinFrameBuffer.getColorBufferTexture();

        if (this.buttons != null) for (int i = 0; i < this.buttons.length; i++) this.buttons[i].dispose();

        this.buttons = new NormalMenuButton[]{new NormalMenuButton("Campaign", buttonsFont, skin, buttonsX, SinglePlayerRoom.BUTTON_Y[0], buttonsWidth, BUTTONS_HEIGHT, new Runnable() {
            @Override
            public void run() {

                AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);

                FileHandle file = Gdx.files.local("campaign_levels.dat");
                CampaignCompletionState campaignCompletionState = new CampaignCompletionState();
                // load() is called before the condition, so it runs whether or not the file
                // exists.
                boolean levelCompleationGenerated = campaignCompletionState.load();

                // If either the local level file or the completion state is missing, the campaign
                // is regenerated from onDraw instead of opening Campaign right away.
                if (!file.exists() || !levelCompleationGenerated) {

                    drawLoadingMessage = true;
                    generateNewCampaign = true;

                } else {

                    AppMain.getRoomSystem().transitionToRoom(Room.CAMPAIGN,
                            new FadeInColor(0.25f, SinglePlayerRoom.TRANSITION_COLOR),
                            new FadeOutColor(0.25f, SinglePlayerRoom.TRANSITION_COLOR));
                }
            }
        }), new NormalMenuButton("Random Lvl.-s", buttonsFont, skin, buttonsX, SinglePlayerRoom.BUTTON_Y[1], buttonsWidth, BUTTONS_HEIGHT, new Runnable() {
            @Override
            public void run() {

                AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);

                AppMain.getRoomSystem().transitionToRoom(Room.RANDOM_LEVELS,
                        new FadeInColor(0.25f, SinglePlayerRoom.TRANSITION_COLOR),
                        new FadeOutColor(0.25f, SinglePlayerRoom.TRANSITION_COLOR));

            }
        }), new NormalMenuButton("Time Attack", buttonsFont, skin, buttonsX, SinglePlayerRoom.BUTTON_Y[2], buttonsWidth, BUTTONS_HEIGHT, new Runnable() {
            @Override
            public void run() {
                AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);

                AppMain.getRoomSystem().transitionToRoom(Room.TIME_ATTACK,
                        new FadeInColor(0.25f, SinglePlayerRoom.TRANSITION_COLOR),
                        new FadeOutColor(0.25f, SinglePlayerRoom.TRANSITION_COLOR));
            }
        }), new NormalMenuButton("How to play?", buttonsFont, skin, buttonsX, SinglePlayerRoom.BUTTON_Y[3], buttonsWidth, BUTTONS_HEIGHT, new Runnable() {

            @Override
            public void run() {

                AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);

                AppMain.getRoomSystem().transitionToRoom(Room.HOW_TO_PLAY,
                        new FadeInColor(0.25f, SinglePlayerRoom.TRANSITION_COLOR),
                        new FadeOutColor(0.25f, SinglePlayerRoom.TRANSITION_COLOR));

            }
        }), new NormalMenuButton("Back", buttonsFont, skin, buttonsX, SinglePlayerRoom.BUTTON_Y[4], buttonsWidth, BUTTONS_HEIGHT, new Runnable() {
            @Override
            public void run() {
                AppMain.getSounds().back.play(AppMain.getSounds().backVolume);

                AppMain.getRoomSystem().transitionToRoom(Room.MAIN_MENU,
                        new FadeInColor(0.25f, SinglePlayerRoom.TRANSITION_COLOR),
                        new FadeOutColor(0.25f, SinglePlayerRoom.TRANSITION_COLOR));

            }
        })};

        for (int i = 0; i < this.buttons.length; i++) {

            this.buttons[i].setColor(SinglePlayerRoom.BUTTONS_COLOR);
            this.buttons[i].setInteractColor(SinglePlayerRoom.BUTTONS_INTERACT_COLOR);

        }

        // Index 2 is the Time Attack button; using the disabled color for both normal and interact
        // states marks it as unavailable, while its click action stays as defined above.
        this.buttons[2].setColor(SinglePlayerRoom.BUTTONS_DISABLED_COLOR);
        this.buttons[2].setInteractColor(SinglePlayerRoom.BUTTONS_DISABLED_COLOR);

    }

    @Override
    public void onRoomDispose() {

        // Assumes onRoomCreate has already run; otherwise these fields are still null.
        this.titleFrameBuffer.dispose();
        this.buttonsSkinFrameBuffer.dispose();

        for (int i = 0; i < this.buttons.length; i++) this.buttons[i].dispose();

    }

    @Override
    public void onStep() {

        // Once the transition out has begun, buttons and the BACK key are ignored.
        if (AppMain.getRoomSystem().getTransitionState() == RoomSystem.RoomTransitionState.END_TRANSITION) return;

        for (int i = 0; i < this.buttons.length; i++) this.buttons[i].onStep(this.camera);

        if (Gdx.input.isKeyPressed(Input.Keys.BACK)){

            AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
            AppMain.getRoomSystem().transitionToRoom(Room.MAIN_MENU,
                    new FadeInColor(0.25f, SinglePlayerRoom.TRANSITION_COLOR),
                    new FadeOutColor(0.25f, SinglePlayerRoom.TRANSITION_COLOR));

        }

    }

    @Override
    public void onDraw() {

        // Only one of the three branches runs per frame, so the menu itself is not drawn while the
        // loading message or the generation frame is being handled.
        if (this.drawLoadingMessage) {

            Campaign.drawLoadingMessage();
            this.drawLoadingMessage = false;

        } else if (this.generateNewCampaign) {

            Campaign.generateNewCampaign();

            AppMain.getRoomSystem().transitionToRoom(Room.CAMPAIGN,
                    new FadeInColor(0.25f, SinglePlayerRoom.TRANSITION_COLOR),
                    new FadeOutColor(0.25f, SinglePlayerRoom.TRANSITION_COLOR));

            this.generateNewCampaign = false;

        } else {

            SpriteBatch spriteBatch = AppMain.getSpriteBatch();

            Texture tittelTexture = titleFrameBuffer.getColorBufferTexture();

            // Converts the texture's pixel size into world units; for example, a 400 px wide
            // texture with a 50-unit viewport on a 1000 px wide screen gives 20 units.
            float tittleW = (((float) tittelTexture.getWidth() * camera.viewportWidth) / (float) Gdx.graphics.getWidth());
            float tittleH = (((float) tittelTexture.getHeight() * camera.viewportHeight) / (float) Gdx.graphics.getHeight());

            // Centers the title horizontally: with that 50-unit viewport and 20-unit width, X = 25
            // - 10 = 15.
            float tittleX = (camera.viewportWidth * 0.5f) - (tittleW * 0.5f);
            float tittleY = SinglePlayerRoom.TITLE_Y;

            spriteBatch.setProjectionMatrix(camera.combined);
            spriteBatch.begin();

            spriteBatch.setColor(SinglePlayerRoom.TITLE_COLOR);
            spriteBatch.draw(tittelTexture, tittleX, tittleY, tittleW, tittleH);

            for (int i = 0; i < this.buttons.length; i++) this.buttons[i].onDraw(spriteBatch, camera);

            spriteBatch.end();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public Room getRoom() {
        return Room.SINGLE_PLAYER;
    }

}
