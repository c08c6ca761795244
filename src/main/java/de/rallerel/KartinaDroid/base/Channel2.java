/*
 * Holds one TV channel entry: its id, number, name, group title, current program title with start
 * and end times, stream path and several flags. The no-argument constructor fills neutral
 * defaults, and the copy constructor copies all fourteen fields from another instance. parseJson
 * overwrites fields from a JSON object whose key names come from the static keys table, which is
 * built once at class load through toChars and decrypt. getUrl then joins the stored path onto the
 * server URL from AppUtils.
 */
package de.rallerel.KartinaDroid.base;

import android.graphics.Color;

import de.rallerel.KartinaDroid.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel2
{
 /**
  * Defaults to Color.BLACK; ChannelGroup.parseJson replaces it with the group's color after each
  * channel is parsed.
  */
 private   int color;
   private long number;
    private String groupTitle;
    private String name;
    private String programTitle;
    private long startTime;
    private String path;
    private boolean hidden;
    private boolean hasArchive;
    private boolean codeProtected;
    private int id;
    private boolean favorite;
    private boolean video;
    private long endTime;


    /**
     * parseJson uses these entries by position: 8 for id, 0 for name, 6 for path, 5 for program
     * title, 4 for start time, 7 for end time, 1 for archive, 3 for protected, 2 for hidden and 9
     * for video.
     */
    private static final String[] keys = { Channel2.decrypt(Channel2.toChars("")), Channel2.decrypt(Channel2.toChars(""))
            , Channel2.decrypt(Channel2.toChars("")), Channel2.decrypt(Channel2.toChars(""))
            , Channel2.decrypt(Channel2.toChars("")), Channel2.decrypt(Channel2.toChars("")),
            Channel2.decrypt(Channel2.toChars("")), Channel2.decrypt(Channel2.toChars("")),
            Channel2.decrypt(Channel2.toChars("")), Channel2.decrypt(Channel2.toChars(""))};
    /**
     * One static counter shared by all instances; the default constructor raises it only while
     * AppUtils.lastErrorCode is nonzero, and ChannelGroup.parseJson reads it.
     */
    public static int instanceCount = 0;

    /**
     * An unparsed channel gets id and number -1, empty strings, zero times, video on and every
     * other flag off, so any field later JSON leaves out keeps these values.
     */
    public Channel2() {
        this.setId(-1);
        this.setName("");
        this.setProgramTitle("");
        this.setVideo(true);
        this.setPath("");
        this.setStartTime(0L);
        this.setEndTime(0L);
        this.setHasArchive(false);
        this.color = Color.BLACK;
        this.number = -1L;
        this.codeProtected = false;
        this.groupTitle = "";
        this.favorite = false;
        this.hidden = false;
        if(AppUtils.lastErrorCode != 0) {
            ++instanceCount;
        }

    }

    /**
     * Goes through the source's getters, so the String fields share the same references as the
     * source.
     */
    public Channel2(Channel2 other) {
        int count = instanceCount;
        this.setId(other.getId());
        this.setName(other.getName());
        this.setProgramTitle(other.getProgramTitle());
        this.setVideo(other.isVideo());
        this.setPath(other.getPath());
        this.setStartTime(other.getStartTime());
        this.setEndTime(other.getEndTime());
        this.setHasArchive(other.hasArchive());
        this.color = other.getColor();
        this.number = other.getNumber();
        this.codeProtected = other.isProtected();
        this.groupTitle = other.getGroupTitle();
        this.favorite = other.isFavorite();
        this.hidden = other.isHidden();
        if(count != 0) {
            ++AppUtils.lastErrorCode;
        }

    }

    // XOR-decodes an obfuscated string with a repeating 5-value key
    private static String decrypt(char[] chars) {
        int length = chars.length;

        // Works in place on the given array: position i takes the mask for i % 5, so position 7
        // falls into case 2 and uses 42. XOR with the same mask again restores a character, and an
        // empty array yields an empty string.
        for(int i = 0; length > i; ++i) {
            char current = chars[i];
            int mask;
            switch(i % 5) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 37;
                    break;
                default:
                    mask = 68;
            }

            chars[i] = (char)(mask ^ current);
        }

        return (new String(chars)).intern();
    }

    /**
     * Only a one-character literal gets an extra XOR with 68 here, so its single character ends up
     * XORed with both 68 and decrypt's position-0 mask 80.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length == 1) {
            char first = chars[0];
            chars[0] = (char)(first ^ 68);
        }

        return chars;
    }

    public int getColor() {
        return this.color;
    }

    public long getNumber() {
        return this.number;
    }

    public String getGroupTitle() {
        return this.groupTitle;
    }

    public String getName() {
        return this.name;
    }

    public String getProgramTitle() {
        return this.programTitle;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean hasArchive() {
        return this.hasArchive;
    }

    public boolean isProtected() {
        return this.codeProtected;
    }

    public int getId() {
        return this.id;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public boolean isVideo() {
        return this.video;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setHasArchive(boolean hasArchive) {
        this.hasArchive = hasArchive;
    }

    public void setProtected(boolean codeProtected) {
        this.codeProtected = codeProtected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Each field is read in its own try block, so a missing or mistyped value only prints a stack
     * trace and leaves that field unchanged while the rest are still read; a null argument changes
     * nothing.
     */
    public void parseJson(JSONObject json)  {
        if(json != null) {
            try {
                // Id and name are read without a has() check, so an absent key makes the getter
                // throw and the earlier value, -1 or empty for a new instance, remains.
                this.setId(json.getInt(this.keys[8]));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.setName(json.getString(this.keys[0]));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(json.has(this.keys[6])) {
                    this.setPath(json.getString(this.keys[6]));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(json.has(this.keys[5])) {
                    this.setProgramTitle(json.getString(this.keys[5]));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(json.has(this.keys[4])) {
                    this.setStartTime(json.getLong(this.keys[4]));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(json.has(this.keys[7])) {
                    this.setEndTime(json.getLong(this.keys[7]));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(json.has(this.keys[1])) {
                    // This flag and the protected, hidden and video flags become true only for the
                    // value 1; 0, 2 or any other number sets them false.
                    this.setHasArchive(json.getLong(this.keys[1]) == 1L);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(json.has(this.keys[3])) {
                    this.setProtected(json.getLong(this.keys[3]) == 1L);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(json.has(this.keys[2])) {
                    this.setHidden(json.getInt(this.keys[2]) == 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(json.has(this.keys[9])) {
                    this.setVideo(json.getLong(this.keys[9]) == 1L);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No separator is inserted, so with the default empty path the result is the server URL alone.
     */
    public String getUrl() {
        return AppUtils.getServerUrl() + this.path;
    }
}
