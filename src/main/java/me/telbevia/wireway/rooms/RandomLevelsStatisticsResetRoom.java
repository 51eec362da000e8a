/*
 * Confirmation screen for wiping the random-level statistics: a red title, a question, and Yes and
 * No buttons that both return to the statistics room. onRoomCreate initialises the Menu base,
 * switches the clear colour to a dark red and calls onScreenResize, which rebuilds every frame
 * buffer and button. onRoomDispose restores the default clear colour, so the tint lasts only while
 * this room is alive. Only the Yes path writes anything: it saves a fresh statistics object set to
 * its defaults.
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
import me.telbevia.wireway.filehandlers.RandomLevelsStatistics;
import me.telbevia.wireway.room.Room;
import me.telbevia.wireway.room.RoomObject;
import me.telbevia.wireway.room.RoomSystem;
import me.telbevia.wireway.room.transition.FadeInColor;
import me.telbevia.wireway.room.transition.FadeOutColor;
import me.telbevia.wireway.ui.Menu;
import me.telbevia.wireway.ui.NormalMenuButton;

public class RandomLevelsStatisticsResetRoom extends Menu implements RoomObject
{

	/**
	 * Four line breaks give five lines, drawn upward from TEXT_Y.
	 */
	public static final String TEXT = "Are you sure you\nwant to reset  your\nrandom levels\nstatistics back to\nzero?";
	public static final String TITLE_TEXT = "Reset Stats.";
	public static final float BUTTONS_HEIGHT = 5.0f;
	public static final float BUTTONS_LINE_WIDTH = 0.5f;
	public static final float TITLE_Y = 41.0f;
	public static final float TEXT_Y = 18.0f;
	public static final float[] BUTTON_Y = {9.0f, 3.0f};
	
	public static final Color CLEAN_COLOR = new Color(0.04f, 0.0f, 0.0f, 1.0f);
	public static final Color TITLE_COLOR = new Color(1.0f, 0.0f, 0.0f, 1.0f);
	public static final Color TEXT_COLOR = new Color(1.0f, 0.0f, 0.0f, 1.0f);
	/**
	 * These colour fields hide the inherited fields of the same names within this class, so
	 * unqualified BUTTONS_COLOR here means red; the interact colour is taken from Menu unchanged.
	 */
	public static final Color BUTTONS_COLOR = new Color(1.0f, 0.0f, 0.0f, 1.0f);
	public static final Color BUTTONS_INTERACT_COLOR = Menu.BUTTONS_INTERACT_COLOR;
	
	public RandomLevelsStatistics statistics;
	
	private NormalMenuButton [] buttons;
	
	private FrameBuffer textFrameBuffer;
	private FrameBuffer titleFrameBuffer;
	private FrameBuffer buttonSkinFrameBuffer;
	
	@Override
	public void onRoomCreate()
	{
		super.initialise();
		// Tints the background for this room only; onRoomDispose puts back
		// AppMain.DEFAULT_CLEAR_COLOR.
		AppMain.setCleanColor(CLEAN_COLOR);
		onScreenResize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
	
	@Override
	public void onScreenResize(int screenWidth, int screenHeight)
	{
		super.resize(screenWidth, screenHeight);
		
		//Title text
		BitmapFont tittleFont = AppMain.getFonts().getZekton4();
		// Each frame buffer is disposed before being replaced, because it holds GPU memory; on the
		// first call from onRoomCreate it is still null.
		if(titleFrameBuffer != null)
			titleFrameBuffer.dispose();
		titleFrameBuffer = createTextTexture(TITLE_TEXT, tittleFont);
		titleFrameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		//Question text
		BitmapFont textFont = AppMain.getFonts().getZekton3();
		if(textFrameBuffer != null)
			textFrameBuffer.dispose();
		textFrameBuffer = super.createTextTexture(TEXT, textFont);
		
		BitmapFont buttonFont = AppMain.getFonts().getZekton3();
		float buttonX = MARGINES_WIDTH;
		float buttonWidth = camera.viewportWidth - 6.0f;
		if(buttonSkinFrameBuffer != null)
			buttonSkinFrameBuffer.dispose();
		buttonSkinFrameBuffer = super.createButtonSkin(buttonWidth, BUTTONS_HEIGHT, BUTTONS_LINE_WIDTH);
		Texture skin = buttonSkinFrameBuffer.getColorBufferTexture();
		
		if(buttons != null)
			for(int i = 0; i < buttons.length; i++)
				buttons[i].dispose();
		
		// Yes sits above No, at BUTTON_Y[0] and BUTTON_Y[1].
		buttons = new NormalMenuButton[]
				{
					new NormalMenuButton("Yes", buttonFont, skin, buttonX, BUTTON_Y[0], buttonWidth, BUTTONS_HEIGHT, new Runnable()
					{
						@Override
						public void run()
						{
							AppMain.getSounds().validate.play(AppMain.getSounds().validateVolume);
							// Builds a new statistics object instead of loading the stored one,
							// resets it with setToDefault, then saves it, overwriting the
							// persisted values.
							RandomLevelsStatistics statistics = new RandomLevelsStatistics();
							statistics.setToDefault();
							statistics.save();
							AppMain.getRoomSystem().transitionToRoom(Room.RANDOM_LEVELS_STATISTICS,
									new FadeInColor(0.25f, TRANSITION_COLOR),
									new FadeOutColor(0.25f, TRANSITION_COLOR));
						}
					}),
					
					new NormalMenuButton("No", buttonFont, skin, buttonX, BUTTON_Y[1], buttonWidth, BUTTONS_HEIGHT, new Runnable()
					{
						@Override
						public void run()
						{
							AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
							AppMain.getRoomSystem().transitionToRoom(Room.RANDOM_LEVELS_STATISTICS,
									new FadeInColor(0.25f, TRANSITION_COLOR),
									new FadeOutColor(0.25f, TRANSITION_COLOR));
						}
					}),
				};
		// Every button gets the red normal colour and Menu's interact colour.
		for(int i = 0; i < buttons.length; i++)
		{
			buttons[i].setColor(BUTTONS_COLOR);
			buttons[i].setInteractColor(BUTTONS_INTERACT_COLOR);
		}
	}
	
	@Override
	public void onRoomDispose()
	{
		// Restores the clear colour first. The dispose calls that follow require that
		// onScreenResize has already run.
		AppMain.setCleanColor(AppMain.DEFAULT_CLEAR_COLOR);
		titleFrameBuffer.dispose();
		textFrameBuffer.dispose();
		buttonSkinFrameBuffer.dispose();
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
		
		// The device Back key acts like No: it returns to the statistics room without saving.
		if(Gdx.input.isKeyPressed(Keys.BACK))
		{
			AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
			AppMain.getRoomSystem().transitionToRoom(Room.RANDOM_LEVELS_STATISTICS,
					new FadeInColor(0.25f, TRANSITION_COLOR),
					new FadeOutColor(0.25f, TRANSITION_COLOR));
		}
	}
	
	@Override
	public void onDraw()
	{
		SpriteBatch spriteBatch = AppMain.getSpriteBatch();
		
		//Title text
		Texture tittelTexture = titleFrameBuffer.getColorBufferTexture();
		// Converts pixel size to world units by the viewport-to-screen ratio: a 200-pixel texture
		// on an 800-pixel screen with a 50-unit viewport becomes 12.5 units.
		float tittleW = tittelTexture.getWidth() * camera.viewportWidth / Gdx.graphics.getWidth();
		float tittleH = tittelTexture.getHeight() * camera.viewportHeight / Gdx.graphics.getHeight();
		float tittleX = camera.viewportWidth * 0.5f - tittleW * 0.5f;
		
		//Question text
		Texture textTexture = textFrameBuffer.getColorBufferTexture();
		float textW = textTexture.getWidth() * camera.viewportWidth / Gdx.graphics.getWidth();
		float textH = textTexture.getHeight() * camera.viewportHeight / Gdx.graphics.getHeight();
		float textX = camera.viewportWidth * 0.5f - textW * 0.5f;
		
		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.begin();
		
		spriteBatch.setColor(TITLE_COLOR);
		spriteBatch.draw(tittelTexture, tittleX, TITLE_Y, tittleW, tittleH);
		
		spriteBatch.setColor(TEXT_COLOR);
		// Unlike the title, which is also bottom-anchored at TITLE_Y, the question is not centred
		// on its Y; its bottom edge sits at TEXT_Y.
		spriteBatch.draw(textTexture, textX, TEXT_Y, textW, textH);
		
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
		return Room.RANDOM_LEVELS_STATISTICS_RESET;
	}
	
}
