/*
 * Draws a dark overlay over the active game room with a "Perfect" or "Completed" title, the time
 * and move statistics, and three buttons: Next Level, Previous Level and Main Menu. Every method
 * reads the active room and casts it to GameRoom, so it works only while a GameRoom is the active
 * room. resize rebuilds the title texture, the shared button skin and the buttons. step handles
 * input and draw renders everything in one sprite batch. In campaign mode, levels run from 0 to
 * 19, and the button colours show which neighbouring levels exist.
 */
package me.telbevia.wireway.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Align;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.input.AppInput;
import me.telbevia.wireway.room.RoomSystem;
import me.telbevia.wireway.room.transition.FadeInColor;
import me.telbevia.wireway.room.transition.FadeOutColor;
import me.telbevia.wireway.rooms.CampaignLevelSelectRoom;
import me.telbevia.wireway.rooms.GameRoom;
import me.telbevia.wireway.rooms.RandomLevelsRoom;
import me.telbevia.wireway.ui.Menu;
import me.telbevia.wireway.ui.NormalMenuButton;

public class LevelSolvedScreen extends Menu {
    
    /**
     * Indexed by position: 0 is Next Level, 1 is Previous Level, 2 is Main Menu. The callbacks,
     * step and updateButtonColors address them by these indices, so the array order must stay as
     * it is.
     */
    private NormalMenuButton[] buttons;
    /**
     * One rendered skin texture that all three buttons share; it is recreated on each resize after
     * the old one is disposed.
     */
    private FrameBuffer buttonsSkinFrameBuffer;
    private FrameBuffer titleFrameBuffer;
    
    /**
     * Chooses the branch each button callback takes; only CAMPAIGN and RANDOM_LEVELS have
     * behaviour beyond the Main Menu sound.
     */
    private GameMode gameMode;
    
    public static final float BUTTONS_HEIGHT = 5.0f;
    public static final float BUTTONS_LINE_WIDTH = 0.5f;
    
    public static final float TITLE_Y = 36;
    public static final String PERFECT_TITLE_TEXT = "Perfect";
    public static final String TITLE_TEXT = "Completed";
    
    /**
     * An alpha of 0.9 lets a tenth of whatever was drawn underneath show through when the batch
     * blends.
     */
    public static final Color BACKGROUND_COLOR = new Color(0, 0, 0, 0.9f);
    public static final Color TITLE_COLOR = Color.WHITE;
    public static final Color TEXT_COLOR = Color.WHITE;
    
    /**
     * Bottom edges of buttons 0, 1 and 2, from top to bottom, in camera units.
     */
    public static final float[] BUTTON_Y = {21, 15, 9};
    
    /**
     * Rows for the time line and then the moves line, both below TITLE_Y.
     */
    public static final float[] TEXT_Y = {32, 29};
    
    public LevelSolvedScreen(GameMode gm) {
        // Assigned before resize, because resize reads gameMode to decide which buttons start
        // disabled.
        gameMode = gm;
        
        super.initialise();
        this.resize();
    }
    
