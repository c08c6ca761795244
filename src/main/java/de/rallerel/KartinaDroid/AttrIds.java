/*
 * Holds six int constants with consecutive values from 0x7f010000 to 0x7f010005, one for each
 * listed view attribute.
 */
package de.rallerel.KartinaDroid;

public final class AttrIds
{
    public static final int attrTextColor = 0x7f010000;
    public static final int attrSpacing = 0x7f010001;
    public static final int attrTint = 0x7f010002;
    public static final int attrPadding = 0x7f010003;
    public static final int attrBackground = 0x7f010004;
    public static final int attrHeight = 0x7f010005;
}
