/*
 * Shows a menu with one rate button and two share buttons that open web pages, plus a Back button
 * to the main menu. onRoomCreate clears the two flags and builds every screen-dependent resource
 * through onScreenResize. That method renders both titles, a shared button skin and the four
 * buttons, releasing earlier ones first. onDraw normally draws titles and buttons, but the two
 * public flags turn a frame into either a one-frame loading message or campaign generation
 * followed by a transition to the campaign room. onStep feeds input to the buttons and handles the
 * back key.
 */
package me.telbevia.wireway.rooms;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.filehandlers.Campaign;
import me.telbevia.wireway.room.Room;
import me.telbevia.wireway.room.RoomObject;
import me.telbevia.wireway.room.RoomSystem;
import me.telbevia.wireway.room.transition.FadeInColor;
import me.telbevia.wireway.room.transition.FadeOutColor;
import me.telbevia.wireway.ui.Menu;
import me.telbevia.wireway.ui.NormalMenuButton;

public class RateAndShareRoom extends Menu implements RoomObject
{
    public static final float BUTTONS_HEIGHT = 5.0f;
    public static final float BUTTONS_LINE_WIDTH = 0.5f;
    /**
     * Targets opened through Gdx.net.openURI; of the two rate targets, the one used is picked by
     * platform type when the button is clicked.
     */
    public static final String FACEBOOK_SHARE_URI = "https://www.facebook.com/sharer/sharer.php?u=http://www.indiedb.com/games/wireway";
    public static final String RATE_URI_ANDROID = "https://play.google.com/store/apps/details?id=me.telbevia.wireway.android";
    public static final String RATE_URI_OTHER = "http://www.indiedb.com/games/wireway";
    public static final String TITLE_1_TEXT = "Rate it on:";
    public static final float TITLE_1_Y = 41;
    public static final String TITLE_2_TEXT = "Share it on:";
    public static final float TITLE_2_Y = 27f;
    public static final String TWITTER_SHARE_URI = "https://twitter.com/home?status=Check%20out%20this%20game:%20http://www.indiedb.com/games/wireway%20%0A%23wireway-puzzle%20%23PuzzleGames%20%23IndieGames";
    public static final Color TITLE_COLOR = Color.WHITE;
    /**
     * Y positions in camera units: index 0 is the rate button just below TITLE_1_Y (35 + 5 = 40,
     * under 41), indices 1 and 2 are the share buttons below TITLE_2_Y (21 + 5 = 26, under 27),
     * index 3 is Back.
     */
    public static final float[] BUTTON_Y = {35f, 21f, 15f, 3f};

    private NormalMenuButton[] buttons;
    private FrameBuffer buttonsSkinFrameBuffer;

    /**
     * When set, the next onDraw draws only the campaign loading message and clears this flag;
     * onRoomCreate sets it false.
     */
    public boolean drawLoadingMessage;
    /**
     * When set while drawLoadingMessage is clear, the next onDraw generates a new campaign and
     * transitions to the campaign room instead of drawing the menu.
     */
    public boolean generateNewCampaign;

    private FrameBuffer title1FrameBuffer;
    private FrameBuffer title2FrameBuffer;

