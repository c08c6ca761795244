/*
 * Dialog button handler that saves the inverse of a checkbox's state as a boolean in the default
 * shared preferences. It then asks ChannelsActivity to remove the favorite at the stored position.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

class ToggleSettingClickListener implements DialogInterface.OnClickListener {
	final ChannelsActivity activity;
	final CheckBox checkBox;
	final int position;

	private static final int ConstMaskSize = 5;
	/**
	 * This must stay above preferenceKey, because static fields initialize in textual order and
	 * decoding reads this key.
	 */
	private static final int consts[] = new int[] {
		0x5f,
		0x38,
		0x2a,
		0x33,
		0x50,
	};

	private static final String preferenceKey = decodeChars(toKeyChars(
			"" // 0
	));

	// XOR-decodes the buffer with the repeating key above
	private static String decodeChars(char buffer[]) {
		for (int i = 0, max = buffer.length; i < max; ++i) {
			buffer[i] ^= (char)(consts[i % ConstMaskSize]);
		}
		return new String(buffer).intern();
	}
	
	private static char[] toKeyChars(String value) {
		char[] res = value.toCharArray();
		if (res.length == 1) {
			// very short values get their first char masked once more
			res[0] ^= 0x50;
		}
		return res;
	}

	ToggleSettingClickListener(ChannelsActivity activity, CheckBox checkBox,
			int position) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean oldValue = checkBox.isChecked();
		Context context = activity.getBaseContext();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// The value stored is the negation, so a checked box saves false; the checkbox itself is
		// left unchanged.
		editor.putBoolean(preferenceKey, ! oldValue);
		// commit writes synchronously, so the preference is stored before the favorite removal
		// runs.
		editor.commit();
		ChannelsActivity.accessRemoveFavoriteById(activity, position);
	}
}
