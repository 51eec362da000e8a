/*
 * Shows campaign statistics: levels completed out of the total, as a count and a percentage, and
 * the sum of best completion times in hours, minutes and seconds, with buttons to start a new
 * campaign or go back. onRoomCreate loads the completion state, falling back to saved defaults on
 * failure, builds the text string once, then calls onScreenResize. That method turns the title and
 * text into frame buffers and creates both buttons, disposing any earlier ones. onStep feeds input
 * to the buttons, and onDraw draws title, text and buttons in one sprite batch.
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
import me.telbevia.wireway.filehandlers.CampaignCompletionState;
import me.telbevia.wireway.room.Room;
import me.telbevia.wireway.room.RoomObject;
import me.telbevia.wireway.room.RoomSystem;
import me.telbevia.wireway.room.transition.FadeInColor;
import me.telbevia.wireway.room.transition.FadeOutColor;
import me.telbevia.wireway.ui.Menu;
import me.telbevia.wireway.ui.NormalMenuButton;

public class CampaignStatisticsRoom extends Menu implements RoomObject
{

	public static final float BUTTONS_HEIGHT = 5;
	public static final float BUTTONS_LINE_WIDTH = 0.5f;
	/**
	 * Y positions of the New Campaign and Back buttons, in that order.
	 */
	public static final float[] BUTTON_Y = { 9, 3 };

	public static final float TITLE_Y = 41;
	public static final Color TITLE_COLOR = Color.WHITE;
	public static final String TITLE_TEXT = "Statistics";

	public static final float TEXT_Y = 18;
	public static final Color TEXT_COLOR = Color.WHITE;

	private FrameBuffer titleFrameBuffer;
	private FrameBuffer textFrameBuffer;
	private FrameBuffer buttonSkinFrameBuffer;

	private NormalMenuButton[] buttons;

	/**
	 * Built once in onRoomCreate and reused on every resize.
	 */
	public String text;
	public CampaignCompletionState statistics;

	@Override
	public void onRoomCreate()
	{
		super.initialise();

		this.statistics = new CampaignCompletionState();
		boolean success = statistics.load();
		// A failed load is replaced by defaults that are saved immediately.
		if (!success)
		{
			Gdx.app.log(this.getClass().getName(), "Failed to read campaign_completion.dat creating a new one with default values.");
			statistics.setToDefault();
			statistics.save();
		}

		int levelsCompleted = statistics.getNumberOfLevelsCompleted();
		int maxLevelsCompleted = statistics.getNumberOfLevels();
		// The sum is treated as seconds; the cast drops any fraction before it is split.
		int time = (int) statistics.getSumOfBestTimes();

		// For 3725 seconds: 3725 / 3600 gives 1 hour, 125 / 60 gives 2 minutes, and 125 % 60 gives
		// 5 seconds.
		int timeHours = time / 3600;
		int timeMinutes = (time % 3600) / 60;
		int timeSecunds = (time % 3600) % 60;
		// Float division keeps the fraction, so 30 of 60 gives 50 rather than 0.
		float precent = ((float) levelsCompleted / (float) maxLevelsCompleted) * 100.0f;

		String precentStr = AppMain.getFloatFormatter().getFormattedString(precent, 1, 1);

		text = "levels completed:\n" + levelsCompleted + "/" + maxLevelsCompleted + " (" + precentStr + "%)" + "\n\nsum of best level\ncomplition times:\n" + timeHours + "h, " + timeMinutes + "min, " + timeSecunds + "s";

		// Must come after the text is assembled, because onScreenResize renders that text into its
		// frame buffer.
		onScreenResize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	@Override
	public void onScreenResize(int width, int height)
	{
		super.resize(width, height);

		BitmapFont tittleFont = AppMain.getFonts().getZekton4();
		// Previous buffers are disposed before being replaced, since each holds GPU memory.
		if (titleFrameBuffer != null)
			titleFrameBuffer.dispose();
		titleFrameBuffer = createTextTexture(TITLE_TEXT, tittleFont);
		titleFrameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		BitmapFont textFont = AppMain.getFonts().getZekton3();
		if (textFrameBuffer != null)
			textFrameBuffer.dispose();
		textFrameBuffer = super.createTextTexture(text, textFont);

		BitmapFont buttonFont = AppMain.getFonts().getZekton3();

		float buttonX = MARGINES_WIDTH;
		// Buttons span the viewport minus the margin on each side.
		float buttonWidth = camera.viewportWidth - buttonX * 2;

		if (buttonSkinFrameBuffer != null)
			buttonSkinFrameBuffer.dispose();
		buttonSkinFrameBuffer = super.createButtonSkin(buttonWidth, BUTTONS_HEIGHT, BUTTONS_LINE_WIDTH);
		Texture skin = buttonSkinFrameBuffer.getColorBufferTexture();

		if (buttons != null)
			for (int i = 0; i < buttons.length; i++)
				buttons[i].dispose();
		buttons = new NormalMenuButton[2];
		buttons[0] = new NormalMenuButton("New Campaign", buttonFont, skin, buttonX, BUTTON_Y[0], buttonWidth, BUTTONS_HEIGHT, new Runnable()
		{
			public void run()
			{
				AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
				AppMain.getRoomSystem().transitionToRoom(Room.NEW_CAMPAIGN, new FadeInColor(0.25f, TRANSITION_COLOR), new FadeOutColor(0.25f, TRANSITION_COLOR));
			}
		});
		buttons[1] = new NormalMenuButton("Back", buttonFont, skin, buttonX, BUTTON_Y[1], buttonWidth, BUTTONS_HEIGHT, new Runnable()
		{
			public void run()
			{
				AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
				AppMain.getRoomSystem().transitionToRoom(Room.CAMPAIGN, new FadeInColor(0.25f, TRANSITION_COLOR), new FadeOutColor(0.25f, TRANSITION_COLOR));
			}
		});

		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i].setColor(BUTTONS_COLOR);
			buttons[i].setInteractColor(BUTTONS_INTERACT_COLOR);
		}
	}

	@Override
	public void onRoomDispose()
	{
		// Relies on onScreenResize having created every buffer and button.
		titleFrameBuffer.dispose();
		textFrameBuffer.dispose();
		buttonSkinFrameBuffer.dispose();
		for (int i = 0; i < buttons.length; i++)
			buttons[i].dispose();
	}

	@Override
	public void onStep()
	{
		// Input is ignored while the transition is in its END_TRANSITION state, and the Back key
		// below mirrors the Back button.
		if (AppMain.getRoomSystem().getTransitionState() != RoomSystem.RoomTransitionState.END_TRANSITION)
		{
			for (int i = 0; i < buttons.length; i++)
				buttons[i].onStep(camera);

			if (Gdx.input.isKeyPressed(Input.Keys.BACK))
			{
				AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
				AppMain.getRoomSystem().transitionToRoom(Room.CAMPAIGN, new FadeInColor(0.25f, TRANSITION_COLOR), new FadeOutColor(0.25f, TRANSITION_COLOR));
			}
		}
	}

	@Override
	public void onDraw()
	{
		SpriteBatch spriteBatch = AppMain.getSpriteBatch();

		Texture tittelTexture = titleFrameBuffer.getColorBufferTexture();
		// Pixel sizes are scaled to camera units by the viewport-to-screen ratio, then centred
		// horizontally.
		float tittleW = tittelTexture.getWidth() * camera.viewportWidth / Gdx.graphics.getWidth();
		float tittleH = tittelTexture.getHeight() * camera.viewportHeight / Gdx.graphics.getHeight();
		float tittleX = camera.viewportWidth * 0.5f - tittleW * 0.5f;

		Texture textTexture = textFrameBuffer.getColorBufferTexture();
		float textW = textTexture.getWidth() * camera.viewportWidth / Gdx.graphics.getWidth();
		float textH = textTexture.getHeight() * camera.viewportHeight / Gdx.graphics.getHeight();
		float textX = camera.viewportWidth * 0.5f - textW * 0.5f;

		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.begin();
		spriteBatch.setColor(TITLE_COLOR);

		spriteBatch.draw(tittelTexture, tittleX, TITLE_Y, tittleW, tittleH);

		spriteBatch.setColor(TEXT_COLOR);
		// Unlike the campaign menu, the text's bottom edge, not its centre, sits at TEXT_Y.
		spriteBatch.draw(textTexture, textX, TEXT_Y, textW, textH);

		for (int i = 0; i < buttons.length; i++)
			buttons[i].onDraw(spriteBatch, camera);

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
		return Room.CAMPAIGN_STATISTICS;
	}
}
