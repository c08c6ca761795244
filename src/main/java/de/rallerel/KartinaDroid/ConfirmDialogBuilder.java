/*
 * Builds a confirmation alert with a title taken from a resource, a question icon, the exit layout
 * as content, and OK and Cancel buttons. Both buttons call back into this builder's onClick.
 * Subclasses supply onConfirm, which runs only for the positive button and before the dialog is
 * dismissed.
 */
package de.rallerel.KartinaDroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ConfirmDialogBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener {
    /**
     * Name of the system service requested in the constructor and cast to LayoutInflater; it is
     * computed once when the class loads.
     */
    private static final String serviceName = decrypt(toCharBuffer(""));
    private Context context;

    public ConfirmDialogBuilder(Context context, int confirmation) {
        super(context);

        this.context = context;
        LayoutInflater exitInfl = (LayoutInflater) this.context.getSystemService(serviceName);
        // Inflated with a null parent, so the view is attached only through setView.
        View exitView = exitInfl.inflate(R.layout.exit, null);

        this.setTitle(confirmation);
        this.setIcon(R.drawable.question);
        this.setView(exitView);
        this.setPositiveButton(android.R.string.ok, this);
        this.setNegativeButton(android.R.string.cancel, this);
    }

    /**
     * Uses the same position-keyed XOR as the other classes but with its own key table: each char
     * is XORed with a key picked by index modulo 5, and the result is interned.
     */
    private static String decrypt(char[] cs) {
        int length = cs.length;
        for (int i = 0; length > i; i++) {
            char ch = cs[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 60;
                    break;
            }
            cs[i] = (char) (key ^ ch);
        }
        return new String(cs).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x3c;
        }
        return cs;
    }

    abstract public void onConfirm();
    /**
     * Hook for closing the dialog, which subclasses may override; by default it dismisses the
     * dialog.
     */
    public void closeDialog(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // On OK, onConfirm runs and the dialog is dismissed. If SessionManager.guard is zero the
        // method returns there; otherwise it also reaches closeDialog. Cancel and any other button
        // go straight to closeDialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.onConfirm();
            dialog.dismiss();
            if (SessionManager.guard == 0) {
                return;
            }
        }

        this.closeDialog(dialog);
    }
}
