/*
 * Shows a closing screen with a centred title, a block of thanks text and one wide button, all
 * drawn through the menu camera. onRoomCreate initialises the Menu base and then runs the resize
 * path once, so every text texture and the button are built in onScreenResize, which disposes the
 * previous ones before making new ones. onStep polls the button and the back key outside the
 * END_TRANSITION state. Both lead to the campaign statistics room with a colour fade. onDraw
 * scales the pixel-sized text textures into camera units before drawing.
 */
package me.telbevia.wireway.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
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

public class GameCompletedRoom extends Menu implements RoomObject{

    public static final String TITLE_TEXT = "Congratulations!";
    /**
     * Y positions and sizes here are in camera world units, not pixels, because everything is
     * drawn with the camera's combined matrix.
     */
    public static final float TITLE_Y = 41.0f;
    public static final Color TITLE_COLOR = Color.WHITE;

    public static final String TEXT = "You have completed\n"
            + "the campaign!\n\n"
            + "Thanks for\n"
            + "playing!\n";
    public static final float TEXT_Y = 19;
    public static final Color TEXT_COLOR = Color.WHITE;

    public static final String BACK_BUTTON_TEXT = "Ok";
    public static final float BACK_BUTTON_Y = 3.0f;
    public static final float BACK_BUTTON_HEIGHT = 5.0f;
    public static final float BACK_BUTTON_LINE_WIDTH = 0.5f;

    private FrameBuffer titleFrameBuffer;
    private FrameBuffer textFrameBuffer;
    private FrameBuffer backButtonSkinFrameBuffer;

    private NormalMenuButton backButton;

    @Override
    public void onRoomCreate() {
        super.initialise();
        // Running the resize handler here builds all frame buffers and the button for the current
        // window size. onStep, onDraw and onRoomDispose use them without null checks, so they must
        // exist before the first frame.
        onScreenResize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void onScreenResize(int width, int height) {
        super.resize(width, height);

        BitmapFont tittleFont = AppMain.getFonts().getZekton4();
        // Each old frame buffer is disposed before it is replaced, so repeated resizes do not keep
        // stale GPU buffers. The null check covers the first call from onRoomCreate.
        if(titleFrameBuffer != null)
            titleFrameBuffer.dispose();
        titleFrameBuffer = createTextTexture(TITLE_TEXT, tittleFont);
        // Only the title texture gets linear filtering, which smooths it when onDraw stretches it
        // from pixels to camera units.
        titleFrameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        BitmapFont textFont = AppMain.getFonts().getZekton3();
        if(textFrameBuffer != null)
            textFrameBuffer.dispose();
        textFrameBuffer = super.createTextTexture(TEXT, textFont);

        BitmapFont buttonFont = AppMain.getFonts().getZekton3();
        final float buttonX = MARGINES_WIDTH;
        // The button leaves 6 camera units of the viewport unused, starting at MARGINES_WIDTH on
        // the left.
        float buttonWidth = camera.viewportWidth - 6;
        if(backButtonSkinFrameBuffer != null)
            backButtonSkinFrameBuffer.dispose();
        backButtonSkinFrameBuffer = super.createButtonSkin(buttonWidth, BACK_BUTTON_HEIGHT,
                BACK_BUTTON_LINE_WIDTH);
        Texture skin = backButtonSkinFrameBuffer.getColorBufferTexture();
        // The button is rebuilt rather than resized because its skin texture belongs to the frame
        // buffer that was just replaced.
        if(backButton != null)
            backButton.dispose();
        backButton = new NormalMenuButton(BACK_BUTTON_TEXT, buttonFont, skin, buttonX, BACK_BUTTON_Y,
            buttonWidth, BACK_BUTTON_HEIGHT, new Runnable() {
                @Override
                public void run() {
                    // The callback plays the select sound and starts a fade out and fade in of
                    // 0.25 each to the campaign statistics room.
                    AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
                    AppMain.getRoomSystem().transitionToRoom(Room.CAMPAIGN_STATISTICS,
                            new FadeInColor(0.25f, TRANSITION_COLOR),
                            new FadeOutColor(0.25f, TRANSITION_COLOR));
                }
            });
        backButton.setColor(BUTTONS_COLOR);
        backButton.setInteractColor(BUTTONS_INTERACT_COLOR);
    }

    @Override
    public void onRoomDispose() {
        // Assumes onRoomCreate has run, since none of these fields is checked for null.
        titleFrameBuffer.dispose();
        textFrameBuffer.dispose();
        backButtonSkinFrameBuffer.dispose();
        backButton.dispose();
    }

    @Override
    public void onStep() {
        // Button and key input are handled only while the room system is not in END_TRANSITION.
        if(AppMain.getRoomSystem().getTransitionState() != RoomSystem.RoomTransitionState.END_TRANSITION){
            backButton.onStep(camera);
            // isKeyPressed is true on every step while the key is held, not only on the first.
            if(Gdx.input.isKeyPressed(Keys.BACK)){
                AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
                AppMain.getRoomSystem().transitionToRoom(Room.CAMPAIGN_STATISTICS,
                        new FadeInColor(0.25f, TRANSITION_COLOR),
                        new FadeOutColor(0.25f, TRANSITION_COLOR));
            }
        }
    }

    @Override
    public void onDraw() {
        SpriteBatch spriteBatch = AppMain.getSpriteBatch();
        Texture tittelTexture = titleFrameBuffer.getColorBufferTexture();
        // Pixel size is mapped to camera units by the viewport-to-screen ratio. For example, a 400
        // px wide texture with a 60 unit viewport on an 800 px screen becomes 30 units wide, and
        // tittleX = 30 - 15 = 15 centres it.
        float tittleW = (tittelTexture.getWidth() * camera.viewportWidth)/Gdx.graphics.getWidth();
        float tittleH = (tittelTexture.getHeight() * camera.viewportHeight)/Gdx.graphics.getHeight();
        float tittleX = (camera.viewportWidth * 0.5f) - (tittleW * 0.5f);

        Texture textTexture = textFrameBuffer.getColorBufferTexture();
        float textW = (textTexture.getWidth() * camera.viewportWidth)/Gdx.graphics.getWidth();
        float textH = (textTexture.getHeight() * camera.viewportHeight)/Gdx.graphics.getHeight();
        float textX = (camera.viewportWidth * 0.5f) - (textW * 0.5f);

        // The projection must be set before begin so that the draws below use camera units.
        spriteBatch.setProjectionMatrix(camera.combined);
        spriteBatch.begin();
        spriteBatch.setColor(TITLE_COLOR);
        spriteBatch.draw(tittelTexture, tittleX, TITLE_Y,
                tittleW, tittleH);
        spriteBatch.setColor(TEXT_COLOR);
        spriteBatch.draw(textTexture, textX, TEXT_Y,
                textW, textH);
        // The button draws inside the same batch, so it must come before end.
        backButton.onDraw(spriteBatch, camera);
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
        return Room.GAME_COMPLETED;
    }
}
