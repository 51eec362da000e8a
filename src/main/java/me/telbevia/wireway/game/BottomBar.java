/*
 * Draws the game screen's bottom bar: a black strip with a gray top line and four equal-width
 * buttons for reset, layer up, layer down and pause. resize sets up the camera, renders each
 * button icon once into an off-screen frame buffer, and wraps those textures in Button objects
 * whose actions act on the active GameRoom. The constructor calls resize, so the buttons exist
 * before step or draw run. Each frame, step passes input to the buttons and recolors them from the
 * current layer and give-up state. draw then paints the bar and buttons with the shared shape
 * renderer and sprite batch.
 */
package me.telbevia.wireway.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.graphics.AAShapeRenderer;
import me.telbevia.wireway.rooms.GameRoom;
import me.telbevia.wireway.ui.Button;

public class BottomBar {
	
	private Level level;
	private Scrollbar scrollbar;
	
	private OrthographicCamera camera;
	private OrthographicCamera frameBufferCamera;//viewportWidth & viewportHeight should be set to 1
	
	/**
	 * Hold the pre-rendered icons; the layer-up and layer-down buttons share
	 * layerSwitchButtonFrameBuffer.
	 */
	private FrameBuffer resetButtonFrameBuffer;
	private FrameBuffer layerSwitchButtonFrameBuffer;
	private FrameBuffer pauseButtonFrameBuffer;
	
	private Button resetButton;
	private Button layerUpButton;
	private Button layerDownButton;
	private Button pauseButton;
	
	/**
	 * Fraction of the window height the bar takes; with the camera 10 units tall, the bar is
	 * exactly 1 unit high.
	 */
	public static final float BOTTOM_BAR_HEIGHT = 0.1f;
	
	public static final int NUMBER_OF_BUTTONS = 4;
	
	/**
	 * Icon size in bar units, 1/1.5 ≈ 0.667 of the 1-unit bar height; resize also uses it to size
	 * the icon frame buffers in pixels.
	 */
	public static final float BUTTON_IMAGE_HEIGHT = 1/(1+.5f);
	public static final float BUTTON_IMAGE_WIDTH = 1/(1+.5f);
	
	public static final float RESET_OUTTER_RADIUS = 0.4f;
	public static final float RESET_INNER_RADIUS = 0.25f;
	public static final float RESET_TRIANGLE_SIZE = .35f;
	
	public static final float LAYER_SWITCH_OUTTER_RADIUS = 0.5f;
	public static final float LAYER_SWITCH_INNER_RADIUS = 0.4f;
	public static final float LAYER_SWITCH_TRIANGLE_DISTANCE = 0.3f;
	
	public static final float SEPARATION_LINE_WIDTH = 0.03f;
	
	public static final Color BOTTOM_BAR_COLOR = Color.BLACK;
	public static final Color SEPARATION_LINE_COLOR = Color.GRAY;
	
	public static final Color BUTTONS_COLOR = Color.WHITE;
	public static final Color BUTTONS_INTERACT_COLOR = Color.YELLOW;
	public static final Color BUTTONS_DISABLED_COLOR = Color.GRAY;
	
	public BottomBar(Level level, Scrollbar scrollbar) {
		this.level = level;
		this.scrollbar = scrollbar;
		
		camera = new OrthographicCamera();
		frameBufferCamera = new OrthographicCamera();
		
		resize();
	}
	
