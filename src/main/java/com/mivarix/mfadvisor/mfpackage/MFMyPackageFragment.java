/*
 * Shows the signed-in user's packages in a list fetched from the server, with per-row message
 * badges fed by local push broadcasts. onCreate registers the broadcast receiver, and onCreateView
 * binds the views and then either reuses the stored response or calls getAllpackage, whose success
 * path runs setadapter(true). A push goes through handelnotification, which appends the package id
 * to a JSON list in preferences and bumps the live row through updatepackage; setadapter reads
 * that same list to mark rows. The adapter reports row actions back through UpdatePackage,
 * CancelPackage and PackageClick. These open the payment screen, run the cancel request after a
 * confirmation dialog, or open a chat screen, sharing status, myPackageResponce and
 * myPackageAdapter across calls.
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

import androidx.annotation.Nullable;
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
import com.mivarix.mfadvisor.adapter.MyActivePackageAdapter;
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
 * Acts as the adapter's OnItemClick listener, so each row action arrives here with the row's item
 * and its adapter position.
 */
public class MFMyPackageFragment extends Fragment implements MyActivePackageAdapter.OnItemClick {
    /**
     * Holds the inflated layout that ButterKnife binds in initcomnets; it is replaced each time
     * the view is recreated.
     */
    View rootView;
    @BindView(R.id.rv_mypackage)
    RecyclerView rv_mypackage;
    @BindView(R.id.sp_package_filter)
    Spinner sp_package_filter;
    @BindView(R.id.ll_package)
    LinearLayout ll_package;
    @BindView(R.id.tv_error)
    TextView tv_error;
    /**
     * Null until setadapter builds one from a non-empty list; updatepackage and resetmessagecount
     * do nothing while it is null.
     */
    MyActivePackageAdapter myPackageAdapter;

    /**
     * Takes no arguments; all state comes from preferences, the login response and the server.
     */
    public static MFMyPackageFragment newInstance() {
        return new MFMyPackageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One receiver serves both actions, and onReceive tells them apart by action name.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updatemessagecount");
        intentFilter.addAction("UpdateTitle");
        // The receiver is registered once for the fragment's life and unregistered in onDestroy,
        // so pushes are still stored while a chat that replaced this view is open.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pushnotification, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_active_mfmypackage, container, false);
        // Must run after rootView is set, since it binds the annotated fields against that view.
        initcomnets();
        return rootView;
    }

