/*
 * Spinner adapter listing ChannelGroup items with a title and a colored mark. getView and
 * getDropDownView both delegate to getGroupView, so the closed spinner and its dropdown render
 * identically. Three group indexes (5668, 5669, 5671) get colors parsed from the class's string
 * table instead of the group's own color, and findPositionByType maps those same indexes to fixed
 * positions. Several paths branch on SessionManager.guard.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.rallerel.KartinaDroid.base.ChannelGroup;

import java.util.ArrayList;

public class GroupsSpinnerAdapter extends ArrayAdapter<ChannelGroup> { 
    
	/**
	 * Decoded once at class load; index 0 names the system service used for inflation, and indexes
	 * 1 to 3 are parsed as colors.
	 */
	private static final String[] strings = {decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars(""))};

	/**
	 * Kept for getSystemService lookups while rows are built.
	 */
	private Context context = null;

  /**
   * The layout passed to super is also the one getGroupView inflates for new rows.
   */
  public GroupsSpinnerAdapter(Context context, ArrayList<ChannelGroup> items) {
    super(context, R.layout.groups_spinner);
    
    this.context = context;
    
    replaceAll(items);
  }
  
  
  /**
   * XORs each char in place with a key chosen by index modulo 5, index 4 using the base alone,
   * then interns the result.
   */
  private static String decodeString(char[] chars) {
		int len = chars.length;
		for(int i = 0; len > i; i++) {
			int num = 0x3a;
			switch(i % 5) {
			case 0:	num ^= 0x60;	break;
			case 1:	num ^= 0x22;	break;
			case 2: num ^= 0x65;	break;
			case 3:	num ^= 0x34;	break;
			}
			chars[i] ^= num;
		}
		
		return new String(chars).intern();
	}



	/**
	 * A one-char input is XORed once here with the base before decodeString runs.
	 */
	private static char[] toChars(String arg) {
		char[] chars = arg.toCharArray();
		if(chars.length == 1) {
			chars[0] ^= 0x3a;
		}
		return chars;
	}
   
  
  /**
   * Recycles convertView when it is supplied, so every reused row must get both its text and its
   * mark color reset below.
   */
  public View getGroupView(int position, View convertView, ViewGroup parent) {
    
    int guard = SessionManager.guard;
    
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(strings[0]);    
    if(convertView == null) {
      convertView = inflater.inflate(R.layout.groups_spinner, parent, false);
    }
    
    ChannelGroup item = getItem(position);
    TextView tv = (TextView) convertView.findViewById(R.id.group_name);
    tv.setText(item.getTitle());
    // Fixed padding of 5 horizontally and 7 vertically on every row.
    tv.setPadding(5, 7, 5, 7);
    
    // Change ImageView's background color
    ImageView mark = (ImageView)convertView.findViewById(R.id.group_mark);
    // The group's own color, used unless the switch returns first.
    int color = item.getColor();
    
    // With guard zero: index 5668 gets strings[2], 5669 gets strings[1], and 5671 gets strings[3];
    // with guard nonzero, 5668 and 5669 both end with strings[3].
    switch(item.getIndex()) {
    case 5668:
    	color = Color.parseColor(strings[2]);
    	if(guard == 0) {
    		mark.setBackgroundColor(color);
    		return convertView;
    	}
    	// fall through
    case 5669:
    	color = Color.parseColor(strings[1]);
    	if(guard == 0) {
    		mark.setBackgroundColor(color);
    	}
    	else {
    		color = Color.parseColor(strings[3]);
    		mark.setBackgroundColor(color);
    	}
    	return convertView;
    case 5671:
    	color = Color.parseColor(strings[3]);
    	mark.setBackgroundColor(color);
    	return convertView;
    }
    
    mark.setBackgroundColor(color);

    return convertView;
  }
  
  /**
   * Same as getItem; throws if pos is out of range.
   */
  public ChannelGroup getGroupItem(int pos) {
    return getItem(pos);
  }
  
  /**
   * Clears and refills the list in order; with guard nonzero only the first item is added.
   */
  public void replaceAll(ArrayList<ChannelGroup> items) {
	  boolean guarded = SessionManager.guard != 0;
	  clear();
	  for (int i = 0; i < items.size(); i++) {
		  add(items.get(i));
		  if(guarded) return;
	  }
  }

/**
 * With guard zero, index 42 sets outpos to 0 and then scans the items; if item 4 has index 42, the
 * method returns 4, and if none matches it returns 0.
 */
public int findPositionByType(int theType) {
	  int guard = SessionManager.guard;
	  int outpos = -1;
	  // The first three group types have fixed positions
	  if(theType == 5668 && guard == 0) {
		  return 0;
	  }
	 
	  if(theType == 5669) {
		  outpos = 1;
		  if(guard == 0) {
			  return outpos;
		  }
	  } else {
		  outpos = 0;
	  }
	  
	  if(theType == 5671) {
		  outpos = 2;
		  if(guard == 0) {
			  return outpos;
		  }
	  }
	  
	  // With guard nonzero, the loop breaks at once, keeping the outpos set above.
	  for(int i = 0; i < getCount(); i++) {
		  if(guard != 0) {
			  break;
		  }
		  // Null entries are skipped, and the first match wins when several groups share an index.
		  if(getItem(i) != null && getItem(i).getIndex() == theType) {
			  outpos = i;
			  break;
		  }
	  }
	  
	  return outpos == -1 ? 0 : outpos;
  }

  /**
   * Reuses the closed-view rendering for dropdown rows.
   */
  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    return getGroupView(position, convertView, parent);
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return getGroupView(position, convertView, parent);
  }
}
