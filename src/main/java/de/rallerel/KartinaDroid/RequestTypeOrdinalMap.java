package de.rallerel.KartinaDroid;

class RequestTypeOrdinalMap
{
    final static int[] ordinalMap;

    static
    {
        ordinalMap = new int[RequestType.values().length];
        try
        {
            ordinalMap[RequestType.LOGIN.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        { // IGNORED
        }
    }
}
