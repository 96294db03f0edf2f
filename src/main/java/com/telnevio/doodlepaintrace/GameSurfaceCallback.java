package com.telnevio.doodlepaintrace;

import android.view.SurfaceHolder;

class GameSurfaceCallback implements SurfaceHolder.Callback {

    private final GameView game;

    GameSurfaceCallback(GameView game) {
        this.game = game;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholdercallback, int i, int j, int k) {
    }

    /**
     * Drawing resumes on every new surface. The thread starts only once, because a Thread cannot
     * be started twice.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceholdercallback) {
        game.background.setDrawing(true);
        if (!game.threadStarted) {
            game.background.start();
            game.threadStarted = true;
        }
    }

    /**
     * Only pauses drawing. The thread keeps running until destroy.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholdercallback) {
        if (game.background != null) {
            game.background.setDrawing(false);
            boolean retry = true;
            while (retry) {
                retry = false;
            }
        }
    }
}
