/*
 * Shows the campaign menu: a title, a four-line summary of one level type, arrows to step between
 * level types, and buttons to open level select, open statistics or go back. The constructor loads
 * saved completion counts, writing defaults if loading fails, and picks the starting level type.
 * onRoomCreate then calls onScreenResize, which builds every frame buffer and all five buttons.
 * The arrows call nextLevelType or preveusLevelType, which change levelType, rebuild the summary
 * texture through generateTextTexture and recolour the arrows; onStep feeds input to the buttons,
 * onDraw draws everything in one sprite batch, and onRoomDispose releases the buffers and buttons.
 */
package me.telbevia.wireway.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.filehandlers.CampaignCompletionState;
import me.telbevia.wireway.game.level.LevelType;
import me.telbevia.wireway.room.Room;
import me.telbevia.wireway.room.RoomObject;
import me.telbevia.wireway.room.RoomSystem;
import me.telbevia.wireway.room.transition.FadeInColor;
import me.telbevia.wireway.room.transition.FadeOutColor;
import me.telbevia.wireway.ui.Button;
import me.telbevia.wireway.ui.Menu;
import me.telbevia.wireway.ui.NormalMenuButton;

public class CampaignRoom extends Menu implements RoomObject
{

	public static final float BUTTONS_HEIGHT = 5;
	public static final float BUTTONS_LINE_WIDTH = 0.5f;
	/**
	 * Y positions of the three menu buttons, in the order they are created: Level Select,
	 * Statistics, Back.
	 */
	public static final float[] BUTTON_Y = { 17, 10, 3 };

	public static final float TITLE_Y = 41;
	public static final Color TITLE_COLOR = Color.WHITE;
	public static final String TITLE_TEXT = "Campaign";

	public static final float TEXT_Y = 31.5f;
	public static final Color TEXT_COLOR = Color.WHITE;

	/**
	 * Loaded once in the constructor and read by generateTextTexture for the solved count.
	 */
	public CampaignCompletionState completionState;

	private FrameBuffer titleFrameBuffer;
	private FrameBuffer textFrameBuffer;
	private FrameBuffer buttonsSkinFrameBuffer;

	private Button[] buttons;

	private FrameBuffer specialButtonsFrameBuffer;
	/**
	 * SPECIAL_BUTTON_Y and SPECIAL_BUTTON_H set the arrows' touch area, while
	 * SPECIAL_BUTTON_DRAW_Y is where the arrow image itself is drawn.
	 */
	public static final float SPECIAL_BUTTON_Y = 24;
	public static final float SPECIAL_BUTTON_H = 16;
	public static final float SPECIAL_BUTTON_DRAW_Y = 30;

	/**
	 * The level type currently shown; the arrow methods keep it within the LevelType ordinals, and
	 * Level Select passes it on.
	 */
	private LevelType levelType;

	public CampaignRoom()
	{
		this.completionState = new CampaignCompletionState();
		// On a failed load the state is reset and saved at once, so the file exists for the next
		// read.
		boolean success = completionState.load();
		if (!success)
		{
			Gdx.app.log(this.getClass().getName(), "Failed to read campaign_completion.dat creating a new one with default values.");
			completionState.setToDefault();
			completionState.save();
		}

		// The loop stops before the last ordinal, so if every earlier type has 20 completed levels
		// the last type is chosen whatever its own count; with the first type at 20 and the second
		// at 7, it breaks at ordinal 1.
		int levelTypeOrdinal = 0;

		// start at the first level type that is not fully solved
		for (; levelTypeOrdinal < LevelType.values().length - 1; levelTypeOrdinal++)
		{
			if (completionState.getNumberOfLevelsCompleted(LevelType.values()[levelTypeOrdinal]) != 20)
				break;
		}
		levelType = LevelType.values()[levelTypeOrdinal];
	}

