/*
 * Holds the menu camera and builds the offscreen textures menus draw with: a framed button
 * background, an arrow and a text label. initialise must run first, because it creates the camera
 * and hands it to NormalMenuButton. resize must run before the create methods, which turn
 * world-unit sizes into pixel buffer sizes from the current window size and camera viewport. Each
 * create method renders into a new FrameBuffer with the shape renderer or sprite batch from
 * AppMain and returns it, leaving disposal to the caller.
 */
package me.telbevia.wireway.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Align;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.graphics.AAShapeRenderer;

public class Menu {
    /**
     * Menu space is 27 by 48 world units, a 9:16 portrait area that resize keeps fully visible.
     */
    public static final float MENU_WIDTH = 27f;
    public static final float MENU_HEIGHT = 48f;
    public static final float MARGINES_WIDTH = 3f;//nie jestem pewien (1/9 szirke=3f)
    public static final float ARROW_WIDTH = 1f;
    public static final float ARROW_HEIGHT = 3f;
    public static final float TRANSITION_TIME = 0.5f;
    public static final Color BUTTONS_COLOR = Color.WHITE;
    public static final Color BUTTONS_INTERACT_COLOR = Color.YELLOW;
    public static final Color BUTTONS_DISABLED_COLOR = Color.DARK_GRAY;
    public static final Color TRANSITION_COLOR = Color.BLACK;
    /**
     * Black at 80% alpha, used as the semi-transparent fill inside button skins.
     */
    public static final Color BUTTON_COLOR = new Color(0, 0, 0, 0.8f);

    protected OrthographicCamera camera;

    public void initialise() {
        this.camera = new OrthographicCamera();

        NormalMenuButton.setCamera(this.camera);
    }
    /**
     * Windows at least as wide as 9:16 fix the height at 48 and widen the view, e.g. 1920x1080
     * gives 48*1920/1080 = 85.3 units wide. Narrower windows fix the width at 27, e.g. 720x1600
     * gives 27*1600/720 = 60 units high.
     */
    public void resize(int width, int height) {
        if((float)width/(float)height >= 9f/16f) {
            this.camera.viewportWidth = MENU_HEIGHT*width/height;
            this.camera.viewportHeight = MENU_HEIGHT;
        } else {
            this.camera.viewportWidth = MENU_WIDTH;
            this.camera.viewportHeight = MENU_WIDTH*height/width;
        }
        // Puts the left edge at x = 0 and centres the view on the menu's vertical middle (24), so
        // in the 60-unit example it spans -6 to 54.
        this.camera.position.x = 0.5f*this.camera.viewportWidth;
        this.camera.position.y = 0.5f*MENU_HEIGHT;
        this.camera.update();
    }
    public FrameBuffer createButtonSkin(float w, float h, float lineW) {
        AAShapeRenderer shapeRenderer = AppMain.getShapeRenderer();
        // Pixels per world unit come from the window and the viewport, rounded up; e.g. a
        // 1920-pixel window over 85.3 units makes a 10-unit-wide skin 225 pixels.
        int bufferWidth = (int)Math.ceil((float)Gdx.graphics.getWidth()*w/this.camera.viewportWidth);
        int bufferHeight = (int)Math.ceil((float)Gdx.graphics.getHeight()*h/this.camera.viewportHeight);
        OrthographicCamera bufferCamera = new OrthographicCamera();
        // The buffer camera stays in world units, so w, h and lineW below need no conversion.
        bufferCamera.viewportWidth = w;
        bufferCamera.viewportHeight = h;
        bufferCamera.position.x = 0.5f*w;
        bufferCamera.position.y = 0.5f*h;

        // biała ramka z przezroczystym środkiem, potem półprzezroczyste wypełnienie środka
        FrameBuffer frameBufferer = new FrameBuffer(Pixmap.Format.RGBA8888, bufferWidth, bufferHeight, false);
        frameBufferer.begin();
        Gdx.gl20.glClearColor(0, 0, 0, 0);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Sets the blend function ahead of time for the fill pass. With blending off, the next
        // pass writes colour and alpha straight into the buffer.
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl20.glDisable(GL20.GL_BLEND);
        // The antialiasing amount is in pixels; multiplying by world units per pixel converts it
        // for this camera.
        float aaX = AppMain.getOptions().getAmountOfAA()*bufferCamera.viewportWidth/(float)bufferWidth;
        float aaY = AppMain.getOptions().getAmountOfAA()*bufferCamera.viewportHeight/(float)bufferHeight;
        shapeRenderer.setCamera(bufferCamera);
        shapeRenderer.setFrameBufferSize(bufferWidth, bufferHeight);
        shapeRenderer.begin();
        shapeRenderer.setColor(Color.WHITE);
        shapeRenderer.drawRectangle(0f, 0f, w, h);
        // Drawing CLEAR with blending off overwrites the inside with transparent pixels, leaving a
        // white border lineW thick and an extra aa strip inside it.
        shapeRenderer.setColor(Color.CLEAR);
        shapeRenderer.drawRectangle(lineW + aaX, lineW + aaY, w - 2f*lineW - 2f*aaX, h - 2f*lineW - 2f*aaY);
        shapeRenderer.end();
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        shapeRenderer.begin();
        shapeRenderer.setColor(BUTTON_COLOR);
        // The fill starts at lineW, so it covers the cleared hole and also the aa strip between it
        // and the border.
        shapeRenderer.drawRectangle(lineW, lineW, w - 2f*lineW, h - 2f*lineW);
        shapeRenderer.end();

        frameBufferer.end();
        return frameBufferer;
    }
    public FrameBuffer createArrowTexture(float w, float h) {
        AAShapeRenderer shapeRenderer = AppMain.getShapeRenderer();
        // Half the antialiasing amount, in pixels, by which every triangle vertex is pushed
        // outward.
        float aa = AppMain.getOptions().getAmountOfAA()*0.5f;

        int bufferWidth = (int)Math.ceil((float)Gdx.graphics.getWidth()*w/this.camera.viewportWidth);
        int bufferHeight = (int)Math.ceil((float)Gdx.graphics.getHeight()*h/this.camera.viewportHeight);
        // Unlike createButtonSkin, the buffer camera works in pixels here, so aa needs no unit
        // conversion.
        w = (float)bufferWidth;
        h = (float)bufferHeight;
        OrthographicCamera bufferCamera = new OrthographicCamera();
        bufferCamera.viewportWidth = w;
        bufferCamera.viewportHeight = h;
        bufferCamera.position.x = 0.5f*w;
        bufferCamera.position.y = 0.5f*h;

        FrameBuffer frameBufferer = new FrameBuffer(Pixmap.Format.RGBA8888, bufferWidth, bufferHeight, false);
        frameBufferer.begin();
        Gdx.gl20.glClearColor(0, 0, 0, 0);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Colour is taken from the source unchanged while alpha adds, so where the middle
        // triangles overlap, alpha accumulates instead of being blended twice.
        Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ZERO, GL20.GL_ONE, GL20.GL_ONE);
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        shapeRenderer.setCamera(bufferCamera);
        shapeRenderer.setFrameBufferSize(bufferWidth, bufferHeight);
        shapeRenderer.begin();
        shapeRenderer.setColor(Color.WHITE);
        // A chevron: the outer thirds are triangles reaching the bottom-right and top-right
        // corners, and the two middle ones overlap on the left, leaving a notch on the right whose
        // sides run parallel to the outer edges. Every vertex is pushed out by aa.
        shapeRenderer.drawTriangle(w + aa, 0 - aa, 0 - aa, h / 3f + aa, w + aa, h / 3f + aa);
        shapeRenderer.drawTriangle(0 - aa, h / 3f - aa, w + aa, h / 3f - aa, 0 - aa, 2 * h / 3f + aa);
        shapeRenderer.drawTriangle(0 - aa, h / 3f - aa, w + aa, 2 * h / 3f + aa, 0 - aa, 2 * h / 3f + aa);
        shapeRenderer.drawTriangle(0 - aa, 2 * h / 3f - aa, w + aa, 2 * h / 3f - aa, w + aa, h + aa);
        shapeRenderer.end();
        // Restores ordinary alpha blending for whatever renders next.
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl20.glEnable(GL20.GL_BLEND);

