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

public class ChannelListAdapter2 extends BaseExpandableListAdapter
{
    public ChannelListAdapter2(Context context, ArrayList<String> groups, ArrayList<ArrayList<Channel2>> children)
    {
        this.context = context;
        groupNames = groups;
        childItems = children;
        groupColors = new HashMap<String, Integer>();
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading()
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

    }

    private void updateChannelChecked(Channel2 ch, boolean isChecked)
    {
        ch.setEnabled(isChecked);
        SessionManager.getInstance().setChannelVisible(ch.getIndex(), !isChecked);
    }

    static void setChannelChecked(ChannelListAdapter2 adapter, Channel2 ch, boolean isChecked)
    {
        adapter.updateChannelChecked(ch, isChecked);
    }

    public void clear()
    {
        groupNames.clear();
        childItems.clear();
        groupColors.clear();
    }

    public void addChannel(Channel2 ch)
    {
        if (!groupNames.contains(ch.getDescription()))
            groupNames.add(ch.getDescription());

        groupColors.put(ch.getDescription(), ch.getColor());
        int index = groupNames.indexOf(ch.getDescription());
        if (childItems.size() < index + 1)
            childItems.add(new ArrayList<Channel2>());

        childItems.get(index).add(ch);

        Log.v(strings[3], String.format(strings[4], ch.getDescription(), ch.getName()));
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return true;
    }

    @Override
    public Object getChild(int arg0, int arg1)
    {
        return childItems.get(arg0).get(arg1);
    }

    @Override
    public long getChildId(int arg0, int arg1)
    {
        return arg1;
    }

    @Override
    public View getChildView(int arg0, int arg1, boolean arg2, View r, ViewGroup g)
    {

        Channel2 ch = (Channel2)getChild(arg0, arg1);

        if (r == null)
        {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(strings[0]);
            r = vi.inflate(R.layout.channel_simple_item, null);
        }


        if (ch != null)
        {
            ImageView ima = (ImageView) r.findViewById(R.id.icon);
            ImageLoader.getInstance().displayImage(ch.getUrl(), ima, imageOptions);
            TextView text = (TextView) r.findViewById(R.id.channel);
            text.setText(ch.getName());
            ChannelCheckBox cb = (ChannelCheckBox) r.findViewById(R.id.CheckBox);
            cb.setChecked(ch.isEnabled());
            cb.setChannel(ch);
            cb.setOnClickListener(new ChannelCheckListener(this));
        }

        return r;
    }

    @Override
    public int getChildrenCount(int arg0)
    {
        Log.v(strings[5], String.format(strings[6], childItems.get(arg0).size()));
        return childItems.get(arg0).size();
    }

    @Override
    public Object getGroup(int arg0)
    {
        Log.v(strings[2], String.format(strings[1], groupNames.get(arg0)));
        return groupNames.get(arg0);
    }

    @Override
    public int getGroupCount()
    {
        return groupNames.size();
    }

    @Override
    public long getGroupId(int arg0)
    {
        return arg0;
    }

    @Override
    public View getGroupView(int arg0, boolean arg1, View r, ViewGroup arg3)
    {
        String gn = (String) getGroup(arg0);
        if (r == null)
        {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(strings[0]);
            r = vi.inflate(R.layout.channel_group_simple, null);
        }

        if (groupColors.get(gn) != null)
        {
            int color = groupColors.get(gn);
            r.setBackgroundDrawable(new GradientBackground(new int[]{color, color, color, color}, 0).withAlphaPercent(95));
        }

        TextView text = (TextView) r.findViewById(R.id.group_name);
        text.setText(gn);


        ImageView img = (ImageView) r.findViewById(R.id.expand);

        if (arg1)
        {
            img.setBackgroundResource(R.drawable.btn_browser2);
            if (SessionManager.guard == 0)
                return r;
        }
        img.setBackgroundResource(R.drawable.btn_browser);
        return r;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1)
    {
        return true;
    }

    private Context context;
    private ArrayList<String> groupNames;
    private ArrayList<ArrayList<Channel2>> childItems;
    private HashMap<String, Integer> groupColors;
    private DisplayImageOptions imageOptions;

    private final static String[] strings =
            {decodeChars(toXorChars("")), decodeChars(toXorChars("")),
                    decodeChars(toXorChars("")), decodeChars(toXorChars("")),
                    decodeChars(toXorChars("")),
                    decodeChars(toXorChars("")), decodeChars(toXorChars(""))};

    private static char[] toXorChars(String ps)
    {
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

        return new String(text).intern();
    }
}
