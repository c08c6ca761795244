/*
 * Lookup table from SortOrder constants to the fixed numbers 1 through 9, built once when the
 * class loads.
 */
package de.rallerel.KartinaDroid;

class SortOrderMap {
	/**
	 * The array is sized by the enum and indexed by ordinal, so ORDER_BY_BEGIN_ASC yields 4
	 * wherever it sits in the enum. An unlisted constant stays 0, and each catch leaves its slot
	 * at 0 instead of failing class loading when that constant is absent.
	 */
	static final int[] sortOrderIds;

	static {
		sortOrderIds = new int[SortOrder.values().length];
		try {
			sortOrderIds[SortOrder.NO_ORDER.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			sortOrderIds[SortOrder.ORDER_BY_CHANNEL_ID_ASC.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			sortOrderIds[SortOrder.ORDER_BY_CHANNEL_ID_DESC.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			sortOrderIds[SortOrder.ORDER_BY_BEGIN_ASC.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			sortOrderIds[SortOrder.ORDER_BY_BEGIN_DESC.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			sortOrderIds[SortOrder.ORDER_BY_TITLE_ASC.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			sortOrderIds[SortOrder.ORDER_BY_TITLE_DESC.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		try {
			sortOrderIds[SortOrder.ORDER_BY_CHANNEL_NAME_ASC.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
		try {
			sortOrderIds[SortOrder.ORDER_BY_CHANNEL_NAME_DESC.ordinal()] = 9;
		} catch (NoSuchFieldError e) {
		}
	}
}
