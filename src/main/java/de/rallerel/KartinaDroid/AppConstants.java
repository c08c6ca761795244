/*
 * Empty final class that declares no members and carries no state.
 */
package de.rallerel.KartinaDroid;

public final class AppConstants {

}