	public void resize() {
		camera.viewportHeight = 10f;
		// Keeps the window's aspect ratio, e.g. 1920x1080 gives 10 * 1920 / 1080 ≈ 17.78 units
		// wide.
		camera.viewportWidth = camera.viewportHeight * Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
		// Centering the camera on half the viewport puts world (0,0) at the screen's bottom-left,
		// so y from 0 to 1 is the bar.
		camera.position.x = camera.viewportWidth * 0.5f;
		camera.position.y = camera.viewportHeight * 0.5f;
		camera.update();
		
		// Icons are drawn in a unit square (0..1 on both axes) whatever the frame buffer's pixel
		// size.
		frameBufferCamera.viewportWidth = 1f;
		frameBufferCamera.viewportHeight = 1f;
		frameBufferCamera.position.x = frameBufferCamera.viewportWidth * 0.5f;
		frameBufferCamera.position.y = frameBufferCamera.viewportHeight * 0.5f;
		frameBufferCamera.update();
		
		// Matches the icon's on-screen pixel size, e.g. about 72 pixels square in a
		// 1080-pixel-high window, with ceil rounding up.
		int fbwidth = (int) Math.ceil(Gdx.graphics.getHeight() * BOTTOM_BAR_HEIGHT * BUTTON_IMAGE_WIDTH);
		int fbheight = (int) Math.ceil(Gdx.graphics.getHeight() * BOTTOM_BAR_HEIGHT * BUTTON_IMAGE_HEIGHT);
		
		// Frees the previous buffer before replacing it on later resizes; on the constructor's
		// first call it is still null.
		if(resetButtonFrameBuffer!=null)
			resetButtonFrameBuffer.dispose();
		resetButtonFrameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, fbwidth, fbheight, false);
		
