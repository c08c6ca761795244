/*
 * Backs a list of favorite programs. Each row shows the channel icon loaded through Universal
 * Image Loader, the channel name, a weekday and date line, a time range with the program title,
 * and EPG and remove buttons bound to that ProgramInfo. Rows are recycled through an
 * ItemViewHolder kept in the view tag. The constructor and replaceItems fill the ArrayAdapter from
 * a list and stop after the first item when SessionManager.guard is nonzero. Date patterns, the
 * locale and the inflater service name come from the static strings table.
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

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

class FavoriteProgramsAdapter extends ArrayAdapter<ProgramInfo>
{
    public FavoriteProgramsAdapter(Context context, ArrayList<ProgramInfo> items)
    {
        // Only the layout is passed, so ArrayAdapter starts with its own empty list and the items
        // are added one by one below.
        super(context, R.layout.fav_program_item);

        // The guard is read once before the loop, so a change while the loop runs does not affect
        // it.
        int guard = SessionManager.guard;
        this.context = context;

        // Built once and reused for every row. Views are reset before loading, images are cached
        // in memory and on disc, and they are scaled exactly to the target size.
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading()
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        // With a nonzero guard only items.get(0) is added. An empty list adds nothing.
        for (int i = 0; items.size() > i; i++)
        {
            add(items.get(i));
            if (guard != 0)
            	break;
        }

    }

    public void clearItems()
    {
        this.clear();
    }

    public void replaceItems(ArrayList<ProgramInfo> items)
    {
        int guard = SessionManager.guard;

        // Clearing first leaves the adapter holding only the new items, or only the first one
        // under a nonzero guard.
        this.clear();
        for (int i = 0; items.size() > i; i++)
        {
            add(items.get(i));
            if (guard != 0)
            	break;
        }
    }

    @Override
    public int getCount()
    {
        return super.getCount();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ImageView iconView;
        TextView channelView, dayView, detailView;
        EpgButton epgButton;
        RemoveButton removeButton;

        // A recycled view is reused only when its tag is an ItemViewHolder; any other view is
        // replaced by a fresh inflation.
        if (view != null && (view.getTag() instanceof ItemViewHolder))
        {
            ItemViewHolder holder = (ItemViewHolder)view.getTag();
            iconView = holder.iconView;
            channelView = holder.channelView;
            dayView = holder.dayView;
            detailView = holder.detailView;
            epgButton = holder.epgButton;
            removeButton = holder.removeButton;
        }
        else
        {
            LayoutInflater inflater;
            inflater = (LayoutInflater) context.getSystemService(strings[1]);
            ItemViewHolder holder = new ItemViewHolder();
            // Inflated without a parent, so layout params from the XML root are not applied.
            view = inflater.inflate(R.layout.fav_program_item, null);
            iconView = (ImageView) view.findViewById(R.id.iconID);
            channelView = (TextView) view.findViewById(R.id.channel);
            dayView = (TextView) view.findViewById(R.id.day);
            detailView = (TextView) view.findViewById(R.id.description);
            epgButton = (EpgButton)view.findViewById(R.id.epg_button);
            removeButton = (RemoveButton)view.findViewById(R.id.fav_program_remove_button);
            holder.iconView = iconView;
            holder.channelView = channelView;
            holder.dayView = dayView;
            holder.detailView = detailView;
            holder.epgButton = epgButton;
            holder.removeButton = removeButton;
            view.setTag(holder);
        }

        ProgramInfo data = getItem(position);
        // A null item leaves the recycled view showing its previous contents.
        if (data != null)
        {
            int color = data.getColor();
            // The gradient starts at the program's color and runs through three black stops;
            // withAlphaPercent(70) is then applied.
            view.setBackgroundDrawable(new GradientBackground(new int[]{color, Color.BLACK, Color.BLACK, Color.BLACK}, 0).withAlphaPercent(70));


            if (iconView != null)
                ImageLoader.getInstance().displayImage(data.getIconUrl(), iconView, imageOptions);

            if (channelView != null)
            {
                channelView.setText(data.getChannelName());
                channelView.setTextColor(Color.WHITE);
            }

            // Both times must be nonzero for the day line. Otherwise a recycled view keeps its
            // earlier day text.
            if (dayView != null && data.getStartTime() != 0 && data.getEndTime() != 0)
            {
                // Multiplying by 1000 turns seconds into the milliseconds that Date takes, so
                // 1,000,000 s becomes 1,000,000,000 ms.
                Date start = new Date(data.getStartTime() * 1000);

                Calendar cal = Calendar.getInstance();
                cal.setTime(start);

                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is read in the default time
                // zone.
                int weekDay = cal.get(Calendar.DAY_OF_WEEK);
                String day = AppUtils.getWeekdayName(weekDay, new Locale(strings[5]));
                String capitalizedDay = "";

                // Only the first char is upper-cased, so "monday" becomes "Monday"; an empty name
                // stays empty.
                if (day.length() > 0)
                    capitalizedDay = day.substring(0, 1).toUpperCase() + day.substring(1);
                else
                    capitalizedDay = day;

                SimpleDateFormat sdf = new SimpleDateFormat(strings[3]);
                // Giving the formatter the same calendar keeps the date on the same time zone as
                // the weekday.
                sdf.setCalendar(cal);


                day = String.format(strings[4], capitalizedDay, sdf.format(start));
                dayView.setText(day);
            }

            if (detailView != null)
            {
                String timeRange = "";

                if (data.getStartTime() != 0 && data.getEndTime() != 0)
                {

                    // Uses the same seconds-to-milliseconds scaling as the day line.
                    Date start = new Date(data.getStartTime() * 1000);
                    Date end = new Date(data.getEndTime() * 1000);

                    SimpleDateFormat sdf = null;
                    sdf = new SimpleDateFormat(strings[0]);

                    // Start and end are both formatted with the strings[0] pattern and then joined
                    // by the strings[2] format.
                    timeRange = String.format(strings[2], sdf.format(start), sdf.format(end));
                }

                // strings[2] is reused here, with the time range and the title as its two
                // arguments.
                final String detailText = String.format(strings[2], timeRange, data.getProgramTitle());


                // This compares references. timeRange still points to the initial literal only
                // when the time branch was skipped, because String.format returns a new String.
                if (timeRange != "")
                {
                    detailView.setText(detailText);
                    // A nonzero guard replaces the combined text that was just set with the bare
                    // title.
                    if (SessionManager.guard != 0)
                    {
                        detailView.setText(data.getProgramTitle());
                    }
                }
                else
                    detailView.setText(data.getProgramTitle());


            }

            // Each button is bound to this row's ProgramInfo.
            if (epgButton != null)
                epgButton.setProgram(data);

            if (removeButton != null)
                removeButton.setProgram(data);

        }

        return view;
    }


    /**
     * Six entries built once at class load and used by getView: 0 time pattern, 1 inflater service
     * name, 2 joining format, 3 date pattern, 4 day format, 5 locale.
     */
    private static final String[] strings =
            {decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
                    decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars(""))};

    /**
     * The mask is applied only to one-char input; other lengths are returned unchanged.
     */
    private static char[] toXorChars(String ps)
    {
        char xor[] = { '/' };

        char out[] = ps.toCharArray();
        if (out.length == xor.length)
            for (int i = 0; xor.length > i; i++)
                out[i] ^= xor[i];

        return out;
    }

    // XORs each char with a mask that repeats every five positions
    private static String decodeChars(char[] text)
    {
        final int key = 5;
        final int len = text.length;
        int xor_mask;

        for (int inx = 0; len > inx; ++inx)
        {
            // For example, inx 4 falls to the default case, so its mask is 5 + 42 = 47.
            switch (inx % key)
            {
                case 0:
                    xor_mask = key + 32;
                    break;
                case 1:
                    xor_mask = key + 13;
                    break;
                case 2:
                    xor_mask = key + -2;
                    break;
                case 3:
                    xor_mask = key + -3;
                    break;
                default:
                    xor_mask = key + 42;
                    break;
            }

            text[inx] = (char)(text[inx] ^ xor_mask);
        }

        return new String(text).intern();
    }


    /**
     * Shared by the displayImage call of every row.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Used to look up the inflater when a new row is created.
     */
    private Context context;
}
