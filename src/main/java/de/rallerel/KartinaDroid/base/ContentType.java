/*
 * Holds a numeric content type that starts at 0 and can be set freely. isKnownType tests a value
 * against a fixed set of thirteen constants.
 */
package de.rallerel.KartinaDroid.base;

public class ContentType {
	private int type;

	/* Content Types */
	public static final int typeOne = 1;
	public static final int typeTwo = 2;
	public static final int typeThree = 3;
	public static final int typeFour = 4;
	public static final int typeFive = 5;
	public static final int typeSix = 6;
	public static final int typeSeven = 7;
	public static final int typeEleven = 11;
	public static final int typeTwelve = 12;
	public static final int typeThirteen = 13;
	public static final int typeFifteen = 15;
	public static final int typeThirty = 30;
	public static final int typeThirtyOne = 31;

	public ContentType() {
		reset();
	}

	private void reset() {
		this.type = 0;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Does not read the stored type field; it checks only its argument. The long argument is
	 * compared with the int constants, so 30 returns true while 8, 14 and 0 return false.
	 */
	public boolean isKnownType(long type) {
		boolean known = false;

		known |= (type == typeOne);
		known |= (type == typeTwo);
		known |= (type == typeThree);
		known |= (type == typeFour);
		known |= (type == typeFive);
		known |= (type == typeSix);
		known |= (type == typeSeven);

		known |= (type == typeEleven);
		known |= (type == typeTwelve);
		known |= (type == typeThirteen);

		known |= (type == typeFifteen);

		known |= (type == typeThirty);
		known |= (type == typeThirtyOne);

		return known;
	}
}
