/*
 * Wraps one bitmap as a Drawable that reports the bitmap's pixel size as both its intrinsic and
 * its minimum size, and paints it unscaled at the canvas origin.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class BitmapFrameDrawable extends Drawable {

    private final Bitmap bitmap;

    public BitmapFrameDrawable(Bitmap bitmap) {

        this.bitmap = bitmap;
    }

    /**
     * Draws at (0, 0) with no paint, so alpha and filtering never apply, and the bounds are not
     * used to place or scale the bitmap.
     */
    public void draw(Canvas canvas) {

        canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, null);
    }

    /**
     * Alpha and colour filter are ignored. Opacity is reported as translucent.
     */
    public void setAlpha(int alpha) {}

    public void setColorFilter(ColorFilter cf) {}

    public int getIntrinsicWidth() {

        return this.bitmap.getWidth();
    }

    public int getIntrinsicHeight() {

        return this.bitmap.getHeight();
    }

    public int getMinimumWidth() {

        return this.bitmap.getWidth();
    }

    public int getMinimumHeight() {

        return this.bitmap.getHeight();
    }

    public int getOpacity() {

        return PixelFormat.TRANSLUCENT;
    }

    public Bitmap getBitmap() {

        return this.bitmap;
    }
}
