/*
 * Holds one channel group: a title, a color, an index and a list of Channel2 objects. parseJson
 * reads these from a JSON object using keys from its static keys table. It then rebuilds the
 * channel list by creating and parsing one Channel2 per element of a JSON array and stamping each
 * with the group's color, so getChannels reflects the last parse.
 */
package de.rallerel.KartinaDroid.base;

import android.graphics.Color;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelGroup
{
    private String title;
    /**
     * Package-visible rather than private, and set only inside this class; defaults to black.
     */
    int color;
    private int id;
    private ArrayList<Channel2> channels = null;

    private static final String[] keys = { ChannelGroup.decrypt(ChannelGroup.toChars(""))
            , ChannelGroup.decrypt(ChannelGroup.toChars("")),
            ChannelGroup.decrypt(ChannelGroup.toChars("")), ChannelGroup.decrypt(ChannelGroup.toChars("")),
            ChannelGroup.decrypt(ChannelGroup.toChars("")),
            ChannelGroup.decrypt(ChannelGroup.toChars(""))};

    /**
     * Index -1 and an empty title mark a group not yet parsed; the list is created here so
     * addChannel and parseJson can use it at once.
     */
    public ChannelGroup() {
        this.setIndex(-1);
        this.setTitle("");
        this.color = Color.BLACK;
        this.channels = new ArrayList();
    }

    // XOR-decodes an obfuscated string with a repeating 5-value key
    private static String decrypt(char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            char current = chars[i];
            int mask;
            switch(i % 5) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 116;
                    break;
                default:
                    mask = 39;
            }


            chars[i] = (char)(mask ^ current);
        }

        return (new String(chars)).intern();
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length == 1) {
            char first = chars[0];
            chars[0] = (char)(first ^ 39);
        }

        return chars;
    }

    public String getTitle() {
        return this.title;
    }

    public int getColor() {
        return this.color;
    }

    public int getIndex() {
        return this.id;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this group.
     */
    public ArrayList<Channel2> getChannels() {
        return this.channels;
    }

    public void setIndex(int id) {
        this.id = id;
    }

    public void addChannel(Channel2 channel) {
        this.channels.add(channel);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Missing keys leave title, color and index as they were, while the channel list is reset on
     * every non-null call.
     */
    public void parseJson(JSONObject json)  {
        int count = Channel2.instanceCount;
        if(json != null) {
            String colorName;

            if(json.has(keys[5])) {
                try {
                    this.setTitle(json.getString(keys[5]));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            colorParsed:
            {
                // A color name matching keys[1], ignoring case, is first mapped to the color
                // string keys[2]. Other names go to Color.parseColor, and a name it rejects, such
                // as the empty string left by a failed read, falls back to black.
                if(json.has(keys[3])) {
                    colorName = "";

                    try {
                        colorName = json.getString(keys[3]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(colorName.equalsIgnoreCase(keys[1])) {
                        this.color = Color.parseColor(keys[2]);
                        if(count == 0) {
                            break colorParsed;
                        }
                    }

                    try {
                        this.color = Color.parseColor(colorName);
                    } catch (IllegalArgumentException e) {
                        this.color = Color.BLACK;
                    }
                }
            }

            if(json.has(keys[4])) {
                try {
                    this.setIndex(json.getInt(keys[4]));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            JSONArray array = null;
            if(json.has(keys[0])) {
                try {
                    array = json.getJSONArray(keys[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The list is cleared before the array is checked, so a missing or unreadable channel
            // array leaves the group with no channels.
            this.channels.clear();
            if(array != null) {
                if(array.length() <= 0) {
                    return;
                }

                int i = 0;

                while(true) {
                    Channel2 channel;
                    if(i >= array.length()) {
                        return;
                    }

                    // A fresh Channel2 is added even when getJSONObject fails for this element; it
                    // then keeps its constructor defaults, including black instead of the group
                    // color.
                    channel = new Channel2();

                    try {
                        channel.parseJson(array.getJSONObject(i));
                        // Set after parseJson so the group color is what each channel ends up
                        // with.
                        channel.setColor(this.color);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    this.channels.add(channel);
                    ++i;
                    if(count != 0) {
                        break;
                    }
                }
            }
        }

    }
}
