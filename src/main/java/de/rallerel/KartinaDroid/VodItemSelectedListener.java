/*
 * Loads the genre picked in a VOD list, except for the one selection that arrives while the
 * activity's auto-select flag is set.
 */
package de.rallerel.KartinaDroid;

import android.view.View;
import android.widget.AdapterView;

public class VodItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    final VODActivity activity;
    private VODActivity vodActivity;

    public VodItemSelectedListener(final VODActivity activity, final VODActivity vodActivity)
    {
        this.activity = activity;
        this.vodActivity = vodActivity;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id)
    {
        // When the flag is set, nothing loads and the flag is just cleared. Otherwise the title of
        // the selected MenuEntry is loaded through vodActivity, and the flag is cleared only when
        // SessionManager.guard is not 0.
        if (!VODActivity.getAutoSelect(activity))
        {
            final MenuEntry genre = (MenuEntry)parent.getItemAtPosition(pos);
            if (null != genre)
                vodActivity.loadGenre(genre.getTitle());
            if (SessionManager.guard == 0)
                return;
        }

        VODActivity.setAutoSelect(activity, false);
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
}
