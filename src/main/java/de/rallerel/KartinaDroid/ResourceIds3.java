/*
 * Holds nineteen int compile-time constants, in shuffled order, that together cover each value
 * from 2131230720 to 2131230738 exactly once. Because they are constants, they are inlined into
 * every class that reads them, so changing one means recompiling those classes.
 */
package de.rallerel.KartinaDroid;

public final class ResourceIds3
{
    public final static int resourceId1 = 2131230738;
    public final static int resourceId2 = 2131230727;
    public final static int resourceId3 = 2131230724;
    public final static int resourceId4 = 2131230720;
    public final static int resourceId5 = 2131230732;
    public final static int resourceId6 = 2131230733;
    public final static int resourceId7 = 2131230723;
    public final static int resourceId8 = 2131230730;
    public final static int resourceId9 = 2131230735;
    public final static int resourceId10 = 2131230729;
    public final static int resourceId11 = 2131230736;
    public final static int resourceId12 = 2131230737;
    public final static int resourceId13 = 2131230731;
    public final static int resourceId14 = 2131230722;
    public final static int resourceId15 = 2131230728;
    public final static int resourceId16 = 2131230725;
    public final static int resourceId17 = 2131230726;
    public final static int resourceId18 = 2131230721;
    public final static int resourceId19 = 2131230734;
}
