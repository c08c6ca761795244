/*
 * Positive-button handler of the player warning dialog. It saves the inverse of the "don't show
 * again" checkbox into the default shared preferences under a key from its string table. It then
 * starts an intent whose action and data URI also come from that table. The activity comes from
 * the VodPlayerCancelListener that built the dialog.
 */
package de.rallerel.KartinaDroid;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

class MarketRedirectClickListener implements DialogInterface.OnClickListener {

	/**
	 * Decoded at class load: index 0 is the intent action, index 1 the preference key, and index 2
	 * the URI.
	 */
	private static final String[] strings = {decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars(""))};
	
	final VodPlayerCancelListener parentListener;
	final CheckBox checkBox;
	
	
	
	MarketRedirectClickListener(VodPlayerCancelListener vodPlayerCancelListener,
			CheckBox checkBox) {
		parentListener = vodPlayerCancelListener;
		this.checkBox = checkBox;
		}
	
	
	
	/**
	 * XORs each char in place with a key cycling over index modulo 5, then interns the result.
	 */
	private static String decodeString(char[] chars) {
		int len = chars.length;
		for(int i = 0; len > i; i++) {
			int num = 0x4d;
			switch(i % 5) {
			case 0:	num ^= 0x54;	break;
			case 1:	num ^= 0x47;	break;
			case 2: num ^= 0x37;	break;
			case 3:	num ^= 0x3c;	break;
			}
			chars[i] ^= num;
		}
		
		return new String(chars).intern();
	}



	/**
	 * A one-char string gets an extra XOR with the base before decoding.
	 */
	private static char[] toChars(String arg) {
		char[] chars = arg.toCharArray();
		if(chars.length == 1) {
			chars[0] ^= 0x4d;
		}
		return chars;
	}



	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		         
		 
		 boolean isChecked = checkBox.isChecked();
		 
		 SharedPreferences settings = PreferenceManager.
				 getDefaultSharedPreferences(parentListener.activity.getBaseContext());
		 
		 SharedPreferences.Editor editor = settings.edit();
		 // Stores !isChecked, so a ticked box writes false under this key.
		 editor.putBoolean(strings[1], !isChecked); 
		 // commit() writes synchronously, so the value is saved before the intent starts.
		 editor.commit();
		
		 Intent intent = new Intent(strings[0]);
		 intent.setData(Uri.parse(strings[2]));
		 
		 // If no activity can handle the intent, the exception is caught and the click ends
		 // without feedback; the preference is already saved.
		 try {
			 parentListener.activity.startActivity(intent); 
		 } catch( ActivityNotFoundException e) {}
	}
}
