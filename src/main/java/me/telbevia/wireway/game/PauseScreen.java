/*
 * Draws and runs a pause overlay for a game room: a title and five stacked buttons over a dark
 * translucent backdrop. Each button action and key press reaches the active room through the room
 * system and casts it to GameRoom. resize builds every frame buffer and button from the current
 * window size, and the constructor runs it so step and draw always find them. gameMode decides
 * which actions do anything and which buttons are greyed out. updateButtonColors refreshes that
 * greying after the room's state changes, and dispose frees what resize created.
 */
package me.telbevia.wireway.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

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

public class PauseScreen extends Menu {
	
	/**
	 * Alpha 0.9 leaves the paused level faintly visible under the menu.
	 */
	public static final Color BACKGROUND_COLOR = new Color(0.0f, 0.0f, 0.0f, 0.9f);
	public static final Color TITLE_COLOR = Color.WHITE;
	
	public static final String TITLE_TEXT = "Pause";
	
	/**
	 * Given in camera units, not pixels, because draw uses the camera's projection.
	 */
	public static final float TITLE_Y = 39.0f;
	
	public static final float BUTTONS_HEIGHT = 5.0f;
	public static final float BUTTONS_LINE_WIDTH = 0.5f;
	/**
	 * Bottom edges from top to bottom, in the same order as the buttons array. A 7-unit step with
	 * BUTTONS_HEIGHT 5 leaves a 2-unit gap between buttons.
	 */
	public static final float[] BUTTON_Y = {31.0f, 24.0f, 17.0f, 10.0f, 3.0f};
	
	private NormalMenuButton[] buttons;
	
	private FrameBuffer buttonsSkinFrameBuffer;
	private FrameBuffer titleFrameBuffer;
	
	private GameMode gameMode;
	
	/**
	 * In campaign mode resize reads the active room's level number, so the active room must
	 * already be a GameRoom when this is built.
	 */
	public PauseScreen(GameMode gameMode){
		super();
		this.gameMode = gameMode;
		this.initialise();
		this.resize();
	}
	
