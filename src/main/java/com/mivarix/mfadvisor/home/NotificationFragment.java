/*
 * Lists the user's notifications, fetched with one request when the view is created, or shows an
 * empty-state view when there are none. initcomnets binds the views, starts the request if online,
 * and then sets up the list's layout manager, item spacing, animator and the screen title. The
 * answer is parsed with Gson into NotificationResp, and setadapter installs the adapter when
 * success is 1 and items are present. A success other than 1, or an empty list, shows the same
 * message toast, while a failed request shows the server-error toast.
 */
package com.mivarix.mfadvisor.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import com.mivarix.mfadvisor.adapter.NotificationAdapter;
import com.mivarix.mfadvisor.model.NotificationResp;
import com.mivarix.mfadvisor.utils.ItemOffsetDecoration;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Use the {@link NotificationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NotificationFragment extends Fragment {

    View rootView;
    @BindView(R.id.rv_notification)
    RecyclerView rv_notification;
    /**
     * Empty-state view; it becomes visible when success is 1 but the list is null or empty, and
     * hidden when items arrive.
     */
    @BindView(R.id.empltyview)
    View empltyview;

    NotificationAdapter notificationAdapter;
    NotificationResp notificationResp;
    public NotificationFragment() {
        // Required empty public constructor
    }

    public static NotificationFragment newInstance(String param1, String param2) {
        return new NotificationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_notification,container,false);
        initcomnets();
        return rootView;
    }

    private void initcomnets() {
        try {
            ButterKnife.bind(this,rootView);
            // When offline, no request is made; the list is still configured below but stays
            // empty, and the empty-state view keeps its layout visibility.
            if (CommonFunctions.checkConnection(getActivity())){
                getdata();
            }


            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            rv_notification.setLayoutManager(mLayoutManager);
            // Item spacing comes from the tv_5 dimension resource.
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.tv_5);
            rv_notification.addItemDecoration(itemDecoration);
            rv_notification.setItemAnimator(new DefaultItemAnimator());

            ((HomeActivity)getActivity()).settitle(getString(R.string.menu_title_15));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getdata() {
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put(Constants.token,CommonFunctions.getloginresponse(getActivity()).token);
            jsonObject.put(Constants.username,CommonFunctions.getloginresponse(getActivity()).username);

            // The endpoint path is written inline here while the other screens take theirs from
            // MFAdvisoryConfig; it is appended to the same base URL.
            String url= MFAdvisoryConfig.WEBURL+"/ApiUserNotification";
            new WebService(url, jsonObject, true, getActivity()).getData(1, new WebService.OnResult() {
                @Override
                public void OnSuccess(JSONObject result) {
                    // A fragment left before the answer came is detached: there is nothing to show.
                    if (getActivity()==null){
                        return;
                    }
                    try {
                        Gson gson=new Gson();
                        notificationResp=gson.fromJson(result.toString(),NotificationResp.class);

                        // Any success other than 1 gives the same message as an empty list but
                        // leaves the empty-state view unchanged.
                        if (notificationResp.success==1){
                            if (notificationResp.data!=null && notificationResp.data.size()>0){
                                empltyview.setVisibility(View.GONE);
                                setadapter();
                            }else {
                                empltyview.setVisibility(View.VISIBLE);
                                Toast.makeText(getActivity(), R.string.invest_pay_labe3,Toast.LENGTH_LONG).show();

                            }
                        }else {
                            Toast.makeText(getActivity(), R.string.invest_pay_labe3,Toast.LENGTH_LONG).show();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnFail(String error) {
                    if (getActivity()==null){
                        return;
                    }
                    Toast.makeText(getActivity(),R.string.msg_server_error, Toast.LENGTH_LONG).show();

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setadapter() {
        // The adapter is rebuilt on each successful load and gets no click listener.
        notificationAdapter=new NotificationAdapter(getActivity(), notificationResp.data, null);
        rv_notification.setAdapter(notificationAdapter);
        rv_notification.setVisibility(View.VISIBLE);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
