/*
 * Draws one bitmap resource scaled to fill its bounds, through a Paint that carries the alpha and
 * colour filter set on the drawable. The bitmap is decoded only in prepare, which then asks for a
 * redraw. The redraw goes through the selector given to attachToSelector if there is one, or else
 * through the view passed at construction. Before prepare, draw paints nothing, so the drawable
 * stays fully transparent.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.valrato.beer.cola.R;

/**
 * The spotlight image, stretched over the selected shelf item. It draws nothing until prepare()
 * has decoded the image. A change invalidates the selector it is attached to, else the view.
 */
public class SpotlightDrawable extends Drawable {

    private final Context context;
    private final View view;
    private final int resId;
    /**
     * Bitmap filtering smooths the image when it is scaled to bounds of another size.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap spotlight;
    private StateListDrawable parentSelector;

    public SpotlightDrawable(Context context, View view) {

        this(context, view, R.drawable.spotlight);
    }

    public SpotlightDrawable(Context context, View view, int resId) {

        this.context = context;
        this.view = view;
        this.resId = resId;
    }

    public void prepare() {

        // Decodes on the calling thread; the result replaces any bitmap from an earlier call.
        this.spotlight = BitmapFactory.decodeResource(this.context.getResources(), this.resId);
        changed();
    }

    public void attachToSelector(StateListDrawable selector) {

        this.parentSelector = selector;
    }

    private void changed() {

        if (this.parentSelector != null) {
            this.parentSelector.invalidateSelf();
        } else {
            this.view.invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {

        if (this.spotlight != null) {
            // A null source rect takes the whole bitmap, stretched to the bounds without keeping
            // its aspect ratio.
            canvas.drawBitmap(this.spotlight, null, getBounds(), this.paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {

        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

        this.paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {

        return PixelFormat.TRANSLUCENT;
    }
}