    public void resize() {
        int W = Gdx.graphics.getWidth();
        int H = Gdx.graphics.getHeight();
        
        super.resize(W, H);
        
        // Set before the buttons are built, since the camera is shared statically by every
        // NormalMenuButton.
        NormalMenuButton.setCamera(camera);
        
        // Rebuilt on resize because the title texture is sized in screen pixels, and draw scales
        // it by the screen-to-viewport ratio.
        this.updateTittleTexture();
        
        BitmapFont buttonsFont = AppMain.getFonts().getZekton3();
        
        final float buttonsX = MARGINES_WIDTH;
        final float buttonsWidth = camera.viewportWidth - 6;
        
        // Null on the first call; afterwards the previous framebuffer is released before it is
        // replaced.
        if(buttonsSkinFrameBuffer != null) {
            buttonsSkinFrameBuffer.dispose();
        }
        
        buttonsSkinFrameBuffer = super.createButtonSkin(buttonsWidth, BUTTONS_HEIGHT, BUTTONS_LINE_WIDTH);
        
        Texture skin = buttonsSkinFrameBuffer.getColorBufferTexture();
        
        // Old buttons are disposed before the array is rebuilt with the new skin and font.
        if(buttons != null) {
            for(int i = 0; i < buttons.length; i++) {
                buttons[i].dispose();
            }
        }
        
        buttons = new NormalMenuButton[] {
            //0
            new NormalMenuButton("Next Level", buttonsFont, skin, buttonsX, BUTTON_Y[0], buttonsWidth, BUTTONS_HEIGHT, new Runnable() {
                @Override
                public void run() {
                    if(gameMode == GameMode.CAMPAIGN) {
                        GameRoom room = (GameRoom) AppMain.getRoomSystem().getActiveRoomObject();
                        
                        int nextLevel = room.getLevelNumber() + 1;
                        
                        // Campaign levels run from 0 to 19. For example, from level 18, nextLevel
                        // is 19, which loads; from level 19, nextLevel is 20 and the press does
                        // nothing, so the disabled colour is the only thing guarding the edge.
                        if(nextLevel < 20) {
                            room.setLevelNumber(nextLevel);
                            room.loadCampaignLevel();
                            room.setGamePause(false);
                            
                            // After loading level 19, 19 + 1 >= 20, so Next is greyed out.
                            if(room.getLevelNumber() + 1 >= 20) {
                                buttons[0].setColor(BUTTONS_DISABLED_COLOR);
                                buttons[0].setInteractColor(BUTTONS_DISABLED_COLOR);
                            }
                            
                            // After moving forward, the level is at least 1, so a previous level
                            // always exists and Previous is re-enabled.
                            buttons[1].setColor(BUTTONS_COLOR);
                            buttons[1].setInteractColor(BUTTONS_INTERACT_COLOR);
                        }
                    } else if(gameMode == GameMode.RANDOM_LEVELS) {
                        // Random mode has no upper bound; every press generates a fresh level.
                        GameRoom room = (GameRoom) AppMain.getRoomSystem().getActiveRoomObject();
                        room.generateNewRandomLevel();
                        room.setGamePause(false);
                    }
                }
            }),
            //1
            new NormalMenuButton("Previous Level", buttonsFont, skin, buttonsX, BUTTON_Y[1], buttonsWidth, BUTTONS_HEIGHT, new Runnable() {
                @Override
                public void run() {
                    if(gameMode == GameMode.CAMPAIGN) {
                        GameRoom room = (GameRoom) AppMain.getRoomSystem().getActiveRoomObject();
                        
                        int previousLevel = room.getLevelNumber() - 1;
                        
                        // From level 1, previousLevel is 0 and loads, then 0 - 1 < 0 greys out
                        // Previous; from level 0, previousLevel is -1 and the press is ignored.
                        if(previousLevel >= 0) {
                            room.setLevelNumber(previousLevel);
                            room.loadCampaignLevel();
                            room.setGamePause(false);
                            
                            if(room.getLevelNumber() - 1 < 0) {
                                buttons[1].setColor(BUTTONS_DISABLED_COLOR);
                                buttons[1].setInteractColor(BUTTONS_DISABLED_COLOR);
                            }
                            
                            // After moving back, the level is at most 18, so a next level always
                            // exists and Next is re-enabled.
                            buttons[0].setColor(BUTTONS_COLOR);
                            buttons[0].setInteractColor(BUTTONS_INTERACT_COLOR);
                        }
                    }
                }
            }),
            //2
            new NormalMenuButton("Main Menu", buttonsFont, skin, buttonsX, BUTTON_Y[2], buttonsWidth, BUTTONS_HEIGHT, new Runnable() {
                @Override
                public void run() {
                    // The back sound plays in every mode, before the mode is checked.
                    AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
                    
                    if(gameMode == GameMode.CAMPAIGN) {
                        GameRoom gameRoom = (GameRoom) AppMain.getRoomSystem().getActiveRoomObject();
                        // The select room is built with the finished room's level type, carrying
                        // it over to the select room.
                        CampaignLevelSelectRoom campaignLevelSelectRoom = new CampaignLevelSelectRoom(gameRoom.getLevelType());
                        
                        AppMain.getRoomSystem().transitionToRoom(campaignLevelSelectRoom, new FadeInColor(0.25f, TRANSITION_COLOR), new FadeOutColor(0.25f, TRANSITION_COLOR));
                    } else if(gameMode == GameMode.RANDOM_LEVELS) {
                        GameRoom gameRoom = (GameRoom) AppMain.getRoomSystem().getActiveRoomObject();
                        RandomLevelsRoom randomLevelsRoom = new RandomLevelsRoom();
                        randomLevelsRoom.setLevelType(gameRoom.getLevelType());
                        
                        AppMain.getRoomSystem().transitionToRoom(randomLevelsRoom, new FadeInColor(0.25f, TRANSITION_COLOR), new FadeOutColor(0.25f, TRANSITION_COLOR));
                    }
                }
            })
        };
        
        // All buttons are first reset to enabled colours, and the checks below then grey out the
        // unavailable ones.
        for(int i = 0; i < buttons.length; i++) {
            buttons[i].setColor(BUTTONS_COLOR);
            buttons[i].setInteractColor(BUTTONS_INTERACT_COLOR);
        }
        
        // Outside campaign mode there is no level history, so Previous stays disabled; Next stays
        // enabled.
        if(gameMode != GameMode.CAMPAIGN) {
            buttons[1].setColor(BUTTONS_DISABLED_COLOR);
            buttons[1].setInteractColor(BUTTONS_DISABLED_COLOR);
        } else {
            GameRoom room = (GameRoom) AppMain.getRoomSystem().getActiveRoomObject();
            
            // The same bounds the callbacks use: level 19 disables Next, and level 0 disables
            // Previous.
            if(room.getLevelNumber() + 1 >= 20) {
                buttons[0].setColor(BUTTONS_DISABLED_COLOR);
                buttons[0].setInteractColor(BUTTONS_DISABLED_COLOR);
            }
            
            if(room.getLevelNumber() - 1 < 0) {
                buttons[1].setColor(BUTTONS_DISABLED_COLOR);
                buttons[1].setInteractColor(BUTTONS_DISABLED_COLOR);
            }
        }
    }
    
