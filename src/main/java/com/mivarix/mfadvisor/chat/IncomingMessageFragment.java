/*
 * Shows the message history of one user package in a list and keeps it current. The first page is
 * requested when the fragment's arguments hold frorm 0 and a userpackageid. Further pages are
 * requested by the endless scroll listener, which passes the date of the adapter's last item as
 * the start date and uses isLoading and the server's islast flag to avoid duplicate or needless
 * requests. Each successful answer also sets the host HomeActivity's title from the package name
 * and price. Pushed messages arrive through addbroadcastmessage: those for this package join the
 * list and are marked read on the server, while others are rebroadcast locally and raised as a
 * notification.
 */
package com.mivarix.mfadvisor.chat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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
import com.mivarix.mfadvisor.adapter.IncomingMessageAdapter;
import com.mivarix.mfadvisor.model.IncomingMessageRes;
import com.mivarix.mfadvisor.utils.EndlessRecyclerOnScrollListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IncomingMessageFragment extends Fragment {

    View rootView;
    @BindView(R.id.rv_message)
    RecyclerView rv_message;
    IncomingMessageAdapter chatAdapter;
    /**
     * The adapter is built over this list, and data arrives through chatAdapter.updatedata.
     */
    List<IncomingMessageRes.DataEntity> dataEntityList = new ArrayList<>();
    /**
     * Holds the last parsed server reply; onLoadMore reads its islast flag, and while it is null
     * no further pages are requested.
     */
    IncomingMessageRes incomingMessageRes;
    Gson gson = new Gson();
    String userpackageid, packageid;
    /**
     * True while a page request is in flight, and left true once the server reports the last page,
     * which stops further paging.
     */
    boolean isLoading;
    LocalBroadcastManager broadcaster;
    int from;
    private int previousTotalItemCount, totalItemCount;
    private int visibleThreshold = 5;
    LinearLayoutManager mLayoutManager1;
    private int lastVisibleItem, totalItemCountMain;
    @BindView(R.id.tv_error)
    TextView tv_error;

    /**
     * Returns a fragment with no arguments; initcomnets loads nothing unless arguments with frorm,
     * userpackageid and packageid are set before the view is created.
     */
    public static IncomingMessageFragment newInstance(String param1, String param2) {
        return new IncomingMessageFragment();
    }

    public IncomingMessageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_incoming_message, container, false);
        initcomnets();
        return rootView;
    }

    private void initcomnets() {
        try {
            ButterKnife.bind(this, rootView);
            // Messages load only when the arguments carry frorm equal to 0 and a userpackageid,
            // and the first request sends an empty start date.
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey(Constants.frorm)) {
                    from = bundle.getInt(Constants.frorm);
                    if (from == 0) {
                        if (bundle.containsKey(Constants.userpackageid)) {
                            userpackageid = bundle.getString(Constants.userpackageid);
                            packageid = bundle.getString(Constants.packageid);
                            getMessage("");
                        }
                    }
                }
            }
            chatAdapter = new IncomingMessageAdapter(getActivity(), dataEntityList);
            // The list is vertical and not reversed, so position 0 is at the top.
            LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            rv_message.setLayoutManager(mLayoutManager1);
            rv_message.setItemAnimator(new DefaultItemAnimator());
            rv_message.setAdapter(chatAdapter);
            rv_message.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager1) {
                @Override
                public void onLoadMore() {
                    Log.e("", "onLoadMore: aaa");
                    try {
                        if (incomingMessageRes != null) {
                            if (incomingMessageRes.islast == 0) {
                                if (!isLoading) {
                                    // isLoading blocks a second request while one is pending, and
                                    // the adapter must have a last item to supply the date.
                                    if (chatAdapter != null && chatAdapter.getLastData() != null) {
                                        isLoading = true;
                                        getMessage(chatAdapter.getLastData().date);
                                    }
                                }
                            } else {
                                isLoading = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Runs after userpackageid has been read from the arguments, so the package opened
            // here is dropped from the stored list.
            resetMessagecount();
            broadcaster = LocalBroadcastManager.getInstance(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored JSON array of user package ids, removes every entry equal to userpackageid
     * ignoring case, and writes the rest back. For example, a, b, A with userpackageid a becomes
     * just b. An empty preference is left untouched, and a null userpackageid matches nothing, so
     * the list is written back unchanged.
     */
    private void resetMessagecount() {
        try {
            String oldmessage = CommonFunctions.getPreference(getActivity(), Constants.userpackagedata, "");
            if (!oldmessage.equalsIgnoreCase("")) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                List<String> newmessageslist = new ArrayList<>();
                Gson gson = new Gson();
                List<String> oldmessageslist = gson.fromJson(oldmessage, type);
                for (int i = 0; i < oldmessageslist.size(); i++) {
                    if (!oldmessageslist.get(i).equalsIgnoreCase(userpackageid)) {
                        newmessageslist.add(oldmessageslist.get(i));
                    }
                }
                CommonFunctions.setPreference(getActivity(), Constants.userpackagedata, gson.toJson(newmessageslist));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for this package's messages starting at searchdate and passes the reply to
     * the adapter; the first page uses an empty searchdate, and later pages use the last item's
     * date.
     */
    private void getMessage(String searchdate) {
        try {
            if (CommonFunctions.checkConnection(getActivity())) {
                String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApigetUserMessage;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
                jsonObject.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
                jsonObject.put(Constants.userpackageid, userpackageid);
                jsonObject.put(Constants.packageid, packageid);
                jsonObject.put(Constants.startdate, searchdate);
                WebService webService = new WebService(url, jsonObject, true, getActivity());
                webService.getData(1, new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject jsonObject) {
                        // isLoading is reset for every answer, so a later scroll can ask again
                        // after a failure or non-success response.
                        isLoading = false;
                        Gson gson = new Gson();
                        incomingMessageRes = gson.fromJson(jsonObject.toString(), IncomingMessageRes.class);
                        if (incomingMessageRes.success == 1) {
                            // The title is the package name followed by the price, or by a dash
                            // and the package_label4 text when the price is the string 0; for
                            // example, price 499 gives the name, a space, then 499.
                            String title =incomingMessageRes.packagename;
                            if (incomingMessageRes.price.equalsIgnoreCase("0")){
                                title = title + " - "+ getString(R.string.package_label4);
                            }else{
                                title = title +" "+incomingMessageRes.price;
                            }
                            ((HomeActivity) getActivity()).settitle(title);
                            // An empty data list shows package_error5 on any page, and the list
                            // stays as it was.
                            if (incomingMessageRes.data.size() > 0) {
                                chatAdapter.updatedata(incomingMessageRes.data);
                            } else {
                                Toast.makeText(getActivity(), R.string.package_error5, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.package_error1, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void OnFail(String othercase) {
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

    /**
     * Turns a pushed message payload into a DataEntity, filling the fields the payload lacks with
     * fixed values and with the stored login token and username. If the message, date, isbroadcast
     * or userpackageid key is missing, the JSON getters throw; the exception is printed and
     * nothing else happens.
     */
    public void addbroadcastmessage(JSONObject jsonObject, Bundle extras) {
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put(Constants.key, "");
            jsonObject1.put(Constants.message, jsonObject.getString(Constants.message));
            jsonObject1.put(Constants.isread, 0);
            jsonObject1.put(Constants.date, jsonObject.get(Constants.date));
            jsonObject1.put(Constants.isbroadcast, jsonObject.getInt(Constants.isbroadcast));
            jsonObject1.put(Constants.packageid, "'");
            jsonObject1.put(Constants.userpackageid, jsonObject.getString(Constants.userpackageid));
            jsonObject1.put(Constants.agentflag, "1");
            jsonObject1.put(Constants.from, "-1");
            jsonObject1.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
            jsonObject1.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
            IncomingMessageRes.DataEntity dataEntity = gson.fromJson(jsonObject1.toString(), IncomingMessageRes.DataEntity.class);
            // A message for the open package with non-empty text is added, the list is scrolled to
            // position 0, and the package is marked read on the server; a message with empty text
            // is dropped.
            if (dataEntity.userpackageid.equalsIgnoreCase(userpackageid)) {
                if (!dataEntity.message.equalsIgnoreCase("")) {
                    chatAdapter.updatedata(dataEntity);
                    rv_message.scrollToPosition(0);
                    updatereadmessage();
                }
            } else {
                // For any other package, the raw payload is sent as a local broadcast named
                // updatemessagecount, and HomeActivity raises a notification from the original
                // extras; the cast requires the host to be a HomeActivity.
                Intent intent = new Intent("updatemessagecount");
                intent.setAction("updatemessagecount");
                intent.putExtra(Constants.notificationdata, jsonObject.toString());
                if (broadcaster != null) {
                    broadcaster.sendBroadcast(intent);
                }
                ((HomeActivity) getActivity()).sendnotification(extras);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the server that this package's messages have been read; offline nothing is sent, a
     * success reply is only logged, and a failure shows a toast.
     */
    private void updatereadmessage() {
        try {
            if (CommonFunctions.checkConnection(getActivity())) {
                String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApiMessageRead;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
                jsonObject.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
                jsonObject.put(Constants.userpackageid, userpackageid);
                WebService webService = new WebService(url, jsonObject, false, getActivity());
                webService.getData(1, new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject jsonObject) {
                        Log.e("update read message", jsonObject.toString());
                    }

                    @Override
                    public void OnFail(String othercase) {
                        Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
