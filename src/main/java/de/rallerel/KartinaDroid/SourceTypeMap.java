/*
 * Maps RequestType.URL to 1 by ordinal; every other request type stays 0.
 */
package de.rallerel.KartinaDroid;

class SourceTypeMap {
	static final int[] sourceTypeIds;

	static {
		sourceTypeIds = new int[RequestType.values().length];
		try {
			sourceTypeIds[RequestType.URL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
	}
}
