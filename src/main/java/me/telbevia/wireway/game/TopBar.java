package me.telbevia.wireway.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.playboard.Playboard;
import me.telbevia.wireway.rooms.GameRoom;

/**
 * Shows elapsed time and the move count above the level, using the playboard's camera so positions
 * are in level units.
 */
public class TopBar {
	
	/**
	 * Fraction of screen height; Scrollbar also reserves this height in its layout.
	 */
	public static final float TOP_BAR_HEIGHT = 0.05f;
	
	public static final Color TOP_TEXT_COLOR = new Color(1f, 1f, 1f, 1f);
	
	private Level level;
	private Playboard playboard;
	
	private OrthographicCamera camera;
	
	public TopBar(Level level, Playboard playboard) {
		this.level = level;
		this.playboard = playboard;
		this.camera = this.playboard.getCamera();
	}
	
	/**
	 * Empty, but kept so the game room can treat the bars uniformly.
	 */
	public void resize() {
		
	}
	
	public void dispose() {
		
	}
	
	public void draw() {
		// Assumes a GameRoom is active while this bar is drawn.
		GameRoom gameRoom = (GameRoom)AppMain.getRoomSystem().getActiveRoomObject();
		
		SpriteBatch spriteBatch = AppMain.getSpriteBatch();
		BitmapFont font = AppMain.getFonts().getTopBarFont();
		
		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.begin();
		//height of the top bar in pixels
		float topBarHeight = Gdx.graphics.getHeight() * TOP_BAR_HEIGHT;
		//now it's scaled to match the camera we're using
		topBarHeight = camera.viewportHeight * topBarHeight / Gdx.graphics.getHeight();
		//each string is drawn in the vertical middle of the top bar
		//first is the time string, we want the left side of the text to be all the way at the left edge of the level
		double timeFull = gameRoom.getTimePlayed();
		int timeMinutes = (int)(timeFull / 60.0);
		// 125.7 seconds gives "02:05". Minutes are not capped, so 100 or more shows three digits.
		int timeSeconds = ((int)timeFull) % 60;
		String timeM = Integer.toString(timeMinutes);
		String timeS = Integer.toString(timeSeconds);
		if (timeMinutes < 10)
			timeM = "0".concat(timeM);
		if (timeSeconds < 10)
			timeS = "0".concat(timeS);
		String timeString = "time: " +  timeM + ":" + timeS;
		// y is half a bar above the level's top, centring the text in the strip.
		AppMain.getFonts().advancedTextDraw(font, spriteBatch, timeString, camera, 0, level.getHeight() + (topBarHeight * 0.5f), Align.left, true);
		//draw move counter string
		int movesMade = gameRoom.getNumberOfMovesMade();
		int minimumMoves = gameRoom.getLevel().getMinimumMovesToSolve();
		String movesString = "moves: " + movesMade + "/" + minimumMoves;
		AppMain.getFonts().advancedTextDraw(font, spriteBatch, movesString, camera, level.getWidth(), level.getHeight() + (topBarHeight * 0.5f), Align.right, true);
		spriteBatch.end();
	}
	
}
