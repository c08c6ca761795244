/*
 * Shows channels grouped by their group title in an expandable list, with a check box per channel
 * that marks it hidden. groupNames and childItems run in parallel: the title at index i owns the
 * channel list at index i. groupColors maps each title to the colour of the last channel added
 * under it. addChannel builds these three structures, and getGroupView and getChildView draw from
 * them. A tick goes through ChannelCheckListener to setChannelChecked, which updates both the
 * channel and SessionManager.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.rallerel.KartinaDroid.base.Channel2;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowHideChannelsAdapter extends BaseExpandableListAdapter
{
    /**
     * Keeps references to the given lists rather than copies, so clear and addChannel also change
     * the caller's lists.
     */
    public ShowHideChannelsAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<Channel2>> children)
    {
        this.context = context;
        groupNames = groups;
        childItems = children;
        groupColors = new HashMap<String, Integer>();
        // Icons are cached in memory and on disc and stretched to fill the view;
        // resetViewBeforeLoading clears a recycled view's old icon first.
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading()
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

    }

    /**
     * Checked means hidden: the channel is flagged hidden and SessionManager is told the channel
     * is not visible.
     */
    private void updateChannelChecked(Channel2 ch, boolean isChecked)
    {
        ch.setHidden(isChecked);
        SessionManager.getInstance().setChannelVisible(ch.getId(), !isChecked);
    }

    /**
     * Static entry point that lets other classes in the package reach the private update.
     */
    static void setChannelChecked(ShowHideChannelsAdapter adapter, Channel2 ch, boolean isChecked)
    {
        adapter.updateChannelChecked(ch, isChecked);
    }

    /**
     * Empties all three structures together so their indexes stay aligned; nothing here notifies
     * the list view.
     */
    public void clear()
    {
        groupNames.clear();
        childItems.clear();
        groupColors.clear();
    }

    public void addChannel(Channel2 ch)
    {
        // A new title is appended, so groups appear in the order in which each one's first channel
        // arrives.
        if (!groupNames.contains(ch.getGroupTitle()))
            groupNames.add(ch.getGroupTitle());

        // Overwritten on every add, so a group takes the colour of its latest channel.
        groupColors.put(ch.getGroupTitle(), ch.getColor());
        int index = groupNames.indexOf(ch.getGroupTitle());
        // Relies on childItems holding one list per earlier title. A new title's index then equals
        // the current size, and one added list fills it; for example, titles A then B give index 1
        // while the size is 1.
        if (childItems.size() < index + 1)
            childItems.add(new ArrayList<Channel2>());

        childItems.get(index).add(ch);

        Log.v(strings[3], String.format(strings[4], ch.getGroupTitle(), ch.getName()));
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // A child's id is simply its position within its group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {

        Channel2 ch = (Channel2)getChild(groupPosition, childPosition);

        if (convertView == null)
        {
            // Inflates only when no recycled view is given; strings[0] names the system service.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(strings[0]);
            convertView = inflater.inflate(R.layout.channel_simple_item, null);
        }


        // For a null channel the view is returned as it is, still showing what it last held.
        if (ch != null)
        {
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            ImageLoader.getInstance().displayImage(ch.getUrl(), icon, imageOptions);
            TextView text = (TextView) convertView.findViewById(R.id.channel);
            text.setText(ch.getName());
            ChannelCheckBox checkBox = (ChannelCheckBox) convertView.findViewById(R.id.CheckBox);
            // The box shows the hidden flag, so ticked means hidden.
            checkBox.setChecked(ch.isHidden());
            checkBox.setChannel(ch);
            // setChannel ties the recycled box to the channel now shown before a new listener is
            // attached on each bind.
            checkBox.setOnClickListener(new ChannelCheckListener(this));
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Logs on every call; an out-of-range group index makes ArrayList.get throw
        // IndexOutOfBoundsException.
        Log.v(strings[5], String.format(strings[6], childItems.get(groupPosition).size()));
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        // Logs with tag strings[2] and format strings[1] on every call, including the one from
        // getGroupView.
        Log.v(strings[2], String.format(strings[1], groupNames.get(groupPosition)));
        return groupNames.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        String groupName = (String) getGroup(groupPosition);
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(strings[0]);
            convertView = inflater.inflate(R.layout.channel_group_simple, null);
        }

        // Skipped when the title has no colour entry, so a recycled view then keeps whatever
        // background it already had.
        if (groupColors.get(groupName) != null)
        {
            int color = groupColors.get(groupName);
            // Four equal stops give a flat background in the group colour, with 95 passed as the
            // alpha percentage.
            convertView.setBackgroundDrawable(new GradientBackground(new int[]{color, color, color, color}, 0).withAlphaPercent(95));
        }

        TextView text = (TextView) convertView.findViewById(R.id.group_name);
        text.setText(groupName);


        ImageView img = (ImageView) convertView.findViewById(R.id.expand);

        // An expanded group keeps btn_browser2 only when SessionManager.guard is 0; every other
        // case ends with btn_browser.
        if (isExpanded)
        {
            img.setBackgroundResource(R.drawable.btn_browser2);
            if (SessionManager.guard == 0)
                return convertView;
        }
        img.setBackgroundResource(R.drawable.btn_browser);
        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    private Context context;
    private ArrayList<String> groupNames;
    private ArrayList<ArrayList<Channel2>> childItems;
    private HashMap<String, Integer> groupColors;
    private DisplayImageOptions imageOptions;

    /**
     * Filled once at class load. Index 0 is the inflater service name, and the pairs (3, 4), (2,
     * 1) and (5, 6) are the log tag and format used by addChannel, getGroup and getChildrenCount.
     */
    private final static String[] strings =
            {decodeChars(toXorChars("")), decodeChars(toXorChars("")),
                    decodeChars(toXorChars("")), decodeChars(toXorChars("")),
                    decodeChars(toXorChars("")),
                    decodeChars(toXorChars("")), decodeChars(toXorChars(""))};

    private static char[] toXorChars(String ps)
    {
        // One-char inputs are XORed with 'V' before decodeChars; longer inputs pass through
        // unchanged.
        char xor[] = { 'V' };

        char out[] = ps.toCharArray();
        if (out.length == xor.length)
            for (int i = 0; xor.length > i; i++)
                out[i] ^= xor[i];

        return out;
    }

    // XORs each char with a mask that repeats every five positions
    private static String decodeChars(char[] text)
    {
        // The masks are 112, 14, 102, 125 and 86 for positions 0 to 4; for example, index 6 uses 6
        // % 5 = 1, so mask 14.
        final int key = 5;
        final int len = text.length;
        int xor_mask;

        for (int inx = 0; len > inx; ++inx)
        {
            switch (inx % key)
            {
                case 0:
                    xor_mask = key + 107;
                    break;
                case 1:
                    xor_mask = key + 9;
                    break;
                case 2:
                    xor_mask = key + 97;
                    break;
                case 3:
                    xor_mask = key + 120;
                    break;
                default:
                    xor_mask = key + 81;
                    break;
            }

            text[inx] = (char)(text[inx] ^ xor_mask);
        }

        // The array passed in has been changed in place; the result is interned.
        return new String(text).intern();
    }
}
