/*
 * Animates a background of random coloured circles that grow and fade in and out, then darkens it
 * with a translucent black full-screen quad. Per-circle state sits in parallel arrays indexed by
 * circle number and sized from the current BackgroundDetails. Each drawBackground call advances
 * every timer by the frame delta, respawns expired circles at random, and draws the rest through
 * the shared AAShapeRenderer with this class's own pixel-space camera.
 */
package me.telbevia.wireway.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Random;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.misc.AppMath;

public class Background {
	public static final BackgroundDetails DEFAULT_BACKGROUND_DETAILS = BackgroundDetails.MEDIUM;
	
	public static final Color FILTER_COLOR = new Color(0, 0, 0, 0.7f);
	
	private Random randomGenerator = new Random();
	
	private OrthographicCamera camera;
	
	private BackgroundDetails backgroundDetails;
	
	private Color circleColor[];
	private float circleX[];
	private float circleY[];
	private float circleMinRadius[];
	private float circleMaxRadius[];
	private float circleLifetime[];
	private float circleTimeLeft[];
	
	public Background() {
		this.camera = new OrthographicCamera();
		
		this.backgroundDetails = DEFAULT_BACKGROUND_DETAILS;
		
		// Must run before updateBackgroundDetails, because newCircle places circles using the
		// camera's viewport size.
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		updateBackgroundDetails();
	}
	
	public void updateBackgroundDetails() {
		int numberOfCircles = backgroundDetails.getNumberOfCircles();
		float maxLifetime = backgroundDetails.getMaxCircleLifetime();
		circleColor = new Color[numberOfCircles];
		circleMinRadius = new float[numberOfCircles];
		circleMaxRadius = new float[numberOfCircles];
		circleLifetime = new float[numberOfCircles];
		circleTimeLeft = new float[numberOfCircles];
		circleX = new float[numberOfCircles];
		circleY = new float[numberOfCircles];
		for (int i = 0; i < numberOfCircles; i++) {
			circleColor[i] = new Color();
			newCircle(i);
			// Overrides newCircle's lifetime to stagger the first expiries; with MEDIUM (15
			// circles, max 12 s) circle 3 starts at 2.4 s. Circle 0 gets 0, so the first
			// drawBackground respawns it before its lifetime is used as a divisor.
			circleLifetime[i] = maxLifetime / numberOfCircles * i;
			circleTimeLeft[i] = maxLifetime / numberOfCircles * i;
		}
	}
	
	public void resize(int width, int height) {
		camera.viewportWidth = width;
		camera.viewportHeight = height;
		// Centring the camera on half the viewport makes world units equal pixels, with the origin
		// at the bottom-left.
		camera.position.x = camera.viewportWidth * 0.5f;
	    camera.position.y = camera.viewportHeight * 0.5f;
	    camera.update();
	}
	
	public void drawBackground() {
		int numberOfCircles = backgroundDetails.getNumberOfCircles();
		// OFF has no circles; returning here also skips the darkening quad.
		if (numberOfCircles == 0) {
			return;
		}
		
		for (int i = 0; i < numberOfCircles; i++) {
			circleTimeLeft[i] -= Gdx.graphics.getDeltaTime();
			
			if (circleTimeLeft[i] <= 0) {
				newCircle(i);
			}
		}
		
		AAShapeRenderer shapeRenderer = AppMain.getShapeRenderer();
		
		shapeRenderer.setFrameBufferSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		shapeRenderer.setCamera(camera);
		
		shapeRenderer.begin();

		for (int i = 0; i < numberOfCircles; i++) {
			// Progress runs from 0 to 1 over the life, and the fade mirrors around 0.5, so
			// progress 0.2 and 0.8 give the same fade and the circle grows, then shrinks.
			float progress = 1 - circleTimeLeft[i] / circleLifetime[i];
			float fade;
			if (progress < 0.5f) {
				fade = AppMath.smoothstep(0, 0.5f, progress);
			} else {
				fade = AppMath.smoothstep(0, 0.5f, 1 - progress);
			}
			float radius = circleMinRadius[i] + (circleMaxRadius[i] - circleMinRadius[i]) * fade;
			// Alpha is scaled only for this upload and then restored, so the stored alpha does not
			// shrink again every frame.
			float originalAlpha = circleColor[i].a;
			circleColor[i].a *= fade;
			shapeRenderer.setColor(circleColor[i]);
			shapeRenderer.drawCircle(circleX[i], circleY[i], radius);
			circleColor[i].a = originalAlpha;
		}
		
		shapeRenderer.end();
		
		SpriteBatch spriteBatch = AppMain.getSpriteBatch();
		
		Texture onePixelTexture = AppMain.getCommonAssets().getOnePixelTexture();
		
		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.begin();
		spriteBatch.setColor(FILTER_COLOR);

		// A one-pixel texture stretched over the viewport and tinted FILTER_COLOR dims the circles
		// drawn above.
		spriteBatch.draw(onePixelTexture, 0, 0, camera.viewportWidth, camera.viewportHeight);
		spriteBatch.end();
	}
	
	private void newCircle(int num) {
		float minSize = backgroundDetails.getMinCircleRadius();
		float maxSize = backgroundDetails.getMaxCircleRadius();
		float minLifetime = backgroundDetails.getMinCircleLifetime();
		float maxLifetime = backgroundDetails.getMaxCircleLifetime();
		
		// The starting radius falls below the preset minimum and the peak between minimum and
		// maximum, so under 45, then 45 to 60 for every preset.
		circleMinRadius[num] = randomGenerator.nextFloat() * minSize;
		circleMaxRadius[num] = minSize + (maxSize - minSize) * randomGenerator.nextFloat();
		circleLifetime[num] = minLifetime + (maxLifetime - minLifetime) * randomGenerator.nextFloat();
		circleTimeLeft[num] = circleLifetime[num];
		circleX[num] = camera.viewportWidth * randomGenerator.nextFloat();
		circleY[num] = camera.viewportHeight * randomGenerator.nextFloat();
		circleColor[num].r = randomGenerator.nextFloat();
		circleColor[num].g = randomGenerator.nextFloat();
		circleColor[num].b = randomGenerator.nextFloat();
		circleColor[num].a = randomGenerator.nextFloat();
	}
	
	public void setBackgroudDetails(BackgroundDetails backgroundDetails) {
		// Reallocates all arrays and restarts the staggered animation.
		this.backgroundDetails = backgroundDetails;
		updateBackgroundDetails();
	}
	
	public BackgroundDetails getBackgroudDetails() {
		return this.backgroundDetails;
	}
}
