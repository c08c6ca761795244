/*
 * Dialog click listener that keeps a FavoriteProgramsActivity reference; its onClick ignores the
 * dialog and the button and does nothing.
 */
package de.rallerel.KartinaDroid;

import android.content.DialogInterface;

class FavoriteProgramsDialogListener implements DialogInterface.OnClickListener
{
    FavoriteProgramsDialogListener(FavoriteProgramsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }

    final FavoriteProgramsActivity activity;
}
