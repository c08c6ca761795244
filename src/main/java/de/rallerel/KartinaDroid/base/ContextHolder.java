/*
 * Lazily creates one shared holder for an Android Context; getContext returns null until
 * setContext has stored a value, and each later call replaces it.
 */
package de.rallerel.KartinaDroid.base;

public class ContextHolder
{
    private static ContextHolder uniqueInstance = null;
    private android.content.Context context = null;

    private ContextHolder()
    {
    }

    public static ContextHolder getInstance()
    {
        if(uniqueInstance == null)
            uniqueInstance = new ContextHolder();
        return uniqueInstance;
    }

    public android.content.Context getContext()
    {
        return context;
    }

    public void setContext(android.content.Context context)
    {
        this.context = context;
    }
}
