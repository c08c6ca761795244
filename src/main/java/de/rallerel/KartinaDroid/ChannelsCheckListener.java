/*
 * A check-change listener holding a channels activity; its callback ignores the new state, so
 * toggling does nothing here.
 */
package de.rallerel.KartinaDroid;

import android.widget.CompoundButton;

class ChannelsCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ChannelsActivity activity;

    ChannelsCheckListener(ChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    }
}
