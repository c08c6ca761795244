/*
 * Orders channels by name with a locale-aware Collator, built once per comparator from a decoded
 * language tag and an empty country. The sort direction is read from the activity on every
 * comparison, so a change of sort mode applies to the next sort without building a new comparator.
 */
package de.rallerel.KartinaDroid;

import de.rallerel.KartinaDroid.base.Channel2;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class ChannelComparator implements Comparator<Channel2>
{
    private static final String localeTag = decode(prepare(""));

    final ChannelsActivity activity;
    final Collator collator;


    ChannelComparator(final ChannelsActivity activity)
    {
        this.activity = activity;
        collator = Collator.getInstance(new Locale(localeTag, ""));
    }

    private static String decode(final char[] keyChars)
    {
        final int num = keyChars.length;
        for (int i = 0; num > i; i++)
            keyChars[i] ^= (0 == i % 5) ? 40 : ((1 == i % 5) ? 117 : (
                    (2 == i % 5) ? 19 : ((3 == i % 5) ? 90 : 94)));

        return new String(keyChars).intern();
    }

    private static char[] prepare(final String s)
    {
        final char[] keyChars = s.toCharArray();

        if (1 == keyChars.length)
            keyChars[0] ^= 94;

        return keyChars;
    }

    @Override
    public int compare(final Channel2 channel1, final Channel2 channel2)
    {
        final String name1 = channel1.getName();
        final String name2 = channel2.getName();

        // Sort mode 1 gives ascending collation order. Any other value negates the result, so a
        // collator result of -1 becomes 1 and the order is descending.
        if (1 == ChannelsActivity.getSortMode(activity))
            return collator.compare(name1, name2);
        else
            return -1 * collator.compare(name1, name2);
    }
}
