/*
 * Implements a clickable textured rectangle whose hit area (location, size) is kept separate from
 * where its texture is drawn (drawLocation, drawSize). Each frame the owner calls onStep, which
 * unprojects the mouse through the given camera into world units and runs the press callback, and
 * onDraw inside an open SpriteBatch, which tints the texture by hover state. Both methods use the
 * same hit test against location and size. onStep keeps the isDown flag between frames, so a
 * release-mode press can span several steps.
 */
package me.telbevia.wireway.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import me.telbevia.wireway.input.AppInput;
import me.telbevia.wireway.misc.Collision;

public class Button {
    private TextureRegion texture;
    private Vector2 location;
    private Vector2 size;
    private Vector2 drawLocation;
    private Vector2 drawSize;
    private Runnable onPress;
    private Color color;
    /**
     * True: onPress fires on a release inside the hit area that follows a press inside it. False:
     * it fires from the press itself.
     */
    private boolean onRelease;
    private Color interactColor;
    /**
     * Set by a press inside the hit area in release mode and cleared by the next release wherever
     * it happens, so moving off the area before releasing cancels the press.
     */
    private boolean isDown;

    /**
     * Vectors are copied, so the caller can reuse or change its own after construction; texture
     * and callback are kept by reference. Both colours start as white, so hovering shows no tint
     * until setInteractColor is called.
     */
    public Button(TextureRegion texture, Vector2 location, Vector2 size, Vector2 drawLocation, Vector2 drawSize, boolean onRelease,  Runnable onPress) {
        this.texture = texture;
        this.location = location.cpy();
        this.size = size.cpy();
        this.drawLocation = drawLocation.cpy();
        this.drawSize = drawSize.cpy();
        this.onPress = onPress;
        this.color = Color.WHITE;
        this.onRelease = onRelease;
        this.interactColor = Color.WHITE;
        this.isDown = false;
    }
    public Button(TextureRegion texture, float x, float y, float w, float h, float drawX, float drawY, float drawW, float drawH, boolean onRelease,  Runnable onPress) {
        this(texture, new Vector2(x, y), new Vector2(w, h), new Vector2(drawX, drawY), new Vector2(drawW, drawH), onRelease, onPress);
    }
    public Button(Texture texture, Vector2 location, Vector2 size, Vector2 drawLocation, Vector2 drawSize, boolean onRelease,  Runnable onPress) {
        this(new TextureRegion(texture), location, size, drawLocation, drawSize, onRelease, onPress);
    }
    public Button(Texture texture, float x, float y, float w, float h, float drawX, float drawY, float drawW, float drawH, boolean onRelease,  Runnable onPress) {
        this(new TextureRegion(texture), new Vector2(x, y), new Vector2(w, h), new Vector2(drawX, drawY), new Vector2(drawW, drawH), onRelease, onPress);
    }
    /**
     * Overloads without the onRelease flag default to release mode (true).
     */
    public Button(TextureRegion texture, Vector2 location, Vector2 size, Vector2 drawLocation, Vector2 drawSize, Runnable onPress) {
        this(texture, location, size, drawLocation, drawSize, true, onPress);
    }
    public Button(TextureRegion texture, float x, float y, float w, float h, float drawX, float drawY, float drawW, float drawH, Runnable onPress) {
        this(texture, new Vector2(x, y), new Vector2(w, h), new Vector2(drawX, drawY), new Vector2(drawW, drawH), onPress);
    }
    public Button(Texture texture, Vector2 location, Vector2 size, Vector2 drawLocation, Vector2 drawSize, Runnable onPress) {
        this(new TextureRegion(texture), location, size, drawLocation, drawSize, onPress);
    }
    public Button(Texture texture, float x, float y, float w, float h, float drawX, float drawY, float drawW, float drawH, Runnable onPress) {
        this(new TextureRegion(texture), new Vector2(x, y), new Vector2(w, h), new Vector2(drawX, drawY), new Vector2(drawW, drawH), onPress);
    }
    /**
     * Disposes the whole Texture behind the region, not just this region, so the button is treated
     * as owning that texture.
     */
    public void dispose() {
        texture.getTexture().dispose();
    }
    public void onStep(OrthographicCamera camera) {
        // The press check runs before the release check, so if one step reports both, a
        // release-mode button arms and fires in that same step. In immediate mode the callback
        // runs on every step in which isPressed reports true with the mouse inside.
        if(AppInput.getMouse().isPressed()) {
            Vector3 mouseLocation = new Vector3(AppInput.getMouse().getX(), AppInput.getMouse().getY(), 0.0f);
            // Converts window pixels into the camera's world units, the space that location and
            // size are given in.
            camera.unproject(mouseLocation);
            if(Collision.pointRectangle(mouseLocation.x, mouseLocation.y, this.location.x, this.location.y, this.size.x, this.size.y)) {
                if(this.onRelease) { isDown = true; }
                else { onPress.run(); }
            }
        }
        if(AppInput.getMouse().isReleased() && isDown) {
            // Cleared before the hit test, so a release outside the area disarms the button
            // without firing.
            isDown = false;
            Vector3 mouseLocation = new Vector3(AppInput.getMouse().getX(), AppInput.getMouse().getY(), 0.0f);
            camera.unproject(mouseLocation);
            if(Collision.pointRectangle(mouseLocation.x, mouseLocation.y, this.location.x, this.location.y, this.size.x, this.size.y)) {
                onPress.run();
            }
        }
    }
    public void onDraw(SpriteBatch spriteBatch, OrthographicCamera camera) {
        Vector3 mouseLocation = new Vector3(AppInput.getMouse().getX(), AppInput.getMouse().getY(), 0.0f);
        camera.unproject(mouseLocation);
        Color drawColor;
        // Hover is judged on the hit rectangle, not the draw rectangle.
        if(Collision.pointRectangle(mouseLocation.x, mouseLocation.y, this.location.x, this.location.y, this.size.x, this.size.y)) {
            drawColor = this.interactColor;
        } else { drawColor = this.color; }
        // Copied because the batch hands back its own colour object, which setColor would
        // overwrite. Restoring it afterwards keeps this tint off later draws in the same batch.
        Color oldColor = spriteBatch.getColor().cpy();
        if(!oldColor.equals(drawColor)) { spriteBatch.setColor(drawColor); }
        spriteBatch.draw(this.texture, this.drawLocation.x, this.drawLocation.y, this.drawSize.x, this.drawSize.y);
        if(!oldColor.equals(drawColor)) { spriteBatch.setColor(oldColor); }
    }
    public void setLocation(Vector2 location) { this.location = location.cpy(); }
    public void setLocation(float x, float y) { this.location = new Vector2(x, y); }
    public void setSize(Vector2 size) { this.size = size.cpy(); }
    public void setSize(float w, float h) { this.size = new Vector2(w, h); }
    public void setDrawLocation(Vector2 drawLocation) { this.drawLocation = drawLocation.cpy(); }
    public void setDrawLocation(float drawX, float drawY) { this.drawLocation = new Vector2(drawX, drawY); }
    public void setDrawSize(Vector2 drawSize) { this.drawSize = drawSize.cpy(); }
    public void setDrawSize(float drawW, float drawH) { this.drawSize = new Vector2(drawW, drawH); }
    public void setTexture(TextureRegion texture) { this.texture = texture; }
    public void setTexture(Texture texture) { this.texture = new TextureRegion(texture); }
    public void setOnPressRunnable(Runnable onPress) { this.onPress = onPress; }
    public void setColor(Color color) { this.color = color.cpy(); }
    public void setColor(float r, float g, float b, float a) { this.color = new Color(r, g, b, a); }
    public void setInteractColor(Color color) { this.interactColor = color.cpy(); }
    public void setInteractColor(float r, float g, float b, float a) { this.interactColor = new Color(r, g, b, a); }
    /**
     * Getters return the live vectors and colour, so changing them moves or resizes the button
     * without a setter, while the setters copy their input.
     */
    public Vector2 getLocation() { return this.location; }
    public Vector2 getSize() { return this.size; }
    public Vector2 getDrawLocation() { return this.drawLocation; }
    public Vector2 getDrawSize() { return this.drawSize; }
    public TextureRegion getTexture() { return this.texture; }
    public Runnable getOnPressRunnable() { return this.onPress; }
    public Color getColor() { return this.color; }
}
