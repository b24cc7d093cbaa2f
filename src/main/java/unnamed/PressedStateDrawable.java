package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * The selector's pressed state: fades from the normal drawable to the pressed one while
 * pressed, and goes back to the normal one when the press stops.
 */
public class PressedStateDrawable extends TransitionDrawable implements SelectorAwareDrawable {

    private StateListDrawable parentSelector;

    public PressedStateDrawable(Drawable normal, Drawable pressed) {

        super(new Drawable[] { normal, pressed });
    }

    public void startPressed(int durationMs) {

        startTransition(durationMs);
    }

    public void stopPressed() {

        resetTransition();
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
}
