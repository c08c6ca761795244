/*
 * Handles the confirm click of a parental-code dialog: it compares the typed password with the
 * session's parental code and starts the player for the channel when they match.
 */
package de.rallerel.KartinaDroid;

import android.content.DialogInterface;

class PasswordDialogListener implements android.content.DialogInterface.OnClickListener {
	
	final de.rallerel.KartinaDroid.base.Channel2 channel;
	final android.view.View view;
	final ChannelsActivity activity;
	
	PasswordDialogListener(final ChannelsActivity activity, android.view.View dialogView, final de.rallerel.KartinaDroid.base.Channel2 channel)
	{
		this.activity=activity; this.view=dialogView; this.channel=channel;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String pw=((android.widget.EditText) view.findViewById(R.id.password)).getText().toString();
		if (!"".equals(ChannelsActivity.getSession(activity).getParentalCode())
				&& !"".equals(pw) && (pw.equals(ChannelsActivity.getSession(activity).getParentalCode()))) {
			ChannelsActivity.accessStartPlayer(activity, channel);
			// The error toast is skipped only on a match while SessionManager.guard is 0; an empty
			// or wrong entry, or an empty stored code, always shows it.
			if (SessionManager.guard == 0)
				return;
		}
		android.widget.Toast.makeText(activity, activity.getResources().getString(R.string.protected_password_incorrect), android.widget.Toast.LENGTH_LONG).show();
	}
}
