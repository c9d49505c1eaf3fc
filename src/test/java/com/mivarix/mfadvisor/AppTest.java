package com.mivarix.mfadvisor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bumptech.glide.Glide;
import com.mivarix.mfadvisor.Config.CommonFunctions;
import com.mivarix.mfadvisor.Config.Constants;
import com.mivarix.mfadvisor.login.LoginActivity;
import com.mivarix.mfadvisor.stubserver.StubServer;
import com.mivarix.mfadvisor.uploadfile.VolleySingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server with its seed state and gives the tests a few ways to drive the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;
    protected Context context;
    /** The activities of this test not yet destroyed, each with whether it is resumed. */
    private final Map<Activity, Boolean> alive = new LinkedHashMap<>();

    @Before
    public void startServer() {
        // Robolectric's Spinner.setSelection calls the listener once more than Android does unless
        // told to select for real: a second request, whose late answer could undo the next one's.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        server = StubServer.start();
        server.reset();
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("MFAdvisor", Context.MODE_PRIVATE).edit().clear().commit();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { alive.put(a, false); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { alive.put(a, true); }
            public void onActivityPaused(Activity a) { alive.put(a, false); }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { alive.remove(a); }
        });
    }

    /**
     * ButterKnife re-enables clicks from a task on the main looper: run it before the next test.
     * Activities left alive keep chat sockets, receivers and callbacks that would reach into the
     * next test: destroy them, newest first. Requests and image loads still running would post
     * into the next test's looper: drop them.
     */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        List<Activity> open = new ArrayList<>(alive.keySet());
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity a = open.get(i);
            if (alive.get(a)) {
                instrumentation.callActivityOnPause(a);
            }
            instrumentation.callActivityOnStop(a);
            instrumentation.callActivityOnDestroy(a);
        }
        shadowOf(Looper.getMainLooper()).idle();
        AppController.getInstance().getRequestQueue().cancelAll(request -> true);
        if (VolleySingleton.getInstance() != null) {
            VolleySingleton.getInstance().getRequestQueue().cancelAll(request -> true);
        }
        Glide.tearDown();
    }

    /** Runs the main looper until the condition holds; Volley and the socket answer on other threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through LoginActivity, as a user does, and waits until the app has stored the user. */
    protected void signIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor("sign-in", () -> CommonFunctions.getPreference(context, Constants.isLogin, false));
    }

    /** Starts the launcher activity and lets its first requests finish. */
    protected HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Taps a row of the drawer's header. */
    protected static void tapDrawerRow(HomeActivity home, int id) {
        View header = home.navigationView.getHeaderView(0);
        header.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    protected static String title(HomeActivity home) {
        return text(home.toolbar, R.id.tv_title);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
