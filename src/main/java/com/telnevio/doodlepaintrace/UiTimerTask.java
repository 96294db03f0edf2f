/*
 * Timer task that posts a TimerUiUpdater to the Handler each run, so its UI work runs on the
 * handler's thread.
 */
package com.telnevio.doodlepaintrace;

import android.os.Handler;

import java.util.TimerTask;

class UiTimerTask extends TimerTask {

    final MainActivity activity;
    private final Handler handler;

    UiTimerTask(MainActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.post(new TimerUiUpdater(this));
    }
}
