/*
 * Draws a full-screen color overlay whose opacity rises linearly from zero to the color's alpha
 * over time seconds, covering the scene. The 1×1 camera centered at (0.5, 0.5) stretches the
 * one-pixel texture across the whole viewport.
 */
package me.telbevia.wireway.room.transition;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.room.TransitionObject;

public class FadeOutColor implements TransitionObject {

	private float time;
	private float timeLeft;
	private Color color;
	private boolean done;
	private OrthographicCamera camera;
	
	public FadeOutColor(float time, Color color) {
		this.time = time;
		this.timeLeft = time;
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
		// For example, with time 0.5 and 0.2 s elapsed, alpha is 1 − 0.3/0.5 = 0.4 of full. The
		// final frame clamps timeLeft to 0, draws at full alpha, and isDone then returns true.
		sb.setColor(color.r, color.g, color.b, color.a*(1f - (timeLeft/time)));
		sb.draw(t, 0, 0, 1, 1);
		sb.end();
	}

	@Override
	public boolean isDone() {
		return done;
	}
	
}
