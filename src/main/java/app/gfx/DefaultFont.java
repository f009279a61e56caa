/*
 * Fills the inherited glyph and advance tables from hard-coded x positions of glyph cells in three
 * rows of one texture. Slots 0–31 come from the top row at y 0, slots 32–57 from the second row at
 * y 55, and slots 58–93 from the third row at y 109, which is 56 high instead of 54. Each advance
 * is the gap to the next recorded x minus 3, and a few glyphs are widened by 1 or 2.
 */
package app.gfx;

public class DefaultFont extends BitmapFont {
    public DefaultFont(Texture texture) {
        super(texture);
        float[] xCoordsA = {13.0f, 30.0f, 50.0f, 85.0f, 120.0f, 174.0f, 212.0f, 225.0f, 243.0f, 268.0f, 298.0f, 334.0f, 351.0f, 373.0f, 389.0f, 411.0f, 446.0f, 476.0f, 509.0f, 541.0f, 577.0f, 609.0f, 641.0f, 673.0f, 706.0f, 740.0f, 757.0f, 776.0f, 806.0f, 843.0f, 876.0f, 903.0f, 933.0f};
        float[] xCoordsB = {6.0f, 48.0f, 79.0f, 117.0f, 156.0f, 186.0f, 214.0f, 257.0f, 293.0f, 308.0f, 330.0f, 366.0f, 393.0f, 444.0f, 481.0f, 524.0f, 554.0f, 598.0f, 630.0f, 657.0f, 691.0f, 725.0f, 763.0f, 818.0f, 855.0f, 893.0f, 923.0f};
        float[] xCoordsC = {11.0f, 26.0f, 50.0f, 72.0f, 106.0f, 137.0f, 154.0f, 185.0f, 217.0f, 244.0f, 277.0f, 305.0f, 327.0f, 361.0f, 391.0f, 405.0f, 424.0f, 453.0f, 467.0f, 515.0f, 547.0f, 581.0f, 613.0f, 645.0f, 665.0f, 688.0f, 712.0f, 740.0f, 769.0f, 814.0f, 843.0f, 870.0f, 897.0f, 917.0f, 929.0f, 950.0f, 980.0f};
        // Each row array holds one more x than its row has glyphs, so the gap to x[column + 1] is
        // defined for the last glyph too.
        for (int i = 0; i < 94; i++) {
            if (i < 32) {
                // Example for slot 0: 30 − 13 − 3 = 14.
                this.advances[i] = (xCoordsA[i + 1] - xCoordsA[i]) - 3.0f;
                if (i == 14) {
                    this.advances[14] += 2.0f;
                }
                // With x = start − 2 and width = advance + 3, this rectangle ends exactly at the
                // next cell's start − 2, so untweaked neighbours meet without overlap.
                this.glyphs[i] = new Sprite(texture, xCoordsA[i] - 2.0f, 0.0f, 3.0f + this.advances[i], 54.0f);
            } else if (i < 58) {
                int column = i - 32;
                this.advances[i] = (xCoordsB[column + 1] - xCoordsB[column]) - 3.0f;
                if (i == 32) {
                    this.advances[32] += 1.0f;
                }
                if (i == 50) {
                    this.advances[50] += 1.0f;
                }
                if (i == 52) {
                    this.advances[52] += 2.0f;
                }
                this.glyphs[i] = new Sprite(texture, xCoordsB[column] - 2.0f, 55.0f, 3.0f + this.advances[i], 54.0f);
            } else {
                int column = i - 58;
                this.advances[i] = (xCoordsC[column + 1] - xCoordsC[column]) - 3.0f;
                if (i == 68) {
                    this.advances[68] += 2.0f;
                }
                if (i == 72) {
                    this.advances[72] += 1.0f;
                }
                this.glyphs[i] = new Sprite(texture, xCoordsC[column] - 2.0f, 109.0f, 3.0f + this.advances[i], 56.0f);
            }
        }
    }
}
