/*
 * Checks the permission gate of BaseFragmentActivity with a minimal subclass that only counts
 * calls to initAfterPermission. Creating the screen issues the permission request; answer then
 * replies with each permission's grant state at that moment. Between answers the tests change
 * which permissions the application holds, so each reply reflects what the user granted.
 */
package com.dradenix.airnut.activity.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    /**
     * Empty setup hooks keep the test to the permission flow; the counter shows whether, and how
     * often, the gate opened.
     */
    public static class GateScreen extends BaseFragmentActivity {
        int afterPermissionCalls;

        @Override
        protected void initAfterPermission() {
            afterPermissionCalls++;
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void initViews() {
        }

        @Override
        protected void initPresenter() {
        }
    }

    /**
     * The screen asks for the missing permissions (request 200) and runs initAfterPermission only
     * once every one of them is granted, and only once.
     */
    @Test
    public void initAfterPermissionWaitsUntilEveryPermissionIsGranted() {
        // create() alone is enough: the request is made during creation.
        GateScreen screen = Robolectric.buildActivity(GateScreen.class).create().get();
        assertEquals(0, screen.afterPermissionCalls);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(200, request.requestCode);

        // The user grants location only: the rest is asked for again, and setup still waits.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        answer(screen);
        assertEquals(0, screen.afterPermissionCalls);
        // Only the two permissions still missing are asked for again.
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestedPermissions.length);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        answer(screen);
        // Exactly one call, so answering a second request does not run setup twice.
        assertEquals(1, screen.afterPermissionCalls);
    }

    /**
     * Every permission denied with no rationale to show (denied for good): the screen does not ask
     * again at once, and setup does not run.
     */
    @Test
    public void permissionsDeniedForGoodAreNotAskedForAgain() {
        GateScreen screen = Robolectric.buildActivity(GateScreen.class).create().get();
        assertNotNull(shadowOf(screen).getLastRequestedPermission());

        // No permission granted, so every result is denied.
        answer(screen);
        // A null here means no new request was started after the denial.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertEquals(0, screen.afterPermissionCalls);
    }

    /**
     * Answers the screen's pending permission request the way the system does, through the
     * request's activity result.
     */
    private static void answer(Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        // Robolectric records the permission request as an activity started for result, so its
        // intent is what the result answers.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        String[] names = shadow.getLastRequestedPermission().requestedPermissions;
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), the
            // same codes the system puts in the results.
            results[i] = RuntimeEnvironment.getApplication().checkSelfPermission(names[i]);
        }
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The extras use the keys under which the system returns permission names and results, so
        // the activity's result handling sees a normal permission answer.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, answer);
    }
}
