package com.jalbevex.tools.quicktools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jalbevex.tools.quicktools.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * Runs the app in its host, Robolectric, the way a user starts it: the launcher activity, the permissions it
 * asks for granted, then every screen it opens in turn. Writes a PNG of the screen it reaches to
 * target/screens/ and prints that screen's visible texts. Given the server settings and an account as system
 * properties (see {@link #logIn}), it goes on to log in and shows the home screen too. Not part of the test suite:
 * {@code mvn -B test -Dtest=RunApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetXutils();
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        activity = follow(activity);
        show(activity);
        if (System.getProperty("app.ip") != null) {
            logIn(activity);
        }
    }

    /**
     * With -Dapp.ip, -Dapp.port, -Dapp.project, -Dapp.invitation, -Dapp.account and -Dapp.password: types the
     * settings in the screen that the login screen's DialogNetError opens, logs in and shows the home screen.
     */
    private static void logIn(Activity login) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRe1).performClick();
        Activity settings = follow(login);
        type(settings, R.id.yqmEdt, "app.invitation");
        type(settings, R.id.xmmEdt, "app.project");
        type(settings, R.id.netIPEdt, "app.ip");
        type(settings, R.id.duankouEdt, "app.port");
        AppTestSupport.click(settings.findViewById(R.id.comfirmBtnInIP));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(login); // back on the login screen, it checks them
        AppTestSupport.idleUntil(() -> !Constants.PRINTURL.isEmpty(), 10000);
        type(login, R.id.loginAccEdt, "app.account");
        type(login, R.id.loginPwdEdt, "app.password");
        AppTestSupport.click(login.findViewById(R.id.iv_Login));
        AppTestSupport.idleUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null, 10000);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        show(follow(login));
    }

    private static void type(Activity activity, int field, String property) {
        ((TextView) activity.findViewById(field)).setText(System.getProperty(property, ""));
    }

    /** Starts each activity that the current one opens, until none opens another. */
    static Activity follow(Activity activity) throws Exception {
        while (true) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            for (int i = 0; next == null && i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                return activity;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().visible().get();
        }
    }

    /** Writes the screen, and a dialog open over it, to target/screens/ as PNG and prints their visible texts. */
    static void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        write(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            write(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-" + dialog.getClass().getSimpleName());
        }
    }

    private static void write(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + name + " -> " + file);
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
