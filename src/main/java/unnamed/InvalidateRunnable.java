/*
 * Asks its CrossfadeDrawable to redraw; draw posts it to schedule each animation frame.
 */
package unnamed;

class InvalidateRunnable implements Runnable {
    final CrossfadeDrawable owner;

    InvalidateRunnable(CrossfadeDrawable drawable) {

        this.owner = drawable;
    }

    public void run() {

        this.owner.invalidateSelf();
    }
}
