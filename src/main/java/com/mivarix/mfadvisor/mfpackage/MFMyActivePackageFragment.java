/*
 * Lists the signed-in user's packages from the server, filtered by a status spinner, and lets each
 * row open a chat, open payment update, or cancel the package. Pushed "updatemessagecount"
 * broadcasts append the pushed package id to a JSON string list kept in a preference. setadapter
 * later turns each stored occurrence into a new-message mark and count on the matching row. State
 * is shared across callbacks: status holds the filter chosen in the spinner, myPackageResponce
 * holds the last parsed response, and myPackageAdapter holds the current adapter. The only place a
 * list request starts is the spinner selection callback, so the list stays empty until a selection
 * is reported.
 */
package com.mivarix.mfadvisor.mfpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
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
import com.mivarix.mfadvisor.adapter.MyPackageAdapter;
import com.mivarix.mfadvisor.chat.ChatFragment;
import com.mivarix.mfadvisor.chat.IncomingMessageFragment;
import com.mivarix.mfadvisor.model.MyPackageResponce;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click handler the adapter calls back for payment update, cancel and row click.
 */
public class MFMyActivePackageFragment extends Fragment implements MyPackageAdapter.OnItemClick {
    @BindView(R.id.rv_mypackage)
    RecyclerView rv_mypackage;

    @BindView(R.id.ll_package)
    LinearLayout ll_package;

    @BindView(R.id.sp_package_filter)
    Spinner sp_package_filter;

    @BindView(R.id.tv_error)
    TextView tv_error;
    /**
     * Null until the first non-empty response, which is why updatepackage and resetmessagecount
     * check it.
     */
    MyPackageAdapter myPackageAdapter;

    View rootView;

    /**
     * Sent as the isverified filter. Each spinner selection overwrites it before a request is
     * made.
     */
    int status = 1;

    public static MFMyActivePackageFragment newInstance() {
        return new MFMyActivePackageFragment();
    }

    public MFMyActivePackageFragment() {
    }

