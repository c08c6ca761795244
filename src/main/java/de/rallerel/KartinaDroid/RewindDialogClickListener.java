/*
 * Click callback tied to a ProgramSelectionDialog that ignores every click, whichever button was
 * pressed.
 */
package de.rallerel.KartinaDroid;

import android.content.DialogInterface;

class RewindDialogClickListener implements DialogInterface.OnClickListener {

    final ProgramSelectionDialog dialog;

    RewindDialogClickListener(ProgramSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No action on click
    }

}
