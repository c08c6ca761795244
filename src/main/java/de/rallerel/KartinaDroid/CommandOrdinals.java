/*
 * Builds a lookup table, once when the class initializes, from each RequestType constant's ordinal
 * to a fixed number from 1 to 27. The array has one slot per RequestType value, so any constant
 * with no assignment below reads as 0. Each assignment sits in its own try block that swallows
 * NoSuchFieldError. If a named constant is absent at run time, only its slot stays 0 and the other
 * assignments still run.
 */
package de.rallerel.KartinaDroid;

class CommandOrdinals {
    /**
     * Indexed by RequestType.ordinal(). For example, ordinals[RequestType.URL.ordinal()] is 5, and
     * a constant with no entry gives 0.
     */
    static final int[] ordinals;

    static {
        // Sized from values() at class load, so a newly added RequestType constant gets a slot
        // automatically, left at 0 until an assignment is added for it.
        ordinals = new int[RequestType.values().length];

        try {
            // Each number is written as a literal against a constant, so reordering the
            // RequestType declarations moves the slots but keeps every constant's number.
            ordinals[RequestType.LOGIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.CHANNEL_LIST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.UPDATE_CHANNEL_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.CHANNEL_LIST_FULL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.URL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.FAVORITES_GET.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.FAVORITES_SET_CHANNEL.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.FAVORITES_REMOVE_CHANNEL.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.EPG.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.LOGOUT.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.VOD_GENRES.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.VOD_LIST.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.VOD_FILM_URL.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.SETTINGS_GET_BITRATE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.SETTINGS_GET_CACHING.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.SETTINGS_GET_STREAM_SERVER.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.SETTINGS_GET_TIMESHIFT.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.SETTINGS_GET_TIMEZONE.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.SETTINGS_SET_BITRATE.ordinal()] = 19;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.SETTINGS_SET_CACHING.ordinal()] = 20;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.SETTINGS_SET_STREAM_SERVER.ordinal()] = 21;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.SETTINGS_SET_TIMESHIFT.ordinal()] = 22;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.SETTINGS_SET_TIMEZONE.ordinal()] = 23;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.SETTINGS_SET_PARENT_CODE.ordinal()] = 24;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.SHOW_HIDE_CHANNEL.ordinal()] = 25;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RequestType.RESET_CHANNELS.ordinal()] = 26;
        } catch (NoSuchFieldError e) {
        }

        try {
            // The numbers assigned so far are distinct and run 1 through 27 in block order; a new
            // mapping would continue at 28.
            ordinals[RequestType.EPG_SEARCH.ordinal()] = 27;
        } catch (NoSuchFieldError e) {
        }
    }
}
