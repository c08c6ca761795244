package de.rallerel.KartinaDroid;

import android.content.DialogInterface;

class FavoriteProgramsDialogListener implements DialogInterface.OnClickListener
{
    FavoriteProgramsDialogListener(FavoriteProgramsActivity _activity)
    {
        activity = _activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }

    final FavoriteProgramsActivity activity;
}
