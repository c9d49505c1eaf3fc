/*
 * Hosts the app's main screen: a toolbar, a navigation drawer whose header rows act as the menu,
 * and one frame_container in which every screen is a fragment swapped in through addFragment and
 * unwound by the back button. On start it builds the drawer header for the signed-in or guest
 * state, shows the dashboard, registers a local receiver for "pushNotification" broadcasts and
 * asks the server whether the session must end or the app must be updated. Push payloads arrive
 * either as that broadcast while the activity runs or as launch extras from a tapped notification.
 * Each one goes to the chat or incoming-message fragment already on screen, opens as a new
 * fragment, or becomes a system notification that relaunches this activity. Login state, the
 * stored package-id list and the signed-in user come from CommonFunctions preferences, and logout
 * clears them before moving to LoginActivity.
 */
package com.mivarix.mfadvisor;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivarix.mfadvisor.Config.CommonFunctions;
import com.mivarix.mfadvisor.Config.Constants;
import com.mivarix.mfadvisor.Config.Logger;
import com.mivarix.mfadvisor.Config.MFAdvisoryConfig;
import com.mivarix.mfadvisor.Config.WebService;
import com.mivarix.mfadvisor.chat.ChatFragment;
import com.mivarix.mfadvisor.chat.IncomingMessageFragment;
import com.mivarix.mfadvisor.home.CompanyInfoFragment;
import com.mivarix.mfadvisor.home.DashBoardFragment;
import com.mivarix.mfadvisor.home.NotificationFragment;
import com.mivarix.mfadvisor.info.AboutUsFragment;
import com.mivarix.mfadvisor.info.ContactusFragment;
import com.mivarix.mfadvisor.login.LoginActivity;
import com.mivarix.mfadvisor.mfpackage.MFMyActivePackageFragment;
import com.mivarix.mfadvisor.mfpackage.MFMyPackageFragment;
import com.mivarix.mfadvisor.mfpackage.MFPackageFragment;
import com.mivarix.mfadvisor.model.VersionCheckResp;
import com.mivarix.mfadvisor.profile.ChangePasswordFragment;
import com.mivarix.mfadvisor.profile.MyProfileFragment;
import com.mivarix.mfadvisor.utils.PhotoFullPopupWindow;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nguyenhoanglam.imagepicker.model.Image;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Drawer entries are LinearLayouts inside the NavigationView header rather than menu items, so all
 * routing goes through onClick, and onNavigationItemSelected only closes the drawer.
 */
