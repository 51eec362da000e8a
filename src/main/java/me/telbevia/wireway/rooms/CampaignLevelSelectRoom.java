/*
 * Shows the level-select menu for one campaign stage: a capitalised title, a full-width back
 * button and a grid of twenty numbered circular level buttons, tinted green when completed.
 * onRoomCreate loads the completion state, or resets and saves it if loading fails, then calls
 * onScreenResize, which renders the title and all level-button art into frame buffers at the
 * current pixel density and rebuilds every button, disposing earlier ones. onStep routes input to
 * the buttons and, on its first active step, may send the player to the game-completed room.
 * onDraw draws the title and buttons in camera units. Level buttons start a campaign GameRoom, and
 * the back button returns to CampaignRoom, both using this stage's level type.
 */
package me.telbevia.wireway.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.filehandlers.CampaignCompletionState;
import me.telbevia.wireway.game.GameMode;
import me.telbevia.wireway.game.level.LevelType;
import me.telbevia.wireway.graphics.AAShapeRenderer;
import me.telbevia.wireway.room.Room;
import me.telbevia.wireway.room.RoomObject;
import me.telbevia.wireway.room.RoomSystem;
import me.telbevia.wireway.room.transition.FadeInColor;
import me.telbevia.wireway.room.transition.FadeOutColor;
import me.telbevia.wireway.ui.Button;
import me.telbevia.wireway.ui.Menu;
import me.telbevia.wireway.ui.NormalMenuButton;

public class CampaignLevelSelectRoom extends Menu implements RoomObject
{
    /**
     * Stage shown here; its label becomes the title, its ordinal selects completion flags, and it
     * is passed on to the rooms opened from this menu.
     */
    private LevelType levelType;
    private CampaignCompletionState completionState;
    /**
     * Set in onRoomCreate and cleared by the first onStep that runs outside END_TRANSITION, so the
     * all-levels-complete check happens once per room.
     */
    private boolean firstStep;

    /**
     * Title text rendered at pixel size; onDraw converts its pixel size back to camera units.
     */
    private FrameBuffer tittleFrameBuffer;
    public static final float TITLE_Y = 41.0f;
    public static final Color TITLE_COLOR = Color.WHITE;

    private NormalMenuButton backButton;
    private FrameBuffer backButtonSkinFrameBuffer;
    public static final float BACK_BUTTON_Y = 3.0f;
    public static final float BACK_BUTTON_HEIGHT = 5.0f;
    public static final float BACK_BUTTON_LINE_WIDTH = 0.5f;
    public static final String BACK_BUTTON_TEXT = "Back";

    private Button[] levelButtons;
    private FrameBuffer levelButtonsFrameBuffer;
    public static final Color COMPLETED_LEVEL_BUTTON_COLOR = new Color(0, 1, 0, 1);
    public static final Color LEVEL_BUTTONS_TEXT_COLOR = Color.BLACK;
    /**
     * Offset to the left of the viewport centre where the first column's left edge sits; columns
     * then step 3.5 + 2.5 = 6 units, so column 3 starts 7.5 units right of centre.
     */
    public static final float LEVEL_BUTTONS_START_X = 10.5f;
    /**
     * Y of the top row; each further row is 6 units lower, so row 4 (levels 17 to 20) sits at 36 -
     * 24 = 12.
     */
    public static final float LEVEL_BUTTONS_START_Y = 36.0f;
    public static final Vector2 LEVEL_BUTTONS_SIZE = new Vector2(3.5f, 3.5f);
    public static final Vector2 LEVEL_BUTTONS_SPACE_BETWEEN = new Vector2(2.5f, 2.5f);
    private TextureRegion[] levelButtonsTextureRegions;
    /**
     * Added to every side of the hit box, so a 3.5-unit button accepts clicks over a 5.0 by 5.0
     * area.
     */
    public static final float LEVEL_BUTTONS_CLICK_TOLERANCE = 0.75f;
    public static final int NUMBER_OF_BUTTONS_IN_SAME_ROW = 4;
    /**
     * With four buttons per row this gives ceil(20 / 4) = 5 rows, the row count used to size the
     * level-button frame buffer.
     */
    public static final int NUMBER_OF_LEVELS_IN_STAGE = 20;

