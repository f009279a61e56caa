/*
 * Counts frames and, once more than two seconds have passed, publishes half the count as frames
 * per second, snapping 59–61 to 60.
 */
package app.gfx;

import android.os.SystemClock;

public class FpsCounter {
    int frameCount = 0;
    public int fps = 0;
    long lastTime = SystemClock.elapsedRealtime();

    public void update() {
        this.frameCount++;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (elapsedRealtime - this.lastTime > 2000) {
            this.fps = this.frameCount >> 1;
            if (this.fps > 58 && this.fps < 62) {
                this.fps = 60;
            }
            this.frameCount = 0;
            this.lastTime = elapsedRealtime;
        }
    }
}
