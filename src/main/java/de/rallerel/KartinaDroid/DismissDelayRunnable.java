/*
 * Sleeps 100 ms on whatever thread runs it, then dismisses the controller's popup window. An
 * interrupt prints the stack trace and skips the dismiss.
 */
package de.rallerel.KartinaDroid;

class DismissDelayRunnable implements Runnable {
    final PopupController dialog;

    DismissDelayRunnable(PopupController dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(100L);
            this.dialog.popupWindow.dismiss();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
