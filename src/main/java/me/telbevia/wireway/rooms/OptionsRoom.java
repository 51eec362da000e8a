/*
 * Presents the options menu: a title drawn from a frame buffer and six buttons that cycle sound
 * volume, vertical sync, background detail and anti aliasing, reset options to defaults, or leave.
 * onRoomCreate calls onScreenResize, which rebuilds the title texture, two button skins (small for
 * the settings, big for reset and back) and all buttons, labelling each from the current Options
 * values. Each settings button changes the shared Options object and then relabels itself by
 * fetching the active room's button array at a fixed index, so the order of the buttons array must
 * match those indexes. Options are saved only when leaving through the Back button or the back
 * key.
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
import me.telbevia.wireway.filehandlers.Options;
import me.telbevia.wireway.graphics.BackgroundDetails;
import me.telbevia.wireway.room.Room;
import me.telbevia.wireway.room.RoomObject;
import me.telbevia.wireway.room.RoomSystem;
import me.telbevia.wireway.room.transition.FadeInColor;
import me.telbevia.wireway.room.transition.FadeOutColor;
import me.telbevia.wireway.ui.Menu;
import me.telbevia.wireway.ui.NormalMenuButton;

public class OptionsRoom extends Menu implements RoomObject {

    public static final String TITLE_TEXT = "Options";
    public static final Color TITLE_COLOR = Color.WHITE;
    public static final float TITLE_Y = 41.0f;

    /**
     * The four setting buttons use the small height; reset and back use the big one.
     */
    public static final float SMALL_BUTTONS_HEIGHT = 4.0f;
    public static final float BIG_BUTTONS_HEIGHT = 5.0f;

    public static final float BUTTONS_LINE_WIDTH = 0.5f;

    // sound volume, Vertical sync, background details, anti aliasing, reset to default, back.
    public static final float[] BUTTON_Y = new float[] { 32.0f, 27.0f, 22.0f, 17.0f, 10.0f, 3.0f };

    private FrameBuffer titleFrameBuffer;
    private FrameBuffer smallButtonsSkinFrameBuffer;
    private FrameBuffer bigButtonsSkinFrameBuffer;

    private NormalMenuButton[] buttons;

    public Room getRoom() {
        return Room.OPTIONS;
    }

    /**
     * Returns the current array, which onScreenResize replaces; the button callbacks look it up
     * here when clicked instead of keeping a reference of their own.
     */
    public NormalMenuButton[] getButtons() {
        return buttons;
    }

    @Override
    public void onRoomCreate() {
        // The resize call right after initialise builds every texture and button, so none of them
        // exist before onRoomCreate.
        super.initialise();
        onScreenResize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void onRoomDispose(){
        titleFrameBuffer.dispose();
        bigButtonsSkinFrameBuffer.dispose();
        smallButtonsSkinFrameBuffer.dispose();
        for(int i = 0; i < buttons.length; i++) buttons[i].dispose();
    }

    @Override
    public void onScreenResize(int width, int height){
        super.resize(width, height);

        BitmapFont tittleFont = AppMain.getFonts().getZekton4();
        // Each frame buffer is disposed before it is replaced; on the first call the fields are
        // null and nothing is disposed.
        if(titleFrameBuffer != null) titleFrameBuffer.dispose();
        titleFrameBuffer = super.createTextTexture(TITLE_TEXT, tittleFont);
        titleFrameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        BitmapFont smallFont = AppMain.getFonts().getZekton2();
        BitmapFont bigFont = AppMain.getFonts().getZekton3();

        float buttonsX = MARGINES_WIDTH;
        // Buttons span the viewport minus a margin on both sides.
        float buttonsWidth = camera.viewportWidth - buttonsX * 2.0f;

        if(smallButtonsSkinFrameBuffer != null) smallButtonsSkinFrameBuffer.dispose();
        smallButtonsSkinFrameBuffer = super.createButtonSkin(buttonsWidth, SMALL_BUTTONS_HEIGHT, BUTTONS_LINE_WIDTH);
        final Texture smallSkin = smallButtonsSkinFrameBuffer.getColorBufferTexture();

        if(bigButtonsSkinFrameBuffer != null) bigButtonsSkinFrameBuffer.dispose();
        bigButtonsSkinFrameBuffer = super.createButtonSkin(buttonsWidth, BIG_BUTTONS_HEIGHT, BUTTONS_LINE_WIDTH);
        final Texture bigSkin = bigButtonsSkinFrameBuffer.getColorBufferTexture();

        Options options = AppMain.getOptions();
        // Volume in 0..1 is shown in tenths, truncated to an integer, so 0.5 shows as 5.
        String soundText = "sound: " + Integer.toString((int)(options.getSoundVolume() * 10.0f));
        String vsyncText;
        if(options.getVsync()) vsyncText = "vertical sync: on";
        else vsyncText = "vertical sync: off";
        String backgroundText = "background: " + options.getBackgroundDetails().getLabel();
        String aaStr = AppMain.getFloatFormatter().getFormattedString(options.getAmountOfAA(), 1, 1);
        String aaText = "anti aliasing: " + aaStr;

        int i;
        if(buttons != null) {
            // The old buttons are disposed before the array is rebuilt on a resize.
            for(i = 0; i < buttons.length; i++) buttons[i].dispose();
        }

        buttons = new NormalMenuButton[] {
            new NormalMenuButton(soundText, smallFont, smallSkin, buttonsX, BUTTON_Y[0], buttonsWidth, SMALL_BUTTONS_HEIGHT, new Runnable() {
                public void run() {
                    Options options = AppMain.getOptions();
                    // Volume steps by 0.1 and wraps to 0 once a step would pass 1. The 1.000001
                    // bound lets a sum a hair over 1 from float rounding still count: from 0.9 the
                    // next click gives 1.0, and the click after that would give 1.1, so it wraps
                    // to 0.
                    if(options.getSoundVolume() + 0.1f <= 1.000001f) options.setSoundVolume(options.getSoundVolume() + 0.1f);
                    else options.setSoundVolume(0.0f);
                    // The click is handled while this room is active, so the active room object is
                    // this OptionsRoom; index 0 is the sound button.
                    OptionsRoom roomObject = (OptionsRoom)AppMain.getRoomSystem().getActiveRoomObject();
                    NormalMenuButton button = roomObject.getButtons()[0];
                    button.setText("sound: " + Integer.toString((int)(options.getSoundVolume() * 10.0f)));
                    AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
                }
            }),

            new NormalMenuButton(vsyncText, smallFont, smallSkin, buttonsX, BUTTON_Y[1], buttonsWidth, SMALL_BUTTONS_HEIGHT, new Runnable() {
                public void run() {
                    AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
                    Options options = AppMain.getOptions();
                    // Flips vertical sync, then relabels button 1 from the new value.
                    options.setVsync(!options.getVsync());
                    OptionsRoom roomObject = (OptionsRoom)AppMain.getRoomSystem().getActiveRoomObject();
                    NormalMenuButton button = roomObject.getButtons()[1];
                    if(options.getVsync()) button.setText("vertical sync: on");
                    else button.setText("vertical sync: off");
                }
            }),

            new NormalMenuButton(backgroundText, smallFont, smallSkin, buttonsX, BUTTON_Y[2], buttonsWidth, SMALL_BUTTONS_HEIGHT, new Runnable() {
                public void run() {
                    AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
                    Options options = AppMain.getOptions();
                    int ordinal = options.getBackgroundDetails().ordinal();
                    // Moves to the next BackgroundDetails constant, wrapping from the last back to
                    // the first.
                    if(ordinal + 1 < BackgroundDetails.values().length) ordinal++;
                    else ordinal = 0;
                    options.setBackgroundDetails(BackgroundDetails.values()[ordinal]);
                    OptionsRoom roomObject = (OptionsRoom)AppMain.getRoomSystem().getActiveRoomObject();
                    NormalMenuButton button = roomObject.getButtons()[2];
                    button.setText("background: " + options.getBackgroundDetails().getLabel());
                }
            }),

            new NormalMenuButton(aaText, smallFont, smallSkin, buttonsX, BUTTON_Y[3], buttonsWidth, SMALL_BUTTONS_HEIGHT, new Runnable() {
                public void run() {
                    AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
                    Options options = AppMain.getOptions();
                    // Anti aliasing steps by 0.2 up to 3, with the same small float tolerance, and
                    // then wraps: from 2.8 the next click gives 3.0, and the click after that
                    // resets to 0.
                    if(options.getAmountOfAA() + 0.2f <= 3.000001f) options.setAaAmount(options.getAmountOfAA() + 0.2f);
                    else options.setAaAmount(0.0f);
                    OptionsRoom roomObject = (OptionsRoom)AppMain.getRoomSystem().getActiveRoomObject();
                    NormalMenuButton button = roomObject.getButtons()[3];
                    String anStr = AppMain.getFloatFormatter().getFormattedString(options.getAmountOfAA(), 1, 1);
                    button.setText("anti aliasing: " + anStr);
                }
            }),

            new NormalMenuButton("Reset to Def.", bigFont, bigSkin, buttonsX, BUTTON_Y[4], buttonsWidth, BIG_BUTTONS_HEIGHT, new Runnable() {
                public void run() {
                    AppMain.getSounds().validate.play(AppMain.getSounds().validateVolume);
                    Options options = AppMain.getOptions();
                    // After the reset, the four setting buttons are relabelled from the defaults;
                    // the defaults are written to storage only when the room is left.
                    options.setToDefault();

                    OptionsRoom roomObject = (OptionsRoom)AppMain.getRoomSystem().getActiveRoomObject();
                    NormalMenuButton[] buttons = roomObject.getButtons();
                    buttons[0].setText("sound: " + Integer.toString((int)(options.getSoundVolume() * 10.0f)));
                    if(options.getVsync()) buttons[1].setText("vertical sync: on");
                    else buttons[1].setText("vertical sync: off");
                    buttons[2].setText("background: " + options.getBackgroundDetails().getLabel());
                    String anStr = AppMain.getFloatFormatter().getFormattedString(options.getAmountOfAA(), 1, 1);
                    buttons[3].setText("anti aliasing: " + anStr);
                }
            }),

            new NormalMenuButton("Back", bigFont, bigSkin, buttonsX, BUTTON_Y[5], buttonsWidth, BIG_BUTTONS_HEIGHT, new Runnable() {
                public void run() {
                    AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
                    // Options are saved before the transition, the same as on the back-key path in
                    // onStep.
                    AppMain.getOptions().save();
                    AppMain.getRoomSystem().transitionToRoom(Room.MAIN_MENU,
                    new FadeInColor(0.25f, Menu.TRANSITION_COLOR),
                    new FadeOutColor(0.25f, Menu.TRANSITION_COLOR));
                }
            })

        };
        for(i = 0; i < buttons.length; i++) {
            buttons[i].setColor(Menu.BUTTONS_COLOR);
            buttons[i].setInteractColor(Menu.BUTTONS_INTERACT_COLOR);
        }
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
                AppMain.getOptions().save();
                AppMain.getRoomSystem().transitionToRoom(Room.MAIN_MENU,
                        new FadeInColor(0.25f, Menu.TRANSITION_COLOR),
                        new FadeOutColor(0.25f, Menu.TRANSITION_COLOR));
            }
        }
    }

    @Override
    public void onDraw() {
        SpriteBatch spriteBatch = AppMain.getSpriteBatch();

        Texture tittelTexture = titleFrameBuffer.getColorBufferTexture();
        // Converts texture pixels to camera units: a 200 px texture on an 800 px wide screen with
        // a 40-unit viewport gives 10 units, and the title is then centred at x 20 - 5 = 15.
        float tittleW = tittelTexture.getWidth() * camera.viewportWidth / Gdx.graphics.getWidth();
        float tittleH = tittelTexture.getHeight() * camera.viewportHeight / Gdx.graphics.getHeight();
        float tittleX = (camera.viewportWidth * 0.5f) - (tittleW * 0.5f);

        // The batch uses this room's camera, so all positions and sizes drawn below are in camera
        // units.
        spriteBatch.setProjectionMatrix(camera.combined);
        spriteBatch.begin();

        spriteBatch.setColor(TITLE_COLOR);
        spriteBatch.draw(tittelTexture, tittleX, TITLE_Y, tittleW, tittleH);

        for(int i = 0; i < buttons.length; i++) buttons[i].onDraw(spriteBatch, camera);

        spriteBatch.end();
    }
}
