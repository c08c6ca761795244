/*
 * Maps each RequestType ordinal to a small number, and types that are not listed keep 0.
 * ordinalMap marks only LOGIN, with 1. requestTypeOrder numbers six types from 1 to 6; for
 * example, requestTypeOrder[RequestType.URL.ordinal()] is 5.
 */
package de.rallerel.KartinaDroid;

class RequestTypeOrdinalMap
{
    final static int[] ordinalMap;
    final static int[] requestTypeOrder;

    static
    {
        ordinalMap = new int[RequestType.values().length];
        try
        {
            // Each assignment has its own NoSuchFieldError guard. If an enum constant is absent at
            // run time, only that slot stays 0 and class initialization still completes.
            ordinalMap[RequestType.LOGIN.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        { // IGNORED
        }
        requestTypeOrder = new int[RequestType.values().length];
        try
        {
            requestTypeOrder[RequestType.LOGIN.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        { // IGNORED
        }
        try
        {
            requestTypeOrder[RequestType.FAVORITES_SET_CHANNEL.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        { // IGNORED
        }
        try
        {
            requestTypeOrder[RequestType.CHANNEL_LIST.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        { // IGNORED
        }
        try
        {
            requestTypeOrder[RequestType.UPDATE_CHANNEL_LIST.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        { // IGNORED
        }
        try
        {
            requestTypeOrder[RequestType.URL.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        { // IGNORED
        }
        try
        {
            requestTypeOrder[RequestType.EPG_SEARCH.ordinal()] = 6;
        }
        catch (NoSuchFieldError e)
        { // IGNORED
        }
    }
}
