/*
 * Resolves the launcher activity by querying the package manager for a MAIN/LAUNCHER intent
 * limited to the app's package, loads that class by name and runs it through setup with the same
 * intent. It then walks the window's decor view depth first and prints each visible TextView's
 * text, or its hint, one per line.
 */
package de.rallerel.KartinaDroid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program under Robolectric, its host here: the launcher activity that the manifest
 * names, then prints the texts of its visible views. Not a test; run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Takes the first match if several activities qualify; if none does, get(0) throws
        // IndexOutOfBoundsException.
        ResolveInfo launcher = pm.queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        System.out.println("== " + cls.getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden or gone view skips its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over hint; a hint is bracketed to tell it apart, and a view with neither
            // prints nothing. Buttons and edit fields are TextViews too.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (shown.length() > 0)
                System.out.println(view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                print(group.getChildAt(i));
        }
    }
}
