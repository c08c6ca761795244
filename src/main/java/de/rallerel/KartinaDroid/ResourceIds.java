/*
 * Exposes five R.id view ids as public constants under ordinal names.
 */
package de.rallerel.KartinaDroid;

public final class ResourceIds {
    public static final int firstId = R.id.show_dialog;
    public static final int secondId = R.id.exit_dialog;
    public static final int thirdId = R.id.none;
    public static final int fourthId = R.id.coin_spinner_layout;
    public static final int fifthId = R.id.countPrograms;
}
