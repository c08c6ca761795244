package de.rallerel.KartinaDroid;

/**
 * Callback that performs a single action.
 */
public interface ActionCallback
{
    void execute();
}
