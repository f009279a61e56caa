/*
 * Draws text from a 94-slot table of glyph sprites and advance widths covering character codes 33
 * through 126, which a subclass or caller fills in. Characters outside that range, space included,
 * move the pen without drawing. drawCentered and drawEndingAt only work out a new start x and then
 * hand off to draw.
 */
package app.gfx;

public class BitmapFont {
    public final float[] advances = new float[94];
    public final Sprite[] glyphs = new Sprite[94];
    public final Texture texture;

    public BitmapFont(Texture texture) {
        this.texture = texture;
    }

    public void draw(SpriteBatcher batcher, String text, float x, float y, float scale) {
        int length = text.length();
        for (int i = 0; i < length; i++) {
            // Slot 0 is '!' (code 33); for example 'A' (code 65) maps to slot 32.
            int glyphIndex = text.charAt(i) - 33;
            if (glyphIndex < 0 || glyphIndex > this.glyphs.length - 1) {
                // Unmapped characters advance a fixed 20 units per unit of scale.
                x += 20.0f * scale;
            } else {
                Sprite glyph = this.glyphs[glyphIndex];
                batcher.drawSprite(x, y, scale, scale, 1, glyph);
                x += this.advances[glyphIndex] * scale;
            }
        }
    }

    public float drawCentered(SpriteBatcher batcher, String text, float x, float y, float scale) {
        int length = text.length();
        float width = 0.0f;
        if (length < 1) {
            return 0.0f;
        }
        for (int i = 0; i < length; i++) {
            int glyphIndex = text.charAt(i) - 33;
            if (glyphIndex < 0 || glyphIndex > this.glyphs.length - 1) {
                width += scale * 10.0f;
            } else {
                // Sums half of each advance, so the result is half the text width and the pen
                // starts that far left of x. Unmapped characters add 10, which is half of draw's
                // 20.
                width += this.advances[glyphIndex] * scale * 0.5f;
            }
        }
        draw(batcher, text, x - width, y, scale);
        return width;
    }

    public void drawEndingAt(SpriteBatcher batcher, String text, float x, float y, float scale) {
        int length = text.length();
        if (length < 1) {
            return;
        }
        for (int i = 0; i < length; i++) {
            int glyphIndex = text.charAt(i) - 33;
            if (glyphIndex < 0 || glyphIndex > this.glyphs.length - 1) {
                // Walks back by the full width of every character, so the last glyph ends at the
                // given x.
                x -= 20.0f * scale;
            } else {
                x -= this.advances[glyphIndex] * scale;
            }
        }
        draw(batcher, text, x, y, scale);
    }
}
