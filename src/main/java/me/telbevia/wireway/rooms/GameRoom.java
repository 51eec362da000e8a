/*
 * Runs one puzzle session. It holds the level the player edits and a separate solved level, and
 * the playboard, bars and overlay screens are wired to the editable one. onRoomCreate builds both
 * levels and all components, then fills them from the campaign files or the random generator
 * depending on the mode. Campaign play reads levelNumber there, so setLevelNumber has to be called
 * first. Each step sends input to exactly one of three states, solving, paused or solved, and
 * counts time only while solving. Giving up points the playboard and scrollbar at the solved
 * level.
 */
package me.telbevia.wireway.rooms;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.filehandlers.Campaign;
import me.telbevia.wireway.filehandlers.CampaignCompletionState;
import me.telbevia.wireway.game.BottomBar;
import me.telbevia.wireway.game.GameMode;
import me.telbevia.wireway.game.LevelSolvedScreen;
import me.telbevia.wireway.game.PauseScreen;
import me.telbevia.wireway.game.Scrollbar;
import me.telbevia.wireway.game.TopBar;
import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.level.LevelType;
import me.telbevia.wireway.game.playboard.Playboard;
import me.telbevia.wireway.input.AppInput;
import me.telbevia.wireway.room.Room;
import me.telbevia.wireway.room.RoomObject;
import me.telbevia.wireway.room.RoomSystem;

public class GameRoom implements RoomObject{
	
    private GameMode gameMode;
    private LevelType levelType;

	private boolean gamePaused;
	/**
	 * When true, the playboard stops stepping and the boards show solvedLevel instead of level.
	 */
	private boolean givedUp;
	/**
	 * Source of the solution. The player's level is derived from it with makeFromSolvedLevel.
	 */
	private Level solvedLevel;
    private Level level;

    //game components
    private Playboard playboard;
    private TopBar topBar;
    private Scrollbar scrollbar;
    private BottomBar bottomBar;
    private PauseScreen pauseScreen;
    private LevelSolvedScreen levelSolvedScreen;

    //campaign game attributes
    private int levelNumber;
    /**
     * Set from the campaign completion file in loadCampaignLevel. It is left false in random mode.
     */
    boolean alreadySolved;

    //level statistic
    private double timePlayed;
    /**
     * Reset to 0 when a level is loaded and otherwise changed only through setNumberOfMovesMade.
     */
    private int numberOfMovesMade;
	
	/**
	 * Only stores the mode and type. Every level and component is created in onRoomCreate.
	 */
	public GameRoom(GameMode gameMode, LevelType levelType){
        this.gameMode = gameMode;
        this.levelType = levelType;
        gamePaused = false;
        givedUp = false;
	}

	@Override
    public void onRoomCreate() {
        int w = levelType.getWidth();
        int h = levelType.getHeight();
        int layers = levelType.getNumberOfLayers();
        int colors = levelType.getNumberOfColors();
		// Both levels share the dimensions of the level type, so the solved level can be copied
		// into the player's level.
		solvedLevel = new Level(w, h, layers, colors);
        level = new Level(w, h, layers, colors);
        playboard = new Playboard(level);
        topBar = new TopBar(level, playboard);
        scrollbar = new Scrollbar(level, playboard);
        bottomBar = new BottomBar(level, scrollbar);
        pauseScreen = new PauseScreen(gameMode);
        levelSolvedScreen = new LevelSolvedScreen(gameMode);
		
		// A mode other than these two leaves both levels as freshly constructed.
		if(gameMode == GameMode.CAMPAIGN){
            loadCampaignLevel();
		}else if (gameMode == GameMode.RANDOM_LEVELS){
			generateNewRandomLevel();
		}
	}

    @Override
    public void onRoomDispose() {
        playboard.dispose();
        topBar.dispose();
        scrollbar.dispose();
        bottomBar.dispose();
        pauseScreen.dispose();
        levelSolvedScreen.dispose();
    }

