/*
 * Draws two bitmaps, each centred horizontally and bottom-aligned in the bounds, and can fade the
 * second in over the first. Turning crossfading on arms a state machine in draw. The first draw
 * records the start time, and later draws derive the alpha from elapsed time. Every unfinished
 * draw posts an InvalidateRunnable to the handler, so the host keeps redrawing until the fade
 * ends. The first bitmap gets 255 minus the second's alpha.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;

public class CrossfadeDrawable extends Drawable {
    /**
     * Animation state: 0 means a fade is armed and waits for its first draw, 1 means fading, and 2
     * means idle, which is where it starts.
     */
    private int state = 2;
    private final Paint firstPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint secondPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;
    private float firstX;
    private float firstY;
    private float secondX;
    private float secondY;
    private boolean crossfading;
    private long startTime;
    private int durationMs;
    private int startAlpha;
    private int endAlpha;
    private int currentAlpha;
    private final Handler handler;
    private final Runnable invalidator;

    public CrossfadeDrawable(Bitmap firstBitmap, Bitmap secondBitmap) {

        this.firstBitmap = firstBitmap;
        this.secondBitmap = secondBitmap;
        // The Handler binds to the Looper of the constructing thread, so the drawable must be
        // built on a thread that has one, such as the UI thread.
        this.handler = new Handler();
        this.invalidator = new InvalidateRunnable(this);
    }

    public void draw(Canvas canvas) {

        boolean done = true;
        switch(this.state) {
            case 0:
                this.startTime = SystemClock.uptimeMillis();
                this.state = 1;
                done = false;
                break;
            case 1:
                if(this.startTime >= 0L) {
                    // Elapsed time as a fraction of the duration. With 300 ms set, 150 ms gives
                    // 0.5, and the alpha becomes 0 + 255 × 0.5 = 127 after truncation. Past 300 ms
                    // the fraction is clamped to 1, which gives 255.
                    float normalized = (float)(SystemClock.uptimeMillis() - this.startTime) / this.durationMs;
                    done = normalized >= 1.0F;
                    float diff = this.endAlpha - this.startAlpha;
                    this.currentAlpha = (int)(this.startAlpha + diff * Math.min(normalized, 1.0F));
                    if(done) {
                        this.state = 2;
                        // Posts one last invalidation. Since done is true, the post at the end of
                        // draw is skipped, so redraws stop after this one.
                        this.handler.post(this.invalidator);
                    }
                }
                break;
            default:
                break;
        }

        int alpha = this.currentAlpha;
        boolean crossfade = this.crossfading;
        Paint paint = this.firstPaint;
        Bitmap bitmap = this.firstBitmap;
        // In a crossfade the first bitmap gets the inverse alpha, 128 when the second is at 127,
        // and is skipped once the second reaches 255.
        if(!crossfade || 255 - alpha > 0) {
            if(crossfade) {
                paint.setAlpha(255 - alpha);
            }

            canvas.drawBitmap(bitmap, this.firstX, this.firstY, paint);
            if(crossfade) {
                paint.setAlpha(255);
            }
        }

        if(alpha > 0) {
            paint = this.secondPaint;
            bitmap = this.secondBitmap;
            paint.setAlpha(alpha);
            canvas.drawBitmap(bitmap, this.secondX, this.secondY, paint);
            paint.setAlpha(255);
        }

        if(!done) {
            this.handler.post(this.invalidator);
        }
    }

    public void setBounds(int left, int top, int right, int bottom) {

        super.setBounds(left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // Centres horizontally and aligns bottoms: in 100 × 80 bounds a 60 × 50 bitmap lands at x
        // 20, y 30. Offsets ignore left and top, since draw uses them as canvas coordinates.
        this.firstX = (width - this.firstBitmap.getWidth()) / 2.0F;
        this.firstY = height - this.firstBitmap.getHeight();
        this.secondX = (width - this.secondBitmap.getWidth()) / 2.0F;
        this.secondY = height - this.secondBitmap.getHeight();
    }

    public int getIntrinsicWidth() {

        return Math.max(this.firstBitmap.getWidth(), this.secondBitmap.getWidth());
    }

    public int getIntrinsicHeight() {

        return Math.max(this.firstBitmap.getHeight(), this.secondBitmap.getHeight());
    }

    public int getMinimumWidth() {

        return Math.max(this.firstBitmap.getWidth(), this.secondBitmap.getWidth());
    }

    public int getMinimumHeight() {

        return Math.max(this.firstBitmap.getHeight(), this.secondBitmap.getHeight());
    }

    public void setAlpha(int alpha) {}

    public void setColorFilter(ColorFilter cf) {

        this.firstPaint.setColorFilter(cf);
        this.secondPaint.setColorFilter(cf);
    }

    public void setDither(boolean dither) {

        this.firstPaint.setDither(true);
        this.secondPaint.setDither(true);
    }

    public void setFilterBitmap(boolean filter) {

        this.firstPaint.setFilterBitmap(true);
        this.secondPaint.setFilterBitmap(true);
    }

    /**
     * Turning crossfading on starts a 300 ms fade of the second bitmap from alpha 0 to 255.
     */
    public void setCrossfading(boolean crossfading) {

        this.crossfading = crossfading;
        if (crossfading) {
            this.startAlpha = 0;
            this.endAlpha = 255;
            this.durationMs = 300;
            this.state = 0;
            invalidateSelf();
        }
    }

    public int getOpacity() {

        return PixelFormat.TRANSLUCENT;
    }
}
