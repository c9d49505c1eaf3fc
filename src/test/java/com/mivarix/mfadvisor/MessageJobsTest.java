/*
 * Runs the app's messaging screens end to end under Robolectric against the test server that
 * AppTest provides. It covers the package chat with its socket, its paged history and its search
 * popup, the incoming-messages list, and the standalone ChatActivity. Each test signs in, drives
 * the real activity and fragments by clicking views and idling the main looper, and polls with
 * waitFor until server answers land. A second OkHttp socket, Advisor, plays the other side of a
 * chat so tests can read what the app sends and push messages back. A Volley queue listener
 * records request URLs so tests can count history fetches, and closeSockets shuts any Advisor left
 * open after each test.
 */
package com.mivarix.mfadvisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.mivarix.mfadvisor.Config.Constants;
import com.mivarix.mfadvisor.Config.MFAdvisoryConfig;
import com.mivarix.mfadvisor.chat.ChatActivity;
import com.mivarix.mfadvisor.chat.ChatFragment;
import com.mivarix.mfadvisor.chat.IncomingMessageFragment;
import com.mivarix.mfadvisor.mfpackage.MFMyPackageFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** The message jobs: two-way chat, chat search, incoming messages and the plain chat screen. */
public class MessageJobsTest extends AppTest {

    /**
     * Filled from Volley's dispatch threads by the listener that signedInHome registers, and read
     * on the test thread, so the list is wrapped as synchronized.
     */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    /**
     * Only set by tests that need the far side of a chat; a test that closes the socket itself
     * sets this back to null so closeSockets skips it.
     */
    private Advisor advisor;

    /**
     * Sends a normal close (code 1000) and waits up to five seconds for onClosed, so a socket does
     * not linger into the next test; the result of the wait is not checked.
     */
    @After
    public void closeSockets() throws Exception {
        if (advisor != null) {
            advisor.ws.close(1000, null);
            advisor.closed.await(5, TimeUnit.SECONDS);
        }
    }

    /** The advisor: a second socket client on the same userpackageid. */
    static class Advisor extends WebSocketListener {
        /**
         * Frames arrive on OkHttp's reader thread, and this blocking queue hands them to the test
         * thread, which polls it in next().
         */
        final BlockingQueue<JSONObject> got = new LinkedBlockingQueue<>();
        /**
         * Counted down once by onClosed, so callers can wait until the close handshake has
         * finished.
         */
        final CountDownLatch closed = new CountDownLatch(1);
        final String userpackageid;
        WebSocket ws;

        /**
         * Opens the socket on the chat URL built from the package id and the "advisor" role, then
         * blocks in next() for the server's first frame. The constructor fails unless that frame
         * is Constants.firstmessage, so later next() calls only see frames that came from the app.
         */
        Advisor(String userpackageid) throws Exception {
            this.userpackageid = userpackageid;
            ws = new OkHttpClient().newWebSocket(new Request.Builder()
                    .url(String.format(MFAdvisoryConfig.ChatUrl, userpackageid, "advisor")).build(), this);
            assertEquals(Constants.firstmessage, next().getString(Constants.message));
        }

        /**
         * A frame that is not valid JSON is printed and dropped, so a test waiting in next() times
         * out instead of receiving it.
         */
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                got.add(new JSONObject(text));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            closed.countDown();
        }

        /**
         * Waits up to ten seconds and fails the test with a message rather than returning null
         * when nothing arrives.
         */
        JSONObject next() throws Exception {
            JSONObject o = got.poll(10, TimeUnit.SECONDS);
            assertNotNull("advisor got no frame", o);
            return o;
        }

