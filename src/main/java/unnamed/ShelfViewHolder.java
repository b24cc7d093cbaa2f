/*
 * Plain mutable holder with no logic of its own: each getter returns what its setter stored, or
 * null or 0 until set. It lets a shelf item's two views, drink type, title and crossfader be read
 * back from the item.
 */
package unnamed;

import com.valrato.beer.cola.shelf.BubbleTextView;

/**
 * Kept in a shelf item's tag: its two views, the drink it shows and the drink's crossfader.
 */
public class ShelfViewHolder {

    private BubbleTextView titleView;
    private BubbleTextView shadowView;
    private int type;
    private String title;
    /**
     * Only the reference is kept here; the crossfader is created and driven elsewhere.
     */
    private CrossfadeDrawable crossfader;

    public BubbleTextView getTitleView() {

        return this.titleView;
    }

    public void setTitleView(BubbleTextView titleView) {

        this.titleView = titleView;
    }

    public BubbleTextView getShadowView() {

        return this.shadowView;
    }

    public void setShadowView(BubbleTextView shadowView) {

        this.shadowView = shadowView;
    }

    public int getType() {

        return this.type;
    }

    public void setType(int type) {

        this.type = type;
    }

    public String getTitle() {

        return this.title;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public CrossfadeDrawable getCrossfader() {

        return this.crossfader;
    }

    public void setCrossfader(CrossfadeDrawable crossfader) {

        this.crossfader = crossfader;
    }
}
