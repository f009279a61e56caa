/*
 * Cache record for one rendered string: its text, pixel size, texture and sprite region.
 */
package app.gfx;

class TextEntry {
    public Texture texture;
    public Sprite region;
    public int size;
    public String text;

    public TextEntry(String text, int size) {
        this.text = text;
        this.size = size;
    }
}
