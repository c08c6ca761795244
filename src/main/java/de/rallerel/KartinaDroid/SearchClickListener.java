/*
 * Dialog button handler that runs an EPG search for the text in the given field, after passing it
 * through AppUtils.trimSpaces. A query of three or more characters is saved under lastSearchKey,
 * the activity's group is set to AppUtils.REQUEST_CODE_SEARCH, and the session's searchEpg is
 * called. Anything shorter shows a long toast with the search_string_short message instead.
 */
package de.rallerel.KartinaDroid;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

class SearchClickListener implements DialogInterface.OnClickListener
{
	final ChannelsActivity activity;
	final EditText searchField;
	SearchClickListener(final ChannelsActivity activity, final EditText searchField)
	{ this.activity = activity; this.searchField = searchField;}
	
	private static final String lastSearchKey = unscramble(toCharBuffer(""));

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final String searchQuery = AppUtils.trimSpaces(searchField.getText().toString());
		if (searchQuery != AppUtils.EMPTY_TEXT) {
			// Needs at least three characters: "ab" falls through to the toast, while "abc" is
			// searched.
			if (searchQuery.length() > 2) {
				final SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(activity.getBaseContext());
				final SharedPreferences.Editor prefEdit = settings.edit();
				// The query is committed before the search starts, so it is kept even if the
				// search call throws.
				prefEdit.putString(lastSearchKey, searchQuery);
				prefEdit.commit();
				ChannelsActivity.setGroupId(activity,
						AppUtils.REQUEST_CODE_SEARCH);
				ChannelsActivity.getSession(activity).searchEpg(searchQuery);
				// Returning here skips the toast, which is only reached for short or rejected
				// input.
				return;
			}
		}
		Toast.makeText(
				activity,
				activity.getResources().getString(
						R.string.search_string_short), Toast.LENGTH_LONG)
				.show();
	}
	/**
	 * Same XOR-by-position scheme as the other helpers, using this class's own five keys.
	 */
	private static String unscramble(char[] arg) {
		   int keyIndex = 0;
		   for (int i = 0, length = arg.length; length > i; ++i) {
		      switch (i % 5) {
		      case 0:
		         keyIndex = 59;
		         break;
		       case 1:
		         keyIndex = 94;
		         break;
		       case 2:
		         keyIndex = 89;
		         break;
		       case 3:
		         keyIndex = 97;
		         break;
		       default:
		         keyIndex = 20;
		      }
		      arg[i] ^= keyIndex;
		   }
		   return new String(arg).intern();
	}
	/**
	 * A single-character input is first XORed with 0x14, before unscramble applies its position-0
	 * key.
	 */
	private static char[] toCharBuffer(String arg){
		final char[] buffer = arg.toCharArray();
		if(buffer.length==1)buffer[0]^=0x14;
		return buffer;
	}
}
