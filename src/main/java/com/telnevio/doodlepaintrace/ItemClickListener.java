/*
 * List item listener whose onItemClick is empty, so choosing an item does nothing here.
 */
package com.telnevio.doodlepaintrace;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    private final MainActivity activity;

    ItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }
}
