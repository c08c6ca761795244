/*
 * Reacts to a channel group being picked in an AdapterView. The chosen group's index is saved
 * through AppUtils and then applied as the activity's filter. While the activity's active flag is
 * set, one selection is swallowed instead and the flag is cleared.
 */
package de.rallerel.KartinaDroid;

import android.view.View;
import android.widget.AdapterView;

import de.rallerel.KartinaDroid.base.ChannelGroup;

public class ChannelSelectionListener implements AdapterView.OnItemSelectedListener {
	private ChannelsActivity activity;
	final ChannelsActivity channelsActivity;
	private SessionManager controller;

	public ChannelSelectionListener(ChannelsActivity channelsActivity,
			ChannelsActivity activity,
			SessionManager controller) {
		this.channelsActivity = channelsActivity;
		this.activity = activity;
		this.controller = controller;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The flag and the application context come from channelsActivity, while the filter is
		// applied on activity. A null item at the position is ignored.
		if(!ChannelsActivity.getActive(channelsActivity)) {
			ChannelGroup group = (ChannelGroup)adapterView.getItemAtPosition(position);
			if(group != null) {
				AppUtils.setSavedChannelId(group.getIndex(), channelsActivity.getApplicationContext());
				activity.applyGroupFilter(group.getIndex());
			}
		} else {
			ChannelsActivity.setActive(channelsActivity, false);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
