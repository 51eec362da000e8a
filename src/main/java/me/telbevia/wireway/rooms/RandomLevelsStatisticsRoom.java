/*
 * Shows the stored random-level statistics with a reset button and a back button. On creation it
 * loads the statistics, falling back to saved defaults if loading fails, and formats them into a
 * multi-line text. It then builds every screen-size-dependent resource through onScreenResize.
 * That method renders the title and text into frame buffers and creates a shared button skin and
 * both buttons, releasing the previous ones first, so it can run again on each resize. onStep
 * passes input to the buttons and the back key, onDraw centres the two text textures above the
 * buttons, and onRoomDispose releases what the last resize created.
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
import me.telbevia.wireway.filehandlers.RandomLevelsStatistics;
import me.telbevia.wireway.room.Room;
import me.telbevia.wireway.room.RoomObject;
import me.telbevia.wireway.room.RoomSystem;
import me.telbevia.wireway.room.transition.FadeInColor;
import me.telbevia.wireway.room.transition.FadeOutColor;
import me.telbevia.wireway.ui.Menu;
import me.telbevia.wireway.ui.NormalMenuButton;

public class RandomLevelsStatisticsRoom extends Menu implements RoomObject
{
    public static final float BUTTONS_HEIGHT = 5f;
    public static final float BUTTONS_LINE_WIDTH = 0.5f;
    public static final float TEXT_Y = 18f;
    public static final String TITLE_TEXT = "Statistics";
    public static final float TITLE_Y = 41;
    public static final Color TITLE_COLOR = Color.WHITE;
    public static final Color TEXT_COLOR = Color.WHITE;
    /**
     * Vertical positions in camera units for the reset button (index 0) and the back button (index
     * 1); with BUTTONS_HEIGHT 5 the reset button spans 9 to 14, above the back button's 3 to 8.
     */
    public static final float BUTTON_Y[] = {9f, 3f};

    private FrameBuffer buttonSkinFrameBuffer;
    private NormalMenuButton[] buttons;
    /**
     * Within this class its values are read only in onRoomCreate, so the text shown is fixed until
     * the room is created again.
     */
    public RandomLevelsStatistics statistics;
    public String text;
    private FrameBuffer textFrameBuffer;
    private FrameBuffer titleFrameBuffer;

    @Override
    public void onRoomCreate()
    {
        super.initialise();

        statistics = new RandomLevelsStatistics();

        boolean success = statistics.load();

        // On a failed load the defaults are written back with save, and the values below are then
        // read from those defaults.
        if (!success)
        {
            Gdx.app.log(getClass().getName(), "Failed to read rand_lvl_stats.dat creating a new one with default values.");

            statistics.setToDefault();
            statistics.save();
        }

        int levelsCompleted = statistics.getLevelsCompleted();

        int time = statistics.getTimePlayed();

        // Splits the played time, taken as seconds, into hours, minutes and seconds; for 3725 this
        // gives 3725 / 3600 = 1 h, 125 / 60 = 2 min and 125 % 60 = 5 s.
        int timeHours = time / 3600;
        int timeMinutes = time % 3600 / 60;
        int timeSecunds = time % 3600 % 60;

        // Must be built before the onScreenResize call below, which renders this string into
        // textFrameBuffer.
        text = "levels completed: \n"
                + levelsCompleted
                + "\n\ntime played:\n"
                + timeHours
                + "h, "
                + timeMinutes
                + "min, "
                + timeSecunds
                + "s";

        onScreenResize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void onScreenResize(int width, int height)
    {
        super.resize(width, height);

        BitmapFont tittleFont = AppMain.getFonts().getZekton4();

        // Null only on the first call from onRoomCreate; on later resizes the previous frame
        // buffer is released before it is replaced, because each resize recreates every texture.
        if (titleFrameBuffer != null)
        {
            titleFrameBuffer.dispose();
        }

        titleFrameBuffer = createTextTexture(TITLE_TEXT, tittleFont);
        titleFrameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        BitmapFont textFont = AppMain.getFonts().getZekton3();

        if (textFrameBuffer != null)
        {
            textFrameBuffer.dispose();
        }

        textFrameBuffer = super.createTextTexture(text, textFont);

        BitmapFont buttonFont = AppMain.getFonts().getZekton3();

        // Buttons span the viewport width minus MARGINES_WIDTH on each side, so they stay centred
        // for any viewport width.
        float buttonX = MARGINES_WIDTH;
        float buttonWidth = camera.viewportWidth - buttonX * 2;

        if (buttonSkinFrameBuffer != null)
        {
            buttonSkinFrameBuffer.dispose();
        }

        buttonSkinFrameBuffer = super.createButtonSkin(buttonWidth, BUTTONS_HEIGHT, BUTTONS_LINE_WIDTH);

        // One skin texture is shared by both buttons; it comes from buttonSkinFrameBuffer, which
        // is released separately from the buttons.
        Texture skin = buttonSkinFrameBuffer.getColorBufferTexture();

        if (buttons != null)
        {
            for (int i = 0; i < buttons.length; i++)
            {
                buttons[i].dispose();
            }
        }

        buttons = new NormalMenuButton[]{
                new NormalMenuButton("Reset Stats.", buttonFont, skin, buttonX, BUTTON_Y[0], buttonWidth, BUTTONS_HEIGHT, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
                        // Moves to the reset room rather than resetting here, using the same 0.25
                        // fade transitions as the other navigation in this room.
                        AppMain.getRoomSystem().transitionToRoom(Room.RANDOM_LEVELS_STATISTICS_RESET, new FadeInColor(0.25f, TRANSITION_COLOR), new FadeOutColor(0.25f, TRANSITION_COLOR));
                    }
                }),
                new NormalMenuButton("Back", buttonFont, skin, buttonX, BUTTON_Y[1], buttonWidth, BUTTONS_HEIGHT, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
                        AppMain.getRoomSystem().transitionToRoom(Room.RANDOM_LEVELS, new FadeInColor(0.25f, TRANSITION_COLOR), new FadeOutColor(0.25f, TRANSITION_COLOR));
                    }
                }),
        };

        for (int i = 0; i < buttons.length; i++)
        {
            buttons[i].setColor(BUTTONS_COLOR);
            buttons[i].setInteractColor(BUTTONS_INTERACT_COLOR);
        }

    }

    @Override
    public void onRoomDispose()
    {
        // Relies on onScreenResize having run, which onRoomCreate does; these fields are not
        // null-checked.
        titleFrameBuffer.dispose();
        textFrameBuffer.dispose();

        buttonSkinFrameBuffer.dispose();

        for (int i = 0; i < buttons.length; i++)
        {
            buttons[i].dispose();
        }
    }

    @Override
    public void onStep()
    {
        // No button or back-key input is handled while the room system reports END_TRANSITION.
        if (AppMain.getRoomSystem().getTransitionState() == RoomSystem.RoomTransitionState.END_TRANSITION)
        {
            return;
        }

        for (int i = 0; i < buttons.length; i++)
        {
            buttons[i].onStep(camera);
        }

        // The platform back key does the same as the Back button: back sound plus a transition to
        // the random levels room.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK))
        {
            AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
            AppMain.getRoomSystem().transitionToRoom(Room.RANDOM_LEVELS, new FadeInColor(0.25f, TRANSITION_COLOR), new FadeOutColor(0.25f, TRANSITION_COLOR));
        }
    }

    @Override
    public void onDraw()
    {
        SpriteBatch spriteBatch = AppMain.getSpriteBatch();

        Texture tittelTexture = titleFrameBuffer.getColorBufferTexture();

        // Converts the texture's pixel size to camera units by the viewport-to-screen ratio and
        // centres it; for a 200 px texture, a 60-unit viewport and a 1200 px screen, the width is
        // 10 units and x is 30 - 5 = 25.
        float tittleW = tittelTexture.getWidth() * camera.viewportWidth / Gdx.graphics.getWidth();
        float tittleH = tittelTexture.getHeight() * camera.viewportHeight / Gdx.graphics.getHeight();
        float tittleX = 0.5f * camera.viewportWidth - 0.5f * tittleW;

        Texture textTexture = textFrameBuffer.getColorBufferTexture();

        float textW = textTexture.getWidth() * camera.viewportWidth / Gdx.graphics.getWidth();
        float textH = textTexture.getHeight() * camera.viewportHeight / Gdx.graphics.getHeight();
        float textX = 0.5f * camera.viewportWidth - 0.5f * textW;

        spriteBatch.setProjectionMatrix(camera.combined);

        spriteBatch.begin();

        spriteBatch.setColor(TITLE_COLOR);
        spriteBatch.draw(tittelTexture, tittleX, TITLE_Y, tittleW, tittleH);

        spriteBatch.setColor(TEXT_COLOR);
        spriteBatch.draw(textTexture, textX, TEXT_Y, textW, textH);

        for (int i = 0; i < buttons.length; i++)
        {
            buttons[i].onDraw(spriteBatch, camera);
        }

        spriteBatch.end();
    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public Room getRoom()
    {
        return Room.RANDOM_LEVELS_STATISTICS;
    }
}
