/*
 * Drives the language toggle through real activities under Robolectric. After each press it checks
 * Constants.LANGUAGE, the "language" key in QT_USERINFO, and the text shown once the activity is
 * recreated. The first test reaches LoginActivity through StartActivity, so the stored language is
 * applied at launch. The second opens UserCenterActivity from MainActivity, changes the language
 * there, and checks that MainActivity's next resume relaunches it in a fresh task. xUtils' static
 * Application is cleared after each test.
 */
package com.jalbevex.tools.quicktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalbevex.tools.quicktools.usercenter.UserCenterActivity;
import com.jalbevex.tools.quicktools.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The language button of the login screen and of the user centre: cn → ita → en → cn, applied after the restart. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetXutils();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses the language button, lets the restart it asks for happen, and checks the new screen. */
    private static void press(ActivityController<? extends Activity> screen, int button, int label, String stored, String shown) throws Exception {
        AppTestSupport.click(screen.get().findViewById(button));
        // The constant and the preference are already updated right after the click, before the
        // main looper runs.
        assertEquals(stored, Constants.LANGUAGE);
        assertEquals(stored, RuntimeEnvironment.getApplication().getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("language", ""));
        // The old instance is kept because idling the main looper runs the queued recreation,
        // after which the controller must hold a different activity.
        Activity before = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get() != before);
        assertEquals(shown, text(screen.get(), label));
    }

    @Test
    public void loginScreenCyclesTheLanguageThatStartApplied() throws Exception {
        // Seeding "cn" makes StartActivity find a stored language instead of storing the device's
        // own.
        RuntimeEnvironment.getApplication().getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit().putString("language", "cn").commit();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = null;
        // The clock is advanced 100 ms at a time for up to 50 rounds, about 5 seconds, until
        // StartActivity has started its next activity.
        for (int i = 0; next == null && i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(start).getNextStartedActivity();
        }
        // LoginActivity is built from the intent StartActivity sent, so it opens as the launch
        // chain opens it.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, next).setup();
        assertEquals("cn", Constants.LANGUAGE);
        assertEquals("中", text(login.get(), R.id.languageTxt));
        assertEquals("服务器设置", text(login.get(), R.id.changeIP));
        // The stored code "cn" shows as the zh locale.
        assertEquals("zh", login.get().getResources().getConfiguration().locale.getLanguage());

        // Three presses go cn, ita, en and back to cn.
        press(login, R.id.loginSetting, R.id.languageTxt, "ita", "ITA");
        assertEquals("Impostazioni server", text(login.get(), R.id.changeIP));
        assertEquals("it", login.get().getResources().getConfiguration().locale.getLanguage());
        press(login, R.id.loginSetting, R.id.languageTxt, "en", "EN");
        assertEquals("Server settings", text(login.get(), R.id.changeIP));
        press(login, R.id.loginSetting, R.id.languageTxt, "cn", "中");
        assertEquals("服务器设置", text(login.get(), R.id.changeIP));
    }

    @Test
    public void userCentreChangesTheLanguageAndTheHomeScreenRestarts() throws Exception {
        // Starts in ita and clears the flag that, as the end of this test shows, makes
        // MainActivity restart on resume.
        Constants.LANGUAGE = "ita";
        Constants.CHANGELANGUAGE = false;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.click(main.get().findViewById(R.id.grzxRe));
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // Pausing main as leaving it for the centre would makes the later resume a real lifecycle
        // step.
        main.pause();
        ActivityController<UserCenterActivity> centre = Robolectric.buildActivity(UserCenterActivity.class, next).setup();
        assertEquals("ITA", text(centre.get(), R.id.languageTxtInUC));

        press(centre, R.id.languageReInUC, R.id.languageTxtInUC, "en", "EN");
        assertEquals("Merge repeated barcodes", ((CheckBox) centre.get().findViewById(R.id.checkBoxInUC1)).getText().toString());
        // The flag stays set until MainActivity resumes and acts on it.
        assertTrue(Constants.CHANGELANGUAGE);

        centre.get().finish();
        main.resume();
        Intent restart = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The flags are exactly NEW_TASK and CLEAR_TASK, so the old task's activities are dropped.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(!Constants.CHANGELANGUAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // The rebuilt home screen's user-centre entry now shows English text.
        assertEquals("User centre", ((TextView) ((android.view.ViewGroup) home.findViewById(R.id.grzxRe)).getChildAt(0)).getText().toString());
    }
}
