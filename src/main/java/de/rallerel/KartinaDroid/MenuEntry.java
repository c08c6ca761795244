/*
 * Holds a title and a subtitle read from two keys of a JSON object. Either value stays the empty
 * string when its key is absent, and both can be replaced later through the setters.
 */
package de.rallerel.KartinaDroid;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuEntry
{
    private static final String[] jsonKeys = {
            decode(prepare("")),
            decode(prepare(""))
    };

    private String title = "";
    private String subtitle = "";

    public MenuEntry()
    {
        title = "";
        subtitle = "";
    }

    /**
     * jsonObject must not be null. A JSONException is printed and swallowed, so if reading the
     * second key fails, the title already read is kept and the subtitle stays empty.
     */
    public MenuEntry(final JSONObject jsonObject)
    {
        try
        {
            if (jsonObject.has(jsonKeys[0]))
                title = jsonObject.getString(jsonKeys[0]);

            if (jsonObject.has(jsonKeys[1]))
                subtitle = jsonObject.getString(jsonKeys[1]);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * XORs each char in place with a key that repeats every five positions and interns the result.
     * The two JSON keys are built once when the class loads.
     */
    private static String decode(final char[] keyChars)
    {
        final int num = keyChars.length;
        for (int i = 0; num > i; i++)
            keyChars[i] ^= (0 == i % 5) ? 94 : ((1 == i % 5) ? 40 : (
                    (2 == i % 5) ? 18 : ((3 == i % 5) ? 84 : 61)));

        return new String(keyChars).intern();
    }

    private static char[] prepare(final String s)
    {
        final char[] keyChars = s.toCharArray();

        if (1 == keyChars.length)
            keyChars[0] ^= 61;

        return keyChars;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(final String title)
    {
        this.title = title;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public void setSubtitle(final String subtitle)
    {
        this.subtitle = subtitle;
    }
}