	/**
	 * Each frame buffer and button from the last call is disposed before it is replaced, so
	 * repeated resizes do not pile up GPU resources.
	 */
	public void resize() {
		int screenWidth = Gdx.graphics.getWidth();
		int screenHeight = Gdx.graphics.getHeight();
		super.resize(screenWidth, screenHeight);
		
		// The button camera is static and shared, so it is set before any button is built or
		// stepped.
		NormalMenuButton.setCamera(camera);
		
		BitmapFont tittleFont = AppMain.getFonts().getZekton6();
		if (titleFrameBuffer != null)
			titleFrameBuffer.dispose();
		titleFrameBuffer = super.createTextTexture(TITLE_TEXT, tittleFont);
		// Linear filtering keeps the title smooth when draw scales it from pixels to viewport
		// units.
		titleFrameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		BitmapFont buttonsFont = AppMain.getFonts().getZekton3();
		float buttonsX = MARGINES_WIDTH;
		float buttonsWidth = camera.viewportWidth - 2 * buttonsX;
		if (buttonsSkinFrameBuffer != null)
			buttonsSkinFrameBuffer.dispose();
		// All five buttons share this one skin texture, so it lives in its own field and is
		// disposed once.
		buttonsSkinFrameBuffer = super.createButtonSkin(buttonsWidth, BUTTONS_HEIGHT, BUTTONS_LINE_WIDTH);
		Texture skin = buttonsSkinFrameBuffer.getColorBufferTexture();
		
		if (buttons != null)
			for (int i = 0; i < buttons.length; i++)
				buttons[i].dispose();
		
		buttons = new NormalMenuButton[]{		
			new NormalMenuButton("Resume", buttonsFont, skin,
				buttonsX, BUTTON_Y[0], buttonsWidth, BUTTONS_HEIGHT, new Runnable(){
				@Override
				public void run() {
					AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
					((GameRoom)AppMain.getRoomSystem().getActiveRoomObject()).setGamePause(false);
				}
			}), 
			new NormalMenuButton("Next Level", buttonsFont, skin,
				buttonsX, BUTTON_Y[1], buttonsWidth, BUTTONS_HEIGHT, new Runnable(){
				@Override
				public void run() {
					if (gameMode == GameMode.CAMPAIGN){
						GameRoom room = (GameRoom)AppMain.getRoomSystem().getActiveRoomObject();
						// Campaign levels run from 0 to 19. At level 19 the test is 20 < 20, which
						// fails, so nothing happens and the game stays paused.
						if (room.getLevelNumber() + 1 < 20){
							AppMain.getSounds().validate.play(AppMain.getSounds().validateVolume);
							room.setLevelNumber(room.getLevelNumber() + 1);
							room.loadCampaignLevel();
							room.setGamePause(false);
						}
					} else if (gameMode == GameMode.RANDOM_LEVELS){
						AppMain.getSounds().validate.play(AppMain.getSounds().validateVolume);
						GameRoom room = (GameRoom)AppMain.getRoomSystem().getActiveRoomObject();
						room.generateNewRandomLevel();
						room.setGamePause(false);
					}
				}
			}), 
			new NormalMenuButton("Prev. Level", buttonsFont, skin,
				buttonsX, BUTTON_Y[2], buttonsWidth, BUTTONS_HEIGHT, new Runnable(){
				@Override
				public void run() {
					if (gameMode == GameMode.CAMPAIGN){
						GameRoom room = (GameRoom)AppMain.getRoomSystem().getActiveRoomObject();
						// At level 0 the test is -1 >= 0, which fails. Random and time-attack
						// modes never reach this branch, so the button does nothing there.
						if (room.getLevelNumber() - 1 >= 0){
							AppMain.getSounds().validate.play(AppMain.getSounds().validateVolume);
							room.setLevelNumber(room.getLevelNumber() - 1);
							room.loadCampaignLevel();
							room.setGamePause(false);
						}
					}
				}
			}), 
			new NormalMenuButton("Give Up", buttonsFont, skin,
				buttonsX, BUTTON_Y[3], buttonsWidth, BUTTONS_HEIGHT, new Runnable(){
				@Override
				public void run() {
					if (gameMode == GameMode.CAMPAIGN){
						GameRoom room = (GameRoom)AppMain.getRoomSystem().getActiveRoomObject();
						// Giving up is refused once the level has been given up, or while the
						// level is not yet solved.
						if (!room.givedUp() && room.isLevelAlreadySolved()){
							AppMain.getSounds().validate.play(AppMain.getSounds().validateVolume);
							room.giveUp();
							room.setGamePause(false);
						}
					} else if (gameMode == GameMode.RANDOM_LEVELS){
						GameRoom room = (GameRoom)AppMain.getRoomSystem().getActiveRoomObject();
						if (!room.givedUp()){
							AppMain.getSounds().validate.play(AppMain.getSounds().validateVolume);
							room.giveUp();
							room.setGamePause(false);
						}
					}
				}
			}),
				
			new NormalMenuButton("Menu", buttonsFont, skin, buttonsX, BUTTON_Y[4],
				buttonsWidth, BUTTONS_HEIGHT, new Runnable(){
				@Override
				public void run() {
					// The back sound plays in every mode, but only campaign and random modes leave
					// the room; in time-attack mode the button only plays the sound.
					AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
					
					if (gameMode == GameMode.CAMPAIGN){
						GameRoom gameRoom = (GameRoom)AppMain.getRoomSystem().getActiveRoomObject();
						// The new selection room gets the level type of the game being left, so
						// the player returns to the same set.
						CampaignLevelSelectRoom newRoom = new CampaignLevelSelectRoom(gameRoom.getLevelType());
						AppMain.getRoomSystem().transitionToRoom(
									newRoom,
									new FadeInColor(0.25f, TRANSITION_COLOR),
									new FadeOutColor(0.25f, TRANSITION_COLOR));
					} else if (gameMode == GameMode.RANDOM_LEVELS){
						GameRoom gameRoom = (GameRoom)AppMain.getRoomSystem().getActiveRoomObject();
						RandomLevelsRoom newRoom = new RandomLevelsRoom();
						newRoom.setLevelType(gameRoom.getLevelType());
						AppMain.getRoomSystem().transitionToRoom(
									newRoom,
									new FadeInColor(0.25f, TRANSITION_COLOR),
									new FadeOutColor(0.25f, TRANSITION_COLOR));
					}
				}
			})};
		
		// Every button starts with the normal colours; the checks below then grey out buttons
		// whose action cannot run. Greying only changes the look, because each runnable checks its
		// own conditions.
		for (int i = 0; i < buttons.length; i++){
			buttons[i].setColor(BUTTONS_COLOR);
			buttons[i].setInteractColor(BUTTONS_INTERACT_COLOR);
		}
		
		if (gameMode == GameMode.CAMPAIGN){
			GameRoom room = (GameRoom)AppMain.getRoomSystem().getActiveRoomObject();
			if (room.getLevelNumber() + 1 >= 20){
				buttons[1].setColor(BUTTONS_DISABLED_COLOR);
				buttons[1].setInteractColor(BUTTONS_DISABLED_COLOR);
			}
			if (room.getLevelNumber() - 1 < 0){
				buttons[2].setColor(BUTTONS_DISABLED_COLOR);
				buttons[2].setInteractColor(BUTTONS_DISABLED_COLOR);
			}
			// At build time only the solved state is checked. updateButtonColors also checks
			// givedUp.
			if (!room.isLevelAlreadySolved()){
				buttons[3].setColor(BUTTONS_DISABLED_COLOR);
				buttons[3].setInteractColor(BUTTONS_DISABLED_COLOR);
			}
		} else if (gameMode == GameMode.RANDOM_LEVELS){
			buttons[2].setColor(BUTTONS_DISABLED_COLOR);
			buttons[2].setInteractColor(BUTTONS_DISABLED_COLOR);
		} else if (gameMode == GameMode.TIME_ATTACK){
			buttons[3].setColor(BUTTONS_DISABLED_COLOR);
			buttons[3].setInteractColor(BUTTONS_DISABLED_COLOR);
		}
	}
	
