/*
 * Layers two drawables for a list selector's pressed state. draw always paints the normal one.
 * After startPressed it also paints the pressed one on top, with an alpha that grows from 0 to 255
 * over the given duration, and re-invalidates itself each frame until the fade is complete.
 * Bounds, alpha and colour filter go to both layers, and every invalidation is also passed to the
 * parent selector.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;

/**
 * The selector's pressed state: draws the normal drawable and, while pressed, fades the pressed
 * one in over it; stopPressed goes back to the normal one. Not a TransitionDrawable, which
 * AbsListView would reset as soon as the press starts.
 */
public class PressedStateDrawable extends Drawable implements SelectorAwareDrawable {

    private final Drawable normal;
    private final Drawable pressed;
    private StateListDrawable parentSelector;
    private boolean pressing;
    /**
     * Uptime in ms when startPressed was called; fade progress is measured from it.
     */
    private long startTime;
    private int durationMs;

    public PressedStateDrawable(Drawable normal, Drawable pressed) {

        this.normal = normal;
        this.pressed = pressed;
    }

    public void startPressed(int durationMs) {

        this.pressing = true;
        this.startTime = SystemClock.uptimeMillis();
        this.durationMs = durationMs;
        invalidateSelf();
    }

    public void stopPressed() {

        this.pressing = false;
        invalidateSelf();
    }

    @Override
    public void setParentSelector(StateListDrawable selector) {

        this.parentSelector = selector;
    }

    @Override
    public void invalidateSelf() {

        super.invalidateSelf();
        if (this.parentSelector != null) {
            this.parentSelector.invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {

        this.normal.draw(canvas);
        if (this.pressing) {
            // Fraction of the fade elapsed, capped at 1; Math.max keeps a duration of 0 from
            // dividing by zero. Example: 50 ms into a 200 ms fade gives 0.25, so the pressed layer
            // draws at alpha 63.
            float done = Math.min(1.0F, (float) (SystemClock.uptimeMillis() - this.startTime) / Math.max(1, this.durationMs));
            this.pressed.setAlpha((int) (255 * done));
            this.pressed.draw(canvas);
            // Puts the pressed drawable back to full opacity once this frame is drawn.
            this.pressed.setAlpha(255);
            if (done < 1.0F) {
                invalidateSelf();
            }
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {

        this.normal.setBounds(bounds);
        this.pressed.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {

        this.normal.setAlpha(alpha);
        this.pressed.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

        this.normal.setColorFilter(cf);
        this.pressed.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {

        return PixelFormat.TRANSLUCENT;
    }
}