        /**
         * Builds a frame in the shape the app's messages take: an empty key, the text, this
         * package id, sender "0", the caller's timestamp in milliseconds and isbroadcast 0.
         * Because the caller picks the date, the incoming-messages test can write history in a
         * chosen order.
         */
        void say(String message, long date) throws Exception {
            JSONObject o = new JSONObject();
            o.put(Constants.key, "");
            o.put(Constants.message, message);
            o.put(Constants.userpackageid, userpackageid);
            o.put(Constants.from, "0");
            o.put(Constants.date, date);
            o.put(Constants.isbroadcast, 0);
            ws.send(o.toString());
        }
    }

    /**
     * The URL recorder is registered before HomeActivity is built, so the app's first history
     * request is counted. Idling lets the activity finish its start-up work. Each call adds one
     * more listener to the shared queue.
     */
    private HomeActivity signedInHome() {
        signIn("demo", "demo123");
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                asked.add(request.getUrl());
            }
        });
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Opens My Packages from the drawer and taps the row of the named package. */
    private Fragment openPackage(HomeActivity home, String name) {
        // Skips the drawer tap when My Packages is already showing, as happens after backing out
        // of a chat.
        if (!(shown(home) instanceof MFMyPackageFragment)) {
            tapDrawerRow(home, R.id.ll_active_mypackage);
        }
        // Rows arrive from a network call, so the row is polled for before the click; packageRow
        // runs again because the earlier lookup lives only inside the lambda.
        waitFor("row " + name, () -> packageRow(home, name) != null);
        packageRow(home, name).findViewById(R.id.fl_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown(home);
    }

    private static View packageRow(HomeActivity home, String name) {
        RecyclerView rv = home.findViewById(R.id.rv_mypackage);
        // Scrolls to each position and idles so that holder gets bound, since a row off screen has
        // no holder. Returns null while the list or its adapter is unset, or when no row shows the
        // name.
        for (int i = 0; rv != null && rv.getAdapter() != null && i < count(rv); i++) {
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(i);
            if (row != null && name.equals(((TextView) row.itemView.findViewById(R.id.tv_packagename)).getText().toString())) {
                return row.itemView;
            }
        }
        return null;
    }

    private static RecyclerView list(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /** How many history pages the app has asked for. */
    private int pagesAsked() {
        int n = 0;
        // Only URLs ending in ApigetUserMessage are counted. The copy is iterated so the listener
        // thread can keep adding to asked meanwhile.
        for (String url : new ArrayList<>(asked)) {
            if (url.endsWith(MFAdvisoryConfig.ApigetUserMessage)) {
                n++;
            }
        }
        return n;
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** A chat row as "right: text" or "left: text", after laying the list out at that position. */
    private static String chatRow(RecyclerView rv, int position) {
        // Without scrolling and idling first, findViewHolderForAdapterPosition could return null
        // and the next line would throw. The side is read from whether ll_right is visible, and
        // the text is taken from the matching bubble.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        boolean right = row.findViewById(R.id.ll_right).getVisibility() == View.VISIBLE;
        return (right ? "right: " : "left: ")
                + ((TextView) row.findViewById(right ? R.id.txtMsgRight : R.id.txtMsgLeft)).getText();
    }

    private static boolean readMarkerAnswered(String count) {
        // The read marker changes nothing on screen, so tests wait for a logged server reply under
        // this tag that carries "success":1 and the given count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("update read message")) {
            if (item.msg.contains("\"success\":1") && item.msg.contains("\"count\":" + count)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opening Premium Chat must show ChatFragment, and the first history page counts as loaded
     * once the adapter holds 10 messages.
     */
    private RecyclerView openChat(HomeActivity home) {
        Fragment chat = openPackage(home, "Premium Chat");
        assertTrue(chat instanceof ChatFragment);
        RecyclerView rv = list(chat, R.id.rv_chat);
        waitFor("first history page", () -> count(rv) == 10);
        return rv;
    }

    @Test
    public void chatSendsAndReceivesOverTheSocket() throws Exception {
        HomeActivity home = signedInHome();
        RecyclerView rv = openChat(home);

        assertEquals("Premium Chat 1180", title(home));
        assertEquals("left: Reminder: the market is volatile this week, avoid lump sums.", chatRow(rv, 0));
        // Position 0 is the newest message, yet its row sits below position 1, so newest-first
        // data is drawn from the bottom up.
        assertTrue(rv.findViewHolderForAdapterPosition(0).itemView.getTop()
                > rv.findViewHolderForAdapterPosition(1).itemView.getTop());

        // The advisor joins only after the history has loaded, so its greeting is not part of the
        // first page.
        advisor = new Advisor("1");
        EditText box = shown(home).getView().findViewById(R.id.et_msg);
        box.setText("Is gold a good hedge?");
        shown(home).getView().findViewById(R.id.btn_Send).performClick();
        // The sent message shows at once, on the right at position 0, and the box is cleared
        // before the advisor has even received the frame.
        assertEquals("right: Is gold a good hedge?", chatRow(rv, 0));
        assertEquals("", box.getText().toString());
        JSONObject frame = advisor.next();
        assertEquals("Is gold a good hedge?", frame.getString(Constants.message));
        assertEquals("demo", frame.getString(Constants.username));
        // The read-marker reply carries count 2 after the app's own message and count 1 after the
        // advisor's message below.
        waitFor("read marker after the sent message", () -> readMarkerAnswered("2"));

        advisor.say("Keep about 10 percent in gold.", System.currentTimeMillis());
        // 10 history rows plus the sent message plus the advisor's reply make 12.
        waitFor("advisor's message", () -> count(rv) == 12);
        assertEquals("left: Keep about 10 percent in gold.", chatRow(rv, 0));
        waitFor("read marker after the advisor's message", () -> readMarkerAnswered("1"));
        // the greeting was answered, not shown
        for (int i = 0; i < 3; i++) {
            // Rows 0 to 2 cover both new messages and the newest history row.
            assertFalse(chatRow(rv, i).endsWith(Constants.firstmessage));
        }

        // Going back and reopening loads history from the server again, so the order checked below
        // shows both messages were stored, with the advisor's reply newest.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView again = openChat(home);
        assertEquals("left: Keep about 10 percent in gold.", chatRow(again, 0));
        assertEquals("right: Is gold a good hedge?", chatRow(again, 1));
    }

    @Test
    public void chatPagesOlderHistoryUntilLastAndSendsNoEmptyMessage() {
        HomeActivity home = signedInHome();
        RecyclerView rv = openChat(home);

        // One page has been fetched so far.
        assertEquals(1, pagesAsked());
        // Index 9 is the oldest loaded row, and reaching it asks for an older page. Growing from
        // 10 to 15 means that page held only 5 rows, and row 14, the oldest, is the first message
        // of the chat.
        rv.scrollToPosition(9);
        waitFor("older page", () -> count(rv) == 15);
        assertEquals("right: Hello, I have just subscribed to Premium Chat.", chatRow(rv, 14));
        // Going back to the top and then to the end again must not fetch: after the short page the
        // count stays at 2.
        chatRow(rv, 0);
        chatRow(rv, 14);
        assertEquals(2, pagesAsked());

        EditText box = shown(home).getView().findViewById(R.id.et_msg);
        // Text of spaces alone is not sent: no row is added and the box keeps its text.
        box.setText("   ");
        shown(home).getView().findViewById(R.id.btn_Send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, count(rv));
        assertEquals("   ", box.getText().toString());
    }

    @Test
    public void chatAsksForOlderHistoryAgainAfterAScrollWhileOffline() {
        HomeActivity home = signedInHome();
        RecyclerView rv = openChat(home);
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        // With no active network, reaching the oldest row does not fetch, so the count stays at 1.
        network.setActiveNetworkInfo(null);
        chatRow(rv, 9);
        assertEquals(1, pagesAsked());

        network.setActiveNetworkInfo(online);
        // Once online, going to the top and back to the end fetches again, so the offline attempt
        // has not stopped paging.
        chatRow(rv, 0);
        rv.scrollToPosition(9);
        waitFor("older page", () -> count(rv) == 15);
    }

    @Test
    public void sendingOnAClosedSocketKeepsTheMessageInTheBox() {
        HomeActivity home = signedInHome();
        RecyclerView rv = openChat(home);
        // Waits for the socket's onOpen log line, so closeSocket closes an open connection instead
        // of racing the connect.
        waitFor("the chat socket", () -> !ShadowLog.getLogsForTag("onOpen").isEmpty());
        ((ChatFragment) shown(home)).closeSocket();
        EditText box = shown(home).getView().findViewById(R.id.et_msg);
        box.setText("Is gold a good hedge?");
        shown(home).getView().findViewById(R.id.btn_Send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The failed send shows package_error6, keeps the text in the box and adds no row.
        assertEquals(home.getString(R.string.package_error6), ShadowToast.getTextOfLatestToast());
        assertEquals("Is gold a good hedge?", box.getText().toString());
        assertEquals(10, count(rv));

        // ChatActivity gets the same check once its single greeting row is shown.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        RecyclerView list = chat.findViewById(R.id.list_view_messages);
        waitFor("greeting", () -> count(list) == 1);
        chat.closeSocket();
        EditText input = chat.findViewById(R.id.inputMsg);
        input.setText("Hello from the test screen");
        chat.findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello from the test screen", input.getText().toString());
        assertEquals(1, count(list));
    }

    @Test
    public void chatLeavesWhenTheServerClosesTheSocket() {
        HomeActivity home = signedInHome();
        openChat(home);

        // Retried until the server finds an open chat socket for the user, since the app may not
        // have connected yet. The app then returns to My Packages and shows package_error6.
        waitFor("the app's chat socket", () -> server.closeChats("demo") > 0);
        waitFor("leaving the chat", () -> shown(home) instanceof MFMyPackageFragment);
        assertEquals(home.getString(R.string.package_error6), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The popup opened from action_find is picked up as the latest PopupWindow that Robolectric
     * recorded for the application.
     */
    private PopupWindow openSearch(HomeActivity home) {
        openChat(home);
        shadowOf(home).clickMenuItem(R.id.action_find);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    private static void search(PopupWindow popup, String text) {
        EditText et = popup.getContentView().findViewById(R.id.et_search);
        et.setText(text);
        // The search runs from the keyboard's search action, not from a button.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void chatSearchListsOnlyMatchingMessages() {
        HomeActivity home = signedInHome();
        PopupWindow popup = openSearch(home);
        RecyclerView rv = popup.getContentView().findViewById(R.id.rv_chat);

        search(popup, "fund");
        waitFor("search results", () -> count(rv) == 5);
        for (int i = 0; i < 5; i++) {
            // Each of the five rows must contain "fund" in any letter case; the row text is also
            // the failure message.
            assertTrue(chatRow(rv, i), chatRow(rv, i).toLowerCase().contains("fund"));
        }

        popup.getContentView().findViewById(R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
    }

    @Test
    public void chatSearchWithoutMatchAfterAMatchShowsNoMessages() {
        HomeActivity home = signedInHome();
        PopupWindow popup = openSearch(home);
        search(popup, "fund");
        waitFor("search results", () -> count(popup.getContentView().findViewById(R.id.rv_chat)) == 5);

        search(popup, "bitcoin");
        // The search with no match must also clear the five earlier rows, not only show the
        // package_error5 toast.
        waitFor("no-match answer", () -> home.getString(R.string.package_error5).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(popup.getContentView().findViewById(R.id.rv_chat)));
    }

    @Test
    public void incomingMessagesLoadNewestFirstAndPageToTheEnd() throws Exception {
        // two more than a page: the advisor adds older calls to the Incoming package
        advisor = new Advisor("2");
        for (int i = 1; i <= 8; i++) {
            // Timestamps step back 60000 ms per message from a fixed base, so "Older call 8" is
            // the oldest of the eight.
            advisor.say("Older call " + i, 1735800000000L - i * 60000L);
        }
        // Closed and nulled before the app starts, so closeSockets does not close it a second
        // time.
        advisor.ws.close(1000, null);
        assertTrue(advisor.closed.await(10, TimeUnit.SECONDS));
        advisor = null;

        HomeActivity home = signedInHome();
        Fragment incoming = openPackage(home, "Daily Calls");
        assertTrue(incoming instanceof IncomingMessageFragment);
        RecyclerView rv = list(incoming, R.id.rv_message);
        // The first page holds 10 rows.
        waitFor("first page", () -> count(rv) == 10);
        assertEquals("Daily Calls 590", title(home));
        assertEquals("Banking index looks strong for the week.", incomingRow(rv, 0));
        // Unlike the chat, position 0 here sits at the top, so the newest message is drawn first.
        assertTrue(rv.findViewHolderForAdapterPosition(0).itemView.getTop()
                < rv.findViewHolderForAdapterPosition(1).itemView.getTop());

        assertEquals(1, pagesAsked());
        rv.scrollToPosition(9);
        // The next page adds the 2 rows beyond the first page, making 12, and the last of them is
        // the oldest call.
        waitFor("older page", () -> count(rv) == 12);
        assertEquals("Older call 8", incomingRow(rv, 11));
        // Moving back and forth afterwards must not fetch again, so the count stays at 2.
        incomingRow(rv, 0);
        incomingRow(rv, 11);
        assertEquals(2, pagesAsked());
    }

    private static String incomingRow(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title))
                .getText().toString();
    }

    @Test
    public void chatActivitySendsAndShowsWhatArrives() throws Exception {
        // Signs in without starting HomeActivity, because ChatActivity is built on its own here.
        signIn("demo", "demo123");
        advisor = new Advisor("3");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        RecyclerView rv = chat.findViewById(R.id.list_view_messages);
        waitFor("greeting", () -> count(rv) == 1);
        // This screen shows the greeting as its one row, whereas the package chat does not show
        // it.
        assertTrue(chatRow(rv, 0).endsWith(Constants.firstmessage));

        ((EditText) chat.findViewById(R.id.inputMsg)).setText("Hello from the test screen");
        chat.findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chatRow(rv, 1).endsWith("Hello from the test screen"));
        JSONObject frame = advisor.next();
        assertEquals("Hello from the test screen", frame.getString(Constants.message));
        // The frame carries the username "test", not the signed-in account's name.
        assertEquals("test", frame.getString(Constants.username));

        advisor.say("Hello from the advisor", System.currentTimeMillis());
        // Greeting plus sent message plus the advisor's reply make 3 rows.
        waitFor("advisor's message", () -> count(rv) == 3);
        assertTrue(chatRow(rv, 2).endsWith("Hello from the advisor"));
    }
}
