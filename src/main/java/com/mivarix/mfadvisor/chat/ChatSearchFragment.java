/*
 * Shows a full-screen popup over a given view where the user types text and searches the messages
 * of one user package on the server. Constructing the object displays the popup, binds its views
 * through ButterKnife and connects the keyboard's search action to performSearch. performSearch
 * posts the query with the stored login token and username. On a successful answer it replaces the
 * list contents with the returned messages, converted to the type ChatAdapter shows. The popup
 * closes through the back button.
 */
package com.mivarix.mfadvisor.chat;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivarix.mfadvisor.Config.CommonFunctions;
import com.mivarix.mfadvisor.Config.Constants;
import com.mivarix.mfadvisor.Config.MFAdvisoryConfig;
import com.mivarix.mfadvisor.Config.WebService;
import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.adapter.ChatAdapter;
import com.mivarix.mfadvisor.model.ChatWebSocketResponse;
import com.mivarix.mfadvisor.model.IncomingMessageRes;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatSearchFragment extends PopupWindow {
    View view;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.rv_chat)
    RecyclerView rv_chat;
    ChatAdapter chatAdapter;
    /**
     * Passed to ChatAdapter when the adapter is built; this class never adds to it directly, and
     * results reach the adapter through chatAdapter.updatedata.
     */
    List<ChatWebSocketResponse> chatWebSocketResponseList = new ArrayList<>();
    IncomingMessageRes incomingMessageRes;
    Activity mContext;
    /**
     * Holds the user package id given to the constructor, which is sent as userpackageid in each
     * search request.
     */
    String packageid;
    /**
     * Set to 0 in the constructor; performSearch scrolls to the bottom after results, and shows a
     * toast for an empty result, only while it is 0.
     */
    int from;
    ViewGroup parent;

    public ChatSearchFragment(final Activity context, View mainview, final String userpackageid) {
        // The layout is inflated with no parent, and the popup is sized to fill the screen in both
        // directions.
        super(((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.fragment_chat_seach, null),
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        mContext = context;
        view = getContentView();
        packageid = userpackageid;
        setOutsideTouchable(true);
        // Focusable lets the search EditText inside the popup take keyboard input, and together
        // with outside touch it lets a tap outside the popup dismiss it.
        setFocusable(true);
        // Binding must come before initcomnets, which dereferences et_search and rv_chat; with
        // unbound fields its try block would throw at the first line and leave no search listener
        // or adapter.
        ButterKnife.bind(this, view);
        // The popup is shown as soon as it is constructed, so callers need no separate show call.
        showAtLocation(mainview, Gravity.CENTER, 0, 0);
        from = 0;
        initcomnets();
    }

    private void initcomnets() {
        try {
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's search key starts a request; returning false for other
                    // actions leaves them to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        performSearch();
                        return true;
                    }
                    return false;
                }
            });
            // The keyboard is requested both directly and through the popup's soft input mode, so
            // that it appears together with the popup.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            chatAdapter = new ChatAdapter(mContext, chatWebSocketResponseList);
            LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(mContext);
            // Reverse layout combined with stack-from-end draws adapter position 0 at the bottom
            // of the screen, which is why scrollToBottom uses position 0.
            mLayoutManager1.setReverseLayout(true);
            mLayoutManager1.setStackFromEnd(true);
            rv_chat.setLayoutManager(mLayoutManager1);
            rv_chat.setItemAnimator(new DefaultItemAnimator());
            rv_chat.setAdapter(chatAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void performSearch() {
        try {
            // When offline, nothing is sent and no message is shown.
            if (CommonFunctions.checkConnection(mContext)) {
                String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApigetUserSearchMessage;
                JSONObject jsonObject = new JSONObject();
                // Token and username come from the stored login response, and the query text is
                // trimmed, so a query of only spaces is sent as an empty string.
                jsonObject.put(Constants.token, CommonFunctions.getloginresponse(mContext).token);
                jsonObject.put(Constants.username, CommonFunctions.getloginresponse(mContext).username);
                jsonObject.put(Constants.userpackageid, packageid);
                jsonObject.put(Constants.searchmessage, et_search.getText().toString().trim());
                jsonObject.put(Constants.startdate, "");
                WebService webService = new WebService(url, jsonObject, true, mContext);
                webService.getData(1, new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        // The whole reply is parsed with Gson, and success equal to 1 is the only
                        // value treated as a good answer; any other value shows package_error1.
                        incomingMessageRes = gson.fromJson(jsonObject.toString(), IncomingMessageRes.class);
                        if (incomingMessageRes.success == 1) {
                            // Old results are cleared for every successful answer, so a search
                            // that finds nothing leaves the list empty.
                            if (chatAdapter != null && chatAdapter.getItemCount() > 0) {
                                chatAdapter.clearAlldata();
                            }
                            if (incomingMessageRes.data.size() > 0) {
                                for (int i = 0; i < incomingMessageRes.data.size(); i++) {
                                    // Each returned entry is copied field by field, all eleven
                                    // fields, into a ChatWebSocketResponse, the type ChatAdapter
                                    // holds, and is handed over one at a time with notification
                                    // on.
                                    IncomingMessageRes.DataEntity da = incomingMessageRes.data.get(i);
                                    ChatWebSocketResponse chatWebSocketResponse = new ChatWebSocketResponse();
                                    chatWebSocketResponse.token = da.token;
                                    chatWebSocketResponse.message = da.message;
                                    chatWebSocketResponse.isread = da.isread;
                                    chatWebSocketResponse.username = da.username;
                                    chatWebSocketResponse.date = da.date;
                                    chatWebSocketResponse.isbroadcast = da.isbroadcast;
                                    chatWebSocketResponse.packageid = da.packageid;
                                    chatWebSocketResponse.userpackageid = da.userpackageid;
                                    chatWebSocketResponse.key = da.key;
                                    chatWebSocketResponse.agentflag = da.agentflag;
                                    chatWebSocketResponse.from = da.from;
                                    appendMessage(chatWebSocketResponse, true, true);
                                }
                                if (from == 0) {
                                    scrollToBottom();
                                }

                            } else {
                                if (from == 0) {
                                    Toast.makeText(mContext, R.string.package_error5, Toast.LENGTH_LONG).show();
                                }
                            }

                        } else {
                            Toast.makeText(mContext, R.string.package_error1, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void OnFail(String othercase) {
                        Toast.makeText(mContext, R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * In the reversed layout set up in initcomnets, position 0 is drawn at the bottom, so
     * scrolling to it shows the bottom of the list rather than the top.
     */
    private void scrollToBottom() {
        rv_chat.scrollToPosition(0);
    }

    /**
     * Posts the adapter update to the activity's UI thread, so the adapter is only touched there,
     * whatever thread the web service callback runs on.
     */
    private void appendMessage(final ChatWebSocketResponse m, boolean isrefreh, final boolean isnotifydata) {
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                chatAdapter.updatedata(m, isnotifydata);
            }
        });
    }

    /**
     * Bound to the back button; if dismiss throws, the exception is printed and the popup is left
     * as it is.
     */
    @OnClick(R.id.iv_back)
    public void goback() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
