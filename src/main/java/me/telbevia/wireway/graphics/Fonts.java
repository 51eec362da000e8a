/*
 * Builds and owns the game's bitmap fonts and draws text with them in camera units. The
 * constructor calls resize with the current screen size, so every font field is set before any
 * getter, draw or dispose call. resize derives one scale from the screen so that a 27 x 48 unit
 * layout fits, then regenerates each font from its TrueType file at a multiple of that scale, with
 * only the listed glyphs and flipped for a y-down layout. advancedTextDraw takes any of these
 * fonts, measures the text, positions it by the requested alignment and temporarily rescales the
 * font from pixels to camera units.
 */
package me.telbevia.wireway.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Align;

public class Fonts {

    /**
     * Glyph sets: each font is generated with only these characters, so text drawn with it should
     * stay within its set.
     */
    public static final String ZEKTON_3_CHARACTERS = "ABCDEFGHIJLMNOPRSTUVWXYabcdefghijklmnopqrstuvwxyz0123456789.,:-!/()%?ć";

    public static final String ZEKTON_4_CHARACTERS = "ACHLMNOPRSTabcdeghiklmnoprstuvwy0123456789.-?!:";

    public static final String ZEKTON_6_CHARACTERS = "CPWacdefilmoprstuwy";

    public static final String TOP_BAR_CHARACTERS = "0123456789timeovs:/";

    public static final String ZEKTON_2_CHARACTERS = "abcdefghijklmnopqrstuvwxyz0123456789.:";

    public static final String OCR_2_CHARACTERS = "0123456789";

    /**
     * Paths without extension; resize appends ".ttf".
     */
    public static final String ZEKTON_FONT_FILE = "fonts/zekton";
    public static final String OCR_FONT_FILE = "fonts/OCR";

    private BitmapFont zekton2;
    private BitmapFont zekton3;
    private BitmapFont zekton4;
    private BitmapFont zekton6;
    private BitmapFont topBarFont;

    private BitmapFont ocr2;

    public Fonts()
    {
        resize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
    }

    /**
     * Safe to call repeatedly: each font is disposed before being replaced, and both generators
     * are created and disposed within the call, since the generated fonts do not need them
     * afterwards.
     */
    public void resize(int newWidth, int newHeight) {

        FreeTypeFontGenerator zektonFontGenerator = new FreeTypeFontGenerator(Gdx.files.internal(ZEKTON_FONT_FILE+".ttf"));
        FreeTypeFontGenerator ocrFontGenerator = new FreeTypeFontGenerator(Gdx.files.internal(OCR_FONT_FILE+".ttf"));

        // Scale so that a 27 x 48 unit layout fits the screen
        float scaleFactor;
        // A screen as wide as 9:16 or wider is limited by height, so 1920x1080 gives 1080/48 =
        // 22.5 and zekton2 gets size (int)45.0 = 45, zekton3 (int)67.5 = 67. A narrower screen is
        // limited by width, so 720x1600 gives 720/27 = 26.67 and zekton2 gets size 53.
        if((float)newWidth/(float)newHeight>=(float)9/(float)16)
            scaleFactor = (float)newHeight/(float)48;
        else
            scaleFactor = (float)newWidth/(float)27;

        if(zekton2!=null)
            zekton2.dispose();
        FreeTypeFontGenerator.FreeTypeFontParameter parameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameters.size = (int)(scaleFactor * 2);

        parameters.characters = ZEKTON_2_CHARACTERS;
        // Flipped glyphs match a y-down coordinate system; advancedTextDraw relies on this when it
        // applies a negative y scale.
        parameters.flip = true;
        zekton2 = zektonFontGenerator.generateFont(parameters);
        // Linear filtering keeps the glyphs smooth when advancedTextDraw scales them down to
        // camera units.
        zekton2.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        //zekton3

        if(zekton3!=null)
            zekton3.dispose();
        parameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameters.size = (int)(scaleFactor * 3);

        parameters.characters = ZEKTON_3_CHARACTERS;
        parameters.flip = true;
        zekton3 = zektonFontGenerator.generateFont(parameters);
        zekton3.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        //zekton4

        if(zekton4!=null)
            zekton4.dispose();
        parameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameters.size = (int)(scaleFactor * 4);

        parameters.characters = ZEKTON_4_CHARACTERS;
        parameters.flip = true;
        zekton4 = zektonFontGenerator.generateFont(parameters);
        zekton4.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        //zekton6

        if(zekton6!=null)
            zekton6.dispose();
        parameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameters.size = (int)(scaleFactor * 6);

        parameters.characters = ZEKTON_6_CHARACTERS;
        parameters.flip = true;
        zekton6 = zektonFontGenerator.generateFont(parameters);
        zekton6.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        //topBarFont

        if(topBarFont!=null)
            topBarFont.dispose();
        parameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Unlike the other fonts this size ignores the 27 x 48 scale and uses 5% of the current
        // screen height, so a 1080 pixel high screen gives size 54.
        parameters.size = (int)(Gdx.graphics.getHeight()*0.05f);

        parameters.characters = TOP_BAR_CHARACTERS;
        parameters.flip = true;
        topBarFont = zektonFontGenerator.generateFont(parameters);
        topBarFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        //ocr2
        if(ocr2!=null)
            ocr2.dispose();
        parameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameters.size = (int)(scaleFactor * 2);

        parameters.characters = OCR_2_CHARACTERS;
        parameters.flip = true;
        ocr2 = ocrFontGenerator.generateFont(parameters);
        ocr2.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        zektonFontGenerator.dispose();
        ocrFontGenerator.dispose();
    }

