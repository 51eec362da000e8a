/*
 * Draws a vertical layer-selection bar beside the playboard and, while a layer change animates, a
 * preview of the current layer and its neighbours. The bar has its own camera in which it spans x
 * 0..1 and y 0..layer count. step reads the mouse in those units, sets sliderLocation as the
 * target and eases sliderDrawLocation toward it, then hands the rounded layer to the playboard
 * once the eased value settles. draw renders the bar and slider; while animating it re-renders
 * each layer into its own framebuffer when flagged, then draws the stacked layers scaled and
 * shifted by the slider's fractional position. resize creates the framebuffers, so the constructor
 * calls it before any draw.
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
import com.badlogic.gdx.math.Vector3;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.playboard.Playboard;
import me.telbevia.wireway.game.playboard.PlaybordDrawTools;
import me.telbevia.wireway.graphics.AAShapeRenderer;
import me.telbevia.wireway.input.AppInput;
import me.telbevia.wireway.input.AppMouse;
import me.telbevia.wireway.misc.AppMath;
import me.telbevia.wireway.misc.Collision;

public class Scrollbar {
	
	public static final float SCROLLBAR_WIDTH = 0.1f;
	
	public static final Color SCROLLBAR_COLOR = new Color(1f, 1f, 1f, 0.1f);
	public static final Color SLIDER_COLOR = new Color(1f, 1f, 1f, 1f);
	
	public static final float SLIDER_ANIMATION_SPEED = 4f;
	
	public static final float PLAYBOARD_ANIMATION_SIZE_FACTOR = 0.5f;
	public static final float PLAYBOARD_ANIMATION_TRANSLATION_FACTOR = 1.0f;
	
	public static final float SCROLLBAR_ANIMATION_END_DIFFERENCE = 0.05f;
	
	private boolean animationActive;
	private boolean frameBuffersNeedUpdate;
	
	private Level level;
	private Playboard playboard;
	
	private OrthographicCamera camera;
	
	private float sliderLocation;
	private float sliderDrawLocation;
	
	private boolean holdingSlider;
	
	private FrameBuffer[] frameBuffers;
	private TextureRegion[] frameBufferTexture;
	
	public Scrollbar(Level level, Playboard playboard) {
		this.level = level;
		this.playboard = playboard;
		
		this.camera = new OrthographicCamera();
		
		// Starts on the top layer; with n layers the valid indices are 0..n-1.
		this.sliderLocation = level.getNumberOfLayers() - 1;
		this.sliderDrawLocation = this.sliderLocation;
		this.holdingSlider = false;
		
		// One framebuffer and texture region per layer, sized once here to the layer count and
		// filled by resize.
		frameBuffers = new FrameBuffer[level.getNumberOfLayers()];
		frameBufferTexture = new TextureRegion[level.getNumberOfLayers()];
		
		resize();
	}
	
	public void resize() {
		if (level.getNumberOfLayers() > 1) {
			// A viewport 1/0.1 = 10 units wide makes the 1-unit bar a tenth of the screen width.
			camera.viewportWidth = (1f / SCROLLBAR_WIDTH);
		} else {
			camera.viewportWidth = 0f;
		}
		// Dividing by 0.9 lets the n-unit bar fill 90% of the height; with 3 layers the viewport
		// is about 3.33 high.
		camera.viewportHeight = level.getNumberOfLayers() / 0.9f;
		camera.position.x = (1f - camera.viewportWidth) * 0.5f;
		// With 3 layers this gives (3 - 0.333) / 2 ≈ 1.33, so the view spans y ≈ -0.33..3 and the
		// bar fills the upper 90%.
		camera.position.y = (level.getNumberOfLayers() - (SCROLLBAR_WIDTH * camera.viewportHeight)) * 0.5f;
		camera.update();

		float screenWidth = Gdx.graphics.getWidth();
		float screenHeight = Gdx.graphics.getHeight();
		
		float tempScrollbarWidth = screenWidth * SCROLLBAR_WIDTH;
		float tempTopBarHeight = screenHeight * TopBar.TOP_BAR_HEIGHT;
		float tempBottomBarHeight = screenHeight * BottomBar.BOTTOM_BAR_HEIGHT;
		
		float tempLevelWidth = level.getWidth() + PlaybordDrawTools.GRID_LINES_WIDTH;
		float tempLevelHeight = level.getHeight() + PlaybordDrawTools.GRID_LINES_WIDTH;
		
		
		float width = 0f;
		float height = 0f;
		// Fits the level, grid line width included, into the area left after the scrollbar, top
		// bar and bottom bar. A level relatively wider than that area uses the full width,
		// otherwise the full height, keeping its aspect ratio.
		if (tempLevelWidth / tempLevelHeight >= (screenWidth - tempScrollbarWidth) / (screenHeight - tempTopBarHeight - tempBottomBarHeight)) {
			width = screenWidth - tempScrollbarWidth;
			height = width * tempLevelHeight / tempLevelWidth;
		} else {
			height = screenHeight - tempTopBarHeight - tempBottomBarHeight;
			width = height * tempLevelWidth / tempLevelHeight;
		}
		
		for (int i = 0; i < level.getNumberOfLayers(); i++) {
			if (frameBuffers[i] != null)
				frameBuffers[i].dispose();
			// Rounding up means the buffer covers the fractional pixel size.
			frameBuffers[i] = new FrameBuffer(Pixmap.Format.RGBA8888, (int)Math.ceil(width), (int)Math.ceil(height), false);
			frameBufferTexture[i] = new TextureRegion(frameBuffers[i].getColorBufferTexture());
		}
		// New buffers start empty, so the next animated draw must render every layer into them.
		this.frameBuffersNeedUpdate = true;
	}
	
	public void dispose() {
		for (int i = 0; i < level.getNumberOfLayers(); i++) {
			// Relies on resize, run from the constructor, having created every buffer.
			frameBuffers[i].dispose();
		}
	}
	
	public void step() {
		//INPUT STUFF
		AppMouse mouse = AppInput.getMouse();
		Vector3 mousePos = new Vector3(mouse.getX(), mouse.getY(), 0);
		// Converts the mouse's screen pixels into bar units, so the bar is the rectangle 0..1 by
		// 0..n.
		camera.unproject(mousePos);//mouse position is now in game unit
		
		//first make a sliderLocation
		if (mouse.isPressed() && holdingSlider == false && Collision.pointRectangle(mousePos.x, mousePos.y, 0f, 0f, 1f, level.getNumberOfLayers())) {
			holdingSlider = true;
			animationActive = true;
		}
		if (mouse.isDown() && holdingSlider) {
			// Subtracting 0.5 centres the one-unit slider on the cursor, then the value is clamped
			// to 0..n-1.
			sliderLocation = mousePos.y - 0.5f;
			if (sliderLocation < 0f) {
				sliderLocation = 0;
			} else if (sliderLocation > level.getNumberOfLayers() - 1) {
				sliderLocation = level.getNumberOfLayers() - 1;
			}
		}
		if (mouse.isReleased() && holdingSlider) {
			// On release the target snaps to the nearest layer, e.g. 1.6 becomes 2.
			sliderLocation = Math.round(sliderLocation);
			holdingSlider = false;
		}
		
		//move the drawn slider towards its target location
		sliderDrawLocation = sliderDrawLocation + ((sliderLocation - sliderDrawLocation) * SLIDER_ANIMATION_SPEED * (level.getNumberOfLayers() + 0.5f) * Gdx.graphics.getDeltaTime());
		
		// The line above closes a fraction SPEED*(n+0.5)*dt of the remaining gap each step; with 3
		// layers at 60 fps that is about 0.23. The layer is handed to the playboard only after
		// release and once the eased value is within 0.05 of the target.
		if (animationActive && holdingSlider == false && Math.abs(sliderDrawLocation - sliderLocation) <= SCROLLBAR_ANIMATION_END_DIFFERENCE) {
			playboard.setCurrentLayer(Math.round(sliderLocation));
			animationActive = false;
		}
	}
	
	public void draw() {
		//some useful variables
		AAShapeRenderer shapeRenderer = AppMain.getShapeRenderer();
		SpriteBatch spriteBatch = AppMain.getSpriteBatch();
		
		//recalculate blend settings
		Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl20.glEnable(GL20.GL_BLEND);
		
		// The bar is drawn at full screen size with the bar camera; the framebuffer pass below
		// changes both settings.
		shapeRenderer.setFrameBufferSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		shapeRenderer.setCamera(camera);
		shapeRenderer.begin();
		{
			shapeRenderer.setColor(SCROLLBAR_COLOR);
			shapeRenderer.drawRectangle(0f, 0f, 1f, level.getNumberOfLayers());
			shapeRenderer.setColor(SLIDER_COLOR);
			// Drawn at the eased position, so the slider glides rather than jumping to the target.
			shapeRenderer.drawRectangle(0f, sliderDrawLocation , 1f, 1f);
		}
		shapeRenderer.end();
		//draw the animation only if it's active
		if (animationActive) {
			//update framebuffers if necessary
			if (frameBuffersNeedUpdate) {
				// Each layer is drawn with the playboard's framebuffer camera onto a transparent
				// background, so empty pixels do not cover the layers drawn behind it.
				for (int i = 0; i < level.getNumberOfLayers(); i++) {
					frameBuffers[i].begin();
					//clear the background
					Gdx.gl20.glClearColor(0, 0, 0, 0);
					Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
					//recalculate blend settings
					Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
					Gdx.gl20.glEnable(GL20.GL_BLEND);
					//draw everything
					shapeRenderer.setFrameBufferSize(frameBuffers[i].getWidth(), frameBuffers[i].getHeight());
					shapeRenderer.setCamera(playboard.getFrameBufferCamera());
					shapeRenderer.begin();
					{
						PlaybordDrawTools.drawLayer(shapeRenderer, level, playboard.getMoveList(), playboard.getFrameBufferCamera(), frameBuffers[i].getWidth(), frameBuffers[i].getHeight(), i);
					}
					shapeRenderer.end();
					frameBuffers[i].end();
			    }
				//reset flag
				frameBuffersNeedUpdate = false;
			}
			
			//flip the textures if they need it
			for (int i = 0; i < level.getNumberOfLayers(); i++) {
				// Framebuffer textures come out upside down for SpriteBatch; checking isFlipY
				// keeps this per-frame loop from flipping them back again.
				if (frameBufferTexture[i].isFlipY() == false)
					frameBufferTexture[i].flip(false, true);
			}
			
			//draw the animation using a sprite batch
			//recalculate blend settings
			Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			Gdx.gl20.glEnable(GL20.GL_BLEND);
			
			// Small fixed offset added to each drawn layer's x and y.
			final float edgePadding = -0.01875f;
			// Each layer's offset d is its distance from the eased slider, here sliderDrawLocation
			// - (round + 1). Its scale is 1 - 0.5 * smoothstep(|d|), so a layer at the slider
			// draws at full size and shrinks as it moves away.
			float upperScale = 1f - (PLAYBOARD_ANIMATION_SIZE_FACTOR * AppMath.smoothstep(0, 1, Math.abs(sliderDrawLocation - 1 - Math.round(sliderDrawLocation))));
			float upperWidth = playboard.getFrameBufferCamera().viewportWidth * upperScale;
			float upperHeight = playboard.getFrameBufferCamera().viewportHeight * upperScale;
			// Shifting by half the size lost to scaling, measured against the level width, keeps
			// the shrunken layer centred.
			float upperX = edgePadding + ((level.getWidth() * 0.5f) * (1f - upperScale));
			// Subtracting level height * d slides each layer one full level height for every layer
			// of offset, so the neighbours move in from above and below.
			float upperY = ((level.getHeight() * 0.5f) * (1f - upperScale)) + edgePadding - (PLAYBOARD_ANIMATION_TRANSLATION_FACTOR * level.getHeight() * (sliderDrawLocation - 1 - Math.round(sliderDrawLocation)));
			
			float middleScale = 1f - (PLAYBOARD_ANIMATION_SIZE_FACTOR * AppMath.smoothstep(0, 1, Math.abs(sliderDrawLocation - Math.round(sliderDrawLocation))));
			float middleWidth = playboard.getFrameBufferCamera().viewportWidth * middleScale;
			float middleHeight = playboard.getFrameBufferCamera().viewportHeight * middleScale;
			float middleX = edgePadding + ((level.getWidth() * 0.5f) * (1f - middleScale));
			float middleY = ((level.getHeight() * 0.5f) * (1f - middleScale)) + edgePadding - (PLAYBOARD_ANIMATION_TRANSLATION_FACTOR * level.getHeight() * (sliderDrawLocation - Math.round(sliderDrawLocation)));
			
			float downerScale = 1f - (PLAYBOARD_ANIMATION_SIZE_FACTOR * AppMath.smoothstep(0, 1, Math.abs(sliderDrawLocation + 1 - Math.round(sliderDrawLocation))));
			float downerWidth = playboard.getFrameBufferCamera().viewportWidth * downerScale;
			float downerHeight = playboard.getFrameBufferCamera().viewportHeight * downerScale;
			float downerX = edgePadding + ((level.getWidth() * 0.5f) * (1f - downerScale));
			float downerY = ((level.getHeight() * 0.5f) * (1f - downerScale)) + edgePadding - (PLAYBOARD_ANIMATION_TRANSLATION_FACTOR * level.getHeight() * (sliderDrawLocation + 1 - Math.round(sliderDrawLocation)));
			// Drawn with the playboard camera so the preview lines up with the board.
			spriteBatch.setProjectionMatrix(playboard.getCamera().combined);
			spriteBatch.begin();
			spriteBatch.setColor(Color.WHITE);
			// Neighbours are drawn only when their index exists, so the top and bottom layers have
			// one neighbour.
			if (Math.round(sliderDrawLocation) + 1 < level.getNumberOfLayers())
				spriteBatch.draw(frameBufferTexture[Math.round(sliderDrawLocation) + 1], upperX, upperY, upperWidth, upperHeight);
			spriteBatch.draw(frameBufferTexture[Math.round(sliderDrawLocation)], middleX, middleY, middleWidth, middleHeight);
			if (Math.round(sliderDrawLocation) - 1 >= 0)
				spriteBatch.draw(frameBufferTexture[Math.round(sliderDrawLocation) - 1], downerX, downerY, downerWidth, downerHeight);
			spriteBatch.end();
		}
	}
	
	/**
	 * Marks the layer previews stale, so the next animated draw re-renders them.
	 */
	public void updateFrameBuffers() {
		this.frameBuffersNeedUpdate = true;
	}
	
	public boolean isAnimationActive() {
		return this.animationActive;
	}
	
	/**
	 * Switches the playboard at once while the slider animates; when the animation ends, step sets
	 * the same rounded layer again.
	 */
	public void animatedLayerChange(int layer) {
		this.sliderLocation = layer;
		this.animationActive = true;
		this.playboard.setCurrentLayer(layer);
	}
	
	public float getDrawSliderDrawLocation() {
		return this.sliderDrawLocation;
	}
	
	/**
	 * Only the reference changes; the camera and framebuffers keep the sizes from the last resize.
	 */
	public void setLevel(Level level) {
		this.level = level;
	}
	
}
