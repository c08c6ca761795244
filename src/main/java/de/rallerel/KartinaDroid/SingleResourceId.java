/*
 * Holds one resource id constant: package 0x7f, type 0x05, entry 0.
 */
package de.rallerel.KartinaDroid;

public final class SingleResourceId {
	public static final int resourceId=0x7f050000;
}