    @Override
	public void onStep(){
        if(AppMain.getRoomSystem().getTransitionState() != RoomSystem.RoomTransitionState.END_TRANSITION){
            // Solved is checked before paused, so once the level is solved only the solved screen
            // receives steps, even if a pause was set.
            if(!level.getSolutionInformation().isSolved()){
                if(!gamePaused){

                    //Check if player is pressing pause button
                    if(AppInput.getKeyboard().isPressed(Keys.ESCAPE)){
                        AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
                        gamePaused = true;
                    }
                    if(AppInput.getKeyboard().isPressed(Keys.BACK)){
                        AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
                        gamePaused = true;
                    }

                    //Check if player is pressing up/down buttons
                    int currentLayer = playboard.getCurrentLayer();
                    // Up moves one layer higher, capped at numberOfLayers - 1. With 3 layers and
                    // current layer 2, 2 + 1 < 3 fails and nothing happens. Down stops at layer 0.
                    if((AppInput.getKeyboard().isPressed(Keys.DPAD_UP) ||
                            AppInput.getKeyboard().isPressed(Keys.W))
                                && currentLayer + 1 < level.getNumberOfLayers()){
                        scrollbar.animatedLayerChange(currentLayer + 1);
                    }
                    if((AppInput.getKeyboard().isPressed(Keys.DPAD_DOWN) ||
                            AppInput.getKeyboard().isPressed(Keys.S))
                                && currentLayer - 1 >= 0){
                        scrollbar.animatedLayerChange(currentLayer - 1);
                    }

                    //Update all modules
                    if(!scrollbar.isAnimationActive() && !givedUp) playboard.step();
                    scrollbar.step();
                    bottomBar.step();
                    // Time still accrues after giving up, but not while paused or once solved.
                    timePlayed += Gdx.graphics.getDeltaTime();
                }else{
                    pauseScreen.step();
                }
            }else{
                levelSolvedScreen.step();
            }
		}
	}

	@Override
	public void onDraw(){
		//Render frame buffers
        if(!scrollbar.isAnimationActive()){
            playboard.draw();
            topBar.draw();
        }
        scrollbar.draw();
        bottomBar.draw();

        // Overlays are drawn last so they cover the board, with the solved screen above the pause
        // screen.
        if(gamePaused) pauseScreen.draw();
        if(level.getSolutionInformation().isSolved()) levelSolvedScreen.draw();
	}

	@Override
    public void onScreenResize(int width, int height){
        //Resize all modules
        playboard.resize();
        topBar.resize();
        scrollbar.resize();
        bottomBar.resize();
        pauseScreen.resize();
        levelSolvedScreen.resize();
	}

    @Override
    public void onPause() {
        // On non-desktop platforms an app pause also pauses the game. Desktop keeps running.
        if(Gdx.app.getType() != Application.ApplicationType.Desktop) gamePaused = true;
    }

    @Override
    public void onResume() {
    }

    //Clears the current layer
    public void resetLayer(){
        // Only the visible layer is cleared. The frame buffers are then redrawn so the change
        // appears.
        level.clearLayer(playboard.getCurrentLayer());
        playboard.frameBuffersUpdate();
        AppMain.getSounds().reset.play(AppMain.getSounds().resetVolume);
    }

	/**
	 * solvedLevel is regenerated in place, and the player's level is rebuilt from it. The view
	 * then jumps to the top layer, statistics and the give-up flag are reset, and screen textures
	 * and colours are refreshed.
	 */
	public void generateNewRandomLevel(){
        solvedLevel.generateRandomLevel(levelType.getGenerationNumber(), levelType.getMaximumSolidBlocks());
		level.makeFromSolvedLevel(solvedLevel);
        scrollbar.animatedLayerChange(level.getNumberOfLayers() - 1);
		// Re-pointing the playboard and scrollbar at level undoes giveUp, which had pointed them
		// at solvedLevel.
		playboard.setLevel(level);
		scrollbar.setLevel(level);
        playboard.frameBuffersUpdate();
        timePlayed = 0;
        numberOfMovesMade = 0;
        levelSolvedScreen.updateTittleTexture();
        givedUp = false;
        pauseScreen.updateButtonColors();
        levelSolvedScreen.updateButtonColors();
	}

