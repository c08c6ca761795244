/*
 * Collects sixteen resource IDs as static int constants in a final class with no instance members.
 */
package de.rallerel.KartinaDroid;

/** Resource ID constants. */
public final class ThemeAttrIds {
    /**
     * The values run consecutively from 2130968576 to 2130968591 with none repeated, but they are
     * declared out of numeric order, so refer to each one by name.
     */
    public static final int attrJade = 2130968590;
    public static final int attrBasil = 2130968577;
    public static final int attrOlive = 2130968585;
    public static final int attrHazel = 2130968588;
    public static final int attrLilac = 2130968582;
    public static final int attrGarnet = 2130968583;
    public static final int attrEbony = 2130968581;
    public static final int attrFern = 2130968579;
    public static final int attrIvory = 2130968584;
    public static final int attrCedar = 2130968576;
    public static final int attrMaple = 2130968587;
    public static final int attrKelp = 2130968580;
    public static final int attrDune = 2130968586;
    public static final int attrNutmeg = 2130968589;
    public static final int attrAmber = 2130968578;
    public static final int attrPearl = 2130968591;
}
