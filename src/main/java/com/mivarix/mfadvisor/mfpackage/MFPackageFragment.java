/*
 * Shows the list of packages fetched from the server and acts on a tap on one of them. The list
 * comes from getAllpackage, which stores the parsed response in packageResponce and then hands its
 * data to setadapter. A tap goes to the login screen if the user is not logged in. Otherwise the
 * server is first asked whether the user may take that package. If it may, a free package (isfree
 * == 1) is bought at once and the screen moves to MFMyPackageFragment, while any other package
 * opens BuyPackageFragment. All three server requests carry the stored login's token and username.
 */
package com.mivarix.mfadvisor.mfpackage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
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
import com.mivarix.mfadvisor.adapter.PackageAdapter;
import com.mivarix.mfadvisor.login.LoginActivity;
import com.mivarix.mfadvisor.model.BuyPackageResponse;
import com.mivarix.mfadvisor.model.PackageResponce;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements PackageAdapter.OnItemClick so the adapter can report the tapped entry to
 * onPackageItemClick.
 */
public class MFPackageFragment extends Fragment implements PackageAdapter.OnItemClick {
    View rootView;
    /**
     * Filled by ButterKnife.bind in initcomnets, so it is null until the view has been created.
     */
    @BindView(R.id.rv_package)
    RecyclerView rv_package;
    /**
     * Kept across view recreation, so coming back from the back stack rebuilds the list from a
     * successful response instead of fetching again.
     */
    PackageResponce packageResponce;
    /**
     * Replaced by a new adapter on every setadapter call instead of being refreshed.
     */
    PackageAdapter packageAdapter;


