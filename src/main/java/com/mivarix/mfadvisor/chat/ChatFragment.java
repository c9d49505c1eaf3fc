/*
 * Shows one package's chat. initcomnets reads the launch arguments. When they hold from 0 and a
 * user package id, it opens a web socket with start() and asks for the newest page of history
 * through getMessage; scrolling to the oldest row then fetches older pages, one at a time through
 * isLoading. Text frames reach EchoWebSocketListener.onMessage, which stores the session key,
 * answers the server's first-message marker and appends messages for this package, while the send
 * button writes JSON on the same socket and appends it at once. isSocketopen and isSocketclosed
 * are written on OkHttp threads and the UI thread and decide whether sending is allowed and
 * whether a close or failure leaves the screen.
 */
package com.mivarix.mfadvisor.chat;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivarix.mfadvisor.Config.CommonFunctions;
import com.mivarix.mfadvisor.Config.Constants;
import com.mivarix.mfadvisor.Config.MFAdvisoryConfig;
import com.mivarix.mfadvisor.Config.WebService;
import com.mivarix.mfadvisor.HomeActivity;
import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.adapter.ChatAdapter;
import com.mivarix.mfadvisor.model.ChatWebSocketResponse;
import com.mivarix.mfadvisor.model.IncomingMessageRes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen with chat box and message list. Chat messages are sent to the server over a web socket
 */
public class ChatFragment extends Fragment {
    /**
     * packageid and userpackageid come from the arguments. userpackageid picks the socket URL,
     * filters incoming and broadcast messages and goes into every request; packageid is only sent
     * with history requests.
     */
    String packageid;
    String userpackageid;
    @BindView(R.id.rv_chat)
    RecyclerView rv_chat;
    @BindView(R.id.et_msg)
    EditText et_msg;
    @BindView(R.id.btn_Send)
    ImageView btn_Send;
    /**
     * Created only by start(), so it stays null when the arguments don't start a chat; onDestroy
     * checks for that before cancelling.
     */
    WebSocket ws;
    private OkHttpClient client;
    /**
     * 1000 is the WebSocket normal-closure status code.
     */
    private static final int NORMAL_CLOSURE_STATUS = 1000;
    ChatAdapter chatAdapter;
    Request request;
    /**
     * Becomes true only in onOpen and is cleared by every close path and by onFailure; the send
     * button refuses to send while it is false.
     */
    boolean isSocketopen = false;
    /**
     * Set when a close path (the server's close in onClosing, onDestroy or closeSocket) ends the
     * open socket, or onDestroy cancels one still connecting, so a failure of that socket
     * afterwards doesn't tell the user or go back again.
     */
    boolean isSocketclosed = false;
    /**
     * Backing list handed to ChatAdapter when the adapter is built; the adapter's update methods
     * receive the rows afterwards.
     */
    List<ChatWebSocketResponse> chatWebSocketResponseList = new ArrayList<>();
    Gson gson = new Gson();
    EchoWebSocketListener listener;
    /**
     * Set by the first send; after that addbroadcastmessage no longer appends broadcasts for this
     * package.
     */
    boolean issendfirstmessage = false;
    View rootView;
    /**
     * The last history answer: its islast decides whether scrolling loads another page, and
     * gotoSerch does nothing while it is null.
     */
    IncomingMessageRes incomingMessageRes;
    /**
     * True while a history request is running, so the scroll listener can't start a second one.
     */
    boolean isLoading;
    LocalBroadcastManager broadcaster;
    /**
     * Launch argument read in initcomnets; only 0 opens the socket and loads history. getMessage
     * has a parameter of the same name that shadows it.
     */
    int from;
    /**
     * Empty until the first text frame arrives; onMessage overwrites it with each frame's key, and
     * every outgoing JSON carries the latest value.
     */
    String sessionkey = "";

    public ChatFragment() {
    }

    /**
     * Returns a fragment without arguments; the caller must set arguments with frorm 0 and a
     * userpackageid, or no socket or history is started.
     */
    public static ChatFragment newInstance() {
        return new ChatFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the search item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in rootView because initcomnets binds the views against it.
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        initcomnets();
        return rootView;
    }