    public void loadCampaignLevel(){

        //Load campaign completion file
        CampaignCompletionState complieatioState = new CampaignCompletionState();
        boolean success = complieatioState.load();
        // An unreadable completion file is replaced with defaults and saved before it is used.
        if(!success){
            Gdx.app.log(this.getClass().getName(), "Failed to read campaign_completion.dat creating a new one with default values.");
            complieatioState.setToDefault();
            complieatioState.save();
        }
        // The level type's ordinal is used as the campaign index both here and when loading the
        // level.
        alreadySolved = complieatioState.isLevelCompleted(levelType.ordinal(), levelNumber);

        //Load campaign file
        solvedLevel = Campaign.loadLevel(levelType.ordinal(), levelNumber);
        while(solvedLevel == null){
            Gdx.app.log(this.getClass().getName(), "Failed to read campaign_levels.dat creating a new one.");
            Campaign.generateNewCampaign();
            solvedLevel = Campaign.loadLevel(levelType.ordinal(), levelNumber);
        }
        // Connection and solution data are refreshed on the loaded level before the player's copy
        // is made from it.
        solvedLevel.updateFieldConnectionInfrrmation();
        solvedLevel.updateSolutionInformation();
        level.makeFromSolvedLevel(solvedLevel);
        scrollbar.animatedLayerChange(level.getNumberOfLayers() - 1);
        playboard.setLevel(level);
        scrollbar.setLevel(level);
        playboard.frameBuffersUpdate();
        timePlayed = 0;
        numberOfMovesMade = 0;
        levelSolvedScreen.updateTittleTexture();
        givedUp = false;
        pauseScreen.updateButtonColors();
        levelSolvedScreen.updateButtonColors();
    }

	/**
	 * The player's level is kept unchanged while the boards show the solved one. resize and
	 * updateFrameBuffers redraw them for the new level.
	 */
	public void giveUp(){
        givedUp = true;
		playboard.setLevel(solvedLevel);
		scrollbar.setLevel(solvedLevel);
        playboard.resize();
        scrollbar.updateFrameBuffers();
        pauseScreen.updateButtonColors();
        levelSolvedScreen.updateButtonColors();
	}
	
	public void setGamePause(boolean pause){
		this.gamePaused = pause;
	}

    public void setNumberOfMovesMade(int moves) {
        this.numberOfMovesMade = moves;
    }

    public void setLevelNumber(int level) {
        this.levelNumber = level;
    }

	public GameMode getGameMode(){
        return gameMode;
	}
    
	public boolean isGamePaused(){
		return gamePaused;
	}

    public LevelType getLevelType(){
        return levelType;
    }
	
	public Level getLevel(){
		return level;
	}
	
	public Level getSolvedLevel(){
		return solvedLevel;
	}
	
	public Playboard getPlayboard(){
		return playboard;
	}
	
	public Scrollbar getScrollbar(){
		return scrollbar;
	}
	
	public BottomBar getBottomBar(){
		return bottomBar;
	}

    public LevelSolvedScreen getLevelSolvedScreen() {
        return levelSolvedScreen;
    }

	@Override
	public Room getRoom() {
		return Room.GAME;
	}

    public double getTimePlayed() {
        return timePlayed;
    }

    public int getNumberOfMovesMade(){
        return numberOfMovesMade;
    }

    public boolean givedUp(){
        return givedUp;
    }

    public int getLevelNumber(){
        return levelNumber;
    }

    public boolean isLevelAlreadySolved(){
        return alreadySolved;
    }
}
