/*
 * Menu screen for choosing a random-level type before play. It shows a title, a three-line
 * description of the selected LevelType, three menu buttons (Play, Statistics, Back) and two arrow
 * buttons that step through the LevelType values. onRoomCreate initialises the Menu base and then
 * calls onScreenResize, which rebuilds every frame buffer and button, so all drawable state must
 * exist before onStep or onDraw run. The shared state is levelType: the arrows change it, the
 * description texture and the arrow colours follow it, and Play hands it to the new GameRoom.
 */
package me.telbevia.wireway.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.game.GameMode;
import me.telbevia.wireway.game.level.LevelType;
import me.telbevia.wireway.room.Room;
import me.telbevia.wireway.room.RoomObject;
import me.telbevia.wireway.room.RoomSystem;
import me.telbevia.wireway.room.transition.FadeInColor;
import me.telbevia.wireway.room.transition.FadeOutColor;
import me.telbevia.wireway.ui.Button;
import me.telbevia.wireway.ui.Menu;
import me.telbevia.wireway.ui.NormalMenuButton;

public class RandomLevelsRoom extends Menu implements RoomObject
{
	/**
	 * Vertical layout in camera world units. The arrow images are drawn from
	 * SPECIAL_BUTTON_DRAW_Y, while the first rectangle each arrow Button receives starts at
	 * SPECIAL_BUTTON_Y and is SPECIAL_BUTTON_H tall (24 to 40), so it spans the description text
	 * centred at TEXT_Y.
	 */
	public static final float SPECIAL_BUTTON_DRAW_Y = 30.0f;
	public static final float SPECIAL_BUTTON_Y = 24.0f;
	public static final float SPECIAL_BUTTON_H = 16.0f;
	
	public static final String TITLE_TEXT = "Random Lvl.-s";
	public static final float TITLE_Y = 41.0f;
	public static final float TEXT_Y = 31.5f;
	public static final float BUTTONS_HEIGHT = 5.0f;
	public static final float BUTTONS_LINE_WIDTH = 0.5f;
	/**
	 * Y positions of Play, Statistics and Back, top to bottom; the i-th menu button in buttons
	 * uses BUTTON_Y[i].
	 */
	public static final float[] BUTTON_Y = {17.0f, 10.0f, 3.0f};
	
	public static final Color TITLE_COLOR = Color.WHITE;
	public static final Color TEXT_COLOR = Color.WHITE;
	
	/**
	 * Order matters: indexes 3 and 4 are the left and right arrows, and the colour code below
	 * addresses them by index.
	 */
	private Button [] buttons;
	
	private LevelType levelType;
	
	/**
	 * Each frame buffer holds an off-screen rendered texture; all are replaced on every resize and
	 * released in onRoomDispose.
	 */
	private FrameBuffer buttonsSkinFrameBuffer;
	
	private FrameBuffer specialButtonsFrameBuffer;
	
	private FrameBuffer textFrameBuffer;
	
	private FrameBuffer titleFrameBuffer;
	
	public RandomLevelsRoom()
	{
		// Starts at the first declared LevelType, so the left arrow begins in the disabled colour.
		levelType = LevelType.values()[0];
	}
	