    private void initcomnets() {
        try {
            // Fills rv_mypackage, sp_package_filter, ll_package and tv_error through
            // MFMyPackageFragment_ViewBinding, so it must come before any use of them.
            ButterKnife.bind(this, rootView);

            ((HomeActivity) getActivity()).settitle(getString(R.string.menu_title_14));
            // The spinner is hidden, but its selection listener is still attached below.
            sp_package_filter.setVisibility(View.GONE);

            sp_package_filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                        // Maps the spinner position to the isverified value sent to the server,
                        // with -999 meaning no filter. For example, position 2 gives status 0 and
                        // the request carries isverified 0, while position 0 or any position above
                        // 5 gives -999 and the field is left out.
                        switch (position) {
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
                        // Every selection reloads the list from the server using the new status.
                        getAllpackage();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Reuses the last successful response when the view is recreated from the back stack,
            // so returning from chat or payment does not trigger another request. Its rows
            // already count the stored pushed ids, so they are only marked again, not counted
            // again. A failed response is fetched again.
            if (myPackageResponce != null && myPackageResponce.success == 1)
                setadapter(false);
            else
                getAllpackage();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Kept in a field so onDestroy can unregister this exact instance; it is set to null
     * afterwards.
     */
    private BroadcastReceiver pushnotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an action is ignored, and the action names are matched without
            // regard to case.
            if (intent.getAction() != null) {
                if (intent.getAction().equalsIgnoreCase("updatemessagecount")) {
                    handelnotification(intent);
                } else if (intent.getAction().equalsIgnoreCase("UpdateTitle")) {
                    ((HomeActivity) getActivity()).settitle(MFMyPackageFragment.this.getString(R.string.menu_title_2));
                }
            }
        }
    };

    /**
     * Appends the notified userpackageid to a JSON list kept in preferences, then bumps the
     * matching row in the adapter. The same id can appear several times in the list; each entry
     * adds one to the count when setadapter gets a fresh response.
     */
    private void handelnotification(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey(Constants.notificationdata)) {
                    // The extra holds a JSON string; if it lacks the userpackageid key, getString
                    // throws, the catch swallows it, and nothing is stored or updated.
                    JSONObject jsonObject = new JSONObject(bundle.getString(Constants.notificationdata));
                    // An empty default means no id has been stored yet.
                    String rcvpacid = CommonFunctions.getPreference(getActivity(), Constants.userpackagedata, "");
                    String userpackageid = jsonObject.getString(Constants.userpackageid);
                    // With no stored list, a one-element list is written. For example, "" plus id
                    // "7" stores ["7"], and a second push for 7 then stores ["7","7"].
                    if (rcvpacid.equalsIgnoreCase("")) {
                        List<String> packageids = new ArrayList<>();
                        packageids.add(userpackageid);
                        CommonFunctions.setPreference(getActivity(), Constants.userpackagedata, new Gson().toJson(packageids));
                    } else {
                        Type typemessage = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> packageids = new Gson().fromJson(rcvpacid, typemessage);
                        packageids.add(userpackageid);
                        CommonFunctions.setPreference(getActivity(), Constants.userpackagedata, new Gson().toJson(packageids));
                    }
                    // Bumps the row already on screen; the stored list only adds to counts later,
                    // when setadapter(true) runs on a fresh response.
                    updatepackage(userpackageid);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Skips the call when the receiver was already cleared, so the same receiver is never
            // unregistered twice.
            if (pushnotification != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pushnotification);
                pushnotification = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The superclass call comes after the receiver is removed, while getActivity is still
        // usable for LocalBroadcastManager.
        super.onDestroy();
    }

    /**
     * An empty or null data list shows tv_error and hides the list, while ll_package stays visible
     * in both cases. Stored ids add to the message counts only when addcount is set.
     */
    private void setadapter(boolean addcount) {
        try {
            // Reads myPackageResponce directly, so it must have been set by getAllpackage before
            // this runs.
            if (myPackageResponce.data != null && (myPackageResponce.data.size() != 0)) {
                tv_error.setVisibility(View.GONE);
                ll_package.setVisibility(View.VISIBLE);
                rv_mypackage.setVisibility(View.VISIBLE);
                // Reads the same preference list that handelnotification appends to.
                String rcvpacid = CommonFunctions.getPreference(getActivity(), Constants.userpackagedata, "");
                if (!rcvpacid.equalsIgnoreCase("")) {
                    Type typemessage = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> packageids = new Gson().fromJson(rcvpacid, typemessage);
                    // Every stored id marks each row it matches and, with addcount, adds one to its
                    // messagecount. For example, the list ["7","7"] raises the count of package 7
                    // by 2.
                    for (int i = 0; i < myPackageResponce.data.size(); i++) {
                        MyPackageResponce.DataEntity po = myPackageResponce.data.get(i);
                        for (int j = 0; j < packageids.size(); j++) {
                            String name = packageids.get(j);
                            // Ids are compared ignoring case, so the stored string must match the
                            // row's userpackageid text.
                            if (po.userpackageid.equalsIgnoreCase(name)) {
                                po.isnewmessage = true;
                                if (addcount)
                                    po.messagecount++;
                                // po is the object just read from index i, so this writes the same
                                // reference back into place.
                                myPackageResponce.data.set(i, po);
                            }
                        }
                    }
                }
                // A new adapter is built over the response's data list on every call; the earlier
                // adapter is dropped.
                myPackageAdapter = new MyActivePackageAdapter(getActivity(), myPackageResponce.data, this);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                rv_mypackage.setLayoutManager(mLayoutManager);
                rv_mypackage.setItemAnimator(new DefaultItemAnimator());
                rv_mypackage.setAdapter(myPackageAdapter);
            } else {
                // With no rows, the error text is shown and the list is hidden, while ll_package
                // stays visible.
                tv_error.setVisibility(View.VISIBLE);
                ll_package.setVisibility(View.VISIBLE);
                rv_mypackage.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts at 1, so a load made before any spinner selection sends isverified 1; -999 leaves the
     * field out of the request.
     */
    int status = 1;
    /**
     * The last parsed list reply; it lasts longer than the view and is overwritten on every server
     * reply, including ones whose success is not 1.
     */
    MyPackageResponce myPackageResponce = null;

    private void getAllpackage() {
        try {
            // Without a connection nothing is sent and no message is shown, so the screen keeps
            // its previous state.
            if (CommonFunctions.checkConnection(getActivity())) {
                String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApigetUserPackage;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
                jsonObject.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
                if (status != -999)
                    jsonObject.put(Constants.isverified, status);
                WebService webService = new WebService(url, jsonObject, true, getActivity());
                webService.getData(1, new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject response) {
                        Gson gson = new Gson();
                        // Stored before success is checked, so a failed reply also replaces the
                        // earlier list, and initcomnets will fetch again next time.
                        myPackageResponce = gson.fromJson(response.toString(), MyPackageResponce.class);
                        if (myPackageResponce.success == 1) {
                            // true because a fresh reply carries the server's counts, to which the
                            // stored pushed ids are then added.
                            setadapter(true);
                        } else {
                            Toast.makeText(getActivity(), R.string.package_error1, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void OnFail(String a) {
                        Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void UpdatePackage(MyPackageResponce.DataEntity item, int position) {
        // position is not used; only the item decides the request.
        getPackageInfo(item);

    }

    private void getPackageInfo(MyPackageResponce.DataEntity item) {
        try {
            // Only rows whose isverified is neither "-2" nor "1" fetch payment details; taps on
            // other rows do nothing.
            if (!item.isverified.equalsIgnoreCase("-2") && !item.isverified.equalsIgnoreCase("1")) {
                String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApigetUserPackagePayment;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
                jsonObject.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
                jsonObject.put(Constants.userpackageid, item.userpackageid);
                WebService webService = new WebService(url, jsonObject, true, getActivity());
                webService.getData(1, new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject response) {
                        try {
                            // getInt throws if success is missing, and the catch below swallows it
                            // with no message.
                            int success = response.getInt(Constants.success);
                            if (success == 1) {
                                // Navigation happens only when the reply has a data object, and
                                // the whole reply goes to the next screen under payment_method.
                                if (response.has(Constants.data)) {
                                    JSONObject jsonObject1 = response.getJSONObject(Constants.data);
                                    UpdatePaymentFragment updatePaymentFragment = new UpdatePaymentFragment();
                                    Bundle bundle = new Bundle();
                                    // The row is passed as JSON so the payment screen can rebuild
                                    // the item from its arguments.
                                    bundle.putString("select_Item", new Gson().toJson(item));
                                    bundle.putString(Constants.payment_method, response.toString());
                                    bundle.putInt(Constants.frorm, 0);
                                    updatePaymentFragment.setArguments(bundle);
                                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                    // replace destroys this view, and coming back through the back
                                    // stack runs initcomnets, which reuses myPackageResponce.
                                    fragmentTransaction.replace(R.id.frame_container, updatePaymentFragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                            } else {
                                Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(String a) {
                        Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void CancelPackage(MyPackageResponce.DataEntity item, int position) {
        try {
            // Rows with isverified "-2" ignore the cancel action, and no dialog is shown for them.
            if (!item.isverified.equalsIgnoreCase("-2")) {
                new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                        .setTitle(item.name)
                        .setMessage(getString(R.string.package_labe28))
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The dialog is closed before the request starts, so the
                                    // request runs with no dialog on screen.
                                    dialog.cancel();
                                    String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApiCancelUserPackage;
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
                                    jsonObject.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
                                    jsonObject.put(Constants.userpackageid, item.userpackageid);
                                    WebService webService = new WebService(url, jsonObject, true, getActivity());
                                    webService.getData(1, new WebService.OnResult() {
                                        @Override
                                        public void OnSuccess(JSONObject response) {
                                            try {
                                                int success = response.getInt(Constants.success);
                                                if (success == 1) {
                                                    Toast.makeText(getActivity(), response.getString(Constants.message), Toast.LENGTH_SHORT).show();
                                                    // Uses the position captured when the dialog opened,
                                                    // and the server's message is shown in both
                                                    // outcomes.
                                                    myPackageAdapter.updateData(position);
                                                } else {
                                                    Toast.makeText(getActivity(), response.getString(Constants.message), Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void OnFail(String a) {
                                            Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining only closes the dialog, and no request is sent.
                                dialog.dismiss();
                                Log.d("MainActivity", "Aborting mission...");
                            }
                        })
                        .show();


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void PackageClick(MyPackageResponce.DataEntity item, int position) {
        try {
            // Only rows with isverified "1" open a chat; the chattype must equal "Incoming" or
            // "Incoming Outgoing" ignoring case, and any other value does nothing.
            if (item.isverified.equalsIgnoreCase("1")) {
                if (item.chattype.equalsIgnoreCase("Incoming")) {
                    IncomingMessageFragment incomingMessageFragment = new IncomingMessageFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("select_Item", new Gson().toJson(item));
                    bundle.putString(Constants.userpackageid, item.userpackageid);
                    bundle.putString(Constants.packageid, item.packageid);
                    bundle.putInt(Constants.frorm, 0);
                    incomingMessageFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // add, unlike the replace used below, keeps this fragment's view under the
                    // incoming-message screen, so coming back does not recreate it.
                    fragmentTransaction.add(R.id.frame_container, incomingMessageFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    // The badge is cleared after the transaction is committed.
                    myPackageAdapter.resetmessagecount(position);
                } else if (item.chattype.equalsIgnoreCase("Incoming Outgoing")) {
                    // The count is cleared on the item before it is serialized, so the chat screen
                    // receives the cleared values.
                    item.messagecount = 0;
                    item.isnewmessage = false;
                    myPackageAdapter.updateData(item, position);
                    ChatFragment chatFragment = new ChatFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("select_Item", new Gson().toJson(item));
                    bundle.putString(Constants.userpackageid, item.userpackageid);
                    bundle.putString(Constants.packageid, item.packageid);
                    bundle.putInt(Constants.frorm, 0);
                    chatFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // replace destroys this view, and coming back rebuilds it from the stored
                    // response with setadapter(false).
                    fragmentTransaction.replace(R.id.frame_container, chatFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    myPackageAdapter.resetmessagecount(position);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * message is a userpackageid, as handelnotification passes it; calls made before an adapter
     * with rows exists are dropped.
     */
    public void updatepackage(String message) {
        try {
            if (myPackageAdapter != null) {
                if (myPackageAdapter.getItemCount() > 0) {
                    myPackageAdapter.updatemessage(message);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Lets other code clear a row's badge by userpackageid, and does nothing while the adapter is
     * null or empty.
     */
    public void resetmessagecount(String userpackageid) {
        try {
            if (myPackageAdapter != null) {
                if (myPackageAdapter.getItemCount() > 0) {
                    myPackageAdapter.resetmessagecount(userpackageid);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Resets the title to menu_title_14 each time the fragment resumes, which overrides the
        // menu_title_2 title set by the UpdateTitle broadcast.
        super.onResume();
        ((HomeActivity) getActivity()).settitle(MFMyPackageFragment.this.getString(R.string.menu_title_14));
    }
}