    public CampaignLevelSelectRoom(LevelType levelType)
    {
        this.levelType = levelType;
    }

    @Override
    public void onRoomCreate()
    {
        super.initialise();
        completionState = new CampaignCompletionState();
        // On a failed load the defaults are written out at once and this room uses them.
        boolean success = completionState.load();
        if(!success)
        {
            Gdx.app.log(getClass().getName(), "Failed to read campaign_completion.dat creating a new one with default values.");
            completionState.setToDefault();
            completionState.save();
        }
        firstStep = true;
        // Builds all textures and buttons through the resize path, using the current screen size.
        onScreenResize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void onScreenResize(int width, int height)
    {
        super.resize(width, height);
        SpriteBatch spriteBatch = AppMain.getSpriteBatch();
        AAShapeRenderer shapeRenderer = AppMain.getShapeRenderer();
        BitmapFont tittleFont = AppMain.getFonts().getZekton4();
        // Upper-cases only the first character of the label; an empty label would throw at index
        // 0.
        String titleText = levelType.getLabel();
        char[] charArray = titleText.toCharArray();
        charArray[0] = Character.toUpperCase(charArray[0]);
        titleText = String.copyValueOf(charArray);
        // Each resize creates new frame buffers and buttons, so the previous ones are disposed
        // first to release their GPU memory.
        if(tittleFrameBuffer != null) tittleFrameBuffer.dispose();
        tittleFrameBuffer = createTextTexture(titleText, tittleFont);
        tittleFrameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        BitmapFont buttonFont = AppMain.getFonts().getZekton3();

        float buttonX = MARGINES_WIDTH;
        // The back button spans the viewport minus MARGINES_WIDTH on each side.
        float buttonWidth = camera.viewportWidth - buttonX*2;
        if(backButtonSkinFrameBuffer != null) backButtonSkinFrameBuffer.dispose();
        backButtonSkinFrameBuffer = super.createButtonSkin(buttonWidth, BACK_BUTTON_HEIGHT, BACK_BUTTON_LINE_WIDTH);
        Texture skin = backButtonSkinFrameBuffer.getColorBufferTexture();
        if(backButton != null) backButton.dispose();
        // Plays the back sound and returns to a new CampaignRoom that keeps the current level
        // type, with 0.25-second colour fades.
        backButton = new NormalMenuButton(BACK_BUTTON_TEXT, buttonFont, skin, buttonX, BACK_BUTTON_Y, buttonWidth, BACK_BUTTON_HEIGHT, new Runnable()
        {
            @Override
            public void run()
            {
                AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
                CampaignRoom newRoom = new CampaignRoom();
                newRoom.setLevelType(levelType);
                AppMain.getRoomSystem().transitionToRoom(newRoom, new FadeInColor(0.25f, TRANSITION_COLOR), new FadeOutColor(0.25f, TRANSITION_COLOR));
            }
        });
        backButton.setColor(BUTTONS_COLOR);
        backButton.setInteractColor(BUTTONS_INTERACT_COLOR);

        // All level button graphics are rendered once into a single frame buffer, one cell per button
        BitmapFont levelButtonsFont = AppMain.getFonts().getOcr2();
        // Converts four buttons of 3.5 units into pixels with the horizontal pixels-per-unit
        // ratio; at 1080 px over 54 units that is 3.5 * 4 * 20 = 280 px.
        int bufferWidth = (int)(LEVEL_BUTTONS_SIZE.x * NUMBER_OF_BUTTONS_IN_SAME_ROW * Gdx.graphics.getWidth()/camera.viewportWidth);
        // Five rows of 3.5 units converted with the vertical ratio, so each cell keeps the pixel
        // density the button has on screen.
        int bufferHeight = (int)(LEVEL_BUTTONS_SIZE.y * Math.ceil((float)NUMBER_OF_LEVELS_IN_STAGE/(float)NUMBER_OF_BUTTONS_IN_SAME_ROW) * Gdx.graphics.getHeight()/camera.viewportHeight);
        // Integer division of two ints truncates before the float conversion, e.g. 281 / 4 gives
        // 70.
        float buttonW =  bufferWidth / NUMBER_OF_BUTTONS_IN_SAME_ROW;
        float buttonH =  (float)(bufferHeight / Math.ceil((float)NUMBER_OF_LEVELS_IN_STAGE/(float)NUMBER_OF_BUTTONS_IN_SAME_ROW));
        // One buffer unit equals one pixel, and centring on half the size puts the origin at the
        // buffer's bottom-left corner.
        OrthographicCamera bufferCamera = new OrthographicCamera();
        bufferCamera.viewportWidth = bufferWidth;
        bufferCamera.viewportHeight = bufferHeight;
        bufferCamera.position.x = bufferWidth * 0.5f;
        bufferCamera.position.y = bufferHeight * 0.5f;

        if(levelButtonsFrameBuffer != null) levelButtonsFrameBuffer.dispose();
        levelButtonsFrameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, bufferWidth, bufferHeight, false);
        levelButtonsFrameBuffer.begin();
        // Cleared to fully transparent so only the circles and digits carry alpha, and alpha
        // blending is enabled for their edges.
        Gdx.gl20.glClearColor(0, 0, 0, 0);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        bufferCamera.update();
        shapeRenderer.setFrameBufferSize(bufferWidth, bufferHeight);
        shapeRenderer.setCamera(bufferCamera);
        shapeRenderer.begin();
        {
            shapeRenderer.setColor(Color.WHITE);
            // Cell i sits at column i % 4 and row i / 4, e.g. i = 6 gives column 2, row 1; each
            // cell gets a white circle whose diameter is the cell width.
            for (int i = 0; i < NUMBER_OF_LEVELS_IN_STAGE; i++)
            {
                int collum = i % NUMBER_OF_BUTTONS_IN_SAME_ROW;
                int row = i / NUMBER_OF_BUTTONS_IN_SAME_ROW;
                int rectX = (int)(collum * buttonW);
                int rectY = (int)(row * buttonH);
                int rectW = (int)buttonW;
                int rectH = (int)buttonH;
                shapeRenderer.drawCircle(rectX + rectW * 0.5f, rectY + rectH * 0.5f, rectW*0.5f);
            }
        }
        shapeRenderer.end();
        spriteBatch.setProjectionMatrix(bufferCamera.combined);
        spriteBatch.begin();
        {
            // Each label is the one-based level number, placed from the cell centre offset by half
            // of its measured glyph width and height.
            for (int i = 0; i < NUMBER_OF_LEVELS_IN_STAGE; i++)
            {
                String text = Integer.toString(i + 1);
                GlyphLayout bounds = new GlyphLayout(levelButtonsFont, text);
                float fontWidth = bounds.width;
                float fontHeight = bounds.height;
                int collum = i % NUMBER_OF_BUTTONS_IN_SAME_ROW;
                int row = i / NUMBER_OF_BUTTONS_IN_SAME_ROW;
                int rectX = (int) (collum * buttonW);
                int rectY = (int) (row * buttonH);
                int rectW = (int) buttonW;
                int rectH = (int) buttonH;
                float x = rectX + rectW * 0.5f;
                float y = rectY + rectH * 0.5f;
                levelButtonsFont.setColor(LEVEL_BUTTONS_TEXT_COLOR);
                levelButtonsFont.draw(spriteBatch, text, x - fontWidth * 0.5f, y - fontHeight * 0.5f);
            }
        }
        spriteBatch.end();
        // Ends rendering into the buffer so later drawing goes back to the screen.
        levelButtonsFrameBuffer.end();
        levelButtonsFrameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The array is kept across resizes, but every region is replaced because each points into
        // the newly created texture.
        if(levelButtonsTextureRegions == null) levelButtonsTextureRegions = new TextureRegion[NUMBER_OF_LEVELS_IN_STAGE];
        for(int i = 0; i < NUMBER_OF_LEVELS_IN_STAGE; i++)
        {
            int collum = i % NUMBER_OF_BUTTONS_IN_SAME_ROW;
            int row = i / NUMBER_OF_BUTTONS_IN_SAME_ROW;
            int x = (int) (collum * buttonW);
            int y = (int) (row * buttonH);
            // Cuts cell i out of the buffer texture using the same column and row arithmetic as
            // the drawing loops.
            levelButtonsTextureRegions[i] = new TextureRegion(levelButtonsFrameBuffer.getColorBufferTexture(), x, y, (int) (buttonW), (int) (buttonH));
        }
        if(levelButtons != null)
            for(int i = 0; i < levelButtons.length; i++) levelButtons[i].dispose();
        levelButtons = new Button[NUMBER_OF_LEVELS_IN_STAGE];
        for(int i = 0; i < levelButtons.length; i++)
        {
            // Copied into a final local so the anonymous Runnable can capture this button's index.
            final int buttonId = i;
            int collum = i % NUMBER_OF_BUTTONS_IN_SAME_ROW;
            int row = i / NUMBER_OF_BUTTONS_IN_SAME_ROW;
            // Worked example for i = 5: column 1, row 1, so x = centre - 10.5 + 6 = centre - 4.5
            // and y = 36 - 6 = 30.
            float startX = camera.viewportWidth * 0.5f - LEVEL_BUTTONS_START_X;
            float x = startX + (LEVEL_BUTTONS_SIZE.x + LEVEL_BUTTONS_SPACE_BETWEEN.x) * collum;
            float y = LEVEL_BUTTONS_START_Y - (LEVEL_BUTTONS_SIZE.y + LEVEL_BUTTONS_SPACE_BETWEEN.y) * row;
            // The hit box is widened by the tolerance on every side, while the drawn rectangle
            // keeps LEVEL_BUTTONS_SIZE.
            float clickX = x - LEVEL_BUTTONS_CLICK_TOLERANCE;
            float clickY = y - LEVEL_BUTTONS_CLICK_TOLERANCE;
            float clickW = LEVEL_BUTTONS_SIZE.x + LEVEL_BUTTONS_CLICK_TOLERANCE * 2;
            float clickH = LEVEL_BUTTONS_SIZE.y + LEVEL_BUTTONS_CLICK_TOLERANCE * 2;
            levelButtons[i] = new Button(levelButtonsTextureRegions[i], clickX, clickY, clickW, clickH, x, y, LEVEL_BUTTONS_SIZE.x, LEVEL_BUTTONS_SIZE.y, new Runnable()
            {
                @Override
                public void run()
                {
                    AppMain.getSounds().validate.play(AppMain.getSounds().validateVolume);
                    GameRoom gameRoom = new GameRoom(GameMode.CAMPAIGN, levelType);
                    // The zero-based index is passed, so the button labelled 1 opens level 0.
                    gameRoom.setLevelNumber(buttonId);
                    AppMain.getRoomSystem().transitionToRoom(gameRoom, new FadeInColor(0.25f, TRANSITION_COLOR), new FadeOutColor(0.25f, TRANSITION_COLOR));
                }
            });
            // Completion is looked up by stage ordinal and zero-based level index; the colour is
            // fixed when the buttons are built, here on creation or resize.
            if(completionState.isLevelCompleted(levelType.ordinal(), i))
            {
                levelButtons[i].setColor(COMPLETED_LEVEL_BUTTON_COLOR);
                levelButtons[i].setInteractColor(BUTTONS_INTERACT_COLOR);
            }
            else
            {
                levelButtons[i].setColor(BUTTONS_COLOR);
                levelButtons[i].setInteractColor(BUTTONS_INTERACT_COLOR);
            }
        }
    }