public class HomeActivity extends AppCompatActivity implements
        View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener {


    @BindView(R.id.frame_container)
    FrameLayout frameLayout;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    @BindView(R.id.nav_view)
    NavigationView navigationView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    TextView tv_title;

    public TextView tv_nav_welcome, tv_nav_log_sign;
    CircleImageView profile_image;

    private Fragment curFragment;

    LinearLayout ll_contactus, ll_aboutus, ll_mypackage,
            ll_myprofile, ll_share, ll_logout, ll_package, ll_dashboard,
            ll_active_mypackage, ll_companyinfo, ll_changepassword,ll_login;
    /**
     * Holds the extras of the launching intent or of the newest one from onNewIntent; the delayed
     * runnable in initcomponents reads this field when it fires, so a newer intent arriving within
     * that second replaces what gets handled.
     */
    Bundle bundle;
    String from;
    /**
     * Set by the first back press on the dashboard and cleared by a Handler 2000 ms later; a
     * second press while it is true exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    private LocalBroadcastManager broadcaster;

    private ArrayList<Image> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initcomponents();
    }


    /**
     * Must run after setContentView, because ButterKnife.bind and every findViewById here look up
     * views in activity_main; any exception in the whole setup is only logged, leaving later steps
     * undone.
     */
    private void initcomponents() {

        try {
            ButterKnife.bind(this);

            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }

            // The toggle ties the toolbar's navigation icon to the drawer; syncState makes the
            // icon match whether the drawer is open.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close
            );

            drawer.addDrawerListener(toggle);
            toggle.syncState();

            tv_title = toolbar.findViewById(R.id.tv_title);
            // Header views are looked up on getHeaderView(0), the first header of the
            // NavigationView, because that header holds both the welcome text and every drawer
            // row.
            tv_nav_welcome = navigationView.getHeaderView(0).findViewById(R.id.tv_nav_welcome);
            tv_nav_log_sign = navigationView.getHeaderView(0).findViewById(R.id.tv_nav_log_sign);
            profile_image = navigationView.getHeaderView(0).findViewById(R.id.profile_image);

            ll_package = navigationView.getHeaderView(0).findViewById(R.id.ll_package);
            ll_mypackage = navigationView.getHeaderView(0).findViewById(R.id.ll_mypackage);
            ll_myprofile = navigationView.getHeaderView(0).findViewById(R.id.ll_myprofile);
            ll_contactus = navigationView.getHeaderView(0).findViewById(R.id.ll_contactus);
            ll_aboutus = navigationView.getHeaderView(0).findViewById(R.id.ll_aboutus);
            ll_share = navigationView.getHeaderView(0).findViewById(R.id.ll_share);
            ll_logout = navigationView.getHeaderView(0).findViewById(R.id.ll_logout);
            ll_active_mypackage = navigationView.getHeaderView(0).findViewById(R.id.ll_active_mypackage);
            ll_changepassword = navigationView.getHeaderView(0).findViewById(R.id.ll_changepassword);
            ll_companyinfo = navigationView.getHeaderView(0).findViewById(R.id.ll_companyinfo);
            ll_login = navigationView.getHeaderView(0).findViewById(R.id.ll_login);
            ll_dashboard = navigationView.getHeaderView(0).findViewById(R.id.ll_dashboard);

            ll_package.setOnClickListener(this);
            ll_mypackage.setOnClickListener(this);
            ll_myprofile.setOnClickListener(this);
            ll_contactus.setOnClickListener(this);
            ll_aboutus.setOnClickListener(this);
            ll_share.setOnClickListener(this);
            ll_logout.setOnClickListener(this);
            ll_changepassword.setOnClickListener(this);
            tv_nav_log_sign.setOnClickListener(this);
            ll_companyinfo.setOnClickListener(this);
            ll_dashboard.setOnClickListener(this);
            ll_login.setOnClickListener(this);
            ll_active_mypackage.setOnClickListener(this);

            // The header must be set up before any fragment is added so the drawer matches the
            // login state from the first frame.
            setheaderview();

            // Signed in with a stored login response, or not signed in at all, both open the
            // dashboard; signed in with a stored response that can't be read adds no fragment,
            // leaving frame_container empty.
            if (CommonFunctions.getPreference(this, Constants.isLogin, false)) {
                if (CommonFunctions.getloginresponse(this) != null) {
                    addFragment(new DashBoardFragment());
                }
            } else {
                addFragment(new DashBoardFragment());
            }

            // Registered here and removed in onDestroy; the receiver field is created by its
            // initializer when the activity is constructed, so it is non-null at this point.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("pushNotification");
            LocalBroadcastManager.getInstance(this).registerReceiver(pushnotification, intentFilter);

            // Runs on every creation; the request builds its body from getloginresponse, so any
            // exception there is caught and no check is made.
            checkVersionCode();

            if (getIntent().getExtras() != null) {
                bundle = getIntent().getExtras();
                if (bundle.containsKey(Constants.frorm)) {
                    from = bundle.getString(Constants.frorm);
                    if (from.equalsIgnoreCase("pushNotification")) {
                        // The launch-time notification is handled one second later rather than at
                        // once, giving the dashboard transaction just committed by addFragment
                        // time to run, so findFragmentById in handelnotification sees a fragment.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handelnotification(bundle);
                            }
                        }, 1000);
                    }
                }
            }

            broadcaster = LocalBroadcastManager.getInstance(this);
        }catch (Exception e){
            Log.d("main activity",""+e.toString());
        }
    }

    /**
     * Routes a notification that arrived as intent extras. Only payloads with an isbroadcast key
     * are acted on: 1 targets IncomingMessageFragment and 2 targets ChatFragment; other values do
     * nothing.
     */
    private void handelnotification(final Bundle bundle){
        try {
            if (bundle.containsKey(Constants.notificationdata)) {

                // The notificationdata extra is a JSON string whose message field is itself JSON
                // text, so it is parsed twice to reach the real fields.
                JSONObject notificationjson = new JSONObject(bundle.getString(Constants.notificationdata));
                JSONObject remotemessageData = new JSONObject(notificationjson.get(Constants.message).toString());

                final Fragment fragments = getSupportFragmentManager().findFragmentById(R.id.frame_container);

                if (remotemessageData.has(Constants.isbroadcast)) {
                    // Both ids are required; if either is missing, getString throws JSONException
                    // and the catch abandons the notification before any fragment changes.
                    String userpackageid = new JSONObject(notificationjson.get(Constants.message).toString()).getString(Constants.userpackageid);
                    String packageid = new JSONObject(notificationjson.get(Constants.message).toString()).getString(Constants.packageid);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString(Constants.userpackageid, userpackageid);
                    bundle1.putString(Constants.packageid, packageid);
                    // Here frorm is put as the int 0, while launch intents carry frorm as the
                    // String "pushNotification".
                    bundle1.putInt(Constants.frorm, 0);

                    if (remotemessageData.getInt(Constants.isbroadcast) == 1) {
                        if (fragments instanceof IncomingMessageFragment) {
                            IncomingMessageFragment incomingMessageFragment = (IncomingMessageFragment) fragments;
                            // When the target fragment is already showing, the message is appended
                            // to it instead of stacking a second copy.
                            incomingMessageFragment.addbroadcastmessage(remotemessageData,bundle);
                        }
                        else {
                            IncomingMessageFragment incomingMessageFragment = new IncomingMessageFragment();
                            incomingMessageFragment.setArguments(bundle1);

                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_left_out);
                            // Uses add rather than replace, so the previous fragment stays under
                            // the new one; addToBackStack lets back remove the chat and uncover
                            // it.
                            fragmentTransaction.add(R.id.frame_container, incomingMessageFragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();

                            // The package list stays in the container under the new chat, so its
                            // unread count for this userpackageid is reset here.
                            if (fragments instanceof MFMyPackageFragment) {
                                ((MFMyPackageFragment) fragments).resetmessagecount(userpackageid);
                            }
                        }
                    }

                    else if(remotemessageData.getInt(Constants.isbroadcast)==2) {
                        if (fragments instanceof ChatFragment) {
                            ChatFragment chatFragment = (ChatFragment) fragments;
                            chatFragment.addbroadcastmessage(remotemessageData,bundle);
                        } else {
                            ChatFragment chatFragment = new ChatFragment();
                            chatFragment.setArguments(bundle1);

                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_left_out);
                            fragmentTransaction.add(R.id.frame_container, chatFragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();

                            if (fragments instanceof MFMyPackageFragment) {
                                ((MFMyPackageFragment) fragments).resetmessagecount(userpackageid);
                            }
                        }

                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether this install must log out or update. Nothing is sent without a
     * connection, and a failure is only logged, so the user is never blocked by a missing
     * response.
     */
    private void checkVersionCode() {

        try {
            if (CommonFunctions.checkConnection(this)) {

                String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApiCheckVersion;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(Constants.token, CommonFunctions.getloginresponse(this).token);
                jsonObject.put(Constants.username, CommonFunctions.getloginresponse(this).username);
                jsonObject.put(Constants.device_type, Constants.Android);
                jsonObject.put(Constants.timezone, CommonFunctions.getTimeZone());
                jsonObject.put("deviceinfo", CommonFunctions.getDeviceInfo());
                jsonObject.put("deviceToken", CommonFunctions.getPreference(this, "deviceToken", ""));

                WebService webService = new WebService(url, jsonObject, false, this);
                webService.getData(new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject data) {

                        // Gson maps the response onto VersionCheckResp; the success, logout,
                        // forceupdate and versionname fields drive what follows.
                        VersionCheckResp checkResp = new Gson().fromJson(data.toString(), VersionCheckResp.class);
                        if (checkResp.success == 1) {

                            // logout takes precedence: when both flags are set, only logout runs
                            // and the update prompt is never shown.
                            if (checkResp.logout) {
                                gotologout();
                            } else if (checkResp.forceupdate) {
                                checkVersionName(checkResp);
                            }

                        }
                    }

                    @Override
                    public void OnFail(String error) {
                        Log.e("error on get version code", error);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only when the server set forceupdate; a null response is ignored.
     */
    private void checkVersionName(VersionCheckResp resp) {
        if (resp != null) {
            try {
                /*---  Get Current Version Name  ---*/
                String currentVersionName = CommonFunctions.applicationVersion(this);
                // Plain string equality, not an ordering: server "2.1" against installed "2.0"
                // shows the dialog, but so would an installed "2.2" or "2.1.0". A null versionname
                // throws and is caught, so no dialog appears.
                if (!resp.versionname.equals(currentVersionName)) {
                    /*---  Alert to get latest update  ---*/
                    forceUpdate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a blocking update prompt: not cancelable, no close icon, so the user can only go to
     * the store or leave the app.
     */
    private void forceUpdate() {
        try {
            final Dialog dialog = new Dialog(this, R.style.Dialog_No_Border);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.order_popup);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            int swidth = displaymetrics.widthPixels;
            // The dialog is 95% of the screen width, rounded: on a 1080 px wide screen, 1080 ×
            // 0.95 = 1026 px, with height wrapped to content.
            double dwidth = swidth * 0.95;

            lp.width = (int) Math.round(dwidth);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            TextView tv_message = dialog.findViewById(R.id.tv_pincode_error);
            tv_message.setText(Html.fromHtml(getString(R.string.force_update)));

            ImageView iv_close = dialog.findViewById(R.id.iv_close);
            iv_close.setVisibility(View.GONE);

            Button btn_confirm = dialog.findViewById(R.id.btn_confirm);
            btn_confirm.setText(getString(R.string.update));
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String googleUrl = getString(R.string.google_url);
                    String appPackageName = getPackageName();
                    try {
                        // The market: scheme opens the installed store app; if no activity can
                        // handle it, ActivityNotFoundException sends the user to the web page at
                        // google_url followed by the package name.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(googleUrl + appPackageName)));
                    }
                    dialog.dismiss();
                }
            });

            Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
            btn_cancel.setText(getString(R.string.no_thnks));
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // finishAffinity closes every activity of this task, so declining the update
                    // leaves the app.
                    finishAffinity();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (pushnotification != null) {
                // Unregistering with the same LocalBroadcastManager that registered it stops
                // broadcasts reaching a destroyed activity; nulling the field makes a repeat call
                // skip this.
                LocalBroadcastManager.getInstance(this).unregisterReceiver(pushnotification);
                pushnotification = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Receives the "pushNotification" local broadcast while the activity is alive and hands the
     * intent to the Intent overload of handelnotification; other actions are ignored.
     */
    private BroadcastReceiver pushnotification = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction() != null) {

                if (intent.getAction().equalsIgnoreCase("pushNotification")) {
                    handelnotification(intent);
                }
            }
        }
    };

    /**
     * Handles a push that arrives while the activity is running. Depending on isbroadcast and the
     * fragment on screen, the message is delivered into a visible chat, refreshes the package
     * list, is broadcast as updatemessagecount, or is reposted as a system notification.
     */
    private void handelnotification(Intent intent) {

        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {

                if (bundle.containsKey(Constants.notificationdata)) {
                    JSONObject notificationjson = new JSONObject(bundle.getString(Constants.notificationdata));
                    JSONObject remotemessageData = new JSONObject(notificationjson.get(Constants.message).toString());

                    // isbroadcast is read with getInt, so a payload without it throws and the
                    // catch drops it. A -1 while the package list is showing replaces that list
                    // with a fresh MFMyPackageFragment in its back-stack entry and stops;
                    // otherwise a system notification is posted and the check at the later
                    // return stops it.
                    if (remotemessageData.getInt(Constants.isbroadcast) == -1) {
                        final Fragment fragments = getSupportFragmentManager().findFragmentById(R.id.frame_container);
                        if (fragments instanceof MFMyPackageFragment) {
                            getSupportFragmentManager().popBackStack();
                            gotomypackage();
                            return;
                        } else {
                            sendnotification(bundle);
                        }
                    }

                    Fragment fragments = getSupportFragmentManager().findFragmentById(R.id.frame_container);
                    // A chat-type message (1 or 2) is delivered straight into whichever of
                    // ChatFragment or IncomingMessageFragment is on screen, with no preference
                    // write and no notification.
                    if (fragments instanceof ChatFragment && (remotemessageData.getInt(Constants.isbroadcast)==2 || remotemessageData.getInt(Constants.isbroadcast)==1)) {
                        ((ChatFragment) fragments).addbroadcastmessage(remotemessageData,bundle);
                        return;
                    }else if (fragments instanceof IncomingMessageFragment && (remotemessageData.getInt(Constants.isbroadcast)==2 || remotemessageData.getInt(Constants.isbroadcast)==1)) {
                        ((IncomingMessageFragment) fragments).addbroadcastmessage(remotemessageData,bundle);
                        return;
                    }

                    // By here -1 has already been notified, and a ChatFragment with any value
                    // other than 1 has nothing more to do, so both return before the id list is
                    // touched.
                    if (remotemessageData.getInt(Constants.isbroadcast) == -1 || (fragments instanceof ChatFragment && remotemessageData.getInt(Constants.isbroadcast) != 1))
                        return;


                    // The list of user-package ids with new activity is kept as a JSON array
                    // string under userpackagedata. An empty preference gives ["42"] for id 42; a
                    // stored ["42"] receiving 42 again becomes ["42","42"], since duplicates are
                    // kept.
                    String packagedata = CommonFunctions.getPreference(getApplicationContext(), Constants.userpackagedata, "");
                    String userpackageid = new JSONObject(notificationjson.get(Constants.message).toString()).getString(Constants.userpackageid);
                    List<String> packageArray = new ArrayList<>();
                    if (packagedata.equalsIgnoreCase("")) {
                        packageArray.add(userpackageid);
                        CommonFunctions.setPreference(getApplicationContext(), Constants.userpackagedata, new Gson().toJson(packageArray));
                    } else {
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        packageArray = new Gson().fromJson(packagedata, type);
                        packageArray.add(userpackageid);
                        CommonFunctions.setPreference(getApplicationContext(), Constants.userpackagedata, new Gson().toJson(packageArray));
                    }

                    // The package list on screen is told which userpackageid changed instead of
                    // posting a notification.
                    if (fragments instanceof MFMyPackageFragment) {

                        ((MFMyPackageFragment) fragments).updatepackage(userpackageid);

                    }else if(fragments instanceof ChatFragment && remotemessageData.getInt(Constants.isbroadcast)==2){

                        // Sent as a local broadcast with the action updatemessagecount and the
                        // message JSON under notificationdata; which receivers listen is decided
                        // outside this class.
                        Intent intent1 = new Intent("updatemessagecount");
                        intent1.setAction("updatemessagecount");
                        intent1.putExtra(Constants.notificationdata,remotemessageData.toString());
                        //send broadcast
                        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(HomeActivity.this);
                        if(broadcastManager!=null)
                            broadcastManager.sendBroadcast(intent1);

                    } else {
                        // Any other screen gets a system notification, whose tap relaunches this
                        // activity with the same payload.
                        sendnotification(bundle);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so code outside this class can set the toolbar text; if called before initcomponents
     * sets tv_title, the exception is caught and printed.
     */
    public void settitle(String text) {
        try {
            tv_title.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the drawer header for the current login state. Signed in with a stored response
     * shows the welcome name, avatar and member rows; signed out shows only the login row and the
     * splash icon. Signed in with a stored response that can't be read changes nothing.
     */
    public void setheaderview() {

        try {
            if (CommonFunctions.getPreference(this, Constants.isLogin, false)) {

                if (CommonFunctions.getloginresponse(this) != null) {
                    // The welcome string and the user's name are joined and passed through
                    // Html.fromHtml together, so markup in either is rendered.
                    tv_nav_welcome.setText(Html.fromHtml(getString(R.string.tv_wel) + CommonFunctions.getloginresponse(this).name));
                    tv_nav_log_sign.setText("");
                    tv_nav_log_sign.setVisibility(View.GONE);
                    ll_logout.setVisibility(View.VISIBLE);
                    ll_mypackage.setVisibility(View.VISIBLE);
                    ll_myprofile.setVisibility(View.VISIBLE);
                    ll_myprofile.setVisibility(View.VISIBLE);
                    ll_changepassword.setVisibility(View.VISIBLE);
                    profile_image.setVisibility(View.VISIBLE);
                    ll_login.setVisibility(View.GONE);

                    // The avatar URL is WEBURL, then rightslace, then the stored myprofileimage
                    // path; Glide shows no_image while loading and when the load fails.
                    final String url = MFAdvisoryConfig.WEBURL + Constants.rightslace + CommonFunctions.getloginresponse(this).myprofileimage;
                    Glide.with(this)
                            .load(url)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.no_image)
                                    .error(R.drawable.no_image))
                            .into(profile_image);

                    profile_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{

                                // Tapping the avatar builds a PhotoFullPopupWindow from the
                                // fullscreen_image layout, the avatar view and the same URL.
                                new PhotoFullPopupWindow(HomeActivity.this,R.layout.fullscreen_image,profile_image,url,null);

                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }

            } else {
                tv_nav_welcome.setText("");
                ll_login.setVisibility(View.VISIBLE);
                tv_nav_welcome.setVisibility(View.GONE);
                tv_nav_log_sign.setVisibility(View.GONE);
                ll_logout.setVisibility(View.GONE);
                ll_mypackage.setVisibility(View.GONE);
                ll_myprofile.setVisibility(View.GONE);
                ll_changepassword.setVisibility(View.GONE);
                Glide.with(this)
                        .load(R.drawable.splash_icon)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.no_image)
                                .error(R.drawable.no_image))
                        .into(profile_image);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onClick(View v) {

        // Note the crossed mapping: ll_mypackage opens MFMyActivePackageFragment and
        // ll_active_mypackage opens MFMyPackageFragment. Both ll_login and tv_nav_log_sign open
        // LoginActivity.
        switch (v.getId()) {

            case R.id.ll_package:
                gotopackage();
                break;

            case R.id.ll_dashboard:
                addFragment(new DashBoardFragment());
                break;

            case R.id.ll_mypackage:
                gotomyactivepackage();
                break;

            case R.id.ll_myprofile:
                gotoprofile();
                break;

            case R.id.ll_contactus:
                gotocontactus();
                break;

            case R.id.ll_aboutus:
                gotoaboutus();
                break;

            case R.id.ll_share:
                gotoshare();
                break;

            case R.id.ll_logout:
                gotologout();
                break;

            case R.id.ll_login:
                gotoLoginPage();
                break;

            case R.id.tv_nav_log_sign:
                gotoLoginPage();
                break;

            case R.id.ll_active_mypackage:
                gotomypackage();
                break;

            case R.id.ll_companyinfo:
                gotoCompanyProfile();
                break;

            case R.id.ll_changepassword:
                gotoChangePassword();
                break;

        }


    }

    private void gotomyactivepackage() {
        try {
            addFragment(new MFMyActivePackageFragment());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoCompanyProfile() {
        try {
            addFragment(new CompanyInfoFragment());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoChangePassword() {
        try {
            addFragment(new ChangePasswordFragment());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A notification tapped while this activity already exists arrives here; unlike onCreate, it
     * is handled at once, since the fragment stack is already built.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            if (intent.getExtras() != null) {
                bundle = intent.getExtras();
                if (bundle.containsKey(Constants.frorm)) {
                    from = bundle.getString(Constants.frorm);
                    if (from.equalsIgnoreCase("pushNotification")) {
                        handelnotification(bundle);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlenotification(Intent intent) {
        try {

            Toast.makeText(this, "call notification", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void gotopackage() {
        try {
            addFragment(new MFPackageFragment());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotomypackage() {
        try {
            addFragment(new MFMyPackageFragment());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoprofile() {

        try {
            addFragment(new MyProfileFragment());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void gotocontactus() {

        try {
            addFragment(new ContactusFragment());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void gotoaboutus() {

        try {
            addFragment(new AboutUsFragment());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Share has no fragment to close the drawer for it, so the drawer is closed here after the
     * chooser starts.
     */
    private void gotoshare() {
        try {
            share();
            drawer.closeDrawer(GravityCompat.START);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotologout() {
        try {
            callLogout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs out on the server first and clears local state only on success. With no connection
     * nothing happens; on failure a toast appears and the user stays signed in.
     */
    private void callLogout() {
        try {
            if (CommonFunctions.checkConnection(this)) {

                JSONObject jsonObject = new JSONObject();

                String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.LogoutURL;
                jsonObject.put(Constants.token, CommonFunctions.getloginresponse(this).token);
                jsonObject.put(Constants.username, CommonFunctions.getloginresponse(this).username);
                jsonObject.put(Constants.device_type, Constants.Android);
                jsonObject.put("deviceToken", CommonFunctions.getPreference(this, "deviceToken", ""));

                WebService webService = new WebService(url, jsonObject, true, this);
                webService.getData(1, new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject data) {

                        // Clears the login flag, the stored user and the package-id list before
                        // leaving, so a later start of this activity sees a guest.
                        CommonFunctions.setPreference(HomeActivity.this, Constants.isLogin, false);
                        CommonFunctions.setPreference(HomeActivity.this, Constants.user, "");
                        CommonFunctions.setPreference(HomeActivity.this,Constants.userpackagedata,"");
                        CommonFunctions.changeactivity(HomeActivity.this, LoginActivity.class);
                        drawer.closeDrawer(GravityCompat.START);
                    }

                    @Override
                    public void OnFail(String error) {

                        Toast.makeText(HomeActivity.this, R.string.msg_server_error, Toast.LENGTH_SHORT).show();

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts LoginActivity on top without finishing this one, so back returns here.
     */
    private void gotoLoginPage() {

        try {

            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the notification and find actions that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_header_notification, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Fragment fragments = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        switch (item.getItemId()) {
            case R.id.action_notification:
                addFragment(new NotificationFragment());
                break;

            case R.id.action_find:
                // Search works only with a connection and only when ChatFragment is on screen; it
                // receives the action view. Every other case returns true without doing anything.
                if (CommonFunctions.checkConnection(this)) {
                    if (fragments instanceof ChatFragment) {
                        ((ChatFragment) fragments).gotoSerch(item.getActionView());
                    }
                }
                break;

        }

        return true;
    }


    /**
     * Shares plain text of intro_message, two spaces, then google_url followed by the package
     * name, through a chooser.
     */
    private void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String googleUrl = getString(R.string.google_url);
        String appPackageName = getPackageName();
        String url = googleUrl + appPackageName;
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.intro_message) + "  " + url);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share Via"));
    }

    /**
     * Every screen change goes through here: replace swaps the current fragment, and
     * addToBackStack records it so back can undo it. commitAllowingStateLoss lets it run after
     * state is saved, such as from network callbacks, without an IllegalStateException, though
     * such a change can be lost if the activity is recreated.
     */
    public void addFragment(Fragment fragment) {

        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(
                    R.anim.push_left_in,
                    R.anim.push_left_out,
                    R.anim.push_left_in,
                    R.anim.push_left_out);

            fragmentTransaction.replace(R.id.frame_container, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
            drawer.closeDrawer(GravityCompat.START);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Looks up the drawer by id again rather than using the bound field; item ids are not
        // used, since drawer rows are handled in onClick.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public void onBackPressed() {

        Fragment fragments = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed first. On the dashboard, back needs a second press within two
        // seconds to exit. Anywhere else it pops one entry: Dashboard then Package then About goes
        // back to Package, then Dashboard, then the toast, then exit.
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else if (fragments != null && fragments instanceof DashBoardFragment) {

            if (doubleBackToExitPressedOnce) {
                finishAffinity();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getString(R.string.msg_press_back_twice), Toast.LENGTH_SHORT).show();

            // Cancels the pending exit after 2000 ms, so two presses further apart only show the
            // toast again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);

        } else
            gotoHome();

    }


    /**
     * Pops just the most recent back-stack entry, so the screen returns to the one below, which is
     * the dashboard only when that was the previous screen.
     */
    public void gotoHome() {
        try {
            getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            Logger.debugE(e.toString());
        }
    }

    public View prevView,curView;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns a push payload back into a system notification. The title and message come from the
     * inner message JSON, falling back to app_name, and the tap intent carries the full payload
     * with frorm set to "pushNotification".
     */
    public void sendnotification(Bundle bundle) {
        try {
            JSONObject jsonMessage = new JSONObject(bundle.getString(Constants.notificationdata));
            JSONObject remotemessageData = new JSONObject(jsonMessage.getString("message"));
            String title, message;
            if (remotemessageData.has("title"))
                title = remotemessageData.getString("title");
            else
                title = getApplicationContext().getString(R.string.app_name);

            if (remotemessageData.has("message"))
                message = remotemessageData.getString("message");
            else
                message = getApplicationContext().getString(R.string.app_name);

            Intent resultIntent = new Intent(getApplicationContext(), HomeActivity.class);
            resultIntent.putExtra(Constants.frorm, "pushNotification");
            // The outer JSON is stored again as a string so that, on tap, the launch path can
            // parse it twice exactly as it parses the original extras.
            resultIntent.putExtra(Constants.notificationdata, jsonMessage.toString());
            showNotificationMessageWithBigImage(getApplicationContext(), title, message, "", resultIntent, "", true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the notification through NotificationUtils and plays the sound; image URL and
     * timestamp are passed as empty strings from sendnotification.
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message, String imageUrl, Intent intent, String timeStamp, boolean isSelf) {
        NotificationUtils notificationUtils = new NotificationUtils(context);
        // NEW_TASK together with CLEAR_TASK make any launch of this intent clear the app's
        // existing task and start HomeActivity as its new root, so the payload arrives through
        // onCreate and the delayed handling there.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, imageUrl, intent, timeStamp, isSelf);
        //to send notification sound
        notificationUtils.playNotificationSound();
    }

}
