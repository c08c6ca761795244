/*
 * Exposes a ThumbnailListItem array as an ItemSource; a null array counts as zero items.
 */
package de.rallerel.KartinaDroid;

final class ItemSourceAdapter implements ItemSource
{
    private final ThumbnailListItem[] items;

    public ItemSourceAdapter(ThumbnailListItem[] items)
    {
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return this.items != null ? this.items.length : 0;
    }

    @Override
    public ChannelItem getItemAt(int number)
    {
        // There is no bounds or null check, so the index must be from 0 to getCount() - 1.
        return this.items[number];
    }
}
