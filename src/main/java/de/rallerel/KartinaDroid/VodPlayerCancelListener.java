/*
 * Cancel handler of the PlayVideoFileDialog. It clears the activity's selected film and marks the
 * activity active. When the dialog was busy with a selected video and no TV or video player app is
 * found while the banner check allows it, it shows a warning dialog. Its buttons and checkbox are
 * wired to helper listeners that receive this object. With guard zero, showing the warning skips
 * the URL request; otherwise the film URL is requested for the selected file.
 */
package de.rallerel.KartinaDroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import de.rallerel.KartinaDroid.base.MediaInfo;

class VodPlayerCancelListener implements DialogInterface.OnCancelListener {

	final VODActivity activity;
	/**
	 * Used for the app checks and as the warning dialog's context, while activity supplies
	 * resources, the inflater and the VOD manager.
	 */
	private VODActivity context;
	
	
	
	public VodPlayerCancelListener(VODActivity activity,
			VODActivity context) {
		this.activity = activity;
		this.context = context;
	}



	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs on every cancel, before any of the checks below.
		VODActivity.setSelectedFilm(activity, null);
		activity.setActive(true);

		// The cast assumes this listener is only attached to PlayVideoFileDialog instances; any
		// other dialog throws ClassCastException.
		PlayVideoFileDialog filesDialog = (PlayVideoFileDialog) dialog;

		// Both conditions must hold; a cancel with no selected video does nothing more.
		if (filesDialog.isBusy() && filesDialog.getSelectedVideo() != null) {
			boolean hasPlayer = AppUtils.hasTvApp(context)
					|| AppUtils.hasVideoPlayerApp(context);
			boolean showWarning = AppUtils.shouldShowBanner(context);

			if (!hasPlayer && showWarning) {
				View layout = activity
						.getLayoutInflater()
						.inflate(R.layout.video_player_warning, null);
				final CheckBox cb = (CheckBox) layout
						.findViewById(R.id.check_not_show_again);
				cb.setText(activity.getResources().getString(
						R.string.check_not_show_again));

				String rawMessage = activity.getResources().getString(
						R.string.player_warning_msg);

				TextView tvMessage = (TextView) layout
						.findViewById(R.id.player_warning_message);

				tvMessage.setText(rawMessage);

				// The checkbox listener receives this object, giving it the same activity access
				// the market listener has.
				cb.setOnCheckedChangeListener(new PrefCheckListener(this, cb));

				new AlertDialog.Builder(context)
						.setTitle(R.string.warning)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setView(layout)
						.setNegativeButton(android.R.string.cancel,
								new DialogOwnerClickListener(this))
						.setPositiveButton(R.string.mx_google_market,
								new MarketRedirectClickListener(this, cb)).create()
						.show();

				// With guard zero, the URL request below is skipped while the warning is shown.
				if (SessionManager.guard == 0) {
					return;
				}
			}

			MediaInfo video = filesDialog.getSelectedVideo();
			// Requests the URL for the selected file's id through the activity's VOD manager.
			VODActivity.getVodManager(activity).loadVodFilmUrl(video.getFileId());
		}
	}
}
