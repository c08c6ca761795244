/*
 * Array adapter that renders ProgramItem films as rows with a cover image, title, genre,
 * description, year and details button. Rows are recycled through a VodViewHolder stored in the
 * view's tag, so findViewById runs only when a row is inflated. Covers load through the shared
 * ImageLoader with one options object built in the constructor. Format patterns and the inflater
 * service name come from a string table decoded at class load.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.rallerel.KartinaDroid.base.ProgramItem;

import java.util.ArrayList;

public class VodListAdapter extends ArrayAdapter<ProgramItem> {
           
	/**
	 * Index 0 formats the year line, index 1 the title with description, and index 2 names the
	 * inflater service.
	 */
	private static final String[] strings = {decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars(""))};

	private Context context = null;

	/**
	 * Created once and shared by all rows.
	 */
	private DisplayImageOptions imageOptions;
	
	/**
	 * Read once in the constructor and inserted into every year line.
	 */
	private String releaseDateLabel;
	
  public VodListAdapter(Context context, ArrayList<ProgramItem> items) {
    super(context, R.layout.vod_item_tmp);
    this.context = context;
    // resetViewBeforeLoading keeps a recycled row from showing the previous cover while the new
    // one loads; memory and disk caching avoid refetching, and EXACTLY_STRETCHED scales the image
    // to the view's size.
    imageOptions = new DisplayImageOptions.Builder()
    .resetViewBeforeLoading()
    .cacheInMemory()
    .cacheOnDisc()
    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
    .build();
    
    releaseDateLabel = this.context.getString(R.string.vod_release_date);
    
    replaceAll(items);
  }
  
  
  
  /**
   * XORs each char in place with a key picked by index modulo 5, then interns the result.
   */
  private static String decodeString(char[] chars) {
		int len = chars.length;
		for(int i = 0; len > i; i++) {
			int num = 0x57;
			switch(i % 5) {
			case 0:	num ^= 0x71;	break;
			case 1:	num ^= 0x30;	break;
			case 2: num ^= 0x00;	break;
			case 3:	num ^= 0x3c;	break;
			}
			chars[i] ^= num;
		}
		
		return new String(chars).intern();
	}



	/**
	 * A single-char input gets one extra XOR with the base before decoding.
	 */
	private static char[] toChars(String arg) {
		char[] chars = arg.toCharArray();
		if(chars.length == 1) {
			chars[0] ^= 0x57;
		}
		return chars;
	}



/**
 * Same as getItem; an out-of-range pos throws.
 */
public ProgramItem getItemAt(int pos) {
	  return getItem(pos);
  }



	/**
	 * Clears and refills the list; with guard nonzero, it stops after adding the first item.
	 */
	public void replaceAll(ArrayList<ProgramItem> items) {
		boolean guarded = SessionManager.guard != 0;
		clear();
		for (int i = 0; i < items.size(); i++) {
			add(items.get(i));
			if(guarded) return;
		}
	}
  
  
  
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    VodViewHolder holder = null;
    
    // A recycled view whose tag is not a VodViewHolder is treated like no view, so a fresh row is
    // inflated.
    if(convertView == null || !(convertView.getTag() instanceof VodViewHolder)) {
    	LayoutInflater inflater = (LayoutInflater)context.getSystemService(strings[2]);
    	
    	holder = new VodViewHolder();
    	convertView = inflater.inflate(R.layout.vod_item_tmp, null);
   
        holder.iconView = (ImageView) convertView.findViewById(R.id.cover);
        holder.titleText = (TextView) convertView.findViewById(R.id.name);
        holder.genreText = (TextView) convertView.findViewById(R.id.genre);
        holder.descriptionText = (TextView) convertView.findViewById(R.id.description);
        holder.yearText = (TextView) convertView.findViewById(R.id.year);
        // Each lookup may return null if the layout lacks that id, which is why every use below is
        // null-checked.
        holder.detailsButton = (VODDetailsButton) convertView.findViewById(R.id.vod_details_button);

        convertView.setTag(holder);   
    }
    else {
      holder = (VodViewHolder) convertView.getTag();
    }
    
    // A null item leaves the row as it was, including any recycled content.
    ProgramItem item = getItem(position);

    if(item != null) {
      if (holder.iconView != null) {
    	  // Starts loading into the view; the bitmap appears once the load completes.
    	  ImageLoader.getInstance().displayImage(item.getIconUrl(), holder.iconView, imageOptions);
      }
      if ((holder.titleText != null)) {	
    	holder.titleText.setTextColor(Color.WHITE);  
        // getDescription must not return null, or equals throws; a non-empty value gives a title
        // formatted from name and description.
        if(!item.getDescription().equals("")) { 
        	holder.titleText.setText(
        			String.format(strings[1], item.getName(), item.getDescription()));
        	       	
        	// With guard nonzero, the formatted title is replaced by the plain name.
        	if(SessionManager.guard != 0) {
    	        holder.titleText.setText(item.getName());
    	    }
        }
        else {
        	holder.titleText.setText(item.getName());
        }
      }
      if ((holder.genreText != null)) {
          holder.genreText.setTextColor(Color.WHITE);
          holder.genreText.setText(item.getSummary());
        }
      if (holder.descriptionText != null) {
          holder.descriptionText.setTextColor(Color.WHITE);
          holder.descriptionText.setText(item.getText());
        }
      if (holder.yearText != null) {
          holder.yearText.setTextColor(Color.WHITE);
          // Formats the year together with the label read in the constructor.
          holder.yearText.setText(String.format(strings[0], releaseDateLabel, item.getYear()));
        }
      
      if(holder.detailsButton != null) {
    	  // Hands the film to the button so its later clicks act on this row's item.
    	  holder.detailsButton.setFilm(item);
      }
    }

    return convertView;
  }
  
  
  
}