        frameBufferer.end();
        return frameBufferer;
    }public FrameBuffer createTextTexture(String text, BitmapFont font) {
        SpriteBatch spriteBatch = AppMain.getSpriteBatch();

        // The buffer is sized in font pixels from the measured layout, independent of the menu
        // camera. Descent is negative, so subtracting it adds room below the baseline.
        GlyphLayout bounds = new GlyphLayout(font, text);
        int bufferWidth = (int)Math.ceil(bounds.width);
        int bufferHeight = (int)Math.ceil(bounds.height + font.getDescent()*-1f);
        OrthographicCamera bufferCamera = new OrthographicCamera();
        bufferCamera.viewportWidth = bufferWidth;
        bufferCamera.viewportHeight = bufferHeight;
        bufferCamera.position.x = bufferWidth*0.5f;
        bufferCamera.position.y = bufferHeight*0.5f;

        FrameBuffer frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, bufferWidth, bufferHeight, false);
        frameBuffer.begin();
        Gdx.gl20.glClearColor(0, 0, 0, 0);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        bufferCamera.update();
        // Leaves the batch's projection set to this buffer camera, so later drawing has to set its
        // own.
        spriteBatch.setProjectionMatrix(bufferCamera.combined);
        spriteBatch.begin();
        font.setColor(Color.WHITE);
        // A target width of 0 with Align.center centres the text on the given x, the middle of the
        // buffer.
        font.draw(spriteBatch, text, bufferCamera.viewportWidth*0.5f, 0, 0, Align.center, false);
        spriteBatch.end();

        frameBuffer.end();
        return frameBuffer;
    }
}
