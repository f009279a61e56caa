/*
 * Renders a string by drawing it once into its own bitmap texture and then drawing that texture as
 * a single sprite. Entries are cached per size index (0–31) and per exact text, so the first draw
 * of a new string rasterizes it and later draws reuse the texture. Each size index maps to a pixel
 * size of index divided by scaleX, rounded, so text keeps roughly the same size on screen after
 * scaling. Both Paint objects are public and shared by all rasterizations, so changing them
 * affects only strings not yet cached.
 */
package app.gfx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ansangha.framework.impl.GLGame;

import java.util.ArrayList;
import java.util.HashMap;

public class TextRenderer {
    private GLGame game;
    private SpriteBatcher batcher;
    public Paint fillPaint = null;
    private ArrayList<HashMap<String, TextEntry>> caches;
    private float scaleX;
    private float scaleY;
    /**
     * Pixel text size for each size index, filled in the constructor; its length also sets the
     * number of caches.
     */
    private int[] sizes = new int[32];
    public Paint shadowPaint = null;

    public TextRenderer(GLGame game, SpriteBatcher batcher, float scale) {
        this(game, batcher, scale, scale);
    }

    public TextRenderer(GLGame game, SpriteBatcher batcher, float scaleX, float scaleY) {
        this.game = game;
        this.batcher = batcher;
        this.caches = new ArrayList<>();
        this.fillPaint = new Paint();
        this.shadowPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setColor(Color.WHITE);
        this.fillPaint.setTextAlign(Paint.Align.LEFT);
        this.fillPaint.setSubpixelText(true);
        this.fillPaint.setFilterBitmap(true);
        this.fillPaint.setDither(true);
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setColor(Color.BLACK);
        this.shadowPaint.setTextAlign(Paint.Align.LEFT);
        this.shadowPaint.setSubpixelText(true);
        this.shadowPaint.setFilterBitmap(true);
        this.shadowPaint.setDither(true);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        int i = 0;
        while (true) {
            if (i < this.sizes.length) {
                // Rounds i / scaleX to the nearest integer; for example scaleX 0.5 and index 20
                // give 40 pixels.
                this.sizes[i] = (int) (i / this.scaleX + 0.5f);
                this.caches.add(new HashMap());
                i++;
            } else {
                return;
            }
        }
    }

    private TextEntry entryFor(String text, int size) {
        // Size indices of 32 or more give null and draw nothing, while a negative index makes
        // caches.get throw.
        if (text == null || text.length() < 1 || size >= this.sizes.length) {
            return null;
        }
        HashMap<String, TextEntry> cache = this.caches.get(size);
        TextEntry entry = cache.get(text);
        if (entry != null) {
            return entry;
        }
        // Stored in the cache before rasterizing; rasterize fills in the texture and region on the
        // same object.
        TextEntry newEntry = new TextEntry(text, this.sizes[size]);
        cache.put(text, newEntry);
        rasterize(newEntry);
        return newEntry;
    }

    /**
     * Returns the smallest power of two strictly greater than i, at least 4 and at most 8192. An
     * exact power goes up one step, for example 64 gives 128.
     */
    private int nextPowerOfTwo(int i) {
        if (i < 4) {
            return 4;
        }
        if (i < 8) {
            return 8;
        }
        if (i < 16) {
            return 16;
        }
        if (i < 32) {
            return 32;
        }
        if (i < 64) {
            return 64;
        }
        if (i < 128) {
            return 128;
        }
        if (i < 256) {
            return 256;
        }
        if (i < 512) {
            return 512;
        }
        if (i < 1024) {
            return 1024;
        }
        if (i < 2048) {
            return 2048;
        }
        return i < 4096 ? 4096 : 8192;
    }

