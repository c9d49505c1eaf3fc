/*
 * Robolectric tests that hand data messages to the app's push service and check where each one
 * lands: an open chat or incoming list, a badge on a My Packages row, a reload of My Packages, or
 * a notification whose tap reopens the matching screen. Tests sign in, launch HomeActivity through
 * start, then call push, which idles the main looper so the service's work is done before
 * assertions. URLs queued after signedInHome are logged in asked, and the ids stored under
 * userpackagedata show which pushes were kept for later.
 */
package com.mivarix.mfadvisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.mivarix.mfadvisor.Config.CommonFunctions;
import com.mivarix.mfadvisor.Config.Constants;
import com.mivarix.mfadvisor.Config.MFAdvisoryConfig;
import com.mivarix.mfadvisor.chat.ChatFragment;
import com.mivarix.mfadvisor.chat.IncomingMessageFragment;
import com.mivarix.mfadvisor.home.DashBoardFragment;
import com.mivarix.mfadvisor.mfpackage.MFMyPackageFragment;
import com.mivarix.mfadvisor.model.MyPackageResponce;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The push jobs: a message delivered to the app's push service is routed to the right screen. */
public class PushJobsTest extends AppTest {

    /**
     * Controllers in launch order; a test removes index 0 and destroys it so the app looks closed
     * and the next push must post a notification itself.
     */
    private final List<ActivityController<HomeActivity>> started = new ArrayList<>();
    /**
     * Filled by the listener in signedInHome with each queued request URL, so a test can count how
     * often one endpoint was requested around a push.
     */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    /**
     * Rebuilt before every test, so message and token callbacks always hit a freshly created
     * service.
     */
    private MFFirebaseMessagingService service;
    /**
     * Epoch milliseconds; push adds 60000 before each message, so the first push carries
     * 1736500060000 and each later one is a minute newer.
     */
    private long date = 1736500000000L;

    @Before
    public void startService() {
        service = Robolectric.buildService(MFFirebaseMessagingService.class).create().get();
    }

