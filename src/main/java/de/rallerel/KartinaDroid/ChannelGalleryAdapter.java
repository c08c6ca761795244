/*
 * Adapter that feeds a gallery of video channels to an ArchiveActivity. The constructor filters
 * the given list and copies each kept channel, so later changes to the source list do not reach
 * the adapter. getView fills one recycled or newly inflated item view with the channel's name and
 * a logo that ImageLoader loads asynchronously from the channel URL.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.rallerel.KartinaDroid.base.Channel2;

import java.util.ArrayList;

class ChannelGalleryAdapter extends BaseAdapter {
	private Context context;
	final ArchiveActivity activity;
	private DisplayImageOptions imageOptions;
	private ArrayList<Channel2> channels = null;

	ChannelGalleryAdapter(ArchiveActivity activity,
			Context context,
			ArrayList<Channel2> channels)
	{
		this.activity = activity;
		
		this.context = context;
		
		// resetViewBeforeLoading clears the logo on a recycled view before the new image arrives,
		// and cacheInMemory keeps decoded logos for reuse while scrolling.
		this.imageOptions = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading()
			.cacheInMemory()
			.build();

		this.channels = new ArrayList<Channel2>();
		for(int i=0;i<channels.size();i++) {
			Channel2 source = channels.get(i);
			// With auto update enabled every channel fits; otherwise hidden channels are left out.
			boolean fits = AppUtils.isAutoUpdateEnabled(this.context) ? true : (!source.isHidden() && !AppUtils.isAutoUpdateEnabled(this.context));
			if(source != null && source.isVideo() && fits) {
				// Stores a copy made with the Channel2 copy constructor rather than the caller's
				// instance.
				this.channels.add(new Channel2(source));
			}
		}

	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int i) {
		return channels.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids follow list order rather than the channel.
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Channel2 channel = channels.get(position);

		// Reuses convertView when the list supplies one and inflates the item layout only when it
		// is null.
		ViewGroup itemView = (ViewGroup) (convertView == null
				? View.inflate(activity, R.layout.channel_gallery_item, null)
				: convertView);
		
		ImageView channelLogo = (ImageView)itemView.findViewById(R.id.channel_icon);
		ImageLoader.getInstance().displayImage(channel.getUrl(), channelLogo, imageOptions);

        TextView channelName = (TextView) itemView.findViewById(R.id.channel_name);
        channelName.setText(channel.getName());
		
		return itemView;
	}
}