    @Override
    public void onRoomDispose()
    {
        // Releases the three frame buffers and the back button created in onScreenResize.
        tittleFrameBuffer.dispose();
        backButtonSkinFrameBuffer.dispose();
        levelButtonsFrameBuffer.dispose();
        backButton.dispose();
    }

    @Override
    public void onStep()
    {
        // While the transition state is END_TRANSITION no input is processed and firstStep stays
        // set.
        if(AppMain.getRoomSystem().getTransitionState() == RoomSystem.RoomTransitionState.END_TRANSITION)
            return;
        if(firstStep)
        {
            firstStep = false;
            // The flag is saved at once so the congratulations room opens only once across
            // sessions, and the return skips button input for this step.
            if(!completionState.isCongratulationsShowed() && completionState.getNumberOfLevelsCompleted() == CampaignCompletionState.NUMBER_OF_STAGES * NUMBER_OF_LEVELS_IN_STAGE)
            {
                AppMain.getRoomSystem().transitionToRoom(Room.GAME_COMPLETED, new FadeInColor(0.25f, TRANSITION_COLOR), new FadeOutColor(0.25f, TRANSITION_COLOR));
                completionState.setCongratulationsShowed(true);
                completionState.save();
                return;
            }
        }
        // Every button is stepped with the menu camera, so all of them get input on the same
        // frame.
        backButton.onStep(camera);
        for(int i = 0; i < levelButtons.length; i++)
            levelButtons[i].onStep(camera);
        // The Android back key plays the back sound and transitions to the campaign room with the
        // same fades as the buttons.
        if(Gdx.input.isKeyPressed(Input.Keys.BACK))
        {
            AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
            AppMain.getRoomSystem().transitionToRoom(Room.CAMPAIGN, new FadeInColor(0.25f, TRANSITION_COLOR), new FadeOutColor(0.25f, TRANSITION_COLOR));
        }
    }

