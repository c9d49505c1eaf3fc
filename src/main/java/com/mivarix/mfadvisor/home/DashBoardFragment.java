/*
 * Shows two lists returned by one request, daily levels and daily free tips, and a heading that
 * carries the date of the tips. When the view is created, the fragment binds its views and, if
 * online, posts the login token and username. The answer is parsed with Gson into a DashboardResp,
 * and setadapter fills each list only when its section exists, reports success 1 and has at least
 * one item. The title is set in onResume, so it is restored each time the fragment comes back to
 * the foreground. A failed request or a null parse shows a short server-error toast.
 */
package com.mivarix.mfadvisor.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivarix.mfadvisor.Config.CommonFunctions;
import com.mivarix.mfadvisor.Config.Constants;
import com.mivarix.mfadvisor.Config.MFAdvisoryConfig;
import com.mivarix.mfadvisor.Config.WebService;
import com.mivarix.mfadvisor.HomeActivity;
import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.adapter.DailyHistoryAdapter;
import com.mivarix.mfadvisor.adapter.DailyLevelAdapter;
import com.mivarix.mfadvisor.model.DashboardResp;
import com.mivarix.mfadvisor.model.NotificationResp;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DashBoardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DashBoardFragment extends Fragment {

    View rootview;
    @BindView(R.id.rv_daliylevel)
    RecyclerView rv_daliylevel;
    @BindView(R.id.rv_dailytips)
    RecyclerView rv_dailytips;
    DailyLevelAdapter dailyLevelAdapter;
    DailyHistoryAdapter dailyHistoryAdapter;

    /**
     * Each list gets its own layout manager, because a RecyclerView layout manager can be attached
     * to only one RecyclerView.
     */
    RecyclerView.LayoutManager rvLayoutManager;
    RecyclerView.LayoutManager rvLayoutManager1;
    /**
     * Heading above the tips list; it gets the date only when the response carries a non-zero
     * date.
     */
    @BindView(R.id.tv_dailytips)
    TextView tv_dailytips;

    /**
     * Last parsed response, read by setadapter right after it is assigned.
     */
    DashboardResp dashboardResp;

    public DashBoardFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty arguments Bundle; no values are stored in it.
     */
    public static DashBoardFragment newInstance(String param1, String param2) {
        DashBoardFragment fragment = new DashBoardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       rootview=inflater.inflate(R.layout.fragment_dash_board,container,false);
       // init binds the views before starting the request, so the callbacks find the lists
       // non-null.
       init();
        return rootview;
    }

    private void init() {
        try {
            ButterKnife.bind(this, rootview);
            // When offline, no request is made, both lists stay empty and this method shows no
            // message.
            if (CommonFunctions.checkConnection(getActivity())) {
                getdata();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast expects HomeActivity as host; any other host throws ClassCastException, which
        // the catch only prints.
        try {
            ((HomeActivity)getActivity()).settitle(getString(R.string.menu_title_16));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getdata() {
        try {
            String url= MFAdvisoryConfig.WEBURL+MFAdvisoryConfig.Apigetdailylevelandfreetips;
            JSONObject jo = new JSONObject();
            jo.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
            jo.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);

            new WebService(url, jo, true, getActivity()).getData(1, new WebService.OnResult() {
                @Override
                public void OnSuccess(JSONObject result) {
                    // A fragment left before the answer came is detached: there is nothing to show.
                    if (getActivity()==null){
                        return;
                    }
                    // Gson maps the whole JSON tree onto DashboardResp, and fields absent from the
                    // response stay null or 0, which setadapter checks for.
                    Gson gson=new Gson();

                    dashboardResp=gson.fromJson(result.toString(),DashboardResp.class);
                    if (dashboardResp!=null){
                        setadapter();
                    }else {
                        Toast.makeText(getActivity(),R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void OnFail(String error) {
                    if (getActivity()==null){
                        return;
                    }
                    Toast.makeText(getActivity(),R.string.msg_server_error, Toast.LENGTH_SHORT).show();

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setadapter() {
        try {
            // Each section passes three checks: present, success exactly 1, and non-empty data;
            // failing one leaves that list without an adapter. A null data list with success 1
            // throws, and the catch then skips everything after it, including the date.
            if (dashboardResp.dailylevel!=null){
                if (dashboardResp.dailylevel.success==1){
                    if (dashboardResp.dailylevel.data.size()>0){
                        // Both click callbacks are empty, so taps on a level row do nothing here.
                        dailyLevelAdapter=new DailyLevelAdapter(getActivity(), dashboardResp.dailylevel.data, new DailyLevelAdapter.OnItemClick() {
                            @Override
                            public void showPdf(NotificationResp.DataEntity dataEntity, int position) {

                            }

                            @Override
                            public void showTranscation(NotificationResp.DataEntity dataEntity, int position, View v) {

                            }
                        });
                        // A one-column grid lays the rows out as a vertical list.
                        rvLayoutManager = new GridLayoutManager(getActivity(), 1);
                        rv_daliylevel.setLayoutManager(rvLayoutManager);
                        rv_daliylevel.setAdapter(dailyLevelAdapter);
                    }
                }
            }

            if (dashboardResp.dailyfreetips!=null){
                if (dashboardResp.dailyfreetips.success==1){
                    if (dashboardResp.dailyfreetips.data.size()>0){
                        dailyHistoryAdapter=new DailyHistoryAdapter(getActivity(), dashboardResp.dailyfreetips.data, new DailyHistoryAdapter.OnItemClick() {
                            @Override
                            public void showPdf(NotificationResp.DataEntity dataEntity, int position) {

                            }

                            @Override
                            public void showTranscation(NotificationResp.DataEntity dataEntity, int position, View v) {

                            }
                        });
                        rvLayoutManager1 = new GridLayoutManager(getActivity(), 1);
                        rv_dailytips.setLayoutManager(rvLayoutManager1);
                        rv_dailytips.setAdapter(dailyHistoryAdapter);
                    }
                }
            }

            // date is in milliseconds; a value of 0 means absent and leaves the heading text
            // unchanged.
            if (dashboardResp.date!=0) {
                // The milliseconds are cut to whole seconds and passed on as a string; integer
                // division drops the remainder, so 86400500 becomes "86400".
                long ut=dashboardResp.date/1000;

                // The pattern gives day, abbreviated month name and four-digit year; the month
                // text follows the device's default locale because no Locale is given.
                SimpleDateFormat format1 = new SimpleDateFormat("dd MMM, yyyy");
                String finalDate = format1.format(CommonFunctions.getDateFromUnixTime(String.valueOf(ut)));
                // The label and the formatted date are joined with one space.
                tv_dailytips.setText(getString(R.string.dashboard_llabel2)+" "+finalDate);

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