	@Override
	public void onRoomCreate()
	{
		// onScreenResize is called straight after initialisation because it, not this method,
		// creates all textures and buttons that onStep and onDraw use.
		super.initialise();
		onScreenResize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	@Override
	public void onScreenResize(int width, int height)
	{
		super.resize(width, height);

		BitmapFont tittleFont = AppMain.getFonts().getZekton4();
		// Each buffer is disposed before being replaced, since frame buffers hold GPU memory that
		// dropping the reference does not free.
		if (titleFrameBuffer != null)
			titleFrameBuffer.dispose();
		titleFrameBuffer = createTextTexture(TITLE_TEXT, tittleFont);
		titleFrameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// The summary depends on levelType as well as on screen size, so it is rebuilt here and by
		// the arrow methods.
		generateTextTexture();

		BitmapFont buttonsFont = AppMain.getFonts().getZekton3();

		float buttonsX = MARGINES_WIDTH;
		// Menu buttons span the viewport minus a margin on each side.
		float buttonsWidth = camera.viewportWidth - buttonsX * 2;

		if (buttonsSkinFrameBuffer != null)
			buttonsSkinFrameBuffer.dispose();
		buttonsSkinFrameBuffer = super.createButtonSkin(buttonsWidth, BUTTONS_HEIGHT, BUTTONS_LINE_WIDTH);
		Texture skin = buttonsSkinFrameBuffer.getColorBufferTexture();

		if (specialButtonsFrameBuffer != null)
			specialButtonsFrameBuffer.dispose();
		specialButtonsFrameBuffer = createArrowTexture(ARROW_WIDTH, ARROW_HEIGHT);
		Texture texture = specialButtonsFrameBuffer.getColorBufferTexture();
		// Both arrows share one texture; the second region is mirrored horizontally so it points
		// the other way.
		TextureRegion region1 = new TextureRegion(texture);
		TextureRegion region2 = new TextureRegion(texture);
		region2.flip(true, false);

		// Touch areas split the screen into halves with a gap of twice the margin in the middle;
		// with a viewport width of 60 and a margin of 3, the left covers 0 to 27 and the right
		// starts at 33 with width 27, ending at 60.
		float button1X = 0;
		float button2X = camera.viewportWidth * 0.5f + buttonsX;

		float button1drawX = buttonsX;
		// Subtracting the arrow's width puts its right edge 3 units from the screen edge, matching
		// the left arrow's margin.
		float button2drawX = camera.viewportWidth - buttonsX - ARROW_WIDTH;

		// Old buttons are disposed before the array is replaced on each resize.
		if (buttons != null)
			for (int i = 0; i < buttons.length; i++)
				buttons[i].dispose();
		buttons = new Button[5];
		buttons[0] = new NormalMenuButton("Level Select", buttonsFont, skin, buttonsX, BUTTON_Y[0], buttonsWidth, BUTTONS_HEIGHT, new Runnable()
		{
			public void run()
			{
				AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
				// Level select gets a new room built from the current levelType, unlike the other
				// targets, which are fixed Room constants.
				AppMain.getRoomSystem().transitionToRoom(new CampaignLevelSelectRoom(levelType), new FadeInColor(0.25f, TRANSITION_COLOR), new FadeOutColor(0.25f, TRANSITION_COLOR));
			}
		});
		buttons[1] = new NormalMenuButton("Statistics", buttonsFont, skin, buttonsX, BUTTON_Y[1], buttonsWidth, BUTTONS_HEIGHT, new Runnable()
		{
			public void run()
			{
				AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
				AppMain.getRoomSystem().transitionToRoom(Room.CAMPAIGN_STATISTICS, new FadeInColor(0.25f, TRANSITION_COLOR), new FadeOutColor(0.25f, TRANSITION_COLOR));
			}
		});
		buttons[2] = new NormalMenuButton("Back", buttonsFont, skin, buttonsX, BUTTON_Y[2], buttonsWidth, BUTTONS_HEIGHT, new Runnable()
		{
			public void run()
			{
				AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
				AppMain.getRoomSystem().transitionToRoom(Room.SINGLE_PLAYER, new FadeInColor(0.25f, TRANSITION_COLOR), new FadeOutColor(0.25f, TRANSITION_COLOR));
			}
		});
		buttons[3] = new Button(region1, button1X, SPECIAL_BUTTON_Y, camera.viewportWidth * 0.5f - buttonsX, SPECIAL_BUTTON_H, button1drawX, SPECIAL_BUTTON_DRAW_Y, ARROW_WIDTH, ARROW_HEIGHT, false, new Runnable()
		{
			public void run()
			{
				// Acts on the room that the room system reports as active, cast to CampaignRoom,
				// rather than on the instance that built the button.
				CampaignRoom room = (CampaignRoom) AppMain.getRoomSystem().getActiveRoomObject();
				room.preveusLevelType();
			}
		});
		buttons[4] = new Button(region2, button2X, SPECIAL_BUTTON_Y, camera.viewportWidth * 0.5f - buttonsX, SPECIAL_BUTTON_H, button2drawX, SPECIAL_BUTTON_DRAW_Y, ARROW_WIDTH, ARROW_HEIGHT, false, new Runnable()
		{
			public void run()
			{
				CampaignRoom room = (CampaignRoom) AppMain.getRoomSystem().getActiveRoomObject();
				room.nextLevelType();
			}
		});

		// Every button gets the normal colours first; the block below then overrides the arrows at
		// the ends of the range.
		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i].setColor(BUTTONS_COLOR);
			buttons[i].setInteractColor(BUTTONS_INTERACT_COLOR);
		}