    @Override
    public void onDraw()
    {
        SpriteBatch spriteBatch = AppMain.getSpriteBatch();
        Texture tittelTexture = tittleFrameBuffer.getColorBufferTexture();
        // The pixel size is converted to camera units with the same ratios used to render it, and
        // the title is centred horizontally at TITLE_Y.
        float tittleW = tittelTexture.getWidth() * camera.viewportWidth/Gdx.graphics.getWidth();
        float tittleH = tittelTexture.getHeight() * camera.viewportHeight/Gdx.graphics.getHeight();
        float tittleX = camera.viewportWidth * 0.5f - tittleW * 0.5f;
        spriteBatch.setProjectionMatrix(camera.combined);
        spriteBatch.begin();
        // The title texture is white text tinted by TITLE_COLOR.
        spriteBatch.setColor(TITLE_COLOR);
        spriteBatch.draw(tittelTexture, tittleX, TITLE_Y, tittleW, tittleH);
        // The back button and all level buttons draw inside the same batch begin and end as the
        // title.
        backButton.onDraw(spriteBatch, camera);
        for(int i = 0; i < levelButtons.length; i++)
            levelButtons[i].onDraw(spriteBatch, camera);
        spriteBatch.end();
    }

    /**
     * Pausing needs no action in this menu.
     */
    @Override
    public void onPause()
    {

    }

    /**
     * Resuming needs no action in this menu.
     */
    @Override
    public void onResume()
    {

    }

    @Override
    public Room getRoom()
    {
        // Identifies this room to the room system as the campaign level-select room.
        return Room.CAMPAIGN_LEVEL_SELECT;
    }
}
