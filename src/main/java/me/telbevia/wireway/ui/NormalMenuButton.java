/*
 * Bakes a skin image and a centred text label into one texture and shows it through Button, using
 * the same rectangle for hit testing and drawing. Construction and setText call refreshTexture,
 * which renders into a FrameBuffer sized in window pixels and hands its colour texture to Button
 * as the drawn texture. The static camera shared by every instance must be set (Menu.initialise
 * does so) before the first button is made, because refreshTexture reads its viewport.
 */
package me.telbevia.wireway.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;

import me.telbevia.wireway.AppMain;

public class NormalMenuButton extends Button {
    public static final Color DEFAULT_TEXT_COLOR = Color.WHITE;

    /**
     * Shared by all instances; only its viewport size is read, to convert world sizes into pixels.
     */
    private static Camera camera;
    private FrameBuffer textureFrameBuffer;
    private Color textColor;
    private String text;
    private BitmapFont font;
    private TextureRegion skin;

    public NormalMenuButton(String text, BitmapFont font, Color textColor, TextureRegion skin, Vector2 location, Vector2 size, Runnable onPress) {
        // Location and size serve as both hit and draw rectangle. The skin is the drawn texture
        // only until refreshTexture replaces it.
        super(skin, location, size, location, size, onPress);
        this.textColor = textColor;
        this.text = text;
        this.font = font;
        this.skin = skin;

        refreshTexture();
    }
    public NormalMenuButton(String text, BitmapFont font, Color textColor, TextureRegion skin, float x, float y, float w, float h,  Runnable onPress) {
        this(text, font, textColor, skin, new Vector2(x, y), new Vector2(w, h), onPress);
    }
    public NormalMenuButton(String text, BitmapFont font, Color textColor, Texture skin, float x, float y, float w, float h,  Runnable onPress) {
        this(text, font, textColor, new TextureRegion(skin), new Vector2(x, y), new Vector2(w, h), onPress);
    }
    public NormalMenuButton(String text, BitmapFont font, Color textColor, Texture skin, Vector2 location, Vector2 size, Runnable onPress) {
        this(text, font, textColor, new TextureRegion(skin), location, size, onPress);
    }
    public NormalMenuButton(String text, BitmapFont font, TextureRegion skin, Vector2 location, Vector2 size, Runnable onPress) {
        this(text, font, DEFAULT_TEXT_COLOR, skin, location, size, onPress);
    }
    public NormalMenuButton(String text, BitmapFont font, TextureRegion skin, float x, float y, float w, float h,  Runnable onPress) {
        this(text, font, skin, new Vector2(x, y), new Vector2(w, h), onPress);
    }
    public NormalMenuButton(String text, BitmapFont font, Texture skin, Vector2 location, Vector2 size, Runnable onPress) {
        this(text, font, new TextureRegion(skin), location, size, onPress);
    }
    public NormalMenuButton(String text, BitmapFont font, Texture skin, float x, float y, float w, float h,  Runnable onPress) {
        this(text, font, new TextureRegion(skin), x, y, w, h, onPress);
    }
    public void refreshTexture() {
        SpriteBatch spriteBatch = AppMain.getSpriteBatch();

        Vector2 size = super.getSize();
        // E.g. a 10x3-unit button in a 1920x1080 window with an 85.3x48 viewport gets a 225x68
        // pixel buffer.
        int bufferWidth = (int)Math.ceil(size.x*(float)Gdx.graphics.getWidth()/ NormalMenuButton.camera.viewportWidth);
        int bufferHeight = (int)Math.ceil(size.y*(float)Gdx.graphics.getHeight()/ NormalMenuButton.camera.viewportHeight);
        OrthographicCamera bufferCamera = new OrthographicCamera();
        bufferCamera.viewportWidth = bufferWidth;
        bufferCamera.viewportHeight = bufferHeight;
        bufferCamera.position.x = bufferWidth*0.5f;
        bufferCamera.position.y = bufferHeight*0.5f;
        GlyphLayout bounds = new GlyphLayout(this.font, this.text);
        float fontWidth = bounds.width;
        float fontHeight = bounds.height;

        // Releases the previous buffer before making a new one, so repeated refreshes such as
        // setText don't keep old buffers alive.
        if(this.textureFrameBuffer != null) { this.textureFrameBuffer.dispose(); }
        this.textureFrameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, bufferWidth, bufferHeight, false);
        this.textureFrameBuffer.begin();
        Gdx.gl20.glClearColor(0, 0, 0, 0);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        bufferCamera.update();
        spriteBatch.setProjectionMatrix(bufferCamera.combined);
        spriteBatch.begin();
        // White keeps any tint left on the batch from colouring the baked skin.
        spriteBatch.setColor(Color.WHITE);
        spriteBatch.draw(this.skin, 0, 0, bufferWidth, bufferHeight);
        this.font.setColor(this.textColor);
        // Centres text from the measured layout: in a 225x68 buffer with 80x20 text, x = 112.5 -
        // 40 = 72.5 and y = 34 - 10 = 24.
        this.font.draw(spriteBatch, this.text, bufferWidth*0.5f - fontWidth*0.5f, bufferHeight*0.5f - fontHeight*0.5f);
        spriteBatch.end();
        this.textureFrameBuffer.end();
        Texture texture = this.textureFrameBuffer.getColorBufferTexture();

        // The baked texture replaces the skin as what Button draws. The batch projection stays on
        // bufferCamera, so later drawing has to reset it.
        super.setTexture(texture);
    }
    @Override
    public void dispose() {
        this.textureFrameBuffer.dispose();
    }
    public static void setCamera(OrthographicCamera camera) { NormalMenuButton.camera = camera; }
    /**
     * setSkin and setFont don't rebuild the texture; call refreshTexture afterwards, as also after
     * a size change or a window resize that alters pixels per unit.
     */
    public void setSkin(TextureRegion skin) { this.skin = skin; }
    public void setSkin(Texture skin) { this.skin = new TextureRegion(skin); }
    public void setText(String text) { this.text = text; this.refreshTexture(); }
    public void setFont(BitmapFont font) { this.font = font; }
    public static Camera getCamera() { return NormalMenuButton.camera; }
    public TextureRegion getSkin() { return this.skin; }
    public String getText() { return this.text; }
    public BitmapFont getFont() { return this.font; }
}
