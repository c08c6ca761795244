/*
 * A compile-time constant, so branches guarded by it are dropped from compiled code while it is
 * false.
 */
package de.rallerel.KartinaDroid;

public final class DebugFlags {
	
	public static final boolean DEBUG_ENABLED = false;
	
}
