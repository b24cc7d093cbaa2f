package unnamed;

import android.graphics.drawable.StateListDrawable;

/**
 * A drawable inside a selector that invalidates that selector when it changes.
 */
public interface SelectorAwareDrawable {

    void setParentSelector(StateListDrawable selector);
}