    /**
     * Draws text at a camera position with left, centre or right alignment; an alignment other
     * than those three draws nothing. Text is measured at the font's current scale and the pixel
     * sizes are converted to camera units with the viewport-to-screen ratio. Example: a 27 unit
     * wide viewport on a 1080 pixel screen gives widthRes 0.025, so 200 pixel wide text centred at
     * left 13.5 starts at 13.5 - 0.025 * 100 = 11.
     */
    public void advancedTextDraw(BitmapFont font, SpriteBatch batch, String text, OrthographicCamera cam, float left, float top, int halignment, boolean valignCenter)
    {
        float oldScaleX = font.getScaleX();
        float oldScaleY = font.getScaleY();
        float widthRes = cam.viewportWidth/Gdx.graphics.getWidth();
        float heightRes = cam.viewportHeight/Gdx.graphics.getHeight();

        GlyphLayout bounds = new GlyphLayout(font, text);
        float posX;

        if(halignment== Align.left)
        {
            posX = left;
        }
        else if(halignment== Align.center)
        {
            posX = (left - (widthRes * (bounds.width * 0.5f)));
        }
        else if(halignment== Align.right) {

            posX = (left - (widthRes * (bounds.width)));
        }
        else
            return;

        float posY;

        // The vertical offset is the full text height, or half of it when centring, converted to
        // camera units.
        if(valignCenter)
        {
            posY = top + bounds.height * heightRes * 0.5f;
        }
        else
        {
            posY = top + bounds.height * heightRes;
        }

        // The negative y scale undoes the flip set in resize for this draw; the old scale is
        // restored right after so other users of the font are unaffected.
        font.getData().setScale(widthRes, -1 * heightRes);
        // Glyphs are placed in camera units, far smaller than a pixel, so they must not be rounded.
        font.setUseIntegerPositions(false);
        font.draw(batch, text, posX, posY);
        font.getData().setScale(oldScaleX, oldScaleY);
        // Integer positioning is always turned back on here, whatever it was before the call.
        font.setUseIntegerPositions(true);
    }

    /**
     * Disposes every font's texture; the fields are left pointing at disposed fonts, so the
     * getters must not be used after this.
     */
    public void dispose()
    {
        zekton2.dispose();
        zekton3.dispose();
        zekton4.dispose();
        zekton6.dispose();
        topBarFont.dispose();
        ocr2.dispose();
    }

    public BitmapFont getZekton2() {
        return zekton2;
    }

    public BitmapFont getZekton3() {
        return zekton3;
    }

    public BitmapFont getZekton4() {
        return zekton4;
    }

    public BitmapFont getZekton6() {
        return zekton6;
    }

    public BitmapFont getTopBarFont() {
        return topBarFont;
    }

    public BitmapFont getOcr2() {
        return ocr2;
    }
}
