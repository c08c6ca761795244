/*
 * Dialog button handler that records the checkbox choice and then opens another activity. It
 * stores the inverse of the checkbox state under keys[1] in the default preferences and commits
 * it. Only then does it start an activity with action keys[0] and data URI keys[2]. If no activity
 * can handle that intent, the exception is ignored and nothing opens.
 */
package de.rallerel.KartinaDroid;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

class RateAppListener implements DialogInterface.OnClickListener
{
	final ChannelsActivity activity;
    final CheckBox checkBox;
    RateAppListener(final ChannelsActivity activity,
      final CheckBox checkBox)
    { this.activity = activity; this.checkBox = checkBox; }
  
  /**
   * Built once at class load with this class's own unscramble keys: index 0 is the intent action,
   * 1 the preference key and 2 the URI.
   */
  private static final String[] keys = {
      unscramble(toCharBuffer("")),
        unscramble(toCharBuffer("")),
        unscramble(toCharBuffer(""))
    };
  
  @Override
  public void onClick(final DialogInterface dialog, final int which)
  {
	    final boolean isChecked = checkBox.isChecked();
	    final SharedPreferences settings = PreferenceManager
	        .getDefaultSharedPreferences(activity.getBaseContext());
	    final SharedPreferences.Editor prefEdit = settings.edit();
	    // Stored inverted: a checked box writes false, an unchecked one writes true.
	    prefEdit.putBoolean(keys[1], !isChecked);
	    prefEdit.commit();
	    final Intent intent = new Intent(keys[0]);
	    intent.setData(Uri.parse(keys[2]));
	    // Runs after the commit, so the preference is saved even when no handler exists and
	    // startActivity throws.
	    try
	    {
	      activity.startActivity(intent);
	    }
	    catch (final ActivityNotFoundException e)
	    {
	    }
    
    
  }
  /**
   * Uses the same position-modulo-5 XOR scheme as AppUtils.unscramble but a different key set, so
   * values only round-trip through this class's own helpers.
   */
  private static String unscramble(char[] arg) {
      int keyIndex = 0;
      for (int i = 0, length = arg.length; length > i; ++i) {
         switch (i % 5) {
         case 0:
            keyIndex = 94;
            break;
          case 1:
            keyIndex = 43;
            break;
          case 2:
            keyIndex = 67;
            break;
          case 3:
            keyIndex = 4;
            break;
          default:
            keyIndex = 59;
         }
         arg[i] ^= keyIndex;
      }
      return new String(arg).intern();
  }
  private static char[] toCharBuffer(String arg){
	final char[] buffer = arg.toCharArray();
	if(buffer.length==1)buffer[0]^='\u003b';
   	return buffer;
  }
}
