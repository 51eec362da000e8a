/*
 * Builds a static information room for time attack: a centered title, a block of multi-line text
 * and a Back button that returns to the single-player room. onRoomCreate calls onScreenResize,
 * which renders the title and text into frame buffers, makes the button skin and rebuilds the
 * button; onRoomDispose frees all four. onStep passes input to the button and the BACK key, and
 * onDraw places both text textures in world units before drawing the button on top. Both ways out
 * use the same 0.25 second fade.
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

public class TimeAttackRoom extends Menu implements RoomObject {

    public static final Color TITLE_COLOR = Color.WHITE;

    public static final float BACK_BUTTON_HEIGHT = 5.0f;
    public static final float BACK_BUTTON_LINE_WIDTH = 0.5f;
    public static final float BACK_BUTTON_Y = 3.0f;

    public static final String BACK_BUTTON_TEXT = "Back";

    /**
     * The line breaks are kept by the text rendering, so the block is drawn as several lines in a
     * single texture.
     */
    public static final String TEXT = "Time attack is not\nfeatured in this\nversion of the\ngame. It will be\navailable in a\nupdate if the\ngame gets\nenough profit.";
    public static final Color TEXT_COLOR = Color.WHITE;
    /**
     * Y of the text block's lower edge in world units; a taller text would move its top toward the
     * title at TITLE_Y 41.
     */
    public static final float TEXT_Y = 9.0f;

    public static final String TITLE_TEXT = "Time Attack";
    public static final float TITLE_Y = 41.0f;


    /**
     * Title, text and skin buffers depend on the screen size, so each resize frees and rebuilds
     * them.
     */
    private FrameBuffer textFrameBuffer;
    private FrameBuffer titleFrameBuffer;
    private FrameBuffer backButtonSkinFrameBuffer;

    /**
     * The only interactive element; it is rebuilt on every resize with the new skin texture.
     */
    private NormalMenuButton backButton;

    @Override
    public void onRoomCreate() {

        super.initialise();

        // The first resize creates every frame buffer and the button, so onRoomDispose and onDraw
        // can assume they are not null.
        this.onScreenResize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

    }

    @Override
    public void onScreenResize(int width, int height) {

        super.resize(width, height);

        BitmapFont tittleFont = AppMain.getFonts().getZekton4();

        // Null on the first call; on later resizes the old buffer is freed before a new one is
        // made at the new resolution.
        if (this.titleFrameBuffer != null) this.titleFrameBuffer.dispose();

        this.titleFrameBuffer = super.createTextTexture(TimeAttackRoom.TITLE_TEXT, tittleFont);
        Texture textTexture = this.titleFrameBuffer.getColorBufferTexture();
        textTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        BitmapFont textFont = AppMain.getFonts().getZekton3();

        if (this.textFrameBuffer != null) this.textFrameBuffer.dispose();

        this.textFrameBuffer = super.createTextTexture(TimeAttackRoom.TEXT, textFont);

        BitmapFont buttonFont = AppMain.getFonts().getZekton3();
        final float buttonX = MARGINES_WIDTH;
        // Matches the single-player button width: viewport width minus 6 world units.
        final float buttonWidth = (this.camera.viewportWidth - 6.0f);

        if (this.backButtonSkinFrameBuffer != null) this.backButtonSkinFrameBuffer.dispose();
        this.backButtonSkinFrameBuffer = super.createButtonSkin(buttonWidth, TimeAttackRoom.BACK_BUTTON_HEIGHT, TimeAttackRoom.BACK_BUTTON_LINE_WIDTH);

        Texture skin = this.backButtonSkinFrameBuffer.getColorBufferTexture();

        // The old button is freed before it is replaced, since it was built on the skin texture
        // from the previous resize.
        if (this.backButton != null) this.backButton.dispose();

        this.backButton = new NormalMenuButton(TimeAttackRoom.BACK_BUTTON_TEXT, buttonFont, skin, buttonX, TimeAttackRoom.BACK_BUTTON_Y, buttonWidth, TimeAttackRoom.BACK_BUTTON_HEIGHT, new Runnable() {
            @Override
            public void run() {
                AppMain.getSounds().back.play(AppMain.getSounds().backVolume);

                AppMain.getRoomSystem().transitionToRoom(Room.SINGLE_PLAYER,
                        new FadeInColor(0.25f, TimeAttackRoom.TRANSITION_COLOR),
                        new FadeOutColor(0.25f, TimeAttackRoom.TRANSITION_COLOR));

            }
        });

        this.backButton.setColor(TimeAttackRoom.BUTTONS_COLOR);
        this.backButton.setInteractColor(TimeAttackRoom.BUTTONS_INTERACT_COLOR);

    }

    @Override
    public void onRoomDispose() {

        // Frees everything made in onScreenResize; it needs onRoomCreate to have run first.
        this.titleFrameBuffer.dispose();
        this.textFrameBuffer.dispose();
        this.backButtonSkinFrameBuffer.dispose();
        this.backButton.dispose();

    }

    @Override
    public void onStep() {

        // Once the transition out has begun, the button and the BACK key are ignored.
        if (AppMain.getRoomSystem().getTransitionState() == RoomSystem.RoomTransitionState.END_TRANSITION) return;

        this.backButton.onStep(this.camera);

        // Leads to the same destination and sound as the Back button, so both exits behave the
        // same.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)){

            AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
            AppMain.getRoomSystem().transitionToRoom(Room.SINGLE_PLAYER,
                    new FadeInColor(0.25f, TimeAttackRoom.TRANSITION_COLOR),
                    new FadeOutColor(0.25f, TimeAttackRoom.TRANSITION_COLOR));

        }

    }

    @Override
    public void onDraw() {

        SpriteBatch spriteBatch = AppMain.getSpriteBatch();

        Texture tittelTexture = titleFrameBuffer.getColorBufferTexture();

        // Pixel size becomes world units by scaling with viewport size over screen size; a 300 px
        // title on a 1000 px wide screen with a 50-unit viewport is 15 units wide.
        float tittleW = (((float) tittelTexture.getWidth() * camera.viewportWidth) / (float) Gdx.graphics.getWidth());
        float tittleH = (((float) tittelTexture.getHeight() * camera.viewportHeight) / (float) Gdx.graphics.getHeight());

        float tittleX = (camera.viewportWidth * 0.5f) - (tittleW * 0.5f);
        float tittleY = TimeAttackRoom.TITLE_Y;

        Texture textTexture = this.textFrameBuffer.getColorBufferTexture();

        float textW = (((float) textTexture.getWidth() * camera.viewportWidth) / (float) Gdx.graphics.getWidth());
        float textH = (((float) textTexture.getHeight() * camera.viewportHeight) / (float) Gdx.graphics.getHeight());

        // Centers the text block horizontally; with a 50-unit viewport and 30-unit text width, X =
        // 25 - 15 = 10.
        float textX = (camera.viewportWidth * 0.5f) - (textW * 0.5f);
        float textY = TimeAttackRoom.TEXT_Y;


        spriteBatch.setProjectionMatrix(camera.combined);
        spriteBatch.begin();

        // The batch color tints each following draw, so it is set before each texture that has its
        // own color.
        spriteBatch.setColor(TimeAttackRoom.TITLE_COLOR);
        spriteBatch.draw(tittelTexture, tittleX, tittleY, tittleW, tittleH);

        spriteBatch.setColor(TimeAttackRoom.TEXT_COLOR);
        spriteBatch.draw(textTexture, textX, textY, textW, textH);

        // Drawn inside the same begin/end pair, so the button shares the camera projection set
        // above.
        this.backButton.onDraw(spriteBatch, camera);

        spriteBatch.end();

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public Room getRoom() {
        return Room.TIME_ATTACK;
    }
}
