/*
 * Runs a VOD search when the search dialog is confirmed. The entered text is trimmed, and if it is
 * longer than two chars it is saved as a preference. The activity's genre is then set to a fixed
 * value, and the VOD list is loaded for that genre with 1 and the text. Shorter input shows a
 * toast saying the text is too short. The preference key and the genre come from prefKeys,
 * computed at class load.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

class VodSearchClickListener implements DialogInterface.OnClickListener {
	final VODActivity activity;
	final EditText searchText;

	private static final int ConstMaskSize = 5;
	/**
	 * Repeating XOR key: position i uses consts[i % 5], so position 7 uses 0x76.
	 */
	private static final int consts[] = new int[] {
		0x20,
		0x63,
		0x76,
		0x0e,
		0x39,
	};
	
	/**
	 * Index 0 is the preference key for the search text; index 1 is the genre set before loading.
	 */
	private static final String prefKeys[] = {
		decodeChars(toCharBuffer("")), // 0
		decodeChars(toCharBuffer("")) // 1
	};

	// XOR-decodes the buffer with the repeating key above
	private static String decodeChars(char buffer[]) {
		for (int i = 0, max = buffer.length; i < max; ++i) {
			buffer[i] ^= (char)(consts[i % ConstMaskSize]);
		}
		return new String(buffer).intern();
	}
	
	private static char[] toCharBuffer(String value) {
		char[] res = value.toCharArray();
		if (res.length == 1) {
			// very short values get their first char masked once more
			res[0] ^= 0x39;
		}
		return res;
	}
	
	VodSearchClickListener(VODActivity activity, EditText searchText) {
		this.activity = activity;
		this.searchText = searchText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int guard = SessionManager.guard;
		// search
		String searchData = AppUtils.trimSpaces(this.searchText.getText()
				.toString());
		
		if (searchData != "") {
			// Needs at least three chars after trimming; for example, "ab" falls through to the
			// warning.
			if (searchData.length() > 2) {
				Context context = activity.getBaseContext();
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(prefKeys[0], searchData);
				// commit writes before the list starts loading.
				editor.commit();
				VODActivity.setGenre(activity, prefKeys[1]);
				VODActivity.getVodManager(this.activity)
						.loadVodList(VODActivity.getGenre(this.activity), 1, searchData);
				// With guard 0 a started search returns here; otherwise control goes on and the
				// warning is shown as well.
				if (guard == 0) {
					return;
				}
			}
			showWarning();
			if (guard == 0) {
				return;
			}
		}
		showWarning();
	}
	
	/**
	 * Shows the search_string_short text as a long toast.
	 */
	void showWarning() {
		String strHint = activity.getResources().getString(
				R.string.search_string_short);
		Toast.makeText(activity, strHint, Toast.LENGTH_LONG).show();
		
	}
}
