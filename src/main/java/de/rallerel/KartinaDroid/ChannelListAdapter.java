/*
 * Fills a channel list from a flat adapter of Channel2 items in which placeholder entries that
 * carry only a group title act as headers. setChannels inserts such a separator whenever the group
 * title changes and records its position in a sorted set. getItemViewType and isEnabled consult
 * that set, so separators get their own view type and cannot be selected. getView reuses a view
 * holder per row and shows either the separator text or the channel details, with time range,
 * progress and minutes left taken from the channel's start and end seconds. reset must run before
 * any refill, because it clears both the items and the recorded separator positions.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.TreeSet;

import de.rallerel.KartinaDroid.base.Channel2;

class ChannelListAdapter extends ArrayAdapter<Channel2> {

    /**
     * Row kinds for getItemViewType, which only ever returns the normal and separator values.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_HEADER = 2;
    /**
     * Format patterns and a system service name used by getView, each built once at class load by
     * passing a char array through toKeyChars and decrypt.
     */
    private static final String[] strings = {
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars(""))
    };

    /**
     * Adapter positions of separator rows, taken right after each add, so they match getItem
     * positions as long as items are only appended after reset.
     */
    private TreeSet<Integer> separators = new TreeSet<Integer>();
    /**
     * True when the stored sort mode is nonzero; channel numbers are then left out of row titles.
     */
    private boolean sortedByName = false;
    private DisplayImageOptions imageOptions;
    private Context context;

    /**
     * Passes the row layout to ArrayAdapter, but getView inflates and binds every row itself; the
     * given channels are added through setChannels.
     */
    public ChannelListAdapter(Context context, ArrayList<Channel2> channelList) {
        super(context, R.layout.channel_list_item);
        // Icons are reset before loading, so a reused row does not briefly show the previous
        // channel's image; they are cached in memory and on disc and stretched to fill the view.
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading()
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        this.context = context;
        setChannels(channelList);
    }

    /**
     * XORs each char in place with a step chosen by its index modulo 5, cycling through five fixed
     * values (index 7 gives 7 % 5 = 2, so step 76), then returns the interned string.
     */
    private static String decrypt(char[] key) {
        for (int i = 0, iLen = key.length; i < iLen; i++) {
            int step;
            switch(i % 5){
                case 0:
                    step = 105;
                    break;
                case 1:
                    step = 42;
                    break;
                case 2:
                    step = 76;
                    break;
                case 3:
                    step = 81;
                    break;
                default:
                    step = 4;
                    break;
            }
            key[i] ^= step;
        }
        return new String(key).intern();
    }

    /**
     * Returns the key's chars; a key of exactly one char gets an extra XOR with 4 before decrypt
     * runs.
     */
    private static char[] toKeyChars(String key) {
        char[] keyChars = key.toCharArray();
        if(keyChars.length == 1)
            keyChars[0] ^= 4;
        return keyChars;
    }

    /**
     * Rereads the sort mode and empties both the items and the separator set; without this, stale
     * positions would mark ordinary rows as headers after a refill.
     */
    public void reset() {
        sortedByName = AppUtils.getSortMode(context) != 0;
        clear();
        separators.clear();
    }

    /**
     * Appends a placeholder Channel2 holding only the group title; right after the add its
     * position is getCount() - 1.
     */
    public void addSeparator(String title) {
        Channel2 channel = new Channel2();
        channel.setGroupTitle(title);
        add(channel);
        separators.add(getCount() - 1);
    }

    /**
     * Expects channels grouped by title: a separator goes in whenever the title changes, so titles
     * A, A, B give separator A at 0, channels at 1 and 2, separator B at 3 and the last channel at
     * 4.
     */
    public void setChannels(ArrayList<Channel2> channelList) {
        reset();
        String header = "";
        for (int i = 0; i < channelList.size(); i++) {
            Channel2 channel = channelList.get(i);
            if (header != channel.getGroupTitle()) {
                addSeparator(channel.getGroupTitle());
                header = channel.getGroupTitle();
            }
            add(channel);
        }
    }

    /**
     * Replaces the content rather than appending to it: reset clears everything, then only
     * channels whose id is not -1 are added, with no separators, so every row is a normal row.
     */
    public void addChannels(ArrayList<Channel2> channelList) {
        reset();
        for (int i = 0; i < channelList.size(); i++) {
            Channel2 channel = channelList.get(i);
            if (channel.getId() != -1) {
                add(channel);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getCount() {
        return super.getCount();
    }

    /** {@inheritDoc} */
    @Override
    public int getItemViewType(int position) {
        // A position is a separator only if addSeparator recorded it.
        return separators.contains(position) ? TYPE_SEPARATOR : TYPE_NORMAL;
    }

    /** {@inheritDoc} */
    @Override
    public int getViewTypeCount() {
        // Must match the distinct values getItemViewType returns, so the list recycles rows per
        // type.
        return 2;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEnabled(int position) {
        // Separator rows cannot be clicked or selected.
        return ! separators.contains(position);
    }

    /** {@inheritDoc} */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        int type = getItemViewType(position);
        ChannelViewHolder holder = null;
        // A recycled row is reused only if its tag is our holder; otherwise a fresh row is
        // inflated and every child is looked up once and stored in the tag.
        if (rowView != null && rowView.getTag() instanceof ChannelViewHolder) {
            holder = (ChannelViewHolder) rowView.getTag();
        } else {
            // strings[4] is the service name passed to obtain the layout inflater.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(strings[4]);
            holder = new ChannelViewHolder();
            rowView = inflater.inflate(R.layout.channel_list_item, null);
            holder.icon = (ImageView) rowView.findViewById(R.id.iconID);
            holder.channelName = (TextView) rowView.findViewById(R.id.channel);
            holder.description = (TextView) rowView.findViewById(R.id.description);
            holder.progressBar = (ProgressBar) rowView.findViewById(R.id.prgTimeLeft);
            holder.time = (TextView) rowView.findViewById(R.id.time_left);
            holder.epgButton = (EpgButton) rowView.findViewById(R.id.epg_button);
            holder.favoriteButton = (FavoriteButton) rowView.findViewById(R.id.favorite_button);
            holder.separator = (TextView) rowView.findViewById(R.id.textSeparator);
            rowView.setTag(holder);
        }
        Channel2 channel = getItem(position);
        // Every row, new or recycled, gets white text before the type-specific setup.
        if (holder.separator != null) holder.separator.setTextColor(Color.WHITE);
        if (holder.channelName != null) holder.channelName.setTextColor(Color.WHITE);
        if (holder.description != null) holder.description.setTextColor(Color.WHITE);
        if (holder.time != null) holder.time.setTextColor(Color.WHITE);
        // Each branch sets the visibility of every child, so nothing from the row's previous
        // binding stays visible.
        switch (type) {
            case TYPE_SEPARATOR:
                holder.separator.setVisibility(View.VISIBLE);
                if (channel != null) {
                    holder.separator.setText(channel.getGroupTitle());
                } else {
                    holder.separator.setText("");
                }
                holder.icon.setVisibility(View.GONE);
                holder.channelName.setVisibility(View.GONE);
                holder.description.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.time.setVisibility(View.GONE);
                holder.epgButton.setVisibility(View.GONE);
                holder.favoriteButton.setVisibility(View.GONE);
                // Separators get a solid black background at 70 percent alpha and a small vertical
                // padding.
                GradientBackground separatorBackground = new GradientBackground(new int[] {Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK}, GradientDrawable.RECTANGLE).withAlphaPercent(70);
                separatorBackground.setShape(GradientDrawable.RECTANGLE);
                separatorBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                holder.separator.setBackgroundDrawable(separatorBackground);
                holder.separator.setPadding(0, 4, 0, 4);
            break;
            default:
                holder.separator.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.channelName.setVisibility(View.VISIBLE);
                holder.description.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.time.setVisibility(View.VISIBLE);
                holder.epgButton.setVisibility(View.VISIBLE);
                holder.favoriteButton.setVisibility(View.VISIBLE);

                if (channel != null) {
                    // The row background fades from the channel's own colour into black, at 70
                    // percent alpha.
                    int color = channel.getColor();
                    int[] colors = {color, Color.BLACK, Color.BLACK, Color.BLACK};
                    rowView.setBackgroundDrawable(new GradientBackground(colors, GradientDrawable.RECTANGLE)
                            .withAlphaPercent(70));


                    if (holder.icon != null)
                        ImageLoader.getInstance().displayImage(channel.getUrl(),  holder.icon, imageOptions);
                    if (holder.channelName != null) {
                        // The bare name is shown when sorting by name or when the number is -1;
                        // otherwise strings[3] formats the number and name together.
                        if (sortedByName || channel.getNumber() == -1) {
                            holder.channelName.setText(channel.getName());
                        } else {
                            holder.channelName.setText(String.format(strings[3], Long.toString(channel.getNumber()), channel.getName()));
                        }
                        holder.channelName.setTextColor(Color.WHITE);
                    }
                    boolean isOverallBegin = false;
                    if (holder.description != null) {
                        String timeInfo = "";
                        // Times are in seconds and are multiplied by 1000 for Date. With start and
                        // end, each is formatted with strings[0]; with only a start, strings[2]
                        // and strings[0] are both applied to it, and isOverallBegin suppresses the
                        // progress bar below.
                        if (channel.getStartTime() != 0 && channel.getEndTime() != 0) {
                            Date startDate = new Date(channel.getStartTime() * 1000);
                            Date endDate = new Date(channel.getEndTime() * 1000);
                            SimpleDateFormat sdf = new SimpleDateFormat(strings[0]);
                            timeInfo = String.format(strings[5], sdf.format(startDate), sdf.format(endDate));
                        } else if (channel.getStartTime() != 0) {
                            Date startDate = new Date(channel.getStartTime() * 1000);
                            SimpleDateFormat sdf1 = new SimpleDateFormat(strings[2]);
                            SimpleDateFormat sdf2 = new SimpleDateFormat(strings[0]);
                            timeInfo = String.format(strings[5], sdf1.format(startDate), sdf2.format(startDate));
                            isOverallBegin = true;
                        }
                        String descriptionText = String.format(strings[5], timeInfo, channel.getProgramTitle());
                        // Without time info, only the programme title is shown.
                        if (timeInfo != "") {
                            holder.description.setText(descriptionText);
                        } else {
                            holder.description.setText(channel.getProgramTitle());
                        }
                    }

                    // Progress needs both times nonzero, a start before the end, and no start-only
                    // case.
                    if (!isOverallBegin && holder.progressBar != null && channel.getStartTime() != 0
                            && (channel.getEndTime() != 0) && (channel.getStartTime() < channel.getEndTime())) {
                        TimeZone tz = TimeZone.getDefault();
                        Date inputDate = new Date(System.currentTimeMillis());
                        // The same local offset is added to start, end and now, so apart from
                        // rounding it cancels out of the differences and does not change the
                        // percentage.
                        long tzOffsetMillis = ((long) tz.getOffset(inputDate.getTime()));
                        long endSeconds = (channel.getEndTime() + (tzOffsetMillis / 1000));
                        long startSeconds = (channel.getStartTime() + (tzOffsetMillis / 1000));
                        long nowSeconds = ((System.currentTimeMillis() + tzOffsetMillis) / 1000);
                        // Example: start 1000, end 4600, now 2800 gives 100 - (1800 / 3600 * 100)
                        // = 50. Before the start the value goes above 100, and after the end it
                        // turns negative.
                        int percentDone = 100 - (int) (((double) endSeconds - (double) nowSeconds) / ((double) endSeconds - (double) startSeconds) * 100.0);
                        holder.progressBar.setProgress(percentDone);
                        if (holder.time != null) {
                            // Time left is floored at zero once the programme is over and shown in
                            // whole minutes, so 150 seconds shows 2.
                            long secondsLeft = endSeconds - nowSeconds;
                            if (secondsLeft < 0)
                                secondsLeft = 0;
                            String timeAtProgress = String.format(strings[1], secondsLeft / 60);
                            holder.time.setText(timeAtProgress);
                        }
                    } else {
                        // Rows without a usable range get an empty bar and blank time, which
                        // clears values a recycled row may still show.
                        if (holder.progressBar != null)
                            holder.progressBar.setProgress(0);
                        if (holder.time != null)
                            holder.time.setText("");
                    }
                    if (holder.epgButton != null) {
                        holder.epgButton.setChannel(channel);
                        // Channels without an archive let the button choose its icon through
                        // updateIcon; channels with one show the EPG icon.
                        if (!channel.hasArchive()) {
                            holder.epgButton.updateIcon();
                        }else{
                            holder.epgButton.showEpgIcon();
                        }
                    }
                    if (holder.favoriteButton != null) {
                        holder.favoriteButton.setChannel(channel);
                    }
                }
                break;
        }
        return rowView;
    }
}
