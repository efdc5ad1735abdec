package com.jalbevex.tools.quicktools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.CookieInsert;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import shopserver.ShopServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Shared test plumbing: xUtils' static state between Robolectric tests, and waiting for real HTTP callbacks. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * xUtils keeps the first Application for the whole JVM while Robolectric makes a new one per test; its
     * databases stay open and shared, so tests that read the database clear the tables they use.
     */
    public static void resetXutils() throws Exception {
        Field app = Class.forName("org.xutils.x$Ext").getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, null);
    }

    /** Runs the main looper until the condition holds; HTTP answers arrive on other threads. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The server stand-in on its default seed as changed by this test, written to target/tmp/{file}. */
    public static ShopServer startServer(String file, Consumer<JsonObject> change) throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(ShopServer.DEFAULT_SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(seed);
        File seedFile = new File("target/tmp", file);
        seedFile.getParentFile().mkdirs();
        Files.write(seedFile.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        return ShopServer.start(0, seedFile.getPath());
    }

    /** The server settings a user types in SettingIPActivity, pointing the app at the stand-in on this machine. */
    public static void useServer(Context context, ShopServer server) {
        context.getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit()
                .putString("invitation", "lg20180105").putString("project", "shop")
                .putString("ip", "127.0.0.1").putString("port", String.valueOf(server.port())).commit();
        Constants.INVATITION = "lg20180105";
        Constants.PROJECT = "shop";
        Constants.IP = "127.0.0.1";
        Constants.PORT = String.valueOf(server.port());
        Constants.HOST = "http://127.0.0.1:" + server.port() + "/shop/app/";
        Constants.PRINTURL = "http://127.0.0.1:" + server.port() + "/shop/";
    }

    /** Logs in through the app's own re-login call, as a saved account does, and waits for the session cookie. */
    public static void login(Context context, String account, String password) throws InterruptedException {
        context.getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit().putString("account", account)
                .putString("password", android.util.Base64.encodeToString(password.getBytes(), android.util.Base64.DEFAULT)).commit();
        CookieInsert.CookieData = "";
        BaseActivity.loginAgain(account, password);
        idleUntil(() -> CookieInsert.CookieData != null && !CookieInsert.CookieData.isEmpty(), 10000);
    }

    /** Clicks as a user does: xUtils' @Event drops a click within 300 ms (wall clock) of the one before it. */
    public static void click(View view) throws InterruptedException {
        Thread.sleep(350);
        view.performClick();
    }

    /** A row of DialogEdit or DialogPrint: tap its button, type, tap it again to finish. */
    public static void edit(Dialog d, int button, int field, String value) {
        d.findViewById(button).performClick();
        ((TextView) d.findViewById(field)).setText(value);
        d.findViewById(button).performClick();
    }
}
