/*
 * Callback through which an ActionPopupWindow reports the chosen action's id and type.
 */
package de.rallerel.KartinaDroid;

public interface ActionListener {

    void onAction(ActionPopupWindow popup, int id, int type);
}
