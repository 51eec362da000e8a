/*
 * Draws a full-screen color overlay whose opacity falls linearly from the color's alpha to zero
 * over time seconds, uncovering the scene beneath it. The camera has a 1×1 viewport centered at
 * (0.5, 0.5), so the unit square maps onto the whole screen and the one-pixel texture drawn at (0,
 * 0) with size 1 covers it.
 */
package me.telbevia.wireway.room.transition;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.room.TransitionObject;

public class FadeInColor implements TransitionObject {

	private float time;
	private float timeLeft;
	private Color color;
	private boolean done;
	private OrthographicCamera camera;
	
	public FadeInColor(float time, Color color) {
		this.time = time;
		this.timeLeft = time;
		// Copied, so later changes to the caller's Color don't alter the fade.
		this.color = color.cpy();
		done = false;
		camera = new OrthographicCamera();
		camera.viewportWidth = 1;
		camera.viewportHeight = 1;
		camera.position.x = 0.5f;
		camera.position.y = 0.5f;
		camera.update();
	}
	
	@Override
	public void afterDraw(float delta) {
		timeLeft -= delta;
		if (timeLeft <= 0) {
			timeLeft = 0;
			done = true;
		}
		SpriteBatch sb = AppMain.getSpriteBatch();
		Texture t = AppMain.getCommonAssets().getOnePixelTexture();
		sb.setProjectionMatrix(camera.combined);
		sb.begin();
		// For example, with time 0.5 and 0.2 s elapsed, timeLeft is 0.3 and alpha is scaled by
		// 0.6. On the frame that clamps timeLeft to 0, the overlay is drawn at zero alpha and done
		// is set.
		sb.setColor(color.r, color.g, color.b, color.a*(timeLeft/time));
		sb.draw(t, 0, 0, 1, 1);
		sb.end();
	}

	@Override
	public boolean isDone() {
		return done;
	}
	
}
