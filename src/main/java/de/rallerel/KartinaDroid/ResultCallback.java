/*
 * Callback interface that receives a single Response through onResult.
 */
package de.rallerel.KartinaDroid;

public interface ResultCallback {

	public abstract void onResult(Response result);
}
