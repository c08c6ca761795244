/*
 * Dialog click listener tied to an archive activity; its onClick body is empty, so clicks change
 * nothing.
 */
package de.rallerel.KartinaDroid;

import android.content.DialogInterface;

class ArchiveDialogListener implements DialogInterface.OnClickListener {

    final ArchiveActivity owner;

    ArchiveDialogListener(ArchiveActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