    /**
     * Takes no arguments, and the fragment reads none.
     */
    public static MFPackageFragment newInstance() {
        return new MFPackageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_mfpackage, container, false);
        // Runs before the view is returned, so the bindings and the list are set up before the
        // view is shown.
        initcomnets();
        return rootView;
    }


    private void initcomnets() {
        try {
            // Binding has to come first, because setadapter uses rv_package.
            ButterKnife.bind(this, rootView);
                // Null means no successful parse yet. A response with success other than 1 is
                // fetched again on the next view creation.
                if (packageResponce == null || packageResponce.success != 1) {
                    getAllpackage();
                } else {
                    setadapter();
                }

            ((HomeActivity) getActivity()).settitle(getString(R.string.menu_title_1));
        } catch (Exception e) {
            // If the host is not a HomeActivity, the cast throws and lands here, after the list
            // has been requested or shown, so only the title is left unset.
            e.printStackTrace();
        }
    }

    /**
     * Expects packageResponce to hold a parsed response, and passes this fragment to the adapter
     * as the click listener. If packageResponce is null, the NullPointerException is caught below
     * and the list stays empty.
     */
    private void setadapter() {
        try {
            packageAdapter = new PackageAdapter(getActivity(), packageResponce.data,this);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            rv_package.setLayoutManager(mLayoutManager);
            rv_package.setItemAnimator(new DefaultItemAnimator());
            rv_package.setAdapter(packageAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAllpackage() {
        try {
            // With no connection nothing is sent, and the list stays empty until the view is
            // created again.
            if (CommonFunctions.checkConnection(getActivity())) {
                String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApiPackage;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
                jsonObject.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);

                // The result comes back later through the OnResult callbacks, not as a return
                // value.
                WebService webService = new WebService(url, jsonObject, true, getActivity());
                webService.getData(1, new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject result) {
                        Gson gson = new Gson();
                        // Stored even when success is not 1, so the check in initcomnets fetches
                        // again on the next view creation.
                        packageResponce = gson.fromJson(result.toString(), PackageResponce.class);
                        if (packageResponce.success == 1) {
                            setadapter();
                        } else {
                            // The list is left as it was, and the rejected response stays cached.
                            Toast.makeText(getActivity(), R.string.package_error1, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void OnFail(String error) {
                        // On a failed request packageResponce keeps its previous value.
                        Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the title again on every resume, as well as in initcomnets, so it is correct after
     * coming back to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).settitle(getString(R.string.menu_title_1));
    }

    @Override
    public void onPackageItemClick(PackageResponce.DataEntity dataEntity) {
        try {
            // A missing preference counts as logged out.
            boolean isLogin = CommonFunctions.getPreference(getActivity(), Constants.isLogin, false);
            if (!isLogin) {
                // The chosen package is not remembered, so the user has to tap it again after
                // logging in.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            } else {
                checkUserBuyAllready(dataEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The entry is final so that the anonymous callback can pass it on to checkisfreePackage.
     */
    private void checkUserBuyAllready(final PackageResponce.DataEntity dataEntity) {
        try {
            if (CommonFunctions.checkConnection(getActivity())) {
                String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.Apicheckpackageforuser;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
                jsonObject.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
                jsonObject.put(Constants.packageid, dataEntity.id);

                WebService webService = new WebService(url, jsonObject, true, getActivity());
                webService.getData(1, new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject result) {
                        try {
                            // Only success == 1 lets the purchase go on; any other value shows the
                            // server's message. A missing success or message key throws inside
                            // this try, and then no toast is shown.
                            if (result.getInt(Constants.success) == 1) {
                                checkisfreePackage(dataEntity);
                            } else {
                                Toast.makeText(getActivity(), result.getString(Constants.message), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(String error) {
                        Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Free packages skip the purchase screen and are bought straight away.
     */
    private void checkisfreePackage(PackageResponce.DataEntity dataEntity) {
        try {
            if (dataEntity.isfree == 1) {
                puchaseFreePackage(dataEntity);
            } else {

                BuyPackageFragment fragment = new BuyPackageFragment();
                Bundle args = new Bundle();
                // Sends the entry as a Gson JSON string under "select_Item" together with frorm 0,
                // the same keys that UpdatePaymentFragment reads.
                args.putString("select_Item", new Gson().toJson(dataEntity));
                args.putInt(Constants.frorm, 0);
                fragment.setArguments(args);
                // Replaces the content of frame_container and adds the change to the back stack,
                // so Back returns here. This fragment's view is then rebuilt from the cached
                // packageResponce.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The entry is final so that the anonymous callback can use it.
     */
    private void puchaseFreePackage(final PackageResponce.DataEntity dataEntity) {
        try{
            if(CommonFunctions.checkConnection(getActivity())){
                // The start date uses Latin digits whatever the device locale. For example,
                // 5 March 2024 becomes "05-03-2024".
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                String datestring=sdf.format(new Date());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
                jsonObject.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
                jsonObject.put(Constants.startdate, datestring);
                // The package id is sent as a string in this request.
                jsonObject.put(Constants.packageid, String.valueOf(dataEntity.id));
                // A free package sends an empty payment array.
                jsonObject.put(Constants.payment, new JSONArray());
                String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApiBuyUserPackage;

                WebService webService = new WebService(url, jsonObject, true, getActivity());
                webService.getData(1, new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject result) {
                        try {
                            Gson gson=new Gson();
                            // Only success == 1 shows the server's message and moves on to the
                            // user's packages; any other value shows the generic server error.
                            BuyPackageResponse buyPackageResponse=gson.fromJson(result.toString(),BuyPackageResponse.class);
                            if(buyPackageResponse.success==1){
                                Toast.makeText(getActivity(),buyPackageResponse.message,Toast.LENGTH_SHORT).show();
                                gotoMypackage();
                            }else{
                                Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(String error) {
                        Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Adds the change to the back stack, so Back from MFMyPackageFragment returns to the package
     * list.
     */
    private void gotoMypackage() {
            try{
                MFMyPackageFragment fragment = new MFMyPackageFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }catch (Exception e){
                e.printStackTrace();
            }
    }

}