    private void rasterize(TextEntry entry) {
        if (entry == null) {
            return;
        }
        // Horizontal padding from integer size / 16, for example 2 for size 40; the text starts
        // half of it in from the left edge.
        int rasterSize = (int) (entry.size / 16 + 0.5f);
        float rasterHalf = rasterSize * 0.5f;
        this.fillPaint.setTextSize(entry.size);
        this.shadowPaint.setTextSize(entry.size);
        // The shadow is drawn at alpha 80 of 255, with a blur radius of 5% of the text size.
        this.shadowPaint.setAlpha(80);
        this.shadowPaint.setShadowLayer(entry.size * 0.05f, 0.0f, 0.0f, Color.BLACK);
        int width = (int) (rasterSize + this.fillPaint.measureText(entry.text));
        // The bitmap height is three times the font's top extent, which leaves room above and
        // below the baseline.
        float height = Math.abs(this.fillPaint.getFontMetrics().top) * 3.0f;
        // Dimensions are rounded up to powers of two, but the region set below covers only the
        // measured width and height, so the rest of the texture stays transparent.
        Bitmap bitmap = Bitmap.createBitmap(nextPowerOfTwo(width), nextPowerOfTwo((int) height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(0);
        // Places the baseline near the vertical middle; ascent is negative, so subtracting it
        // moves the baseline down.
        float y = 0.5f * (height - this.fillPaint.getFontMetrics().descent * 0.7f - this.fillPaint.getFontMetrics().ascent);
        // The shadow goes first, offset right by 2% and down by 4% of the size, so the fill drawn
        // next sits on top of it.
        canvas.drawText(entry.text, 0, entry.text.length(), rasterHalf + (entry.size * 0.02f), y + (entry.size * 0.04f), this.shadowPaint);
        canvas.drawText(entry.text, 0, entry.text.length(), rasterHalf, y, this.fillPaint);
        entry.texture = new Texture(this.game, bitmap);
        // The bitmap is released once the texture has been built and is not kept in the entry.
        bitmap.recycle();
        entry.region = new Sprite(entry.texture, 0.0f, 0.0f, width + rasterHalf, height);
    }

    /**
     * Empties the caches for all 32 size indices, so each string is rasterized again with the
     * current Paint settings on its next draw.
     */
    public void clearCache() {
        for (int i = 0; i < 32; i++) {
            this.caches.get(i).clear();
        }
    }

    public float drawText(float x, float y, String text, int color, int size) {
        if (text == null || text.length() < 1) {
            return 0.0f;
        }
        TextEntry entry = entryFor(text, size);
        if (entry == null) {
            return 0.0f;
        }
        // Each call opens and closes its own batch bound to this entry's texture, so text is never
        // merged into another batch.
        this.batcher.beginBatch(entry.texture);
        this.batcher.drawSprite(x, y, this.scaleX, this.scaleY, color, entry.region);
        this.batcher.endBatch();
        // Returns the drawn width in screen units, which is the region width times scaleX.
        return this.scaleX * entry.region.width;
    }

    public void drawTextFitted(float x, float y, String text, int color, int size, float maxWidth) {
        if (text == null || text.length() < 1) {
            return;
        }
        TextEntry entry = entryFor(text, size);
        if (entry != null) {
            float scale = 1.0f;
            // Shrinks uniformly to fit maxWidth but never enlarges, e.g. width 200, scaleX 1, maxWidth
            // 150 gives 0.75.
            if (entry.region.width * this.scaleX > maxWidth) {
                scale = maxWidth / (entry.region.width * this.scaleX);
            }
            this.batcher.beginBatch(entry.texture);
            this.batcher.drawSprite(x, y, this.scaleX * scale, this.scaleY * scale, color, entry.region);
            this.batcher.endBatch();
        }
    }

    /**
     * Only strings rasterized after this call are affected, because cached entries keep their
     * earlier texture.
     */
    public void setBold(boolean on) {
        this.fillPaint.setFakeBoldText(on);
        this.shadowPaint.setFakeBoldText(on);
    }
}
