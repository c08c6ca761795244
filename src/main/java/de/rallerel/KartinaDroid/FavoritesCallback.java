/*
 * An ActionCallback holding the favorites activity, whose execute does nothing.
 */
package de.rallerel.KartinaDroid;

class FavoritesCallback implements ActionCallback {

    final FavoriteProgramsActivity activity;

    FavoritesCallback(FavoriteProgramsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
    }
}
