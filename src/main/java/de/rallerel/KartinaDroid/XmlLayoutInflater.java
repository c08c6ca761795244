/*
 * Reads an XML layout resource with a pull parser and turns its entry elements into button
 * attributes for an ActionPopupWindow. inflate opens the parser, wraps it as an AttributeSet, runs
 * parseLayout, turns parser and I/O failures into InflateException, and always closes the parser.
 * parseLayout requires the first element to be the root tag. It then walks the events with one
 * shared ButtonAttributes: each top-level entry start tag reads the attributes, and each entry end
 * tag notifies it unless it was already clicked. The root's end tag stops the parse.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlLayoutInflater {

    private static final String layoutTag = decrypt(toChars(""));
    /**
     * The first element must have this name; its end tag ends the parse.
     */
    private static final String rootTag = decrypt(toChars(""));
    private static final String itemTag = decrypt(toChars(""));
    /**
     * Marks the element whose attributes describe one button.
     */
    private static final String entryTag = decrypt(toChars(""));
    private static final String attrTag = decrypt(toChars(""));
    private static final String titleTag = decrypt(toChars(""));

    /**
     * [0] is used when the document ends before the root closes, [1] is the prefix for an
     * unexpected root name, and [2] is the InflateException message.
     */
    private static final String[] messages = {decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))};

    private Context context;

    public XmlLayoutInflater(Context context) {
        this.context = context;
    }

    /**
     * Static accessor for code in the same package that holds an inflater and needs its context.
     */
    static Context getContext(XmlLayoutInflater inflater) {
        return inflater.context;
    }

    // Reads the entry elements below the root tag; any other element is skipped with its content.
    private void parseLayout(XmlPullParser parser, AttributeSet attrs, ActionPopupWindow popup)
            throws XmlPullParserException, IOException {

        int guard = SessionManager.guard;
        // One instance is reused for every entry in the document.
        ButtonAttributes button = new ButtonAttributes(this, popup);
        int type = parser.getEventType();

        while (true) {
            // A document that starts with any other element throws here with that element's name.
            // A document with no element reaches the inner loop at END_DOCUMENT and throws
            // messages[0].
            if (type == XmlPullParser.START_TAG) {
                String elem = parser.getName();
                if (!elem.equals(rootTag))
                    throw new RuntimeException(messages[1]+elem);
                type = parser.next();
                // With guard nonzero, even a correct root throws.
                if (guard != 0)
                    throw new RuntimeException(messages[1]+elem);
            }
            else {
                type = parser.next();
                if (type != XmlPullParser.END_DOCUMENT) continue;
            }

            if (guard != 0) continue;

            String tagName, elem = null;
            // inside and elem track one non-entry element being skipped. The skip ends at the
            // first end tag of the same name, so in <a><a/></a> it ends at the inner one.
            boolean inside = false;
            boolean done = false;

            while (!done) {

                switch (type) {
                case XmlPullParser.END_DOCUMENT:
                    // The document ended before the root's end tag.
                    throw new RuntimeException(messages[0]);

                case XmlPullParser.START_TAG:

                    // Entries nested inside a skipped element are ignored.
                    if(inside) break;

                    tagName = parser.getName();

                    if(tagName.equals(entryTag)) {

                        // The AttributeSet follows the parser, so it reads the attributes of the
                        // current entry tag.
                        button.readAttributes(attrs);
                        break;
                    }

                    inside = true;
                    elem = tagName;
                    break;

                case XmlPullParser.END_TAG:
                    tagName = parser.getName();

                    if(inside && tagName.equals(elem)) {
                        inside = false;
                        elem = null;
                    }
                    else if(tagName.equals(entryTag)) {

                        // Each entry end tag triggers notifyDone unless the button reports it was
                        // already clicked.
                        if(!button.isClicked()) button.notifyDone();
                    }
                    else if (tagName.equals(rootTag)) {
                        // Anything after the root's end tag is never examined.
                        done = true;
                    }
                    break;
                default:
                    break;
                }
                type = parser.next();
            }
            // Returns after one pass through the root, so the outer loop never repeats after a
            // parse.
            return;
        }
    }

    /**
     * Same scheme as the adapter's decrypt, with the five keys 108, 31, 82, 50 and 98 chosen by
     * index modulo 5, and the array overwritten in place.
     */
    private static String decrypt(char[] chars) {
        char c;
        int i = 0;
        int limit = chars.length;
        int a;
        while(limit > i) {
            c = chars[i];
            a = i%5;
            int i1 = a;
            switch (i1) {
                case 0:
                    a = 108;
                    break;
                case 1:
                    a = 31;
                    break;
                case 2:
                    a = 82;
                    break;
                case 3:
                    a = 50;
                    break;
                default:
                    a = 98;
                    break;
            }
            chars[i] = (char)(c ^ a);
            i++;
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        // A single char is XORed with 98 here, before decrypt applies the index-0 key.
        if(chars.length == 1) chars[0] ^= 98;
        return chars;
    }

    /**
     * Expects an XML layout resource id. Parser and I/O errors become InflateException with
     * messages[2] and the original cause, while RuntimeExceptions from parseLayout pass through
     * unchanged.
     */
    public void inflate(int resource, ActionPopupWindow popup) {
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getLayout(resource);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            parseLayout(parser, attrs, popup); 
        } catch (XmlPullParserException e) {
            throw new InflateException(messages[2], e);
        } catch (IOException e) {
            throw new InflateException(messages[2], e);
        }
        finally {
            // parser is still null if getLayout threw, so it is closed only when it was opened.
            if(parser != null) parser.close();
        }
    }

}
