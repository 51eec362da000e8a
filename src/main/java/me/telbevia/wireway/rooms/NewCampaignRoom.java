/*
 * Shows a confirmation screen asking whether to discard campaign progress: a title and question
 * rendered into frame buffers, drawn above a Yes and a No button. onRoomCreate resets two flags
 * and calls onScreenResize, which disposes and rebuilds every frame buffer and button at the
 * current screen size. Choosing Yes deletes the local completion file and sets both flags. The
 * next onDraw then shows only a loading message, and the draw after that generates a new campaign,
 * saves default completion state and moves to the campaign statistics room. No or the Back key
 * returns there with nothing changed.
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
import me.telbevia.wireway.filehandlers.RandomLevelsStatistics;
import me.telbevia.wireway.room.Room;
import me.telbevia.wireway.room.RoomObject;
import me.telbevia.wireway.room.RoomSystem;
import me.telbevia.wireway.room.transition.FadeInColor;
import me.telbevia.wireway.room.transition.FadeOutColor;
import me.telbevia.wireway.ui.Menu;
import me.telbevia.wireway.ui.NormalMenuButton;

public class NewCampaignRoom extends Menu implements RoomObject {

    /**
     * Clear colour used while this room is active; onRoomDispose puts back the default.
     */
    public static final Color CLEAN_COLOR = new Color(0.04f, 0.0f, 0.0f, 1.0f);

    public static final String TITLE_TEXT = "New Campaign";
    public static final Color TITLE_COLOR = new Color(1.0f, 0.0f, 0.0f, 1.0f);
    public static final float TITLE_Y = 41.0f;

    public static final String TEXT =
                    "Are you sure you\n" +
                    "want to remove all\n" +
                    "your campaign\n" +
                    "progress and create\n" +
                    "a new campaign?";
    public static final Color TEXT_COLOR = new Color(1.0f, 0.0f, 0.0f, 1.0f);
    public static final float TEXT_Y = 18.0f;

    public static final Color BUTTONS_COLOR = new Color(1.0f, 0.0f, 0.0f, 1.0f);
    public static final Color BUTTONS_INTERACT_COLOR = Menu.BUTTONS_INTERACT_COLOR;
    public static final float BUTTONS_HEIGHT = 5.0f;
    public static final float BUTTONS_LINE_WIDTH = 0.5f;

    /**
     * Bottom y of each button in camera units, index 0 for Yes and index 1 for No.
     */
    public static final float[] BUTTON_Y = new float[] { 9.0f, 3.0f };

    private FrameBuffer titleFrameBuffer;
    private FrameBuffer textFrameBuffer;
    private FrameBuffer buttonSkinFrameBuffer;
    private NormalMenuButton[] buttons;

    /**
     * Set by the Yes button so that the next onDraw draws only the loading message; that same draw
     * clears it again.
     */
    public boolean drawLoadingMessage;
    /**
     * Set together with drawLoadingMessage; once the loading frame has cleared that flag, the
     * following onDraw runs the generation and clears this one, so it happens once per
     * confirmation.
     */
    public boolean generateNewCampaign;
    public RandomLevelsStatistics statistics;

    public Room getRoom() {
        return Room.NEW_CAMPAIGN;
    }

    @Override
    public void onRoomCreate() {
        super.initialise();
        // Both flags start false so the menu draws normally until Yes is chosen.
        drawLoadingMessage = false;
        generateNewCampaign = false;
        AppMain.setCleanColor(CLEAN_COLOR);
        // Builds all textures and buttons for the current window size through the same path a
        // resize uses.
        onScreenResize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void onScreenResize(int width, int height){
        super.resize(width, height);

        BitmapFont tittleFont = AppMain.getFonts().getZekton4();
        // Each frame buffer is disposed before it is replaced; on the first call the fields are
        // still null and nothing is disposed.
        if(titleFrameBuffer != null) titleFrameBuffer.dispose();
        titleFrameBuffer = super.createTextTexture(TITLE_TEXT, tittleFont);
        titleFrameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        BitmapFont textFont = AppMain.getFonts().getZekton3();
        if(textFrameBuffer != null) textFrameBuffer.dispose();
        textFrameBuffer = super.createTextTexture(TEXT, textFont);

        BitmapFont buttonFont = AppMain.getFonts().getZekton3();
        float buttonX = MARGINES_WIDTH;
        // Buttons span the viewport minus a margin on each side; if the viewport were 40 units
        // wide and MARGINES_WIDTH 2, each button would start at x 2 and be 36 wide.
        float buttonWidth = camera.viewportWidth - buttonX * 2.0f;
        if(buttonSkinFrameBuffer != null) buttonSkinFrameBuffer.dispose();
        buttonSkinFrameBuffer = super.createButtonSkin(buttonWidth, BUTTONS_HEIGHT, BUTTONS_LINE_WIDTH);
        Texture skin = buttonSkinFrameBuffer.getColorBufferTexture();
        int i;
        // The old buttons are disposed before the array is rebuilt on a resize.
        if(buttons != null) {
            for (i = 0; i < buttons.length; i++) {
                buttons[i].dispose();
            }
        }

        buttons = new NormalMenuButton[] {
            new NormalMenuButton("Yes", buttonFont, skin, buttonX, BUTTON_Y[0], buttonWidth, BUTTONS_HEIGHT, new Runnable() {
                public void run() {
                    AppMain.getSounds().validate.play(AppMain.getSounds().validateVolume);
                    // The progress file is deleted at once; fresh default progress is saved later,
                    // during the generation frame in onDraw.
                    FileHandle handle = Gdx.files.local("campaign_completion.dat");
                    handle.delete();
                    drawLoadingMessage = true;
                    generateNewCampaign = true;
                }
            }),
            new NormalMenuButton("No", buttonFont, skin, buttonX, BUTTON_Y[1], buttonWidth, BUTTONS_HEIGHT, new Runnable() {
                public void run() {
                    AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
                    AppMain.getRoomSystem().transitionToRoom(Room.CAMPAIGN_STATISTICS,
                    new FadeInColor(0.25f, Menu.TRANSITION_COLOR),
                    new FadeOutColor(0.25f, Menu.TRANSITION_COLOR));
                }
            })
        };
        for(i = 0; i < buttons.length; i++){
            buttons[i].setColor(BUTTONS_COLOR);
            buttons[i].setInteractColor(Menu.BUTTONS_INTERACT_COLOR);
        }
    }

    @Override
    public void onRoomDispose(){
        AppMain.setCleanColor(AppMain.DEFAULT_CLEAR_COLOR);
        titleFrameBuffer.dispose();
        textFrameBuffer.dispose();
        buttonSkinFrameBuffer.dispose();
        for(int i = 0; i < buttons.length; i++) buttons[i].dispose();
    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void onStep() {
        // Buttons and the Back key are processed only while the room system is not in
        // END_TRANSITION.
        if(AppMain.getRoomSystem().getTransitionState() != RoomSystem.RoomTransitionState.END_TRANSITION) {
            for (int i = 0; i < buttons.length; i++) buttons[i].onStep(camera);
            if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
                AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
                AppMain.getRoomSystem().transitionToRoom(Room.CAMPAIGN_STATISTICS,
                        new FadeInColor(0.25f, Menu.TRANSITION_COLOR),
                        new FadeOutColor(0.25f, Menu.TRANSITION_COLOR));
            }
        }
    }

    @Override
    public void onDraw() {
        // The first draw after Yes shows only the loading message, so that frame reaches the
        // screen before generation runs on the next draw.
        if(drawLoadingMessage) {
            Campaign.drawLoadingMessage();
            drawLoadingMessage = false;
        }
        else if (!generateNewCampaign) {
            SpriteBatch spriteBatch = AppMain.getSpriteBatch();

            Texture tittelTexture = titleFrameBuffer.getColorBufferTexture();
            // Texture pixels are converted to camera units: a 200 px texture on an 800 px wide
            // screen with a 40-unit viewport gives 10 units, centred at x 20 - 5 = 15.
            float tittleW = tittelTexture.getWidth() * camera.viewportWidth / Gdx.graphics.getWidth();
            float tittleH = tittelTexture.getHeight() * camera.viewportHeight / Gdx.graphics.getHeight();
            float tittleX = (camera.viewportWidth * 0.5f) - (tittleW * 0.5f);

            Texture textTexture = textFrameBuffer.getColorBufferTexture();
            float textW = textTexture.getWidth() * camera.viewportWidth / Gdx.graphics.getWidth();
            float textH = textTexture.getHeight() * camera.viewportHeight / Gdx.graphics.getHeight();
            float textX = (camera.viewportWidth * 0.5f) - (textW * 0.5f);

            spriteBatch.setProjectionMatrix(camera.combined);
            spriteBatch.begin();

            spriteBatch.setColor(TITLE_COLOR);
            spriteBatch.draw(tittelTexture, tittleX, TITLE_Y, tittleW, tittleH);

            spriteBatch.setColor(TEXT_COLOR);
            spriteBatch.draw(textTexture, textX, TEXT_Y, textW, textH);

            for (int i = 0; i < buttons.length; i++) buttons[i].onDraw(spriteBatch, camera);

            spriteBatch.end();
        }
        else {
            // Generates the campaign, resets completion state to defaults and saves it, then
            // leaves for the statistics room.
            Campaign.generateNewCampaign();
            CampaignCompletionState progress = new CampaignCompletionState();
            progress.setToDefault();
            progress.save();
            AppMain.getRoomSystem().transitionToRoom(Room.CAMPAIGN_STATISTICS,
                    new FadeInColor(0.25f, Menu.TRANSITION_COLOR),
                    new FadeOutColor(0.25f, Menu.TRANSITION_COLOR));
            generateNewCampaign = false;
        }
    }
}
