/*
 * Has one constant; PieMenu lays out any other value as a right-hand pie.
 */
package de.rallerel.KartinaDroid;

/**
 * Side of the pie menu on which its centre lies; the slices fan out from there.
 */
public enum PieDirection {
	LEFT
}
