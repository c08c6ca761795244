/*
 * An ActionCallback holding a channels activity, whose execute does nothing.
 */
package de.rallerel.KartinaDroid;

class ChannelsCallback implements ActionCallback {
    final ChannelsActivity activity;

    ChannelsCallback(ChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
    }
}
