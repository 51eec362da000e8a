package me.telbevia.wireway.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

/**
 * Textures shared by many parts of the game. load must run before they are used.
 */
public class CommonAssets {

	/**
	 * One white pixel, tinted and stretched by the sprite batch to fill areas with a colour.
	 */
	private Texture onePixelTexture;

	public void load() {
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		onePixelTexture = new Texture(pixmap);
		pixmap.dispose();
	}

	public void despose() {
		onePixelTexture.dispose();
	}

	/**
	 * Nothing here depends on the screen size.
	 */
	public void resize(int width, int height) {
	}

	public Texture getOnePixelTexture() {
		return onePixelTexture;
	}
}
