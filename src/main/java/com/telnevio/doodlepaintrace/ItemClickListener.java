package com.telnevio.doodlepaintrace;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    private final MainActivity activity;

    ItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Clicks are received and ignored, and no state changes.
     */
    @Override
    public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
    }
}
