/*
 * Shelf grid that paints a repeating background tile beneath its items and uses spotlight
 * drawables as the item selector. initAttributes reads the tile from the ShelvesView styleable and
 * loads the two web bitmaps. dispatchDraw tiles the background from the first child's top, so it
 * moves with scrolling, and draws the webs only when the grid has no children. setPressed starts
 * and stops the pressed spotlight through the selector's current drawable.
 */
package com.valrato.beer.cola;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import unnamed.PressedStateDrawable;
import unnamed.SelectorAwareDrawable;
import unnamed.SpotlightDrawable;

public class ShelvesView extends GridView {

    /**
     * Background tile and its size; they stay unset when the styled attribute gives no bitmap, and
     * the single-argument constructor never reads attributes.
     */
    private Bitmap tile;
    private int tileWidth;
    private int tileHeight;

    private Bitmap webLeft;
    private Bitmap webRight;
    /**
     * Cached so that the right web can be placed flush with the view's right edge.
     */
    private int webRightWidth;

    public ShelvesView(Context context) {
        super(context);
        initSelector(context);
    }

    public ShelvesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
        initSelector(context);
    }

    public ShelvesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
        initSelector(context);
    }

    private void initAttributes(Context context, AttributeSet attrs,
                                int defStyle) {
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.ShelvesView, defStyle,
                0);
        final Resources resources = getResources();
        // Index 0 is the first attribute of the ShelvesView styleable, with resource id 0 as the
        // fallback.
        Bitmap bitmap = BitmapFactory.decodeResource(resources,
                attributes.getResourceId(0, 0));
        if (bitmap != null) {
            tileWidth = bitmap.getWidth();
            tileHeight = bitmap.getHeight();
            tile = bitmap;
        }
        webLeft = BitmapFactory.decodeResource(resources,
                R.drawable.web_left);
        webRight = BitmapFactory.decodeResource(resources,
                R.drawable.web_right);
        webRightWidth = webRight.getWidth();
        // Recycled after the last read, as TypedArray requires.
        attributes.recycle();
    }

    /*
     * Sets the view's selector.
     */
    private void initSelector(Context context) {
        StateListDrawable selector = new StateListDrawable();

        SpotlightDrawable defaultDrawable = new SpotlightDrawable(context, this);
        defaultDrawable.prepare();

        SpotlightDrawable pressedDrawable = new SpotlightDrawable(context, this,
                R.drawable.spotlight_blue);
        pressedDrawable.prepare();

        PressedStateDrawable drawable = new PressedStateDrawable(defaultDrawable,
                pressedDrawable);
        // The pressed entry is added before the empty state set, because StateListDrawable uses
        // the first match and an empty set matches every state.
        selector.addState(new int[] {android.R.attr.state_pressed}, drawable);

        SpotlightDrawable justBackgroundDrawable = new SpotlightDrawable(context, this);
        selector.addState(new int[]{}, justBackgroundDrawable);

        // Both drawables in the selector are given a link back to it.
        justBackgroundDrawable.attachToSelector(selector);
        ((SelectorAwareDrawable) drawable).setParentSelector(selector);

        setSelector(selector);

        // The selector is drawn over the items rather than behind them.
        setDrawSelectorOnTop(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int childCount = getChildCount();
        int y = 0;
        if (childCount > 0) {
            View firstChild = getChildAt(0);
            // Tiling starts at the first child's top, which goes negative as the grid scrolls.
            y = firstChild.getTop();
        }

        int width = tileWidth;
        int height = tileHeight;

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        Bitmap wallpaperTile = tile;

        // Tile the background starting at the top of the first child.
        for (int x = 0; x < viewWidth; x += width) {
            // For a 200x150 tile in a 480x800 view whose first child sits at -40, the columns fall
            // at x 0, 200 and 400 and the rows at -40, 110 and so on up to 710, which covers the
            // view.
            for (int dy = y; dy < viewHeight; dy += height) {
                canvas.drawBitmap(wallpaperTile, x, dy, null);
            }
        }

        // With an empty grid, the left web sits one pixel below y and the right web one tile
        // height lower, against the right edge.
        if (childCount == 0) {
            canvas.drawBitmap(webLeft, 0, 1 + y, null);

            y += height;
            canvas.drawBitmap(webRight,
                    viewWidth - webRightWidth, 1 + y, null);
        }

        // Children are drawn after the background so they appear on top of it.
        super.dispatchDraw(canvas);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        /*
         * Start or stop the pressed state of the current selector drawable.
         */

        final Drawable selector = getSelector().getCurrent();
        // Only the pressed entry holds a PressedStateDrawable; it is started with the long-press
        // timeout on press and stopped on release.
        if (selector instanceof PressedStateDrawable) {
            final PressedStateDrawable drawable = (PressedStateDrawable) selector;
            if (pressed) {
                drawable.startPressed(ViewConfiguration.getLongPressTimeout());
            } else {
                drawable.stopPressed();
            }
        }
    }
}
