/*
 * Turns a click on one of the activity's radio tab buttons into a tab switch through selectTabOf:
 * live TV, favourites and video select tabs 0, 1 and 2.
 */
package de.rallerel.KartinaDroid;

import android.widget.RadioGroup;

class RadioTabListener implements RadioGroup.OnCheckedChangeListener {

    final KartinaDroidActivity activity;

    RadioTabListener(KartinaDroidActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id matching none of the cases does nothing.
        switch (checkedId) {
            case R.id.btnLiveTV:
                KartinaDroidActivity.selectTabOf(activity, 0, true);
                break;
            case R.id.btnFavPrograms:
                KartinaDroidActivity.selectTabOf(activity, 1, true);
                break;
            case R.id.btnVideo:
                KartinaDroidActivity.selectTabOf(activity, 2, true);
                break;
            case R.id.btnAbout:
                // Tab 3 is selected only when the session is in adult mode; otherwise this button
                // selects tab 2, the same tab as video.
                if (KartinaDroidActivity.getSession(activity).isAdultMode()) {
                    KartinaDroidActivity.selectTabOf(activity, 3, true);
                } else {
                    KartinaDroidActivity.selectTabOf(activity, 2, true);
                }
                break;
            case R.id.btnSettings:
                // Settings reselects the current tab with false as the last flag, then opens the
                // options menu.
                KartinaDroidActivity.selectTabOf(activity, activity.getTabHost().getCurrentTab(), false);
                activity.showOptionsMenu();
                break;
        }
    }
}