    public void updateTittleTexture() {
        BitmapFont tittleFont = AppMain.getFonts().getZekton6();
        
        GameRoom gameRoom = (GameRoom) AppMain.getRoomSystem().getActiveRoomObject();
        
        String title;
        
        // With a minimum of 7, 7 moves gives "Perfect" and 8 gives "Completed"; fewer moves than
        // the minimum also counts as perfect.
        if(gameRoom.getNumberOfMovesMade() <= gameRoom.getLevel().getMinimumMovesToSolve()) {
            title = PERFECT_TITLE_TEXT;
        } else {
            title = TITLE_TEXT;
        }
        
        if(titleFrameBuffer != null) {
            titleFrameBuffer.dispose();
        }
        
        titleFrameBuffer = this.createTextTexture(title, tittleFont);
        // Linear filtering smooths the texture, since draw stretches it from pixel size into
        // camera units.
        titleFrameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }
    
    /**
     * Relies on the constructor having called resize, which leaves all three fields non-null.
     */
    public void dispose() {
        titleFrameBuffer.dispose();
        buttonsSkinFrameBuffer.dispose();
        
        for(int i = 0; i < buttons.length; i++) {
            buttons[i].dispose();
        }
    }
    
    public void step() {
        // Buttons and keys are not processed while the room system is in END_TRANSITION.
        if(AppMain.getRoomSystem().getTransitionState() != RoomSystem.RoomTransitionState.END_TRANSITION) {
            
            for(int i = 0; i < buttons.length; i++) {
                buttons[i].onStep(camera);
            }
            
            // Escape and Back both do what the Main Menu button does.
            if(AppInput.getKeyboard().isPressed(Keys.ESCAPE)) {
                buttons[2].getOnPressRunnable().run();
            }
            
            if(AppInput.getKeyboard().isPressed(Keys.BACK)) {
                buttons[2].getOnPressRunnable().run();
            }
        }
    }
    
