/*
 * Swaps the paused AsyncTask shadow's executor for one that appends each submitted request's
 * RequestType to list, so nothing runs; before() clears leftover state through after() before
 * installing it.
 */
package de.rallerel.KartinaDroid;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test rule: records the types of the app's server requests (ApiRequest tasks) in {@link #list}
 * instead of running them, and gives each test a fresh SessionManager singleton.
 */
public final class SentRequests extends ExternalResource {

    /**
     * In submission order, one entry per execute call; tests clear it to ignore what their setup
     * sent.
     */
    final List<RequestType> list = new ArrayList<>();

    @Override
    protected void before() throws Exception {
        // Clearing first drops any SessionManager left from before this test, so the activity
        // under test builds a new one.
        after();
        ShadowPausedAsyncTask.overrideExecutor(task -> list.add(typeOf(task)));
    }

    @Override
    protected void after() {
        try {
            Field instance = SessionManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowPausedAsyncTask.reset();
    }

    // The executor gets the AsyncTask's FutureTask, an inner class that refers to its task.
    private static RequestType typeOf(Runnable future) {
        try {
            // The hidden field through which an inner-class instance reaches its enclosing task; a
            // task that is not an ApiRequest fails the cast.
            Field task = future.getClass().getDeclaredField("this$0");
            task.setAccessible(true);
            return ((ApiRequest) task.get(future)).getRequestType();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
