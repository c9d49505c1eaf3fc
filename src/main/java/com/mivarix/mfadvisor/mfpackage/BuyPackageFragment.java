/*
 * Shows a chosen package's price breakdown and lets the user pay for it by spreading the price
 * over one or more payment modes. Each mode row carries a comment and an amount, and modes other
 * than Offline also need attached images. Setup fills the package details from the arguments and
 * loads the payment modes into an adapter that reports attachment taps back through
 * onClickAttachement. A tap asks for storage and camera permissions, opens the image picker with
 * request code 100, and onActivityResult gives the picked images to the remembered row. saveData
 * validates the checked rows, requires their amounts to add up to the package price, and posts the
 * purchase; it then uploads the rows' images one request at a time before switching to the
 * my-package screen.
 */
package com.mivarix.mfadvisor.mfpackage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivarix.mfadvisor.Config.CommonFunctions;
import com.mivarix.mfadvisor.Config.Constants;
import com.mivarix.mfadvisor.Config.MFAdvisoryConfig;
import com.mivarix.mfadvisor.Config.WebService;
import com.mivarix.mfadvisor.HomeActivity;
import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.adapter.PaymentModeAdapter;
import com.mivarix.mfadvisor.model.BuyPackageResponse;
import com.mivarix.mfadvisor.model.PackageResponce;
import com.mivarix.mfadvisor.model.PaymentModeResponse;
import com.mivarix.mfadvisor.uploadfile.MultiPartRequest;
import com.mivarix.mfadvisor.uploadfile.VolleySingleton;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.model.SavePath;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyPackageFragment extends Fragment implements PaymentModeAdapter.OnAttachementClick {
    View rootView;
    Gson gson;
    /**
     * Read from the Constants.frorm argument; only the value 0 leads to the package details being
     * parsed and shown.
     */
    int from;
    @BindView(R.id.tv_startdate1)
    TextView tv_startdate1;

    @BindView(R.id.tv_baseprice1)
    TextView tv_baseprice1;

    @BindView(R.id.tv_gstprice)
    TextView tv_gstprice;

    @BindView(R.id.tv_packageduration1)
    TextView tv_packageduration1;
    @BindView(R.id.tv_packageprice)
    TextView tv_packageprice;
    @BindView(R.id.tv_packagetype)
    TextView tv_packagetype;
    @BindView(R.id.tv_packageduration)
    TextView tv_packageduration;
    @BindView(R.id.tv_packagename)
    TextView tv_packagename;
    @BindView(R.id.rv_paymenttype)
    RecyclerView rv_paymenttype;
    /**
     * The package being bought; saveData compares the summed amounts with its price and sends its
     * id.
     */
    PackageResponce.DataEntity packageEntity;
    /**
     * Holds the payment-mode reply; its data list feeds the adapter, and saveData later reads the
     * rows back from that adapter, including what the user typed and attached.
     */
    PaymentModeResponse paymentModeResponse;
    PaymentModeAdapter paymentModeAdapter;
    /**
     * Today's date as dd-MM-yyyy, set by setData and sent as the start date of the purchase.
     */
    String date;
    /**
     * Row whose attachment button was tapped last; the picker result has no row index of its own,
     * so onActivityResult uses this value.
     */
    int selectedPositon;
    VolleySingleton volleySingleton;
    private MultiplePermissionsListener allPermissionsListener;
    private PermissionRequestErrorListener errorListener;
    /**
     * The picker's selection; it is cleared before each launch and replaced by the returned list.
     */
    private ArrayList<Image> images = new ArrayList<>();
    private RequestQueue mRequest;
    MultiPartRequest mMultiPartRequest;
    /**
     * Index into the rows waiting for upload. Each finished, failed or skipped upload step
     * increments it, and uploadImages is called again with it until it reaches the list size.
     */
    int imageUpdateCount = 0;
    public static BuyPackageFragment newInstance() {
        return new BuyPackageFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_buy_package,container,false);
        initcomnets();
        return rootView;
    }
    private void initcomnets() {
        try{
            // Binding comes first, because setData and setAdapter write into the bound views.
            ButterKnife.bind(this,rootView);
            gson = new Gson();
            Bundle bundle = getArguments();
            if(bundle != null){
                if(bundle.containsKey(Constants.frorm)){
                    from = bundle.getInt(Constants.frorm);
                    if(from == 0){
                        // select_Item holds the package as Gson JSON and is parsed back into
                        // PackageResponce.DataEntity.
                        if(bundle.containsKey("select_Item")){
                            packageEntity = gson.fromJson(bundle.getString("select_Item"), PackageResponce.DataEntity.class);
                            // setData runs only on this path; for any other from value, or without
                            // select_Item, packageEntity and date stay null.
                            setData();
                        }
                    }
                }
            }
            getPaymentMode();
            // The singleton is built with the activity before its queue is fetched through
            // getInstance; uploadImages adds its multipart requests to this queue.
            volleySingleton=new VolleySingleton(getActivity());
            mRequest = VolleySingleton.getInstance().getRequestQueue();
            ((HomeActivity)getActivity()).settitle(getString(R.string.menu_title_8));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty JSON body to the payment-role endpoint. On success the whole reply is parsed
     * into PaymentModeResponse and shown by setAdapter; on failure only a toast appears.
     */
    private void getPaymentMode() {
        try{
            String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApiPaymentRole;
            WebService webService = new WebService(url,new JSONObject(),true,getActivity());
            webService.getData(1, new WebService.OnResult() {
                @Override
                public void OnSuccess(JSONObject jsonObject) {
                    try{
                        paymentModeResponse = gson.fromJson(jsonObject.toString(),PaymentModeResponse.class);
                        setAdapter();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnFail(String result) {
                    Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void setAdapter() {
        try{
            // The adapter receives this fragment as its attachment callback, so row taps come back
            // to onClickAttachement. saveData and onActivityResult both use this adapter, so they
            // need this reply to have arrived first.
            paymentModeAdapter = new PaymentModeAdapter(getActivity(),paymentModeResponse.data,this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            rv_paymenttype.setLayoutManager(linearLayoutManager);
            rv_paymenttype.setItemAnimator(new DefaultItemAnimator());
            rv_paymenttype.setAdapter(paymentModeAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setData() {
        try{
            tv_packagename.setText(packageEntity.name);
            // A package with isfree 1 and price 0 shows the free label in the price, base price
            // and GST fields alike.
            if(packageEntity.isfree == 1 && packageEntity.price == 0){
                tv_packageprice.setText(getString(R.string.package_label4));
            }else {
                tv_packageprice.setText(packageEntity.price + " " + getString(R.string.Rs));
            }

            // A duration of 0 shows the trimmed duration type alone; otherwise the number comes
            // first, so 6 with "Months" gives "6 Months".
            if(packageEntity.duration == 0){
                tv_packageduration1.setText(packageEntity.durationtype.trim());
            }else {
                tv_packageduration1.setText(packageEntity.duration + " " + packageEntity.durationtype.trim());
            }
            // Locale.US keeps the formatted digits independent of the device locale; the same
            // string is later sent as the startdate.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            date = sdf.format(new Date());
            tv_startdate1.setText(date);
            if(packageEntity.isfree == 1  && packageEntity.price == 0){
                tv_baseprice1.setText(getString(R.string.package_label4));
            }else{
                // The base price is the full price minus the GST, so a price of 1180 with a gst of
                // 180 shows 1000 here and 180 in the GST field.
                tv_baseprice1.setText(packageEntity.price-packageEntity.gst + " "  + getString(R.string.Rs));
            }
            if(packageEntity.isfree == 1  && packageEntity.price == 0) {
                tv_gstprice.setText(getString(R.string.package_label4));
            }else{
                tv_gstprice.setText(packageEntity.gst + " "  + getString(R.string.Rs));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the host title again on every return to this fragment, as initcomnets does; the
        // cast expects the host to be HomeActivity.
        try{
            ((HomeActivity)getActivity()).settitle(getString(R.string.menu_title_8));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClickAttachement(int position) {
        try{
            selectedPositon = position;
            checkPermission(position);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void checkPermission(int position) {
        try{
            // onPermissionsChecked opens the picker whatever the report says, so the picker
            // launches even when some permissions are denied.
            Dexter.withActivity(getActivity())
                    .withPermissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    ).withListener(new MultiplePermissionsListener() {

                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    openCamera(position);
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // Continuing the token lets the system permission dialog proceed without
                    // showing a rationale.
                    token.continuePermissionRequest();
                }

            }).withErrorListener(errorListener).check();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void openCamera(int position) {
        try{
            // images is cleared and passed as the preselection, so the picker starts with nothing
            // chosen; up to 3 images can be picked, and the result returns with request code 100.
            images.clear();
            ImagePicker.with(this)
                    .setToolbarColor("#212121")
                    .setStatusBarColor("#000000")
                    .setToolbarTextColor("#FFFFFF")
                    .setToolbarIconColor("#FFFFFF")
                    .setProgressBarColor("#4CAF50")
                    .setBackgroundColor("#212121")
                    .setCameraOnly(false)
                    .setMultipleMode(true)
                    .setFolderMode(true)
                    .setShowCamera(true)
                    .setFolderTitle("Albums")
                    .setImageTitle("Galleries")
                    .setDoneTitle("Done")
                    .setLimitMessage("You have reached selection limit")
                    .setMaxSize(3)
                    .setSavePath(SavePath.DEFAULT+"")
                    .setSelectedImages(images)
                    .setAlwaysShowDoneButton(true)
                    .setRequestCode(100)
                    .setKeepScreenOn(true)
                    .start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 100 that has data is handled; the ImagePickerImages
        // list is copied into a new list and given to the adapter along with selectedPositon.
        if ((requestCode == 100) && (resultCode == Activity.RESULT_OK)&& (data != null)) {
            images = data.getParcelableArrayListExtra("ImagePickerImages");
            ArrayList<Image> imageList = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                imageList.add(images.get(i));
            }
            paymentModeAdapter.setdata(imageList,selectedPositon);
        }
    }
    @OnClick(R.id.btn_save)
    public void saveData(){
        try{
            // Without a connection the save does nothing.
            if(CommonFunctions.checkConnection(getActivity())){
                List<PaymentModeResponse.DataEntity> dataEntityList = paymentModeAdapter.getdata();
                float total = 0;
                JSONArray jarray = new JSONArray();
                boolean isCheck = false;
                List<PaymentModeResponse.DataEntity> dataEntityList1 = new ArrayList<>();
                // Only checked rows are validated, and the first failing row stops the save with a
                // toast naming its payment mode. The order is: empty comment, empty amount, amount
                // equal to 0, then no image for a mode other than Offline (compared without regard
                // to case). A non-numeric amount makes parseFloat throw, and the outer catch ends
                // the save without a message.
                for (int i = 0; i < dataEntityList.size(); i++) {
                    PaymentModeResponse.DataEntity dataEntity = dataEntityList.get(i);
                    if(dataEntity.ischeck) {
                        isCheck = true;
                        if(TextUtils.isEmpty(dataEntity.comment)) {
                            Toast.makeText(getActivity(), getString(R.string.register_error30) + " " + dataEntity.paymentrole, Toast.LENGTH_SHORT).show();
                            return;
                        } else if(TextUtils.isEmpty(dataEntity.amount)) {
                            Toast.makeText(getActivity(), getString(R.string.register_error29) + " " + dataEntity.paymentrole, Toast.LENGTH_SHORT).show();
                            return;
                        }else if(Float.parseFloat( dataEntity.amount) == 0) {
                            Toast.makeText(getActivity(), getString(R.string.register_error29) + " " + dataEntity.paymentrole, Toast.LENGTH_SHORT).show();
                            return;
                        }  else if(!dataEntity.paymentrole.equalsIgnoreCase("Offline") && (dataEntity.image == null || dataEntity.image.size() == 0)) {
                            Toast.makeText(getActivity(), getString(R.string.register_error32) + " " + dataEntity.paymentrole, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // Each row that passes adds its amount to total, one entry of id,
                            // comment and amount to jarray, and itself to dataEntityList1 for the
                            // later image upload.
                            if(!TextUtils.isEmpty(dataEntity.amount)) {
                                total = total + Float.parseFloat(dataEntity.amount);
                                if (dataEntity.ischeck) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put(Constants.paymentrole, String.valueOf(dataEntity.id));
                                    jsonObject.put(Constants.comment, TextUtils.isEmpty(dataEntity.comment) ? "" : dataEntity.comment);
                                    jsonObject.put(Constants.amount, TextUtils.isEmpty(dataEntity.amount) ? "0.0" : dataEntity.amount);
                                    jarray.put(jsonObject);
                                    dataEntityList1.add(dataEntity);
                                }
                            }
                        }
                    }
                }
                // isCheck is set by any checked row, so this error appears only when no payment
                // mode was ticked at all.
                if(!isCheck){
                    Toast.makeText(getActivity(), R.string.package_error4, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The float sum must equal the package price exactly: rows of 500 and 680 pass for
                // a price of 1180, while 500 and 600 show an error.
                if(total != packageEntity.price){
                    Toast.makeText(getActivity(), R.string.package_error3, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The purchase request carries the logged-in user's token and username, the start
                // date set by setData, the package id as a string and the payment list.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
                jsonObject.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
                jsonObject.put(Constants.startdate,date);
                jsonObject.put(Constants.packageid,String.valueOf(packageEntity.id));
                jsonObject.put(Constants.payment,jarray);
                String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApiBuyUserPackage;

                WebService webService = new WebService(url,jsonObject,true,getActivity());
                webService.getData(1, new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject jsonObject) {
                       try{
                            BuyPackageResponse buyPackageResponse = gson.fromJson(jsonObject.toString(),BuyPackageResponse.class);
                            // On success imageUpdateCount restarts at 0 and the progress bar is
                            // shown before the upload chain starts at the first collected row.
                            // With no rows the screen goes straight to gotoMypackage, which also
                            // removes the progress bar.
                            if(buyPackageResponse.success == 1){
                                Toast.makeText(getActivity(),buyPackageResponse.message,Toast.LENGTH_SHORT).show();
                                imageUpdateCount = 0;
                                CommonFunctions.createProgressBar(getActivity(),getActivity().getString(R.string.msg_please_wait));
                                if(dataEntityList1.size() > 0) {
                                    uploadImages(buyPackageResponse,dataEntityList1,imageUpdateCount);
                                }else{
                                    gotoMypackage();
                                }
                            }else{
                                Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                            }
                       }catch (Exception e){
                           e.printStackTrace();
                       }
                    }

                    @Override
                    public void OnFail(String result) {
                        Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Closes the progress bar opened by saveData, pops the top back-stack entry, then puts
     * MFMyPackageFragment into frame_container in a transaction that is itself added to the back
     * stack.
     */
    private void gotoMypackage() {
        try{
            CommonFunctions.destroyProgressBar();
            Fragment fragment = new MFMyPackageFragment();
            getFragmentManager().popBackStack();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Rows are uploaded one after another: each call handles the row at index, and only its
     * response, its error or a skip moves imageUpdateCount forward and starts the next call. With
     * two rows, calls run at index 0 and then 1, and after the second one finishes the count is 2
     * and gotoMypackage runs. An error shows a toast but the chain still moves on, so that row's
     * images are not sent again.
     */
    private void uploadImages(BuyPackageResponse buyPackageResponse,List<PaymentModeResponse.DataEntity> dataEntityList, int index){
        try{
            PaymentModeResponse.DataEntity  dataEntity = dataEntityList.get(index);
            // A row with no image list, such as an Offline row without attachments, is skipped but
            // still counted, so the chain can still reach gotoMypackage.
            if(dataEntity.ischeck && dataEntity.image != null){
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
                jsonObject2.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
                // userpackageid and paymentcode come from the purchase reply, which ties each
                // upload to that purchase; the row's comment and payment-role id are sent with
                // them.
                jsonObject2.put(Constants.userpackageid,buyPackageResponse.userpackageid);
                jsonObject2.put(Constants.paymentcode,buyPackageResponse.paymentcode);
                jsonObject2.put(Constants.insertupdate,"1");
                jsonObject2.put(Constants.comment,dataEntity.comment);
                jsonObject2.put(Constants.paymentroleid,dataEntity.id);
                String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApiPaymentFile;
                // start is called on the shared queue before each add.
                mRequest.start();
                mMultiPartRequest = new MultiPartRequest(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                        Log.d("onErrorResponse",error.toString()+" "+imageUpdateCount);
                        imageUpdateCount++;
                        if(imageUpdateCount < dataEntityList.size()){
                            uploadImages(buyPackageResponse,dataEntityList,imageUpdateCount);
                        }else{
                            gotoMypackage();
                        }
                    }
                }, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        Log.d("onResponse",response.toString()+" "+imageUpdateCount);
                        imageUpdateCount++;
                        if(imageUpdateCount < dataEntityList.size()){
                            uploadImages(buyPackageResponse,dataEntityList,imageUpdateCount);
                        }else{
                            gotoMypackage();
                        }
                    }
                }, dataEntity.image, dataEntity.image.size(), jsonObject2, url);
                Log.d("count image updalod",jsonObject2.toString()+" "+imageUpdateCount);
                mMultiPartRequest.setTag("MultiRequest");
                // A 100000 ms timeout with 0 retries and a backoff multiplier of 1 means each
                // upload is tried once, and after 100 s of waiting it goes to the error listener.
                mMultiPartRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                        0,
                        1));
                mRequest.add(mMultiPartRequest);

            }else{
                imageUpdateCount++;
                if(imageUpdateCount < dataEntityList.size()){
                    uploadImages(buyPackageResponse,dataEntityList,imageUpdateCount);
                }else{
                    gotoMypackage();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
