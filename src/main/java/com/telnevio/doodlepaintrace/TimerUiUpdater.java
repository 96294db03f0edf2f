/*
 * Runs on the handler's thread on each timer tick. It closes the wait dialog 8 seconds after
 * requestStartTime. When the game is over and a touch asked for a restart, it closes the network,
 * adds the round score to the stored total, logs it and destroys the view. It then rebuilds
 * mainLayout with the menu and the banner, if present, and shows an interstitial.
 */
package com.telnevio.doodlepaintrace;

import android.content.SharedPreferences;
import android.widget.RelativeLayout;

class TimerUiUpdater implements Runnable {

    private final UiTimerTask task;

    TimerUiUpdater(UiTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.waitDialog != null) {
            if (task.activity.waitDialog.isShowing()) {
                long timeStamp = System.currentTimeMillis();
                // Example: request at 1000 ms and now 9000 ms gives 8000, so the dialog closes.
                if ((timeStamp - task.activity.requestStartTime) >= 8000)
                    task.activity.waitDialog.dismiss();
            }
        }

        if (task.activity.gameView != null) {
            if ((task.activity.gameView.gameOver == true) && (task.activity.gameView.restartRequested)) {
                // Both flags are cleared before teardown, so later ticks skip this block.
                task.activity.gameView.gameOver = false;
                task.activity.gameView.restartRequested = false;
                task.activity.gameNetwork.close();
                if (task.activity.gameView != null) {
                    // The score must be read before destroy, since gameView is nulled right after.
                    task.activity.userScore += task.activity.gameView.scorePanel.score;
                    SharedPreferences.Editor prefsEditor = task.activity.prefs.edit();
                    prefsEditor.putInt("TotalUserScore", task.activity.userScore);
                    prefsEditor.commit();
                    task.activity.sendTrackerEvent("UserScore", "Score:" + task.activity.gameView.scorePanel.score, "Score:" + task.activity.gameView.scorePanel.score);
                    task.activity.gameView.destroy();
                    task.activity.gameView = null;
                }

                MainActivity.mainLayout.removeAllViews();
                MainActivity.mainLayout.addView(task.activity.mainMenuView);
                RelativeLayout.LayoutParams adParams =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if (task.activity.adView != null)
                    MainActivity.mainLayout.addView(task.activity.adView, adParams);

                task.activity.setContentView(MainActivity.mainLayout);
                task.activity.showInterstitial();
            }
        }
    }
}