    @Override
    public void onRoomCreate()
    {
        super.initialise();

        drawLoadingMessage = false;
        generateNewCampaign = false;

        // onScreenResize is where the textures and buttons are created, so it must run before the
        // first onStep or onDraw.
        onScreenResize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void onScreenResize(int width, int height)
    {
        super.resize(width, height);

        BitmapFont tittleFont = AppMain.getFonts().getZekton4();

        // Null on the first call; on later resizes the old frame buffers are released before being
        // replaced, otherwise each resize would leave the previous ones unreleased.
        if (title1FrameBuffer != null)
        {
            title1FrameBuffer.dispose();
        }

        title1FrameBuffer = createTextTexture(TITLE_1_TEXT, tittleFont);
        title1FrameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        if (title2FrameBuffer != null)
        {
            title2FrameBuffer.dispose();
        }

        title2FrameBuffer = createTextTexture(TITLE_2_TEXT, tittleFont);
        title2FrameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        BitmapFont buttonsFont = AppMain.getFonts().getZekton3();

        float buttonsX = MARGINES_WIDTH;
        float buttonsWidth = camera.viewportWidth - buttonsX * 2.0f;

        if (buttonsSkinFrameBuffer != null)
        {
            buttonsSkinFrameBuffer.dispose();
        }

        buttonsSkinFrameBuffer = super.createButtonSkin(buttonsWidth, BUTTONS_HEIGHT, BUTTONS_LINE_WIDTH);

        Texture skin = buttonsSkinFrameBuffer.getColorBufferTexture();

        String rateAppString;

        // The label is chosen here by platform, and the click handler tests the platform again to
        // pick the URI; both use the same test, so label and target match.
        if (Gdx.app.getType() == Application.ApplicationType.Android)
        {
            rateAppString = "Google Play";
        }
        else
        {
            rateAppString = "Indie DB";
        }

        if (buttons != null)
        {
            for (int i = 0; i < buttons.length; i++)
            {
                buttons[i].dispose();
            }
        }

        // All four buttons share one skin texture and the full width between the margins; only
        // label, Y position and action differ.
        buttons = new NormalMenuButton[]{
                new NormalMenuButton(rateAppString, buttonsFont, skin, buttonsX, BUTTON_Y[0], buttonsWidth, BUTTONS_HEIGHT, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);

                        if (Gdx.app.getType() == Application.ApplicationType.Android)
                        {
                            Gdx.net.openURI(RATE_URI_ANDROID);
                        }
                        else
                        {
                            Gdx.net.openURI(RATE_URI_OTHER);
                        }
                    }
                }),
                new NormalMenuButton("Facebook", buttonsFont, skin, buttonsX, BUTTON_Y[1], buttonsWidth, BUTTONS_HEIGHT, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Unlike the rate button, the share buttons open the page before playing
                        // the select sound.
                        Gdx.net.openURI(FACEBOOK_SHARE_URI);
                        AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
                    }
                }),
                new NormalMenuButton("Twitter", buttonsFont, skin, buttonsX, BUTTON_Y[2], buttonsWidth, BUTTONS_HEIGHT, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Gdx.net.openURI(TWITTER_SHARE_URI);
                        AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
                    }
                }),
                new NormalMenuButton("Back", buttonsFont, skin, buttonsX, BUTTON_Y[3], buttonsWidth, BUTTONS_HEIGHT, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
                        // Back returns to the main menu with the same 0.25 fade transitions that
                        // the platform back key uses in onStep.
                        AppMain.getRoomSystem().transitionToRoom(Room.MAIN_MENU, new FadeInColor(0.25f, TRANSITION_COLOR), new FadeOutColor(0.25f, TRANSITION_COLOR));
                    }
                })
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
        // Assumes onScreenResize has run, as onRoomCreate ensures; none of these fields is
        // null-checked.
        title1FrameBuffer.dispose();
        title2FrameBuffer.dispose();

        buttonsSkinFrameBuffer.dispose();

        for (int i = 0; i < buttons.length; i++)
        {
            buttons[i].dispose();
        }
    }

    @Override
    public void onStep()
    {
        // Button and back-key input is ignored while the room system reports END_TRANSITION.
        if (AppMain.getRoomSystem().getTransitionState() == RoomSystem.RoomTransitionState.END_TRANSITION)
        {
            return;
        }

        for (int i = 0; i < buttons.length; i++)
        {
            buttons[i].onStep(camera);
        }

        // The platform back key mirrors the Back button.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK))
        {
            AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
            AppMain.getRoomSystem().transitionToRoom(Room.MAIN_MENU, new FadeInColor(0.25f, TRANSITION_COLOR), new FadeOutColor(0.25f, TRANSITION_COLOR));
        }
    }

    @Override
    public void onDraw()
    {
        // Checked before generateNewCampaign, so with both flags set the first frame shows only
        // the loading message and the next frame does the generation, putting the message on
        // screen before that work starts.
        if (drawLoadingMessage)
        {
            // the loading message is shown for this frame only
            Campaign.drawLoadingMessage();

            drawLoadingMessage = false;
        }
        else
        {
            if (!generateNewCampaign)
            {
                SpriteBatch spriteBatch = AppMain.getSpriteBatch();

                Texture tittel1Texture = title1FrameBuffer.getColorBufferTexture();
                Texture tittel2Texture = title2FrameBuffer.getColorBufferTexture();

                // Each title's pixel size is scaled to camera units by the viewport-to-screen
                // ratio and centred; a 300 px title on a 1200 px screen with a 60-unit viewport is
                // 15 units wide at x = 30 - 7.5 = 22.5.
                float tittle1W = tittel1Texture.getWidth() * camera.viewportWidth / Gdx.graphics.getWidth();
                float tittle1H = tittel1Texture.getHeight() * camera.viewportHeight / Gdx.graphics.getHeight();
                float tittle1X = 0.5f * camera.viewportWidth - 0.5f * tittle1W;

                float tittle2W = tittel2Texture.getWidth() * camera.viewportWidth / Gdx.graphics.getWidth();
                float tittle2H = tittel2Texture.getHeight() * camera.viewportHeight / Gdx.graphics.getHeight();
                float tittle2X = 0.5f * camera.viewportWidth - 0.5f * tittle2W;

                spriteBatch.setProjectionMatrix(camera.combined);

                spriteBatch.begin();

                // Both titles use the same colour, so one setColor covers both draws.
                spriteBatch.setColor(TITLE_COLOR);
                spriteBatch.draw(tittel1Texture, tittle1X, TITLE_1_Y, tittle1W, tittle1H);
                spriteBatch.draw(tittel2Texture, tittle2X, TITLE_2_Y, tittle2W, tittle2H);

                for (int i = 0; i < buttons.length; i++)
                {
                    buttons[i].onDraw(spriteBatch, camera);
                }

                spriteBatch.end();
            }
            else
            {
                // Generation runs inside onDraw, so this frame draws nothing of the menu; the flag
                // is cleared afterwards so a later onDraw of this room does not generate again.
                Campaign.generateNewCampaign();

                AppMain.getRoomSystem().transitionToRoom(Room.CAMPAIGN, new FadeInColor(0.25f, TRANSITION_COLOR), new FadeOutColor(0.25f, TRANSITION_COLOR));

                generateNewCampaign = false;
            }
        }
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
        return Room.RATE_AND_SHARE;
    }
}
