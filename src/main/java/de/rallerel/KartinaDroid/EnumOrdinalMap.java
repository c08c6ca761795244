/*
 * Gives the five settings-get RequestType constants the numbers 1 to 5 by ordinal and leaves every
 * other ordinal at 0. Each NoSuchFieldError catch lets class loading continue when a constant is
 * absent at runtime.
 */
package de.rallerel.KartinaDroid;

class EnumOrdinalMap {
   static final int[] ordinalMap = new int[RequestType.values().length];

   static {
       try { ordinalMap[RequestType.SETTINGS_GET_BITRATE.ordinal()] = 1; } 
       catch (NoSuchFieldError e) { } 
       try { ordinalMap[RequestType.SETTINGS_GET_CACHING.ordinal()] = 2; } 
       catch (NoSuchFieldError e) { }
       try { ordinalMap[RequestType.SETTINGS_GET_STREAM_SERVER.ordinal()] = 3; }
       catch (NoSuchFieldError e) { } 
       try { ordinalMap[RequestType.SETTINGS_GET_TIMESHIFT.ordinal()] = 4; } 
       catch (NoSuchFieldError e) { } 
       try { ordinalMap[RequestType.SETTINGS_GET_TIMEZONE.ordinal()] = 5; } 
       catch (NoSuchFieldError e) { }
   }
}
