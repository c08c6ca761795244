/*
 * Table of 31 int constants, each named after its own hexadecimal value.
 */
package de.rallerel.KartinaDroid;

/**
 * All values share the 0x7f0b prefix, which in Android's packed resource id format means package
 * 0x7f and type 0x0b. The low half covers every entry from 0x0000 to 0x001e exactly once, listed
 * unsorted. A lookup by field name therefore reads the same number as the literal in its name.
 */
public final class LayoutResourceIds {
	public static final int layoutId7f0b0006=0x7f0b0006;
	public static final int layoutId7f0b001b=0x7f0b001b;
	public static final int layoutId7f0b0008=0x7f0b0008;
	public static final int layoutId7f0b0001=0x7f0b0001;
	public static final int layoutId7f0b001c=0x7f0b001c;
	public static final int layoutId7f0b0005=0x7f0b0005;
	public static final int layoutId7f0b001d=0x7f0b001d;
	public static final int layoutId7f0b000f=0x7f0b000f;
	public static final int layoutId7f0b0002=0x7f0b0002;
	public static final int layoutId7f0b0017=0x7f0b0017;
	public static final int layoutId7f0b0012=0x7f0b0012;
	public static final int layoutId7f0b000b=0x7f0b000b;
	public static final int layoutId7f0b0018=0x7f0b0018;
	public static final int layoutId7f0b0016=0x7f0b0016;
	public static final int layoutId7f0b0010=0x7f0b0010;
	public static final int layoutId7f0b0003=0x7f0b0003;
	public static final int layoutId7f0b001e=0x7f0b001e;
	public static final int layoutId7f0b0015=0x7f0b0015;
	public static final int layoutId7f0b0007=0x7f0b0007;
	public static final int layoutId7f0b0011=0x7f0b0011;
	public static final int layoutId7f0b0004=0x7f0b0004;
	public static final int layoutId7f0b0019=0x7f0b0019;
	public static final int layoutId7f0b000a=0x7f0b000a;
	public static final int layoutId7f0b000d=0x7f0b000d;
	public static final int layoutId7f0b0000=0x7f0b0000;
	public static final int layoutId7f0b0013=0x7f0b0013;
	public static final int layoutId7f0b001a=0x7f0b001a;
	public static final int layoutId7f0b0014=0x7f0b0014;
	public static final int layoutId7f0b000e=0x7f0b000e;
	public static final int layoutId7f0b0009=0x7f0b0009;
	public static final int layoutId7f0b000c=0x7f0b000c;
}
