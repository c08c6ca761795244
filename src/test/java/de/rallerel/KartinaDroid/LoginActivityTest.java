/*
 * Starts whatever activity the manifest declares as launcher and checks that it is the login
 * screen with an empty form. It also checks that launching initialises the shared ImageLoader. The
 * launcher class is found through the package manager, so the test follows the manifest instead of
 * naming LoginActivity up front.
 */
package de.rallerel.KartinaDroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Activity startLauncher() throws Exception {
        // Limiting the query to this package keeps any other launcher entries in the test
        // environment out of the result.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first matching activity is taken. With no launcher entry, get(0) throws and the test
        // fails.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        // The launch intent is passed along so the activity receives the same intent it would get
        // from the home screen.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
    }

    @Test
    public void launcherOpensLoginScreen() throws Exception {
        Activity activity = startLauncher();
        assertTrue(activity instanceof LoginActivity);

        EditText login = activity.findViewById(R.id.editText1);
        EditText password = activity.findViewById(R.id.editText2);
        CheckBox remember = activity.findViewById(R.id.checkBox1);
        assertEquals(View.VISIBLE, login.getVisibility());
        // Masking with TYPE_MASK_VARIATION keeps only the variation bits, so the check holds
        // whatever input class the field declares.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD,
                password.getInputType() & InputType.TYPE_MASK_VARIATION);
        assertFalse(remember.isChecked());
        // Exactly one clickable button exists in the whole content tree; the helper walks it
        // recursively.
        assertEquals(1, countLoginButtons(activity.findViewById(android.R.id.content)));
    }

    @Test
    public void launcherInitialisesImageLoader() throws Exception {
        startLauncher();
        assertTrue(ImageLoader.getInstance().isInited());
    }

    private static int countLoginButtons(View view) {
        // CheckBox is excluded because it is itself a Button subclass. Only buttons with a click
        // listener count, so a button with no action is not mistaken for the login button.
        int count = view instanceof Button && !(view instanceof CheckBox) && view.hasOnClickListeners() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                count += countLoginButtons(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }
}
