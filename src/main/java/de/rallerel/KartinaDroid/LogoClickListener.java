/*
 * On a click of the About screen's logo, opens an intent whose action and data URI are taken from
 * SubscriptionClickListener.strings.
 */
package de.rallerel.KartinaDroid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class LogoClickListener implements View.OnClickListener
{
    LogoClickListener(AboutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Relies on that table's order: index 0 is the action and index 1 the URI.
        Intent myIntent = new Intent(SubscriptionClickListener.strings[0]);
        myIntent.setData(Uri.parse(SubscriptionClickListener.strings[1]));
        // When no activity matches, the click is ignored without a message, as the About test
        // expects.
        try
        {
            activity.startActivity(myIntent);
        }
        catch (ActivityNotFoundException e){}
    }

    final AboutActivity activity;
}