    private HomeActivity start(Intent intent) {
        // setup creates, starts and resumes the activity; idling afterwards runs posted work such
        // as the first fragment transaction before the caller looks at the screen.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        started.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private HomeActivity signedInHome() {
        signIn("demo", "demo123");
        // Registered only after signIn returns, so only requests queued from here on are recorded,
        // and only REQUEST_QUEUED events add a URL.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                asked.add(request.getUrl());
            }
        });
        return start(null);
    }

    /** Delivers a data message as the push provider does. */
    private void push(int isbroadcast, String userpackageid, String packageid, String title, String message) throws Exception {
        // The fields travel as one JSON string under the message data key; in these tests
        // isbroadcast 2 goes to a chat, 1 to the incoming list and -1 to a package update.
        JSONObject inner = new JSONObject();
        inner.put(Constants.isbroadcast, isbroadcast);
        inner.put(Constants.userpackageid, userpackageid);
        inner.put(Constants.packageid, packageid);
        inner.put(Constants.title, title);
        inner.put(Constants.message, message);
        // The compound assignment yields the already advanced value, so no two pushes in a test
        // share a date.
        inner.put(Constants.date, date += 60000);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData(Constants.message, inner.toString()).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the notification: HomeActivity starts with its intent and handles it a second later. */
    private HomeActivity tap(Notification n) {
        // The saved intent of the notification's content PendingIntent launches a fresh
        // HomeActivity, as a tap would; idleFor then advances the looper clock a full second so
        // the delayed handling has run.
        HomeActivity home = start(shadowOf(n.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    private static void assertNotification(Notification n, String title, String text) {
        // toString throws if the notification has no title or text, failing the test rather than
        // comparing against null.
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private static View packageRow(HomeActivity home, String name) {
        RecyclerView rv = home.findViewById(R.id.rv_mypackage);
        // Each position is scrolled to and idled first because only bound rows have a view holder;
        // a missing list or adapter ends the loop with null instead of throwing, so waitFor can
        // poll this while the list loads.
        for (int i = 0; rv != null && rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            // Matches the package name exactly, so a name differing only in case or spacing is not
            // found.
            if (name.equals(((TextView) row.findViewById(R.id.tv_packagename)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static View openMyPackages(HomeActivity home, String name) {
        // The row is looked up again after waitFor because the predicate's result is not kept.
        tapDrawerRow(home, R.id.ll_active_mypackage);
        waitFor("row " + name, () -> packageRow(home, name) != null);
        return packageRow(home, name);
    }

    private static TextView badge(HomeActivity home, String name) {
        // Throws if the row isn't listed, so callers first make sure the list is shown.
        return packageRow(home, name).findViewById(R.id.tv_message);
    }

    /** Goes back from a chat once its history is in, as the loading dialog holds the back key until then. */
    private static void backFromChat(HomeActivity home) {
        waitFor("chat history", () -> !ShadowDialog.getLatestDialog().isShowing());
        home.onBackPressed();
    }

    private static RecyclerView list(HomeActivity home, int id) {
        // Reads from the currently shown fragment's view, so the screen must still be shown when
        // this is called.
        return shown(home).getView().findViewById(id);
    }

    private static String text(RecyclerView rv, int position, int id) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void chatPushShowsInTheOpenChatElseNotifiesAndOpensTheChat() throws Exception {
        HomeActivity home = signedInHome();
        openMyPackages(home, "Premium Chat").findViewById(R.id.fl_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof ChatFragment);
        RecyclerView rv = list(home, R.id.rv_chat);
        // The chat history arrives asynchronously, so the count is polled until all ten messages
        // are in.
        waitFor("chat history", () -> rv.getAdapter().getItemCount() == 10);

        push(2, "1", "2", "Premium Chat", "Book half the profit in gold.");
        // With this chat open the push is added to the list, newest at position 0, and no
        // notification is posted.
        assertEquals(11, rv.getAdapter().getItemCount());
        assertEquals("Book half the profit in gold.", text(rv, 0, R.id.txtMsgLeft));
        assertTrue(notifications().isEmpty());

        // Leaving the chat for the dashboard means the next chat push has no screen to show in and
        // becomes a notification.
        tapDrawerRow(home, R.id.ll_dashboard);
        push(2, "1", "2", "Premium Chat", "Markets open flat today.");
        assertEquals(1, notifications().size());
        assertNotification(notifications().get(0), "Premium Chat", "Markets open flat today.");

        // The tap opens a second HomeActivity, which must route to the chat of the pushed package.
        HomeActivity again = tap(notifications().get(0));
        assertTrue(shown(again) instanceof ChatFragment);
        waitFor("chat of package 1", () -> "Premium Chat 1180".equals(title(again)));
    }

    @Test
    public void incomingPushShowsInTheOpenListElseNotifiesAndOpensIt() throws Exception {
        HomeActivity home = signedInHome();
        openMyPackages(home, "Daily Calls").findViewById(R.id.fl_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof IncomingMessageFragment);
        RecyclerView rv = list(home, R.id.rv_message);
        waitFor("incoming history", () -> rv.getAdapter().getItemCount() > 0);
        // Taken after history loads so the push is expected to add exactly one row to this count.
        int before = rv.getAdapter().getItemCount();

        push(1, "2", "3", "Daily Calls", "Buy the banking index above 500.");
        assertEquals(before + 1, rv.getAdapter().getItemCount());
        assertEquals("Buy the banking index above 500.", text(rv, 0, R.id.tv_title));
        assertTrue(notifications().isEmpty());

        // the app is closed: the service itself posts the notification
        started.remove(0).pause().stop().destroy();
        // No activity is alive now, so the service must post the notification on its own.
        push(1, "2", "3", "Daily Calls", "Sell the banking index below 480.");
        assertEquals(1, notifications().size());
        assertNotification(notifications().get(0), "Daily Calls", "Sell the banking index below 480.");

        HomeActivity again = tap(notifications().get(0));
        assertTrue(shown(again) instanceof IncomingMessageFragment);
        waitFor("calls of package 2", () -> "Daily Calls 590".equals(title(again)));
        RecyclerView calls = list(again, R.id.rv_message);
        waitFor("incoming history", () -> calls.getAdapter().getItemCount() > 0);
    }

    @Test
    public void pushForAListedPackageBadgesItsRowUntilItsChatOpens() throws Exception {
        HomeActivity home = signedInHome();
        // the chat is read first, so its row shows no badge
        openMyPackages(home, "Premium Chat").findViewById(R.id.fl_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        backFromChat(home);
        waitFor("my packages again", () -> packageRow(home, "Premium Chat") != null);
        // Opening the chat marked it read, which is why the badge starts hidden.
        assertEquals(View.GONE, badge(home, "Premium Chat").getVisibility());

        // While My Packages is shown, a chat push badges the row with Constants.oneplash and
        // stores the userpackageid as a JSON array, here ["1"], instead of notifying.
        push(2, "1", "2", "Premium Chat", "New idea for you.");
        assertEquals(View.VISIBLE, badge(home, "Premium Chat").getVisibility());
        assertEquals(Constants.oneplash, badge(home, "Premium Chat").getText().toString());
        assertTrue(notifications().isEmpty());
        assertEquals("[\"1\"]", CommonFunctions.getPreference(context, Constants.userpackagedata, ""));

        packageRow(home, "Premium Chat").findViewById(R.id.fl_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof ChatFragment);
        // Opening the badged chat removes its id, leaving the stored array empty.
        assertEquals("[]", CommonFunctions.getPreference(context, Constants.userpackagedata, ""));
    }

    @Test
    public void packagePushReloadsMyPackagesElseNotifies() throws Exception {
        HomeActivity home = signedInHome();
        openMyPackages(home, "Premium Chat");
        Fragment shownBefore = shown(home);
        // Counted before the push so that afterwards exactly one more request for the package list
        // proves a single reload.
        int loads = Collections.frequency(asked, MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApigetUserPackage);

        push(-1, "3", "4", "Annual Calls", "Your payment is verified.");
        assertTrue(shown(home) instanceof MFMyPackageFragment);
        // The package fragment is replaced by a new instance rather than refreshed in place.
        assertNotSame(shownBefore, shown(home));
        waitFor("reloaded list", () -> packageRow(home, "Daily Calls") != null);
        assertEquals(loads + 1, Collections.frequency(asked, MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApigetUserPackage));
        assertTrue(notifications().isEmpty());

        tapDrawerRow(home, R.id.ll_dashboard);
        push(-1, "3", "4", "Annual Calls", "Your payment is verified.");
        // With the dashboard shown the package push neither switches screens nor reloads, only
        // notifies.
        assertTrue(shown(home) instanceof DashBoardFragment);
        assertEquals(1, notifications().size());
        assertNotification(notifications().get(0), "Annual Calls", "Your payment is verified.");
    }

    @Test
    public void aPushForAnotherPackageIsStoredOnceAfterEachListIsShownAgain() throws Exception {
        // the verified list's rows open on fl_view, the all-packages list's rows on ll_contain
        int[][] lists = {{R.id.ll_active_mypackage, R.id.fl_view}, {R.id.ll_mypackage, R.id.ll_contain}};
        signIn("demo", "demo123");
        for (int[] list : lists) {
            HomeActivity home = start(null);
            tapDrawerRow(home, list[0]);
            // The first visit goes back to the list and the second stays in the chat, so the push
            // below reaches a list shown twice; the id must still be stored once, not once per
            // showing.
            for (int visit = 0; visit < 2; visit++) {
                waitFor("list", () -> packageRow(home, "Premium Chat") != null);
                packageRow(home, "Premium Chat").findViewById(list[1]).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(shown(home) instanceof ChatFragment);
                if (visit == 0) {
                    backFromChat(home);
                }
            }
            // This push is for Daily Calls while the Premium Chat chat is open, so it can only be
            // stored.
            push(1, "2", "3", "Daily Calls", "Buy the banking index above 500.");
            assertEquals("[\"2\"]", CommonFunctions.getPreference(context, Constants.userpackagedata, ""));
            // each list has an activity of its own, so the last one's screens hear no more pushes
            started.remove(0).pause().stop().destroy();
            // Clearing the preference gives the next list an empty store, so its assertion checks
            // only its own push.
            CommonFunctions.setPreference(context, Constants.userpackagedata, "");
        }
    }

    @Test
    public void aStoredPushIsCountedOnceWhenMyPackagesIsShownAgain() throws Exception {
        HomeActivity home = signedInHome();
        openMyPackages(home, "Premium Chat").findViewById(R.id.fl_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Daily Calls is not open, so this push is stored and must be counted when the list is
        // shown again.
        push(1, "2", "3", "Daily Calls", "Buy the banking index above 500.");
        backFromChat(home);
        waitFor("my packages again", () -> packageRow(home, "Daily Calls") != null);

        packageRow(home, "Daily Calls").findViewById(R.id.fl_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The opened fragment receives its row's entity as JSON under select_Item, which is
        // decoded to read messagecount.
        MyPackageResponce.DataEntity daily = new Gson().fromJson(shown(home).getArguments().getString("select_Item"),
                MyPackageResponce.DataEntity.class);
        // one message unread on the server and the one pushed
        assertEquals(2, daily.messagecount);
        RecyclerView calls = list(home, R.id.rv_message);
        waitFor("incoming history", () -> calls.getAdapter().getItemCount() > 0);
    }

    @Test
    public void newTokenIsSentWithTheNextSignIn() {
        service.onNewToken("fcm-token-42");
        // A new token alone does not reach the server; assertFalse also passes when no token is
        // stored yet.
        assertFalse("fcm-token-42".equals(server.deviceTokenOf("demo")));

        signIn("demo", "demo123");
        // The next sign-in carries the token the service received.
        assertEquals("fcm-token-42", server.deviceTokenOf("demo"));
    }
}