    public void draw() {
        GameRoom gameRoom = (GameRoom) AppMain.getRoomSystem().getActiveRoomObject();
        
        SpriteBatch spriteBatch = AppMain.getSpriteBatch();
        
        BitmapFont textFont = AppMain.getFonts().getZekton3();
        
        //Tittle text
        Texture tittelTexture = titleFrameBuffer.getColorBufferTexture();
        // Converts pixels to camera units: a 300-pixel-wide texture on a 1280-pixel screen with a
        // viewport 64 units wide gives 300 * 64 / 1280 = 15 units.
        float tittleW = (tittelTexture.getWidth() * camera.viewportWidth) / Gdx.graphics.getWidth();
        float tittleH = (tittelTexture.getHeight() * camera.viewportHeight) / Gdx.graphics.getHeight();
        // Centred on half the viewport width, measured from x = 0.
        float tittleX = camera.viewportWidth * 0.5f - tittleW * 0.5f;
        
        Texture onePixelTexture = AppMain.getCommonAssets().getOnePixelTexture();
        
        spriteBatch.setProjectionMatrix(camera.combined);
        spriteBatch.begin();
        
        //Draw background
        float x = camera.position.x - camera.viewportWidth * 0.5f;
        float y = camera.position.y - camera.viewportHeight * 0.5f;
        
        spriteBatch.setColor(BACKGROUND_COLOR);
        spriteBatch.draw(onePixelTexture, x, y, camera.viewportWidth, camera.viewportHeight);
        
        spriteBatch.setColor(TITLE_COLOR);
        spriteBatch.draw(tittelTexture, tittleX, TITLE_Y, tittleW, tittleH);
        
        //Draw text
        spriteBatch.setColor(TEXT_COLOR);
        
        double time = gameRoom.getTimePlayed();
        // The cast binds before %, so 135.7 becomes 135 / 60 = 2 min and 135 % 60 = 15 sec.
        String timeString = "time: " + (int)(time / 60.0) + " min, " + ((int) time % 60) + " sec";
        
        AppMain.getFonts().advancedTextDraw(textFont, spriteBatch, timeString, camera,
                camera.viewportWidth * 0.5f, TEXT_Y[0], Align.center, false);
        
        int moves = gameRoom.getNumberOfMovesMade();
        int minMoves = gameRoom.getLevel().getMinimumMovesToSolve();
        
        // The division is done in float, so 9 moves against a minimum of 6 gives 150; a minimum of
        // 0 gives Infinity or NaN instead of throwing.
        String precentStr = AppMain.getFloatFormatter().getFormattedString((float) moves / minMoves * 100f, 1, 0);
        
        String movesString = "moves: " + moves + "/" + minMoves + " (" + precentStr + "%)";
        
        AppMain.getFonts().advancedTextDraw(textFont, spriteBatch, movesString, camera,
                camera.viewportWidth * 0.5f, TEXT_Y[1], Align.center, false);
        
        // Drawn last within the same batch, so the buttons appear on top of the background and
        // text.
        for(int i = 0; i < buttons.length; i++) {
            buttons[i].onDraw(spriteBatch, camera);
        }
        
        spriteBatch.end();
    }
    
    public void updateButtonColors() {
        // The null check lets this run before the first resize; unlike resize, it can also
        // re-enable buttons, and it changes nothing outside campaign mode.
        if(buttons != null) {
            //Update buttons colors
            GameRoom room = (GameRoom) AppMain.getRoomSystem().getActiveRoomObject();
            
            if(gameMode == GameMode.CAMPAIGN) {
                if(room.getLevelNumber() + 1 < 20) {
                    buttons[0].setColor(BUTTONS_COLOR);
                    buttons[0].setInteractColor(BUTTONS_INTERACT_COLOR);
                } else {
                    buttons[0].setColor(BUTTONS_DISABLED_COLOR);
                    buttons[0].setInteractColor(BUTTONS_DISABLED_COLOR);
                }
                
                if(room.getLevelNumber() - 1 >= 0) {
                    buttons[1].setColor(BUTTONS_COLOR);
                    buttons[1].setInteractColor(BUTTONS_INTERACT_COLOR);
                } else {
                    buttons[1].setColor(BUTTONS_DISABLED_COLOR);
                    buttons[1].setInteractColor(BUTTONS_DISABLED_COLOR);
                }
            }
        }
    }
}