		if(layerSwitchButtonFrameBuffer!=null)
			layerSwitchButtonFrameBuffer.dispose();
		layerSwitchButtonFrameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, fbwidth, fbheight, false);
		
		if(pauseButtonFrameBuffer!=null)
			pauseButtonFrameBuffer.dispose();
		pauseButtonFrameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, fbwidth, fbheight, false);
		
		AAShapeRenderer r = AppMain.getShapeRenderer();
		
		resetButtonFrameBuffer.begin();
		// Clearing to fully transparent leaves only the drawn shapes visible, and blending lets
		// anti-aliased edges mix with what is beneath.
		Gdx.gl20.glClearColor(0, 0, 0, 0);
	    Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	    Gdx.gl20.glEnable(GL20.GL_BLEND);
	    
	    r.setFrameBufferSize(resetButtonFrameBuffer.getWidth(), resetButtonFrameBuffer.getHeight());
	    r.setCamera(frameBufferCamera);
		r.begin();
		r.setColor(Color.WHITE);
		// A white disc and a smaller black disc leave a ring between radii .25 and .4; the black
		// rectangle then blanks the quadrant x 0–.5, y .5–1, opening the ring.
		r.drawCircle(.5f, .5f, RESET_OUTTER_RADIUS);
		r.setColor(Color.BLACK);
		r.drawCircle(.5f, .5f, RESET_INNER_RADIUS);
		r.drawRectangle(0,.5f,.5f,.5f);
		// Converts the renderer's anti-aliasing width from pixels to unit-square coordinates.
		float aaDist = r.getAmountOfAA();
		aaDist /= resetButtonFrameBuffer.getWidth();
		float aDist = .825f - aaDist*.5f;//middle of the ring's upper part, shifted down by half the anti-aliasing width
		// Vertical edge at x .5 spanning RESET_TRIANGLE_SIZE; the third vertex lies left by .35 *
		// √3 / 2 ≈ .303, at x ≈ .197, forming an arrowhead at the ring's open end.
		float v1x = .5f, v1y = aDist + RESET_TRIANGLE_SIZE*.5f,
			  v2x = .5f, v2y = aDist - RESET_TRIANGLE_SIZE*.5f;
		float v3x = .5f - RESET_TRIANGLE_SIZE*(float)Math.sqrt(3) * 0.5f, v3y = aDist;
		r.setColor(Color.WHITE);
		r.drawTriangle(v1x, v1y, v2x, v2y, v3x, v3y);
		r.end();
		resetButtonFrameBuffer.end();
		
		layerSwitchButtonFrameBuffer.begin();
		Gdx.gl20.glClearColor(0, 0, 0, 0);
	    Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	    Gdx.gl20.glEnable(GL20.GL_BLEND);
	    
	    r.setFrameBufferSize(layerSwitchButtonFrameBuffer.getWidth(), layerSwitchButtonFrameBuffer.getHeight());
	    r.setCamera(frameBufferCamera);
		r.begin();
		r.setColor(Color.WHITE);
		// Ring between radii .4 and .5.
		r.drawCircle(.5f, .5f, LAYER_SWITCH_OUTTER_RADIUS);
		r.setColor(Color.BLACK);
		r.drawCircle(.5f, .5f, LAYER_SWITCH_INNER_RADIUS);
		// Three vertices 0.3 from the center at angles π/3, π and 5π/3 measured from +y. After the
		// .5 shift below they are about (.76,.65), (.5,.2) and (.24,.65), an equilateral triangle
		// with its apex below center in frame buffer coordinates.
		v1x = (float)(LAYER_SWITCH_TRIANGLE_DISTANCE*Math.sin(Math.PI*(1f/3)));
		v1y = (float)(LAYER_SWITCH_TRIANGLE_DISTANCE*Math.cos(Math.PI*(1f/3)));
		v2x = (float)(LAYER_SWITCH_TRIANGLE_DISTANCE*Math.sin(Math.PI*(2f/2)));
		v2y = (float)(LAYER_SWITCH_TRIANGLE_DISTANCE*Math.cos(Math.PI*(2f/2)));
		v3x = (float)(LAYER_SWITCH_TRIANGLE_DISTANCE*Math.sin(Math.PI*(5f/3)));
		v3y = (float)(LAYER_SWITCH_TRIANGLE_DISTANCE*Math.cos(Math.PI*(5f/3)));
		r.setColor(Color.WHITE);
		r.drawTriangle(v1x+.5f, v1y+.5f, v2x+.5f, v2y+.5f, v3x+.5f, v3y+.5f);
		r.end();
		layerSwitchButtonFrameBuffer.end();
		
		pauseButtonFrameBuffer.begin();
		Gdx.gl20.glClearColor(0, 0, 0, 0);
	    Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	    Gdx.gl20.glEnable(GL20.GL_BLEND);
	    
	    r.setFrameBufferSize(layerSwitchButtonFrameBuffer.getWidth(), layerSwitchButtonFrameBuffer.getHeight());
	    r.setCamera(frameBufferCamera);
		r.begin();
		r.setColor(Color.WHITE);
		// The pause icon is only a filled white circle.
		r.drawCircle(.5f, .5f, LAYER_SWITCH_OUTTER_RADIUS);
		r.end();
		pauseButtonFrameBuffer.end();
		
		// Layer up and layer down wrap the same texture; the flips below give them opposite
		// vertical orientation.
		TextureRegion resetTexture = new TextureRegion(resetButtonFrameBuffer.getColorBufferTexture());
		TextureRegion layerUpTexture = new TextureRegion(layerSwitchButtonFrameBuffer.getColorBufferTexture());
		TextureRegion layerDownTexture = new TextureRegion(layerSwitchButtonFrameBuffer.getColorBufferTexture());
		TextureRegion pauseTexture = new TextureRegion(pauseButtonFrameBuffer.getColorBufferTexture());
		
		float rx = 0;
    	float ry = 0;
    	// Each button cell is a quarter of the bar width and the full 1-unit height, e.g. 17.78 /
    	// 4 ≈ 4.44 units.
    	float rw = camera.viewportWidth/NUMBER_OF_BUTTONS;
    	float rh = 1f;
    	
    	float tx = 0;
    	float ty = 0;
    	float tw, th;
    	tw = BUTTON_IMAGE_WIDTH;
    	th = BUTTON_IMAGE_HEIGHT;
		
    	// Centers the icon in its cell: tx = rx + (rw - tw) / 2 and ty = (1 - 0.667) / 2 ≈ 0.167.
    	tx += rx + rw*.5f - tw*.5f;
    	ty += ry + rh*.5f - th*.5f;
    	
    	// Checking isFlipY first sets the flip state instead of toggling it. Reset and layer down
    	// end flipped; layer up and pause end unflipped.
    	if(!resetTexture.isFlipY())
    		resetTexture.flip(false, true);
		
		resetButton = new Button(resetTexture, rx, ry, rw, rh, tx, ty, tw, th, new Runnable() {
			@Override
			public void run() {
				GameRoom room = (GameRoom)AppMain.getRoomSystem().getActiveRoomObject();
				// Resetting is ignored once the room reports it was given up.
				if(!room.givedUp())
					room.resetLayer();
			}
		});
		
    	rx = camera.viewportWidth/NUMBER_OF_BUTTONS;
    	ry = 0;
    	rw = camera.viewportWidth/NUMBER_OF_BUTTONS;
    	rh = 1f;
    	
    	tx = 0;
    	ty = 0;
    	tw = BUTTON_IMAGE_WIDTH;
    	th = BUTTON_IMAGE_HEIGHT;
		
    	tx += rx + rw*.5f - tw*.5f;
    	ty += ry + rh*.5f - th*.5f;
    	
    	if(layerUpTexture.isFlipY())
    		layerUpTexture.flip(false, true);
		
		// Second cell, starting one cell width from the left. The action only moves up when a next
		// layer exists, through the scrollbar's animated change.
		layerUpButton = new Button(layerUpTexture, rx, ry, rw, rh, tx, ty, tw, th, false, new Runnable() {
			@Override
			public void run() {
				GameRoom room = (GameRoom)AppMain.getRoomSystem().getActiveRoomObject();
				int layer = room.getPlayboard().getCurrentLayer();
				if(layer + 1 < room.getLevel().getNumberOfLayers())
					room.getScrollbar().animatedLayerChange(layer + 1);
			}
		});
		
    	rx = camera.viewportWidth/NUMBER_OF_BUTTONS*2;
    	ry = 0;
    	rw = camera.viewportWidth/NUMBER_OF_BUTTONS;
    	rh = 1f;
    	
    	tx = 0;
    	ty = 0;
    	tw = BUTTON_IMAGE_WIDTH;
    	th = BUTTON_IMAGE_HEIGHT;
		
    	tx += rx + rw*.5f - tw*.5f;
    	ty += ry + rh*.5f - th*.5f;
    	
    	if(!layerDownTexture.isFlipY())
    		layerDownTexture.flip(false, true);
		
		layerDownButton = new Button(layerDownTexture, rx, ry, rw, rh, tx, ty, tw, th, false, new Runnable() {
			@Override
			public void run() {
				GameRoom room = (GameRoom)AppMain.getRoomSystem().getActiveRoomObject();
				int layer = room.getPlayboard().getCurrentLayer();
				// Moves down only while the current layer is above 0.
				if(layer - 1 >= 0)
					room.getScrollbar().animatedLayerChange(layer - 1);
			}
		});
		
    	rx = camera.viewportWidth/NUMBER_OF_BUTTONS*3;
    	ry = 0;
    	rw = camera.viewportWidth/NUMBER_OF_BUTTONS;
    	rh = 1f;
    	
    	tx = 0;
    	ty = 0;
    	tw = BUTTON_IMAGE_WIDTH;
    	th = BUTTON_IMAGE_HEIGHT;
		
    	tx += rx + rw*.5f - tw*.5f;
    	ty += ry + rh*.5f - th*.5f;
    	
    	if(pauseTexture.isFlipY())
    		pauseTexture.flip(false, true);
		
		pauseButton = new Button(pauseTexture, rx, ry, rw, rh, tx, ty, tw, th, new Runnable() {
			@Override
			public void run() {
				// Plays the select sound before pausing the active room.
				AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
				((GameRoom)AppMain.getRoomSystem().getActiveRoomObject()).setGamePause(true);
			}
		});
		
		// The pause button's colors are set once here; the other three are recolored on every
		// step.
		pauseButton.setColor(BUTTONS_COLOR);
		pauseButton.setInteractColor(BUTTONS_INTERACT_COLOR);
	}
	
	public void dispose() {
		// Frees the frame buffers whose color textures the buttons draw, then disposes the
		// buttons.
		resetButtonFrameBuffer.dispose();
		layerSwitchButtonFrameBuffer.dispose();
		pauseButtonFrameBuffer.dispose();
		
		resetButton.dispose();
		layerUpButton.dispose();
		layerDownButton.dispose();
		pauseButton.dispose();
	}
	
	public void step() {	
		// Each button handles input in bar-camera coordinates.
		resetButton.onStep(camera);
		layerUpButton.onStep(camera);
		layerDownButton.onStep(camera);
		pauseButton.onStep(camera);
		
		// Restores normal colors every frame, so a disabled look clears once its condition no
		// longer holds.
		layerUpButton.setColor(BUTTONS_COLOR);
		layerUpButton.setInteractColor(BUTTONS_INTERACT_COLOR);
		layerDownButton.setColor(BUTTONS_COLOR);
		layerDownButton.setInteractColor(BUTTONS_INTERACT_COLOR);
		
		// Layer is taken from the rounded slider position. For example, 2.6 rounds to 3, and with
		// 4 layers layer up turns gray because 3 + 1 >= 4.
		int layer = Math.round(scrollbar.getDrawSliderDrawLocation());
		if(layer + 1 >= level.getNumberOfLayers()) {
			layerUpButton.setColor(BUTTONS_DISABLED_COLOR);
			layerUpButton.setInteractColor(BUTTONS_DISABLED_COLOR);
		}
		if(layer - 1 < 0) {
			layerDownButton.setColor(BUTTONS_DISABLED_COLOR);
			layerDownButton.setInteractColor(BUTTONS_DISABLED_COLOR);
		}
		
		GameRoom room = (GameRoom)AppMain.getRoomSystem().getActiveRoomObject();
		// The reset button stays gray once the room has been given up, matching its action's
		// check.
		if(!room.givedUp()) {
			resetButton.setColor(BUTTONS_COLOR);
			resetButton.setInteractColor(BUTTONS_INTERACT_COLOR);
		}
		else {
			resetButton.setColor(BUTTONS_DISABLED_COLOR);
			resetButton.setInteractColor(BUTTONS_DISABLED_COLOR);
		}
	}
	
	public void draw() {
		AAShapeRenderer r = AppMain.getShapeRenderer();
		SpriteBatch b = AppMain.getSpriteBatch();
		
		// Switches the shared renderer back to screen pixel size and the bar camera, because
		// resize left it set up for the icon frame buffers.
		r.setFrameBufferSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	    r.setCamera(camera);
		r.begin();
		r.setColor(BOTTOM_BAR_COLOR);
		// The bar fills y 0..1 across the width; the separation line covers its top 0.03 units.
		r.drawRectangle(0, 0, camera.viewportWidth, 1);//bar
		r.setColor(SEPARATION_LINE_COLOR);
		r.drawRectangle(
			0,1f-SEPARATION_LINE_WIDTH,
			camera.viewportWidth,SEPARATION_LINE_WIDTH
		);//separation line
		r.end();
		
		// The sprite batch uses the same camera, so the buttons' unit coordinates line up with the
		// bar.
		b.setProjectionMatrix(camera.combined);
		b.begin();
		resetButton.onDraw(b, camera);
		layerUpButton.onDraw(b, camera);
		layerDownButton.onDraw(b, camera);
		pauseButton.onDraw(b, camera);
		b.end();
	}
	
	public Button getLayerUpButton() {
		return layerUpButton;
	}
	
	public Button getLayerDownButton() {
		return layerDownButton;
	}
	
}