	@Override
	public void onRoomCreate()
	{
		super.initialise();
		// Builds all textures and buttons for the current window size, taking the same path a real
		// resize takes.
		onScreenResize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
	
	@Override
	public void onScreenResize(int screenWidth, int screenHeight)
	{
		super.resize(screenWidth, screenHeight);
		
		//Title text
		BitmapFont tittleFont = AppMain.getFonts().getZekton4();
		// Disposed before being replaced because a frame buffer holds GPU memory that garbage
		// collection does not free; on the first call from onRoomCreate it is still null.
		if(titleFrameBuffer != null)
			titleFrameBuffer.dispose();
		titleFrameBuffer = createTextTexture(TITLE_TEXT, tittleFont);
		// Linear filtering smooths the texture, since onDraw scales it from pixels to world units.
		titleFrameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		//Level type text
		generateTextTexture();
		
		float buttonsX = MARGINES_WIDTH;
		float buttonsWidth = camera.viewportWidth - 6.0f;
		BitmapFont buttonsFont = AppMain.getFonts().getZekton3();
		if(buttonsSkinFrameBuffer != null)
			buttonsSkinFrameBuffer.dispose();
		buttonsSkinFrameBuffer = super.createButtonSkin(buttonsWidth, BUTTONS_HEIGHT, BUTTONS_LINE_WIDTH);
		Texture skin = buttonsSkinFrameBuffer.getColorBufferTexture();
		
		if(specialButtonsFrameBuffer != null)
			specialButtonsFrameBuffer.dispose();
		specialButtonsFrameBuffer = createArrowTexture(ARROW_WIDTH, ARROW_HEIGHT);
		Texture texture = specialButtonsFrameBuffer.getColorBufferTexture();
		// Both regions share one arrow texture; the right arrow is the same image mirrored
		// horizontally.
		TextureRegion arrowRegion = new TextureRegion(texture);
		TextureRegion flippedArrowRegion = new TextureRegion(texture);
		flippedArrowRegion.flip(true, false);
		
		// Each arrow's rectangle is half the viewport minus 3 units wide, leaving a 6-unit gap in
		// the middle: with a viewport 50 wide, the left spans 0 to 22 and the right spans 28 to
		// 50.
		float leftButtonX = 0.0f;
		float rightButtonX = camera.viewportWidth * 0.5f + 3.0f;
		
		float leftButtonDrawX = buttonsX;
		// The arrow images sit against the margins: the left one starts at the margin, and the
		// right one ends at viewportWidth minus the margin.
		float rightButtonDrawX = camera.viewportWidth - buttonsX - ARROW_WIDTH;
		
		// The old buttons are disposed before new ones are built over them.
		if(buttons != null)
			for(int i = 0; i < buttons.length; i++)
				buttons[i].dispose();
		
		buttons = new Button[]
				{
					new NormalMenuButton("Play", buttonsFont, skin, buttonsX, BUTTON_Y[0], buttonsWidth, BUTTONS_HEIGHT, new Runnable()
					{
						@Override
						public void run()
						{
							AppMain.getSounds().validate.play(AppMain.getSounds().validateVolume);
							// The anonymous class reads the field when clicked, so the GameRoom
							// gets whichever levelType is selected at that moment.
							AppMain.getRoomSystem().transitionToRoom(new GameRoom(GameMode.RANDOM_LEVELS, levelType),
									new FadeInColor(0.25f, TRANSITION_COLOR),
									new FadeOutColor(0.25f, TRANSITION_COLOR));
						}
					}),
					
					new NormalMenuButton("Statistics", buttonsFont, skin, buttonsX, BUTTON_Y[1], buttonsWidth, BUTTONS_HEIGHT, new Runnable()
					{
						@Override
						public void run()
						{
							AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
							AppMain.getRoomSystem().transitionToRoom(Room.RANDOM_LEVELS_STATISTICS,
									new FadeInColor(0.25f, TRANSITION_COLOR),
									new FadeOutColor(0.25f, TRANSITION_COLOR));
						}
					}),
					
					new NormalMenuButton("Back", buttonsFont, skin, buttonsX, BUTTON_Y[2], buttonsWidth, BUTTONS_HEIGHT, new Runnable()
					{
						@Override
						public void run()
						{
							AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
							AppMain.getRoomSystem().transitionToRoom(Room.SINGLE_PLAYER,
									new FadeInColor(0.25f, TRANSITION_COLOR),
									new FadeOutColor(0.25f, TRANSITION_COLOR));
						}
					}),
					
					new Button(arrowRegion, leftButtonX, SPECIAL_BUTTON_Y,
							camera.viewportWidth * 0.5f - 3.0f, SPECIAL_BUTTON_H,
							leftButtonDrawX, SPECIAL_BUTTON_DRAW_Y, ARROW_WIDTH, ARROW_HEIGHT, false, new Runnable()
					{
						@Override
						public void run()
						{
							// Reaches the room through the room system instead of using this; the
							// cast requires that the active room object is a RandomLevelsRoom.
							RandomLevelsRoom room = (RandomLevelsRoom)AppMain.getRoomSystem().getActiveRoomObject();
							room.preveusLevelType();
						}
					}),
					
					new Button(flippedArrowRegion, rightButtonX, SPECIAL_BUTTON_Y,
							camera.viewportWidth * 0.5f - 3.0f, SPECIAL_BUTTON_H,
							rightButtonDrawX, SPECIAL_BUTTON_DRAW_Y, ARROW_WIDTH, ARROW_HEIGHT, false, new Runnable()
					{
						@Override
						public void run()
						{
							RandomLevelsRoom room = (RandomLevelsRoom)AppMain.getRoomSystem().getActiveRoomObject();
							room.nextLevelType();
						}
					}),
				};
		
		// Default colours go on every button first; the block below then overrides the two arrows.
		for(int i = 0; i < buttons.length; i++)
		{
			buttons[i].setColor(BUTTONS_COLOR);
			buttons[i].setInteractColor(BUTTONS_INTERACT_COLOR);
		}
		
		// This is the same rule nextLevelType and preveusLevelType apply. An arrow that cannot
		// move further gets BUTTONS_DISABLED_COLOR for both states. With a single LevelType, the
		// first branch wins, so only the left arrow is greyed.
		if(levelType.ordinal() == 0)
		{
			buttons[3].setColor(BUTTONS_DISABLED_COLOR);
			buttons[3].setInteractColor(BUTTONS_DISABLED_COLOR);
			
			buttons[4].setColor(BUTTONS_COLOR);
			buttons[4].setInteractColor(BUTTONS_INTERACT_COLOR);
		}
		else if(levelType.ordinal() == LevelType.values().length - 1)
		{
			buttons[3].setColor(BUTTONS_COLOR);
			buttons[3].setInteractColor(BUTTONS_INTERACT_COLOR);
			
			buttons[4].setColor(BUTTONS_DISABLED_COLOR);
			buttons[4].setInteractColor(BUTTONS_DISABLED_COLOR);
		}
		else
		{
			buttons[3].setColor(BUTTONS_COLOR);
			buttons[3].setInteractColor(BUTTONS_INTERACT_COLOR);
			
			buttons[4].setColor(BUTTONS_COLOR);
			buttons[4].setInteractColor(BUTTONS_INTERACT_COLOR);
		}
		
	}
	
	@Override
	public void onRoomDispose()
	{
		// Requires that onScreenResize has already run, since every object released here is
		// created there.
		titleFrameBuffer.dispose();
		textFrameBuffer.dispose();
		buttonsSkinFrameBuffer.dispose();
		specialButtonsFrameBuffer.dispose();
		for(int i = 0; i < buttons.length; i++)
			buttons[i].dispose();
	}
	
	@Override
	public void onStep()
	{
		// Input is ignored while the room system is in its END_TRANSITION state.
		if(AppMain.getRoomSystem().getTransitionState() == RoomSystem.RoomTransitionState.END_TRANSITION)
			return;
		
		for(int i = 0; i < buttons.length; i++)
			buttons[i].onStep(camera);
		
		// The device Back key does the same as the Back button.
		if(Gdx.input.isKeyPressed(Keys.BACK))
		{
			AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
			AppMain.getRoomSystem().transitionToRoom(Room.SINGLE_PLAYER,
					new FadeInColor(0.25f, TRANSITION_COLOR), new FadeOutColor(0.25f, TRANSITION_COLOR));
		}
	}
	
	@Override
	public void onDraw()
	{
		SpriteBatch spriteBatch = AppMain.getSpriteBatch();
		
		//Title text
		Texture tittleTexture = titleFrameBuffer.getColorBufferTexture();
		// Converts pixel size to world units by the viewport-to-screen ratio: a 200-pixel-wide
		// texture on an 800-pixel screen with a 50-unit viewport is drawn 12.5 units wide.
		float tittleW = tittleTexture.getWidth() * camera.viewportWidth / Gdx.graphics.getWidth();
		float tittleH = tittleTexture.getHeight() * camera.viewportHeight / Gdx.graphics.getHeight();
		float tittleX = camera.viewportWidth * 0.5f - tittleW * 0.5f;
		
		//Level type text
		Texture textTexture = textFrameBuffer.getColorBufferTexture();
		float textW = textTexture.getWidth() * camera.viewportWidth / Gdx.graphics.getWidth();
		float textH = textTexture.getHeight() * camera.viewportHeight / Gdx.graphics.getHeight();
		float textX = camera.viewportWidth * 0.5f - textW * 0.5f;
		
		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.begin();
		
		spriteBatch.setColor(TITLE_COLOR);
		spriteBatch.draw(tittleTexture, tittleX, TITLE_Y, tittleW, tittleH);
		
		spriteBatch.setColor(TEXT_COLOR);
		// Subtracting half the height centres the description vertically on TEXT_Y, whereas the
		// title's bottom edge sits at TITLE_Y.
		spriteBatch.draw(textTexture, textX, TEXT_Y - textH * 0.5f, textW, textH);
		
		for(int i = 0; i < buttons.length; i++)
			buttons[i].onDraw(spriteBatch, camera);
		
		spriteBatch.end();
	}
	
	@Override
	public void onPause() {}
	
	@Override
	public void onResume() {}
	
	@Override
	public Room getRoom()
	{
		return Room.RANDOM_LEVELS;
	}
	
	public void nextLevelType()
	{
		// Moves only if a later constant exists, and the sound plays only on an actual move. The
		// text texture and arrow colours are refreshed either way.
		if(levelType.ordinal() + 1 < LevelType.values().length)
		{
			AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
			levelType = LevelType.values()[levelType.ordinal() + 1];
		}
		generateTextTexture();
		
		if(levelType.ordinal() == 0)
		{
			buttons[3].setColor(BUTTONS_DISABLED_COLOR);
			buttons[3].setInteractColor(BUTTONS_DISABLED_COLOR);
			
			buttons[4].setColor(BUTTONS_COLOR);
			buttons[4].setInteractColor(BUTTONS_INTERACT_COLOR);
		}
		else if(levelType.ordinal() == LevelType.values().length - 1)
		{
			buttons[3].setColor(BUTTONS_COLOR);
			buttons[3].setInteractColor(BUTTONS_INTERACT_COLOR);
			
			buttons[4].setColor(BUTTONS_DISABLED_COLOR);
			buttons[4].setInteractColor(BUTTONS_DISABLED_COLOR);
		}
		else
		{
			buttons[3].setColor(BUTTONS_COLOR);
			buttons[3].setInteractColor(BUTTONS_INTERACT_COLOR);
			
			buttons[4].setColor(BUTTONS_COLOR);
			buttons[4].setInteractColor(BUTTONS_INTERACT_COLOR);
		}
	}
	
	public void preveusLevelType()
	{
		// Mirror of nextLevelType: the index never goes below 0, and the refresh always runs.
		if(levelType.ordinal() - 1 >= 0)
		{
			AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
			levelType = LevelType.values()[levelType.ordinal() - 1];
		}
		generateTextTexture();
		
		if(levelType.ordinal() == 0)
		{
			buttons[3].setColor(BUTTONS_DISABLED_COLOR);
			buttons[3].setInteractColor(BUTTONS_DISABLED_COLOR);
			
			buttons[4].setColor(BUTTONS_COLOR);
			buttons[4].setInteractColor(BUTTONS_INTERACT_COLOR);
		}
		else if(levelType.ordinal() == LevelType.values().length - 1)
		{
			buttons[3].setColor(BUTTONS_COLOR);
			buttons[3].setInteractColor(BUTTONS_INTERACT_COLOR);
			
			buttons[4].setColor(BUTTONS_DISABLED_COLOR);
			buttons[4].setInteractColor(BUTTONS_DISABLED_COLOR);
		}
		else
		{
			buttons[3].setColor(BUTTONS_COLOR);
			buttons[3].setInteractColor(BUTTONS_INTERACT_COLOR);
			
			buttons[4].setColor(BUTTONS_COLOR);
			buttons[4].setInteractColor(BUTTONS_INTERACT_COLOR);
		}
	}
	
	private void generateTextTexture()
	{
		BitmapFont textFont = AppMain.getFonts().getZekton3();
		// Three lines. For example, a type 8 wide and 6 high with 2 layers and 4 colours gives the
		// label, then "size: 8x6x2", then "colors: 4".
		String text = levelType.getLabel() + "\n" + "size: " + levelType.getWidth() + "x" + levelType.getHeight()
				+ "x" + levelType.getNumberOfLayers() + "\n" + "colors: " + levelType.getNumberOfColors();
		if(textFrameBuffer != null)
			textFrameBuffer.dispose();
		textFrameBuffer = createTextTexture(text, textFont);
		textFrameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	
	public void setLevelType(LevelType levelType)
	{
		// Only stores the value; the description texture and arrow colours update at the next
		// onScreenResize or arrow press.
		this.levelType = levelType;
	}
}
