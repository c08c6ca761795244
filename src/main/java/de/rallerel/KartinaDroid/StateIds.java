package de.rallerel.KartinaDroid;

public final class StateIds
{
    public static final int STATE_NONE = 0;
    public static final int STATE_SECOND = 2;
    public static final int STATE_FIRST = 1;
    public static final int STATE_THIRD = 3;

    public static final int STATE_ICONS[] = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003 };
}
