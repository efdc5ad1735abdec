/*
 * Runs the launch chain under Robolectric. answer() plays the permission dialog by reading
 * SplashActivity's last request. It grants the permissions on the shadow application only for a
 * grant, then passes the same result for every requested permission to onRequestPermissionsResult.
 * The grant test follows the started intents from StartActivity to LoginActivity. The refusal test
 * checks the toast and that the splash finishes without opening another screen.
 */
package com.jalbevex.tools.quicktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.jalbevex.tools.quicktools.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The launcher: SplashActivity asks for its permissions, StartActivity applies the language, LoginActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetXutils();
    }

    private static void answer(Activity splash, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(request);
        // The request must include WRITE_EXTERNAL_STORAGE; other permissions may be requested with
        // it.
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting on the shadow application makes later permission checks agree with the
            // result passed to the callback.
            shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // There is one result per requested permission and all are the same, so a refusal denies
        // every one.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void grantedPermissionsLeadThroughStartToLogin() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        answer(splash, PackageManager.PERMISSION_GRANTED);

        android.content.Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // visible() shows the activity's window, as a real launch does, before the loading image
        // is checked.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().visible().get();
        assertNotNull(((ImageView) start.findViewById(R.id.loadingImgInStart)).getDrawable());
        Activity login = RunApp.follow(start);

        assertEquals(LoginActivity.class, login.getClass());
        // the first start stores the device's language (Robolectric's is English) and StartActivity applies it
        assertEquals("en", Constants.LANGUAGE);
        assertEquals("en", start.getSharedPreferences("QT_USERINFO", 0).getString("language", ""));
        assertEquals("en", login.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void refusedStoragePermissionQuits() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        answer(splash, PackageManager.PERMISSION_DENIED);

        assertEquals("PermissionsError", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // All started intents are drained, and each must have no component, so no screen of the
        // app is opened after a refusal.
        for (android.content.Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertEquals(null, started.getComponent());
        }
    }
}
