package com.telnevio.doodlepaintrace;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {

    private final MainActivity activity;
    private final ProgressDialog dialog;

    ProgressHandler(MainActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Counts hosts still at status -1 and removes those at 0. Progress becomes 256 minus the
     * pending count. It re-posts itself at once until progress reaches max, then sets scanFinished
     * and closes the dialog.
     */
    @Override
    public void handleMessage(Message msg) {
        dialog.setIndeterminate(false);
        if (dialog.getProgress() < dialog.getMax()) {
            int hostCounter = 0;
            for (int i = 0; i < activity.hosts.size(); i++) {
                if (activity.hosts.get(i).getStatus() == -1)
                    hostCounter++;
                if (activity.hosts.get(i).getStatus() == 0) {
                    activity.hosts.remove(i);
                    i--;
                }
            }

            dialog.setProgress(256 - hostCounter);
            activity.scanHandler.sendEmptyMessageDelayed(0, 0);
        } else {
            activity.scanFinished = true;
            dialog.dismiss();
        }
    }
}
