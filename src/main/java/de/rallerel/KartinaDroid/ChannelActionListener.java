/*
 * Dispatches a choice from a channel's popup menu. The position is turned into a menu item id
 * through the activity's context menu, and ids 1 to 4 run, for the channel given at construction,
 * toggling a favorite, opening the archive, adding a favorite program or playing it. Any other id
 * does nothing.
 */
package de.rallerel.KartinaDroid;

import de.rallerel.KartinaDroid.base.Channel2;

class ChannelActionListener implements ActionListener {
	final ChannelsActivity activity;
	final Channel2 channel;

	ChannelActionListener(ChannelsActivity activity, Channel2 channel) {
		this.activity = activity;
		this.channel = channel;
	}

	@Override
	public void onAction(ActionPopupWindow source, int pos, int actionId) {
		int guard = SessionManager.guard;
		switch (ChannelsActivity.getContextMenu(this.activity).getItem(pos).getId()) {
		case 1:
			ChannelsActivity.accessToggleFavorite(this.activity, this.channel);
			if (guard == 0) {
				return;
			}
		case 2:
			ChannelsActivity.accessOpenArchive(this.activity, this.channel);
			if (guard == 0) {
				return;
			}
		case 3:
			ChannelsActivity.accessAddFavoriteProgram(this.activity, this.channel);
			if (guard == 0) {
				return;
			}
		case 4:
			ChannelsActivity.accessPlayChannel(this.activity, this.channel);
			return;
		default:
			return;
		}
	}
}