		// The left arrow is greyed at the first type and the right arrow at the last. With a
		// single level type, the first branch wins and only the left arrow is greyed. The same
		// block is repeated in nextLevelType and preveusLevelType, so a change must be made in all
		// three.
		if (levelType.ordinal() == 0)
		{
			buttons[3].setColor(BUTTONS_DISABLED_COLOR);
			buttons[3].setInteractColor(BUTTONS_DISABLED_COLOR);
			buttons[4].setColor(BUTTONS_COLOR);
			buttons[4].setInteractColor(BUTTONS_INTERACT_COLOR);
		}
		else if (levelType.ordinal() == LevelType.values().length - 1)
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
		// Assumes onScreenResize has run, since every field disposed here is created there.
		titleFrameBuffer.dispose();
		textFrameBuffer.dispose();
		buttonsSkinFrameBuffer.dispose();
		specialButtonsFrameBuffer.dispose();
		for (int i = 0; i < buttons.length; i++)
			buttons[i].dispose();
	}

	@Override
	public void onStep()
	{
		// Input is ignored while the transition is in its END_TRANSITION state.
		if (AppMain.getRoomSystem().getTransitionState() != RoomSystem.RoomTransitionState.END_TRANSITION)
		{
			for (int i = 0; i < buttons.length; i++)
				buttons[i].onStep(camera);

			// The Back key does the same as the Back button.
			if (Gdx.input.isKeyPressed(Input.Keys.BACK))
			{
				AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
				AppMain.getRoomSystem().transitionToRoom(Room.SINGLE_PLAYER, new FadeInColor(0.25f, TRANSITION_COLOR), new FadeOutColor(0.25f, TRANSITION_COLOR));
			}
		}
	}

	@Override
	public void onDraw()
	{
		SpriteBatch spriteBatch = AppMain.getSpriteBatch();

		Texture tittleTexture = titleFrameBuffer.getColorBufferTexture();
		// Pixel size is converted to camera units by the viewport-to-screen ratio; a 300 pixel
		// wide texture on a 1200 pixel screen with a viewport width of 60 becomes 15 units wide,
		// then it is centred horizontally.
		float tittleW = tittleTexture.getWidth() * camera.viewportWidth / Gdx.graphics.getWidth();
		float tittleH = tittleTexture.getHeight() * camera.viewportHeight / Gdx.graphics.getHeight();
		float tittleX = camera.viewportWidth * 0.5f - tittleW * 0.5f;

		Texture textTexture = textFrameBuffer.getColorBufferTexture();
		float textW = textTexture.getWidth() * camera.viewportWidth / Gdx.graphics.getWidth();
		float textH = textTexture.getHeight() * camera.viewportHeight / Gdx.graphics.getHeight();
		float textX = camera.viewportWidth * 0.5f - textW * 0.5f;

		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.begin();
		spriteBatch.setColor(TITLE_COLOR);

		spriteBatch.draw(tittleTexture, tittleX, TITLE_Y, tittleW, tittleH);

		spriteBatch.setColor(TEXT_COLOR);
		// The summary is centred vertically on TEXT_Y, while the title's bottom edge sits at
		// TITLE_Y.
		spriteBatch.draw(textTexture, textX, TEXT_Y - textH * 0.5f, textW, textH);

		for (int i = 0; i < buttons.length; i++)
			buttons[i].onDraw(spriteBatch,camera);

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

	public void nextLevelType()
	{
		// Moves only when a next ordinal exists, and the sound plays only then, but the text and
		// arrow colours are refreshed either way. This bounds check, not the grey colour, keeps
		// levelType in range.
		if (levelType.ordinal() + 1 < LevelType.values().length)
		{
			AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
			levelType = LevelType.values()[levelType.ordinal() + 1];
		}
		generateTextTexture();

		if (levelType.ordinal() == 0)
		{
			buttons[3].setColor(BUTTONS_DISABLED_COLOR);
			buttons[3].setInteractColor(BUTTONS_DISABLED_COLOR);
			buttons[4].setColor(BUTTONS_COLOR);
			buttons[4].setInteractColor(BUTTONS_INTERACT_COLOR);
		}
		else if (levelType.ordinal() == LevelType.values().length - 1)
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
		// Mirrors nextLevelType, stepping down only while the ordinal stays at 0 or above.
		if (levelType.ordinal() - 1 >= 0)
		{
			AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
			levelType = LevelType.values()[levelType.ordinal() - 1];
		}
		generateTextTexture();

		if (levelType.ordinal() == 0)
		{
			buttons[3].setColor(BUTTONS_DISABLED_COLOR);
			buttons[3].setInteractColor(BUTTONS_DISABLED_COLOR);
			buttons[4].setColor(BUTTONS_COLOR);
			buttons[4].setInteractColor(BUTTONS_INTERACT_COLOR);
		}
		else if (levelType.ordinal() == LevelType.values().length - 1)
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
		// Four lines: the type's label, its solved count out of NUMBER_OF_LEVELS_IN_STADGE, width
		// x height x layers, and its number of colours.
		String text = levelType.getLabel() + "\n" + "solved: " + completionState.getNumberOfLevelsCompleted(levelType) + "/" + CampaignCompletionState.NUMBER_OF_LEVELS_IN_STADGE + "\n" + "size: " + levelType.getWidth() + "x" + levelType.getHeight() + "x" + levelType.getNumberOfLayers() + "\n" + "colors: " + levelType.getNumberOfColors();
		if (textFrameBuffer != null)
			textFrameBuffer.dispose();
		textFrameBuffer = createTextTexture(text, textFont);
		// Linear filtering smooths the texture when onDraw scales it from pixels to camera units.
		textFrameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	public void setLevelType(LevelType levelType)
	{
		// Only sets the field; the summary texture and arrow colours keep showing the old type
		// until onScreenResize or an arrow method rebuilds them.
		this.levelType = levelType;
	}

	@Override
	public Room getRoom()
	{
		return Room.CAMPAIGN;
	}
}