    /**
     * initcomnets method used to initilize controls
     */
    private void initcomnets() {
        try {
            // Must run first: it fills rv_chat, et_msg and btn_Send, and a missing view throws
            // here, so the catch below skips the rest of the setup.
            ButterKnife.bind(this, rootView);
            Bundle args = getArguments();
            if (args != null) {
                if (args.containsKey(Constants.frorm)) {
                    from = args.getInt(Constants.frorm);

                    if (from == 0) {
                        if (args.containsKey(Constants.userpackageid)) {
                            userpackageid = args.getString(Constants.userpackageid);
                            packageid = args.getString(Constants.packageid);
                            // A new client per screen, needed by start(), which shuts down its
                            // dispatcher afterwards.
                            client = new OkHttpClient();
                            start();
                            // An empty start date asks for the newest page. from 0 scrolls to the
                            // bottom after the rows arrive and shows package_error5 when the page
                            // is empty.
                            getMessage("", true, true, true, 0);
                            // Set after the request starts so the scroll listener cannot start a
                            // second page until this one ends.
                            isLoading = true;
                        }
                    }
                }
            }
            // Built even when no chat was started, so the list simply stays empty.
            chatAdapter = new ChatAdapter(getActivity(), chatWebSocketResponseList);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            // With a reversed layout, adapter position 0 is drawn at the bottom, which is why
            // scrollToBottom scrolls to position 0 and why reaching the top means the oldest
            // loaded rows are showing.
            linearLayoutManager.setReverseLayout(true);
            linearLayoutManager.setStackFromEnd(true);
            rv_chat.setLayoutManager(linearLayoutManager);
            rv_chat.setItemAnimator(new DefaultItemAnimator());
            rv_chat.setAdapter(chatAdapter);
            rv_chat.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Reached the oldest loaded message: load the previous page
                    if (!recyclerView.canScrollVertically(-1)) {
                        // islast 0 means the server has older messages; without a first answer
                        // (incomingMessageRes null) no paging happens.
                        if (!isLoading && incomingMessageRes != null && incomingMessageRes.islast == 0) {
                            if (chatAdapter != null && chatAdapter.getLastData() != null && !isLoading) {
                                isLoading = true;
                                // The date of the adapter's last item is sent as the start date of
                                // the next page. from 1 keeps the scroll position and stays silent
                                // when the page is empty.
                                getMessage(chatAdapter.getLastData().date, false, false, false, 1);
                            }
                        }
                    }
                }
            });
            btn_Send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Text that is blank after trimming is not sent; focus just returns to the
                        // box.
                        if (TextUtils.isEmpty(et_msg.getText().toString().trim())) {
                            et_msg.requestFocus();
                            return;
                        } else if (!isSocketopen) {
                            // Nothing is sent, cleared or shown: the typed text stays in the box.
                            Toast.makeText(getActivity(), R.string.package_error6, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The outgoing message carries the session key from the socket and the
                        // login's token and username. The text is sent untrimmed, so "  hi " goes
                        // out with its spaces.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(Constants.key, sessionkey);
                        jsonObject.put(Constants.message, TextUtils.isEmpty(et_msg.getText().toString()) ? "" : et_msg.getText().toString());
                        jsonObject.put(Constants.isread, 0);
                        jsonObject.put(Constants.date, System.currentTimeMillis());
                        jsonObject.put(Constants.isbroadcast, 0);
                        jsonObject.put(Constants.packageid, "'");
                        jsonObject.put(Constants.userpackageid, userpackageid);
                        jsonObject.put(Constants.agentflag, "1");
                        jsonObject.put(Constants.from, "1");
                        jsonObject.put(Constants.date, new Date().getTime());
                        jsonObject.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
                        jsonObject.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
                        // The frame is queued on the socket first; then the box is cleared and the
                        // same JSON, parsed into a ChatWebSocketResponse, is shown at once without
                        // waiting for the server.
                        ws.send(jsonObject.toString());
                        et_msg.setText("");
                        Log.e("message send", jsonObject.optString(Constants.message));
                        ChatWebSocketResponse chatWebSocketResponse = new Gson().fromJson(jsonObject.toString(), ChatWebSocketResponse.class);
                        appendMessageinstant(chatWebSocketResponse, true, true);

                        if (!issendfirstmessage) {
                            issendfirstmessage = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Runs even when no chat was started; with a null userpackageid no entry matches, so
            // the stored list is saved back unchanged.
            resetMessagecount();
            // Set only at the end of this try block, so addbroadcastmessage checks it for null.
            broadcaster = LocalBroadcastManager.getInstance(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes every entry equal to userpackageid, ignoring case, from the JSON string list stored
     * under Constants.userpackagedata. Example: ["7","9","7"] with id "7" is saved as ["9"]. An
     * empty preference skips the rewrite.
     */
    private void resetMessagecount() {
        try {
            String savedDataset = CommonFunctions.getPreference(getActivity(), Constants.userpackagedata, "");
            if (!savedDataset.equalsIgnoreCase("")) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                List<String> tempuserpackageiddata = new ArrayList<>();
                List<String> userpackageiddata = new Gson().fromJson(savedDataset, type);
                for (int i = 0; i < userpackageiddata.size(); i++) {
                    if (!userpackageiddata.get(i).equalsIgnoreCase(userpackageid)) {
                        tempuserpackageiddata.add(userpackageiddata.get(i));
                    }
                }
                CommonFunctions.setPreference(getActivity(), Constants.userpackagedata, new Gson().toJson(tempuserpackageiddata));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a chat message to the adapter, which displays it in the chat list
     */
    private void appendMessage(final ChatWebSocketResponse m, final boolean isscroll, final boolean isnotifydata) {
        // getMessage calls this once per history row. Each update is posted to the UI thread in
        // call order; unlike appendMessageinstant, it neither scrolls nor reports the message as
        // read.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.updatedata(m, isnotifydata);
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu holds the action_find item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_header, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only action_find is handled here; offline it does nothing, and all other items go to the
        // superclass.
        switch (id) {
            case R.id.action_find:
                if (CommonFunctions.checkConnection(getActivity())) {
                    gotoSerch(item.getActionView());
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return false;
    }

    public void gotoSerch(View v) {
        try {
            // Search needs a history answer and at least one row; with no rows the user gets
            // package_error5 instead.
            if (incomingMessageRes != null && chatAdapter != null) {

                if (chatAdapter.getItemCount() > 0) {
                    // The new search object is given the list view and the package id, and no
                    // reference to it is kept here.
                    new ChatSearchFragment(getActivity(), rv_chat, userpackageid);

                } else {
                    Toast.makeText(getActivity(), R.string.package_error5, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void appendMessageinstant(final ChatWebSocketResponse m, final boolean isscroll, final boolean isnotifydata) {
        // Used for the user's own sends, live socket messages and broadcasts. Each call updates
        // the adapter, scrolls to the newest row and sends one read-update request, all on the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.updatedatainstant(m, isnotifydata);
                scrollToBottom();
                updatereadmessage();
            }
        });
    }

    private void scrollToBottom() {
        rv_chat.scrollToPosition(0);
    }

    /**
     * Plays the device's default notification sound; a failure such as a missing ringtone is only
     * printed.
     */
    public void playBeep() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getActivity(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the token, username and userpackageid to ApiMessageRead. Offline, nothing is sent. A
     * success is only logged, and a failure shows msg_server_error.
     */
    private void updatereadmessage() {
        try {
            if (CommonFunctions.checkConnection(getActivity())) {
                String readmessage = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApiMessageRead;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
                jsonObject.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
                jsonObject.put(Constants.userpackageid, userpackageid);
                WebService webService = new WebService(readmessage, jsonObject, false, getActivity());
                webService.getData(1, new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject response) {
                        Log.e("update read message", response.toString());
                    }

                    @Override
                    public void OnFail(String result) {
                        Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void start() {
        // ChatUrl is formatted with the user package id first and the login username second, so
        // the order of its placeholders must match.
        String uri = String.format(MFAdvisoryConfig.ChatUrl, userpackageid, CommonFunctions.getloginresponse(getActivity()).username);
        request = new Request.Builder().url(uri).build();
        listener = new EchoWebSocketListener();
        // Connects in the background; isSocketopen stays false until the listener's onOpen runs.
        ws = client.newWebSocket(request, listener);

        // Shutting down the dispatcher's executor after the connect is queued lets its threads end
        // once idle. This client serves only this one socket.
        client.dispatcher().executorService().shutdown();
    }

    /**
     * Lets the listener, which runs on OkHttp threads, show a toast. A detached fragment makes
     * getActivity() null and this throws, which the callers' catch blocks absorb.
     */
    private void output(final String txt) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(getActivity(), txt, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The broadcast is rebuilt with from -1 and the current session key. A message for this
     * package is shown here, but not when its text equals the package id or the user has already
     * sent something. A message for another package is passed on as an "updatemessagecount" local
     * broadcast carrying the raw JSON, and the host is asked to post a notification. A missing
     * message, date, isbroadcast or userpackageid key throws JSONException, which the catch below
     * absorbs, so nothing is shown.
     */
    public void addbroadcastmessage(JSONObject broadcastmessage, Bundle message) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(Constants.key, sessionkey);
            jsonObject.put(Constants.message, broadcastmessage.getString(Constants.message));
            jsonObject.put(Constants.isread, 0);
            jsonObject.put(Constants.date, broadcastmessage.get(Constants.date));
            jsonObject.put(Constants.isbroadcast, broadcastmessage.getInt(Constants.isbroadcast));
            jsonObject.put(Constants.packageid, "'");
            jsonObject.put(Constants.userpackageid, broadcastmessage.getString(Constants.userpackageid));
            jsonObject.put(Constants.agentflag, "1");
            jsonObject.put(Constants.from, "-1");
            jsonObject.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
            jsonObject.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
            ChatWebSocketResponse chatWebSocketResponse = new Gson().fromJson(jsonObject.toString(), ChatWebSocketResponse.class);
            // The comparison ignores case, so "A7" and "a7" count as the same package.
            if (chatWebSocketResponse.userpackageid.equalsIgnoreCase(userpackageid)) {
                if (!chatWebSocketResponse.message.equalsIgnoreCase(userpackageid) && !issendfirstmessage) {
                    appendMessageinstant(chatWebSocketResponse, true, false);
                }
            } else {
                Intent intent = new Intent("updatemessagecount");
                intent.setAction("updatemessagecount");
                intent.putExtra(Constants.notificationdata, broadcastmessage.toString());
                if (broadcaster != null) {
                    broadcaster.sendBroadcast(intent);
                }
                ((HomeActivity) getActivity()).sendnotification(message);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Its callbacks run on OkHttp's threads, so UI work goes through runOnUiThread, output or the
     * catch blocks below.
     */
    private final class EchoWebSocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Log.d("onOpen", "webSocket " + webSocket.toString() + " resp " + response.toString());
            // The only place that enables sending.
            isSocketopen = true;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                JSONObject jsonObject = new JSONObject(text);
                // Every text frame must carry a key, or JSONException drops it. The session key is
                // refreshed from each frame before anything is sent or shown.
                sessionkey = jsonObject.getString(Constants.key);
                ChatWebSocketResponse chatWebSocketResponse = new Gson().fromJson(jsonObject.toString(), ChatWebSocketResponse.class);
                // The first-message marker is not shown. It is answered with an empty message that
                // carries the key just received and from -1.
                if (chatWebSocketResponse.message.equalsIgnoreCase(Constants.firstmessage)) {
                    JSONObject jsonObjectsend = new JSONObject();
                    jsonObjectsend.put(Constants.key, sessionkey);
                    jsonObjectsend.put(Constants.message, "");
                    jsonObjectsend.put(Constants.isread, 0);
                    jsonObjectsend.put(Constants.date, System.currentTimeMillis());
                    jsonObjectsend.put(Constants.isbroadcast, 0);
                    jsonObjectsend.put(Constants.packageid, "'");
                    jsonObjectsend.put(Constants.userpackageid, userpackageid);
                    jsonObjectsend.put(Constants.agentflag, "1");
                    jsonObjectsend.put(Constants.from, "-1");
                    jsonObjectsend.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
                    jsonObjectsend.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
                    ws.send(jsonObjectsend.toString());
                } else {
                    // Only non-empty messages for this screen's package are shown; all other
                    // frames are dropped here.
                    if (chatWebSocketResponse.userpackageid.equalsIgnoreCase(userpackageid) && !chatWebSocketResponse.message.equalsIgnoreCase("")) {
                        appendMessageinstant(chatWebSocketResponse, true, false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
        }

        /**
         * A server-started close is acknowledged with status 1000. The user is then told and taken
         * off this screen. Runs on an OkHttp thread: the catch covers a detached fragment.
         */
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Also called with the server's reply to this screen's own close (onDestroy,
            // closeSocket), which cleared isSocketopen first: that one must not go back again.
            if (!isSocketopen) {
                return;
            }
            try {
                isSocketopen = false;
                isSocketclosed = true;
                // Replies with status 1000, which finishes the closing handshake the server
                // started.
                webSocket.close(NORMAL_CLOSURE_STATUS, null);
                output(getString(R.string.package_error6));
                goback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on an OkHttp thread. getString needs the fragment to still be attached, so the
         * catch covers a detached fragment. A failure after a close path ended the socket (for
         * example the close reply can't be written because the server has already dropped the
         * connection) is ignored: the screen has already been left once.
         */
        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (isSocketclosed) {
                return;
            }
            try {
                isSocketopen = false;
                output(getString(R.string.package_error6));
                goback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pops this fragment off the back stack
     */
    private void goback() {
        try {
            // Throws when the fragment is detached and getFragmentManager() returns null; the
            // catch absorbs this.
            getFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes a socket that onOpen reported open, and cancels one still connecting so that it
     * never opens for a destroyed screen.
     */
    @Override
    public void onDestroy() {
        try {
            // An open socket gets a normal close. A socket still connecting is cancelled, and
            // isSocketclosed makes any onFailure that follows do nothing.
            if (isSocketopen) {
                isSocketopen = false;
                isSocketclosed = true;
                ws.close(NORMAL_CLOSURE_STATUS, null);
            } else if (ws != null) {
                isSocketclosed = true;
                ws.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The guarded close of onDestroy, for callers outside the fragment; a socket still connecting
     * is not cancelled here. Calling it twice is harmless because the flag is cleared.
     */
    public void closeSocket() {
        try {
            if (isSocketopen) {
                isSocketopen = false;
                isSocketclosed = true;
                ws.close(NORMAL_CLOSURE_STATUS, null);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getMessage used to get chat messages from server
     *
     * @param date - start date of the messages to load
     */
    private void getMessage(String date, final boolean isscrollbotom, boolean loadmore, final boolean isnotifydata, final int from) {
        try {
            // Offline, nothing is requested and no toast is shown.
            if (CommonFunctions.checkConnection(getActivity())) {
                String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApigetUserMessage;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
                jsonObject.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
                jsonObject.put(Constants.userpackageid, userpackageid);
                jsonObject.put(Constants.packageid, packageid);
                // Empty for the first page; when paging, the date of the oldest loaded message.
                jsonObject.put(Constants.startdate, date);
                WebService webService = new WebService(url, jsonObject, loadmore, getActivity());
                webService.getData(1, new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject response) {
                        // Cleared for every answer, so a scroll can ask again after an
                        // unsuccessful one.
                        isLoading = false;
                        Gson gson = new Gson();
                        // Replaced by every answer, so islast always reflects the latest page
                        // received.
                        incomingMessageRes = gson.fromJson(response.toString(), IncomingMessageRes.class);
                        if (incomingMessageRes.success == 1) {
                            String price = incomingMessageRes.price;
                            String header = "";
                            // A price of "0" gives "name-" plus package_label4; any other price
                            // gives "name price", e.g. packagename "Gold" and price "499" give
                            // "Gold 499".
                            if (incomingMessageRes.price.equalsIgnoreCase("0")) {
                                header = incomingMessageRes.packagename + "-" + getString(R.string.package_label4);
                            } else {
                                header = incomingMessageRes.packagename + " " + price;
                            }
                            ((HomeActivity) getActivity()).settitle(header);
                            if (incomingMessageRes.data.size() > 0) {
                                for (int i = 0; i < incomingMessageRes.data.size(); i++) {
                                    IncomingMessageRes.DataEntity dataEntity = incomingMessageRes.data.get(i);
                                    ChatWebSocketResponse chatWebSocketResponse = new ChatWebSocketResponse();
                                    chatWebSocketResponse.token = dataEntity.token;
                                    chatWebSocketResponse.message = dataEntity.message;
                                    chatWebSocketResponse.isread = dataEntity.isread;
                                    chatWebSocketResponse.username = dataEntity.username;
                                    chatWebSocketResponse.date = dataEntity.date;
                                    chatWebSocketResponse.isbroadcast = dataEntity.isbroadcast;
                                    chatWebSocketResponse.packageid = dataEntity.packageid;
                                    // Every history row is stamped with this screen's
                                    // userpackageid rather than one from the server row.
                                    chatWebSocketResponse.userpackageid = userpackageid;
                                    chatWebSocketResponse.key = dataEntity.key;
                                    chatWebSocketResponse.agentflag = dataEntity.agentflag;
                                    chatWebSocketResponse.from = dataEntity.from;
                                    appendMessage(chatWebSocketResponse, isscrollbotom, isnotifydata);
                                }

                                // Only the first load scrolls to the newest row, so older pages
                                // don't move the view.
                                if (from == 0) {
                                    scrollToBottom();
                                }

                            } else {
                                // An empty first page is reported; an empty older page is silent.
                                if (from == 0) {
                                    Toast.makeText(getActivity(), R.string.package_error5, Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            // Any answer without success 1 shows package_error5, on the first load
                            // and when paging alike.
                            Toast.makeText(getActivity(), R.string.package_error5, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void OnFail(String result) {
                        // Cleared on failure too, so a later scroll can try again.
                        isLoading = false;
                        Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // No request is made offline, so none is left loading.
                isLoading = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
