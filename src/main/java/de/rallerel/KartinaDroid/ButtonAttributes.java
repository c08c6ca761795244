/*
 * Reads a resource id, a label and an icon for one popup entry from XML attributes, then on
 * notifyDone builds a ChannelListItem from them and adds it to the ActionPopupWindow.
 * readAttributes must run before notifyDone, or the item is built from unset fields. The added
 * flag, returned by isClicked, is cleared by each read and set once the item has been handed to
 * the popup. The attribute namespace and the attribute names come from the static strings table.
 */
package de.rallerel.KartinaDroid;

import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

class ButtonAttributes
{
    public ButtonAttributes(XmlLayoutInflater owner, ActionPopupWindow popup)
    {
        this.owner = owner;
        this.popup = popup;
    }

    private ChannelListItem buildItem()
    {
        return new ChannelListItem(resourceId, label, icon);
    }

    public void notifyDone()
    {
        added = true;
        popup.addItem(buildItem());
    }

    public void readAttributes(AttributeSet attrs)
    {
        // The log runs before the assignment below, so it shows the resourceId from the previous
        // read, or 0 on the first call.
        Log.d(strings[4], strings[0] + resourceId);

        // An absent attribute yields the default 0.
        resourceId = attrs.getAttributeResourceValue(strings[2], strings[5], 0);
        // The label attribute is expected to be present: when it is absent, its default 0 is
        // passed to getString as a string resource id.
        label = XmlLayoutInflater.getContext(owner).getString(attrs.getAttributeResourceValue(strings[2], strings[1], 0));

        // When the icon attribute is absent, android.R.color.transparent is used, so getDrawable
        // still receives a resource id.
        icon = XmlLayoutInflater.getContext(owner).getResources().getDrawable(attrs.getAttributeResourceValue(strings[2], strings[3], android.R.color.transparent));
        added = false;
    }

    public boolean isClicked()
    {
    	return added;
    }

    private int resourceId;
    private String label;
    private Drawable icon;
    private ActionPopupWindow popup;
    private boolean added;

    final XmlLayoutInflater owner;
    /**
     * Six entries, each run through toXorChars and then decodeChars once at class initialization;
     * readAttributes uses indices 0 through 5.
     */
    private static final String[] strings =
            {decodeChars(toXorChars("")), decodeChars(toXorChars("")),
                    decodeChars(toXorChars("")),
                    decodeChars(toXorChars("")), decodeChars(toXorChars("")),
                    decodeChars(toXorChars(""))};


    /**
     * Applies the one-char mask only when the input is exactly one char long; input of any other
     * length is returned as its chars unchanged.
     */
    private static char[] toXorChars(String ps)
    {
        char xor[] = { '\026' };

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
            // For example, inx 7 gives 7 % 5 = 2, so the mask is 5 + 7 = 12. The array is changed
            // in place and the result is interned.
            switch (inx % key)
            {
                case 0:
                    xor_mask = key + 56;
                    break;
                case 1:
                    xor_mask = key + 102;
                    break;
                case 2:
                    xor_mask = key + 7;
                    break;
                case 3:
                    xor_mask = key + 16;
                    break;
                default:
                    xor_mask = key + 17;
                    break;
            }

            text[inx] = (char)(text[inx] ^ xor_mask);
        }

        return new String(text).intern();
    }

}