	/**
	 * Relies on resize having run, which the constructor ensures.
	 */
	public void dispose() {
		titleFrameBuffer.dispose();
		buttonsSkinFrameBuffer.dispose();
		for (int i = 0; i < buttons.length; i++)
			buttons[i].dispose();
	}
	
	public void step() {
		RoomSystem roomSystem = AppMain.getRoomSystem();
		
		// While the room system is in END_TRANSITION, buttons and keys get no input, so an action
		// such as Menu cannot fire again during that state.
		if (roomSystem.getTransitionState() != RoomSystem.RoomTransitionState.END_TRANSITION){
			for (int i = 0; i < buttons.length; i++)
				buttons[i].onStep(camera);
			
			// Escape on desktop and Back on Android both act like the Resume button.
			if (AppInput.getKeyboard().isPressed(Keys.ESCAPE)){
				AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
				((GameRoom)AppMain.getRoomSystem().getActiveRoomObject()).setGamePause(false);
			}
			
			if (AppInput.getKeyboard().isPressed(Keys.BACK)){
				AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
				((GameRoom)AppMain.getRoomSystem().getActiveRoomObject()).setGamePause(false);
			}
		}
	}

	public void draw() {
		SpriteBatch spriteBatch = AppMain.getSpriteBatch();
		
		Texture tittelTexture = titleFrameBuffer.getColorBufferTexture();
		// Converts the texture's pixel size into camera units. For example, a 200-pixel-wide
		// texture with an 80-unit viewport in an 800-pixel window is 20 units wide, so tittleX is
		// 40 - 10 = 30.
		float tittleW = tittelTexture.getWidth() * camera.viewportWidth / Gdx.graphics.getWidth();
		float tittleH = tittelTexture.getHeight() * camera.viewportHeight / Gdx.graphics.getHeight();
		float tittleX = camera.viewportWidth * 0.5f - tittleW * 0.5f;
		
		Texture onePixelTexture = AppMain.getCommonAssets().getOnePixelTexture();
		
		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.begin();
		
		spriteBatch.setColor(BACKGROUND_COLOR);
		// The bottom-left corner is taken from the camera position, so the backdrop fills the view
		// wherever the camera is centred.
		float x = camera.position.x - camera.viewportWidth * 0.5f;
		float y = camera.position.y - camera.viewportHeight * 0.5f;
		spriteBatch.draw(onePixelTexture, x, y, camera.viewportWidth, camera.viewportHeight);
		
		spriteBatch.setColor(TITLE_COLOR);
		spriteBatch.draw(tittelTexture, tittleX, TITLE_Y, tittleW, tittleH);
		
		for (int i = 0; i < buttons.length; i++)
			buttons[i].onDraw(spriteBatch, camera);
		
		spriteBatch.end();
	}

	/**
	 * Campaign mode re-evaluates Next, Prev and Give Up against the room's current level and
	 * give-up state. Random mode updates only Give Up, and time-attack colours are left as resize
	 * set them.
	 */
	public void updateButtonColors() {
		if (buttons != null){
			GameRoom room = (GameRoom)AppMain.getRoomSystem().getActiveRoomObject();
			if (gameMode == GameMode.CAMPAIGN){
				if (room.getLevelNumber() + 1 < 20){
					buttons[1].setColor(BUTTONS_COLOR);
					buttons[1].setInteractColor(BUTTONS_INTERACT_COLOR);
				} else {
					buttons[1].setColor(BUTTONS_DISABLED_COLOR);
					buttons[1].setInteractColor(BUTTONS_DISABLED_COLOR);
				}
				if (room.getLevelNumber() - 1 >= 0){
					buttons[2].setColor(BUTTONS_COLOR);
					buttons[2].setInteractColor(BUTTONS_INTERACT_COLOR);
				} else {
					buttons[2].setColor(BUTTONS_DISABLED_COLOR);
					buttons[2].setInteractColor(BUTTONS_DISABLED_COLOR);
				}
				if (!room.givedUp() && room.isLevelAlreadySolved()){
					buttons[3].setColor(BUTTONS_COLOR);
					buttons[3].setInteractColor(BUTTONS_INTERACT_COLOR);
				} else {
					buttons[3].setColor(BUTTONS_DISABLED_COLOR);
					buttons[3].setInteractColor(BUTTONS_DISABLED_COLOR);
				}
			} else if (gameMode == GameMode.RANDOM_LEVELS){
				if (!room.givedUp()){
					buttons[3].setColor(BUTTONS_COLOR);
					buttons[3].setInteractColor(BUTTONS_INTERACT_COLOR);
				} else {
					buttons[3].setColor(BUTTONS_DISABLED_COLOR);
					buttons[3].setInteractColor(BUTTONS_DISABLED_COLOR);
				}
			}
		}
	}
}
