package com.valrato.beer.cola.drinks;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The drink page's GL view. A touch on it is the tap the game waits for: drawFrame reads
 * pendingTap to leave the magic-button phase and start the pour.
 */
public class GameGLSurfaceView extends GLSurfaceView {

    private BeerSlimeActivity.BeerGame game;

    public GameGLSurfaceView(Context context) {
        super(context);
    }

    public GameGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGame(BeerSlimeActivity.BeerGame game) {
        this.game = game;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && game != null) {
            game.pendingTap = true;
        }
        return true;
    }
}
