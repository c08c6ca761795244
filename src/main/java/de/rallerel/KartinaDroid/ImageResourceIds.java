/*
 * Holds sixteen public int constants under numbered names; there is no logic, and callers read the
 * values by name.
 */
package de.rallerel.KartinaDroid;

public final class ImageResourceIds {

	/**
	 * These are compile-time constants, so Java copies each value into the classes that use it;
	 * changing one means rebuilding those classes.
	 */
	public static final int resourceId1 = 2131165199;
	public static final int resourceId2 = 2131165196;
	public static final int resourceId3 = 2131165189;
	public static final int resourceId4 = 2131165191;
	public static final int resourceId5 = 2131165192;
	public static final int resourceId6 = 2131165185;
	public static final int resourceId7 = 2131165187;
	public static final int resourceId8 = 2131165188;
	public static final int resourceId9 = 2131165195;
	public static final int resourceId10 = 2131165198;
	public static final int resourceId11 = 2131165184;
	public static final int resourceId12 = 2131165197;
	public static final int resourceId13 = 2131165194;
	public static final int resourceId14 = 2131165193;
	public static final int resourceId15 = 2131165186;
	public static final int resourceId16 = 2131165190;
	
}
