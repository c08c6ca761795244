/*
 * Dialog click listener that keeps a VODActivity reference; its onClick does nothing for any
 * button.
 */
package de.rallerel.KartinaDroid;

import android.content.DialogInterface;

class VodDialogCancelListener implements DialogInterface.OnClickListener
{
    VodDialogCancelListener(VODActivity _activity)
    {
        activity = _activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }

    final VODActivity activity;
}