    /**
     * Lives on the fragment and not the view, so it outlasts view recreation and can be shown
     * again without a request.
     */
    MyPackageResponce myPackageResponce = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One receiver covers both actions, and onReceive tells them apart.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updatemessagecount");
        intentFilter.addAction("UpdateTitle");
        // Registered once for the fragment's life and unregistered in onDestroy, so pushes are
        // still stored while a chat opened from this list has replaced its view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pushnotification, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mfmypackage, container, false);
        // Must run after inflation, because binding looks the views up in rootView.
        initcomnets();
        return rootView;
    }

    private void initcomnets() {
        try {
            // Binds the annotated fields. The spinner and list code below depends on them being
            // non-null.
            ButterKnife.bind(this, rootView);
            ((HomeActivity) getActivity()).settitle(getString(R.string.menu_title_2));
            sp_package_filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner's first child is the view showing the chosen entry, and its text
                    // is forced to black.
                    try {
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                        // -999 means no status filter is sent
                        switch (position) {
                            // Spinner position maps to the status sent. Position 0 sends no
                            // filter, and positions 1 to 5 send 1, 0, -1, -2 and -3. For example,
                            // picking position 3 sends isverified -1.
                            case 0:
                                status = -999;
                                break;
                            case 1:
                                status = 1;
                                break;
                            case 2:
                                status = 0;
                                break;
                            case 3:
                                status = -1;
                                break;
                            case 4:
                                status = -2;
                                break;
                            case 5:
                                status = -3;
                                break;
                            default:
                                status = -999;
                                break;
                        }
                        // Every reported selection fetches the list again with the new filter.
                        getAllpackage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // When the view is recreated, for example on return from the back stack, the last
            // fetched response is shown again without waiting for a request; its rows already
            // count the stored pushed ids, so they are only marked again, not counted again.
            if (myPackageResponce != null)
                setadapter(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver pushnotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored.
            if (intent.getAction() != null) {
                if (intent.getAction().equalsIgnoreCase("updatemessagecount")) {
                    handelnotification(intent);
                } else if (intent.getAction().equalsIgnoreCase("UpdateTitle")) {
                    ((HomeActivity) getActivity()).settitle(getString(R.string.menu_title_2));
                }
            }
        }
    };

    /**
     * Reads the pushed userpackageid from a JSON string extra and appends it to the stored id
     * list. It then asks the current adapter to mark that row. Duplicates are kept on purpose,
     * because setadapter counts each occurrence.
     */
    private void handelnotification(Intent intent) {
        try {
            String packagedata = "";
            String userpackageid = "";
            Bundle extras = intent.getExtras();
            // A broadcast without extras carries no id and changes nothing.
            if (extras == null)
                return;
            if (extras.containsKey(Constants.notificationdata)) {
                // Malformed JSON, or a missing userpackageid key, throws into the catch below, so
                // nothing is stored.
                JSONObject extra = new JSONObject(extras.getString(Constants.notificationdata));
                packagedata = CommonFunctions.getPreference(getActivity(), Constants.userpackagedata, "");
                userpackageid = extra.getString(Constants.userpackageid);
                // No stored list yet, so a one-item list is written.
                if (packagedata.equalsIgnoreCase("")) {
                    List<String> packagedataIds = new ArrayList<>();
                    packagedataIds.add(userpackageid);
                    CommonFunctions.setPreference(getActivity(), Constants.userpackagedata, new Gson().toJson(packagedataIds));
                } else {
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    // Appends to what is already stored. If "12" is stored and "12" is pushed
                    // again, the list becomes ["12","12"], so that row later gets +2.
                    List<String> packagedataIds = new Gson().fromJson(packagedata, type);
                    packagedataIds.add(userpackageid);
                    CommonFunctions.setPreference(getActivity(), Constants.userpackagedata, new Gson().toJson(packagedataIds));
                }
                // Updates only the adapter shown now. If there is none, the stored id is applied
                // by the next setadapter.
                updatepackage(userpackageid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The receiver is nulled after unregistering, so a repeat call skips the unregister.
            if (pushnotification != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pushnotification);
                pushnotification = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Shows the error text for an empty or missing list; otherwise marks rows that have stored
     * pushed ids, adding them to the message counts only when addcount is set (a fresh response),
     * and installs a fresh adapter.
     */
    private void setadapter(boolean addcount) {
        try {
            // Callers set myPackageResponce before calling, either right after parsing or behind
            // the non-null check in initcomnets.
            if (myPackageResponce.data == null || myPackageResponce.data.size() == 0) {
                tv_error.setVisibility(View.VISIBLE);
                // The package container stays visible in both branches. Only the error text and
                // the list swap.
                ll_package.setVisibility(View.VISIBLE);
                rv_mypackage.setVisibility(View.GONE);
            } else {
                tv_error.setVisibility(View.GONE);
                ll_package.setVisibility(View.VISIBLE);
                rv_mypackage.setVisibility(View.VISIBLE);
                // An empty preference means no pushed ids are waiting, and rows keep the counts
                // the server sent.
                String packagedata = CommonFunctions.getPreference(getActivity(), Constants.userpackagedata, "");
                if (!packagedata.equalsIgnoreCase("")) {
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> packagedataIds = new Gson().fromJson(packagedata, type);
                    // With addcount, each stored occurrence of a row's id adds one to its message
                    // count: an id stored three times gives that row +3.
                    for (int i = 0; i < myPackageResponce.data.size(); i++) {
                        MyPackageResponce.DataEntity dataEntity = myPackageResponce.data.get(i);
                        for (int j = 0; j < packagedataIds.size(); j++) {
                            // Ids are compared case-insensitively, and one row can match several
                            // stored entries.
                            if (dataEntity.userpackageid.equalsIgnoreCase(packagedataIds.get(j))) {
                                dataEntity.isnewmessage = true;
                                if (addcount)
                                    dataEntity.messagecount++;
                                myPackageResponce.data.set(i, dataEntity);
                            }
                        }
                    }
                }
                // A new adapter and layout manager are made on each call, so any earlier adapter
                // state is dropped.
                myPackageAdapter = new MyPackageAdapter(getActivity(), myPackageResponce.data, this);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                rv_mypackage.setLayoutManager(mLayoutManager);
                rv_mypackage.setItemAnimator(new DefaultItemAnimator());
                rv_mypackage.setAdapter(myPackageAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAllpackage() {
        try {
            // With no connection no request is sent and no message is shown.
            if (CommonFunctions.checkConnection(getActivity())) {
                String url =
                        MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApigetUserPackage;
                JSONObject parameters = new JSONObject();
                // Every request carries the token and username from the saved login response.
                parameters.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
                parameters.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
                // Because -999 never reaches the server, "all" is sent as a request without
                // isverified.
                if (status != -999)
                    parameters.put(Constants.isverified, status);
                new WebService(url, parameters, true, getActivity()).getData(1, new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject response) {
                        Gson gson = new Gson();
                        // The parsed response replaces the shared field before success is checked.
                        myPackageResponce = gson.fromJson(response.toString(), MyPackageResponce.class);
                        if (myPackageResponce.success == 1) {
                            // true is passed because this is a fresh response whose counts do not
                            // yet include the stored pushed ids.
                            setadapter(true);
                        } else {
                            Toast.makeText(getActivity(), R.string.package_error1, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void OnFail(String response) {
                        Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the adapter when a row's payment update is requested.
     */
    @Override
    public void UpdatePackage(MyPackageResponce.DataEntity dataEntity, int pos) {
        getPackageInfo(dataEntity);
    }

    private void getPackageInfo(MyPackageResponce.DataEntity dataEntity) {
        try {
            // Packages with status "-2" or "1" have no payment to update.
            if (dataEntity.isverified.equalsIgnoreCase("-2") || dataEntity.isverified.equalsIgnoreCase("1"))
                return;
            String packagelist =
                    MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApigetUserPackagePayment;
            JSONObject parameters = new JSONObject();
            parameters.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
            parameters.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
            // Only the chosen package's id is sent, to fetch its payment details.
            parameters.put(Constants.userpackageid, dataEntity.userpackageid);
            new WebService(packagelist, parameters, true, getActivity()).getData(1, new WebService.OnResult() {
                @Override
                public void OnSuccess(JSONObject response) {
                    try {
                        if (response.getInt(Constants.success) == 1) {
                            // The data object is only checked for presence. The whole response is
                            // passed on as a string for the next screen to parse.
                            if (response.has(Constants.data)) {
                                JSONObject data = response.getJSONObject(Constants.data);
                                UpdatePaymentFragment newFragment = new UpdatePaymentFragment();
                                Bundle arguments = new Bundle();
                                arguments.putString("select_Item", new Gson().toJson(dataEntity));
                                arguments.putString(Constants.payment_method, response.toString());
                                // frorm 0 is passed to the next screen here, as it is for both
                                // chat screens in PackageClick.
                                arguments.putInt(Constants.frorm, 0);
                                newFragment.setArguments(arguments);
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                // The list view is replaced, and the back stack entry lets Back
                                // recreate it and show the kept response again.
                                transaction.replace(R.id.frame_container, newFragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnFail(String response) {
                    Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void CancelPackage(MyPackageResponce.DataEntity dataEntity, int pos) {
        try {
            // Packages with status "-2" cannot be cancelled, so no dialog is shown.
            if (dataEntity.isverified.equalsIgnoreCase("-2"))
                return;
            new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                    .setTitle(dataEntity.name)
                    .setMessage(getString(R.string.package_labe28))
                    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.cancel();
                                String url =
                                        MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApiCancelUserPackage;
                                JSONObject parameters = new JSONObject();
                                parameters.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
                                parameters.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
                                parameters.put(Constants.userpackageid, dataEntity.userpackageid);
                                new WebService(url, parameters, true, getActivity()).getData(1, new WebService.OnResult() {
                                    @Override
                                    public void OnSuccess(JSONObject response) {
                                        try {
                                            if (response.getInt(Constants.success) == 1) {
                                                Toast.makeText(getActivity(), response.getString(Constants.message), Toast.LENGTH_SHORT).show();
                                                // The row at pos is updated only after the server
                                                // confirms success. On failure the server's message
                                                // is shown and the row is left as it is.
                                                myPackageAdapter.updateData(pos);
                                            } else {
                                                Toast.makeText(getActivity(), response.getString(Constants.message), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void OnFail(String response) {
                                        Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancelling the dialog only closes it and logs. No request is sent.
                            Log.d("MainActivity", "Aborting mission...");
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void PackageClick(MyPackageResponce.DataEntity dataEntity, int pos) {
        try {
            // Only packages with status "1" open a chat. Any other status ignores the click.
            if (!dataEntity.isverified.equalsIgnoreCase("1"))
                return;
            // "Incoming" opens IncomingMessageFragment with add, so this view stays underneath and
            // is not recreated on Back.
            if (dataEntity.chattype.equalsIgnoreCase("Incoming")) {
                IncomingMessageFragment newFragment = new IncomingMessageFragment();
                Bundle arguments = new Bundle();
                arguments.putString("select_Item", new Gson().toJson(dataEntity));
                arguments.putString(Constants.userpackageid, dataEntity.userpackageid);
                arguments.putString(Constants.packageid, dataEntity.packageid);
                arguments.putInt(Constants.frorm, 0);
                newFragment.setArguments(arguments);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.frame_container, newFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                myPackageAdapter.resetmessagecount(pos);
            } else if (dataEntity.chattype.equalsIgnoreCase("Incoming Outgoing")) {
                // For "Incoming Outgoing", the row's count and mark are cleared before the chat
                // opens. Replacing the view then means Back rebuilds the list from the kept
                // response.
                dataEntity.messagecount = 0;
                dataEntity.isnewmessage = false;
                myPackageAdapter.updateData(dataEntity, pos);
                ChatFragment newFragment = new ChatFragment();
                Bundle arguments = new Bundle();
                arguments.putString("select_Item", new Gson().toJson(dataEntity));
                arguments.putString(Constants.userpackageid, dataEntity.userpackageid);
                arguments.putString(Constants.packageid, dataEntity.packageid);
                arguments.putInt(Constants.frorm, 0);
                newFragment.setArguments(arguments);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_container, newFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                // Any other chattype value falls through both branches and nothing happens.
                myPackageAdapter.resetmessagecount(pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so code outside this class can mark a pushed package as well. The adapter must exist
     * and have rows, otherwise the call does nothing.
     */
    public void updatepackage(String pushuserpackageid) {
        try {
            if (myPackageAdapter != null && myPackageAdapter.getItemCount() > 0) {
                myPackageAdapter.updatemessage(pushuserpackageid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears a row by package id instead of by position. It has the same adapter guard as
     * updatepackage.
     */
    public void resetmessagecount(String pushuserpackageid) {
        try {
            if (myPackageAdapter != null && myPackageAdapter.getItemCount() > 0) {
                myPackageAdapter.resetmessagecount(pushuserpackageid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // The title is set again on each resume, because other screens shown in the same activity
        // may have changed it.
        super.onResume();
        ((HomeActivity) getActivity()).settitle(getString(R.string.menu_title_2));
    }
}
