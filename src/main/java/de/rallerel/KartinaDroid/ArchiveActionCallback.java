/*
 * Contract through which archive menu entries report the chosen item and an action code.
 */
package de.rallerel.KartinaDroid;

public interface ArchiveActionCallback {
	
	void onAction(ChannelItem item, int action);
	
}
