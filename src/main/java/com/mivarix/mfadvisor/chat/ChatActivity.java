/*
 * Runs a chat screen over one WebSocket to the configured chat URL, opened as soon as the screen
 * is created. The send button wraps the typed text, the current session key and the stored login
 * token and username into a JSON object, sends it, and shows it in the list only if the socket
 * accepted it. Each incoming text frame supplies a new session key for later sends, and its
 * message is added to the list if non-empty. Listener callbacks set the open flag that gates
 * sending, and onDestroy closes or cancels the socket.
 */
package com.mivarix.mfadvisor.chat;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivarix.mfadvisor.Config.CommonFunctions;
import com.mivarix.mfadvisor.Config.Constants;
import com.mivarix.mfadvisor.Config.MFAdvisoryConfig;
import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.adapter.ChatAdapter;
import com.mivarix.mfadvisor.model.ChatWebSocketResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {

    private EditText inputMsg;
    private Button btnSend;
    private OkHttpClient client;
    private final static int NORMAL_CLOSURE_STATUS = 1000;
    /**
     * Empty until the first text frame arrives; each received frame overwrites it with its key
     * value, and every outgoing message carries the latest one.
     */
    String sessionkey = "";
    ChatAdapter chatAdapter;
    RecyclerView list_view_messages;
    WebSocket ws;
    EchoWebSocketListener listener;
    Request request;
    /**
     * Set true only in onOpen and false on closing, failure or closeSocket, so sends typed before
     * the handshake completes are refused.
     */
    boolean isSocketopen = false;

    /**
     * Shared with the adapter, which receives this same list; appendMessage adds each new message
     * through the adapter.
     */
    List<ChatWebSocketResponse> chatWebSocketResponseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        btnSend = findViewById(R.id.btnSend);
        inputMsg = findViewById(R.id.inputMsg);
        list_view_messages = findViewById(R.id.list_view_messages);
        client = new OkHttpClient();

        // Called before the adapter exists, but listener callbacks only touch the adapter through
        // runOnUiThread, which runs after onCreate has finished setting it.
        start();

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (TextUtils.isEmpty(inputMsg.getText().toString().trim())) {
                        // EditText is empty
                        inputMsg.requestFocus();
                        return;
                    }

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(Constants.key, sessionkey);
                    // The box was already checked as non-blank above, so the untrimmed text is
                    // what gets sent, including any surrounding spaces.
                    jsonObject.put(Constants.message, TextUtils.isEmpty(inputMsg.getText().toString()) ? "" : inputMsg.getText().toString());
                    jsonObject.put(Constants.isread, 0);
                    jsonObject.put(Constants.date, System.currentTimeMillis());
                    jsonObject.put(Constants.isbroadcast, 0);
                    jsonObject.put(Constants.packageid, "'");
                    jsonObject.put(Constants.userpackageid, "1");
                    jsonObject.put(Constants.agentflag, "1");
                    // Own messages carry from as "0", while received ones are set to 1 in
                    // onMessage, which is how the two kinds differ in the list.
                    jsonObject.put(Constants.from, "0");
                    jsonObject.put(Constants.token, CommonFunctions.getloginresponse(ChatActivity.this).token);
                    jsonObject.put(Constants.username, CommonFunctions.getloginresponse(ChatActivity.this).username);

                    // A socket that closed or failed takes nothing: the text stays in the box and
                    // is not shown as sent.
                    if (!isSocketopen || !ws.send(jsonObject.toString())) {
                        return;
                    }

                    inputMsg.setText("");

                    // The sent JSON is parsed back into the same model type the listener produces,
                    // so outgoing and incoming messages go through one display path.
                    ChatWebSocketResponse model = new Gson().fromJson(jsonObject.toString(), ChatWebSocketResponse.class);

                    appendMessage(model);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        chatAdapter = new ChatAdapter(ChatActivity.this, chatWebSocketResponseList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ChatActivity.this);
        list_view_messages.setLayoutManager(layoutManager);
        list_view_messages.setItemAnimator(new DefaultItemAnimator());
        list_view_messages.setAdapter(chatAdapter);

    }


    private void appendMessage(final ChatWebSocketResponse m) {
        // Called both from the click handler and from the socket listener's thread, so the adapter
        // update is posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                chatAdapter.updatedata(m, true);
                scrollToBottom();
                playBeep();
            }
        });
    }

    private void scrollToBottom() {
        // Only called after a message has been added, so the count is at least 1 and the position
        // is never negative.
        list_view_messages.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    public void playBeep() {

        try {
            // Plays the default notification sound for every appended message, sent or received;
            // any failure is printed and ignored.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void start() {

        // The two arguments fill placeholders in the configured URL pattern in the order given.
        request = new Request.Builder().url(String.format(MFAdvisoryConfig.ChatUrl, "3", "test")).build();
        listener = new EchoWebSocketListener();
        ws = client.newWebSocket(request, listener);

        // Shutting down the executor stops it taking new tasks, so this client cannot start
        // further asynchronous calls once the socket has been requested.
        client.dispatcher().executorService().shutdown();
    }

    private final class EchoWebSocketListener extends WebSocketListener {

        private static final int NORMAL_CLOSURE_STATUS = 100000;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {

            isSocketopen = true;

            Log.d("onOpen", "webSocket " + webSocket.toString() + " resp " + response.toString());
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {

            output("Receiving : " + text);
            try {
                JSONObject jsonObject = new JSONObject(text);
                // A frame without the key field throws here, so it is dropped without being shown
                // and the session key stays unchanged.
                sessionkey = jsonObject.getString(Constants.key);

                ChatWebSocketResponse model = new Gson().fromJson(jsonObject.toString(), ChatWebSocketResponse.class);
                try {
                    model.from = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Frames with an empty message still update the session key above but add nothing
                // to the list.
                if (!model.message.equalsIgnoreCase(""))
                    appendMessage(model);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            // Binary frames are only passed to output and never added to the chat.
            output("Receiving bytes : " + bytes.hex());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Clearing the flag as soon as the peer starts closing makes the send button refuse
            // further messages.
            isSocketopen = false;
            output(getString(R.string.package_error6));
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            isSocketopen = false;
            output(getString(R.string.package_error6));
        }
    }

    private void output(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void closeSocket() {

        try {
            // Clearing the flag before closing stops a click racing with shutdown from sending;
            // 1000 is the WebSocket normal-closure status code.
            if (isSocketopen) {
                isSocketopen = false;
                ws.close(NORMAL_CLOSURE_STATUS, null);
            } else if (ws != null) {
                // Still connecting: cancelled, so that it never opens after this close.
                ws.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before the activity is torn down so the socket does not outlive the screen.
        closeSocket();
        super.onDestroy();
    }


}
