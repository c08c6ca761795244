/*
 * Gives PieMenu the number of items and the ChannelItem at each index, counted from 0.
 */
package de.rallerel.KartinaDroid;

public interface ItemSource {

	int getCount();

	ChannelItem getItemAt(int number);
}
