/*
 * Links gameThread's drawing flag to the surface: on when the surface is created, off when it is
 * destroyed. threadStarted lets start run only once, because a Java Thread cannot be started
 * twice.
 */
package com.telnevio.doodlepaintrace;

import android.view.SurfaceHolder;

class GameSurfaceCallback implements SurfaceHolder.Callback {

    private final GameView game;

    GameSurfaceCallback(GameView game) {
        this.game = game;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        game.gameThread.setDrawing(true);
        if (!game.threadStarted) {
            game.gameThread.start();
            game.threadStarted = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (game.gameThread != null) {
            game.gameThread.setDrawing(false);
        }
    }
}
