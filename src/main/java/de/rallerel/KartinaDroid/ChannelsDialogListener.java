/*
 * Dialog click listener tied to a channels activity; its onClick body is empty, so clicks change
 * nothing.
 */
package de.rallerel.KartinaDroid;

import android.content.DialogInterface;

class ChannelsDialogListener implements DialogInterface.OnClickListener {

    final ChannelsActivity owner;

    ChannelsDialogListener(ChannelsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
