/*
 * Shows one of the user's bought packages together with its payment entries that are not yet
 * verified, and lets the user attach images to each entry and upload them. The package and the
 * payment data come in through the arguments: frorm must be 0, "select_Item" holds the package as
 * JSON, and payment_method holds a JSON object whose data member is keyed by payment mode. Tapping
 * an entry's attachment button records its row, asks for the permissions and opens an image
 * picker, and the picked images are then handed to the adapter for that row. Save uploads the
 * entries strictly one after another, using imageUpdateCount as a shared cursor, and then closes
 * the progress bar and goes back.
 */
package com.mivarix.mfadvisor.mfpackage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import com.mivarix.mfadvisor.HomeActivity;
import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.adapter.PaymentUpdateModeAdapter;
import com.mivarix.mfadvisor.model.MyPackageResponce;
import com.mivarix.mfadvisor.model.PaymentDetail;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's attachment callback so that a row can start the image pick for itself.
 */
public class UpdatePaymentFragment extends Fragment implements PaymentUpdateModeAdapter.OnAttachementClick {
    View rootView;
    /**
     * Constructed in initcomnets before VolleySingleton.getInstance supplies mRequest.
     */
    VolleySingleton volleySingleton;
    private RequestQueue mRequest;
    /**
     * Holds the most recent upload request.
     */
    MultiPartRequest mMultiPartRequest;

    @BindView(R.id.tv_packagename)
    TextView tv_packagename;
    @BindView(R.id.tv_packagetype)
    TextView tv_packagetype;
    @BindView(R.id.tv_packageprice)
    TextView tv_packageprice;
    @BindView(R.id.tv_packageduration)
    TextView tv_packageduration;
    @BindView(R.id.tv_packageduration1)
    TextView tv_packageduration1;
    @BindView(R.id.tv_startdate1)
    TextView tv_startdate1;

    @BindView(R.id.rv_paymenttype)
    RecyclerView rv_paymenttype;
    /**
     * Read from the frorm argument; setData runs only when it is 0.
     */
    int from;
    String date;
    MyPackageResponce.DataEntity packageEntity;
    Gson gson;
    PaymentUpdateModeAdapter paymentUpdateModeAdapter;
    PaymentModeResponse paymentModeResponse;
    /**
     * Row whose attachment button was tapped last, and the row that onActivityResult gives the
     * picked images to.
     */
    int selectedPositon;
    private MultiplePermissionsListener allPermissionsListener;
    private PermissionRequestErrorListener errorListener;
    /**
     * Passed to the picker as the preselection and replaced by the picker's result.
     */
    private ArrayList<Image> images = new ArrayList<>();
    /**
     * Index into paymentDetailList of the entry being uploaded. saveData resets it to 0, and every
     * upload outcome or skipped entry moves it up by one.
     */
    int imageUpdateCount = 0;
    /**
     * Parsed from the payment_method argument; its data member maps each payment mode to that
     * mode's payment object.
     */
    JSONObject paymentinfo;
    /**
     * Holds only the unverified entries, each with its paymentmode set from its key in
     * paymentinfo.
     */
    List<PaymentDetail> paymentDetailList=new ArrayList<>();
    /**
     * Both parameters are not used, so callers pass the data through setArguments.
     */
    public static UpdatePaymentFragment newInstance(String param1, String param2) {
        return new UpdatePaymentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_update_payment, container, false);
        initcomnets();
        return rootView;
    }


    private void initcomnets() {
        try {
            // Binding comes first, because setData writes into the bound views.
            ButterKnife.bind(this, rootView);
            gson = new Gson();
            Bundle args = getArguments();
            // Without the frorm key no views are filled, but the request queue and the title are
            // still set up.
            if (args != null && args.containsKey(Constants.frorm)) {
                from = args.getInt(Constants.frorm);
                if (from == 0) {
                    if (args.containsKey("select_Item")) {
                        packageEntity = gson.fromJson(args.getString("select_Item"), MyPackageResponce.DataEntity.class);
                        if (args.containsKey(Constants.payment_method)) {
                            // setData runs only when the payment data is present as well as the
                            // package.
                            paymentinfo =new JSONObject(args.getString(Constants.payment_method));
                            setData();
                        }
                    }
                }
            }
            // The singleton is constructed before getInstance is called on the next line.
            volleySingleton = new VolleySingleton(getActivity());
            mRequest = VolleySingleton.getInstance().getRequestQueue();
            ((HomeActivity) getActivity()).settitle(getString(R.string.menu_title_11));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).settitle(getString(R.string.menu_title_11));
    }

    private void setData() {
        try {
            tv_packagename.setText(packageEntity.name);
            // For example, a price of "999" is shown as "999" followed by a space and the Rs
            // string.
            tv_packageprice.setText(packageEntity.price + " " + getString(R.string.Rs));
            // A duration of "0" shows only the trimmed type, so "0" with "Lifetime " shows
            // "Lifetime", while "6" with "Months" shows "6 Months". A null duration throws here,
            // and the catch below then skips the rest of setData.
            if (packageEntity.duration.equalsIgnoreCase("0")) {
                tv_packageduration1.setText(packageEntity.durationtype.trim());
            } else {
                tv_packageduration1.setText(packageEntity.duration + " " + packageEntity.durationtype.trim());
            }
            date = packageEntity.date;
            tv_startdate1.setText(packageEntity.date);
            // Each key is a payment mode and names one payment object.
            Iterator<String> iterator=paymentinfo.getJSONObject(Constants.data).keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    // A JSONException drops only that key, including the case where the key has no
                    // isverified field.
                    JSONObject paymentObject=paymentinfo.getJSONObject(Constants.data).getJSONObject(key);
                    // Only entries whose isverified is "0" are listed and can be re-uploaded. The
                    // key becomes paymentmode because it is not taken from the object's own
                    // fields.
                    if(paymentObject.getString("isverified").equalsIgnoreCase("0")){
                        PaymentDetail paymentDetail=new Gson().fromJson(paymentObject.toString(),PaymentDetail.class);
                        paymentDetail.paymentmode=key;
                        paymentDetailList.add(paymentDetail);
                    }
                } catch (JSONException e) {
                    // Something went wrong!
                }
            }
            // With no unverified entries no adapter is set; saveData then finds the list empty
            // and just leaves the screen.
            if(paymentDetailList.size()>0){
                setadapter();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setadapter() {
        try {
            // The adapter gets this same list, and uploadImages later reads each entry's image
            // from it.
            paymentUpdateModeAdapter = new PaymentUpdateModeAdapter(getActivity(), paymentDetailList,this);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            rv_paymenttype.setLayoutManager(mLayoutManager);
            rv_paymenttype.setItemAnimator(new DefaultItemAnimator());
            rv_paymenttype.setAdapter(paymentUpdateModeAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickAttachement(int position) {
        try {
            this.selectedPositon = position;
            checkPermission(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkPermission(int position) {
        try {
            Dexter.withActivity(getActivity()).withPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            openCamera(position);
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Lets the system permission dialog go ahead without showing a
                            // rationale first.
                            token.continuePermissionRequest();
                        }
                    }).
                    withErrorListener(errorListener).check();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCamera(int position) {
        try {
            // Emptied so that the picker opens with nothing preselected.
            images.clear();
            ImagePicker.with(this)
                    .setToolbarColor("#212121")
                    .setStatusBarColor("#000000")
                    .setToolbarTextColor("#FFFFFF")
                    .setToolbarIconColor("#FFFFFF")
                    .setProgressBarColor("#4CAF50")
                    .setBackgroundColor("#212121")
                    .setCameraOnly(false) // allow picking from the gallery too
                    .setMultipleMode(true) // allow selecting several images
                    .setFolderMode(true) // set folder mode
                    .setShowCamera(true) // show camera or not
                    .setFolderTitle("Albums") // folder selection title
                    .setImageTitle("Galleries") // image selection title
                    .setDoneTitle("Done") // done button text
                    .setLimitMessage("You have reached selection limit")
                    .setMaxSize(3) // max images can be selected
                    .setSavePath(String.valueOf(SavePath.DEFAULT)) // image capture folder name
                    .setSelectedImages(images) // selected images
                    .setAlwaysShowDoneButton(true) // set always show done button in multiple mode
                    .setRequestCode(100)
                    .setKeepScreenOn(true) // set keep screen on or not
                    .start(); // start image picker activity with request code
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches setRequestCode in openCamera.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The picked images come back as a parcelable list under this extra.
                images = data.getParcelableArrayListExtra("ImagePickerImages");
                ArrayList uploadfiles = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    uploadfiles.add(images.get(i));
                }
                // The copied list goes to the row recorded in selectedPositon.
                paymentUpdateModeAdapter.setdata(uploadfiles, selectedPositon);
            }
        }

    }

    @OnClick(R.id.btn_save)
    public void saveData() {
        try {
            if (CommonFunctions.checkConnection(getActivity())) {
                // Reset so that every save starts from the first entry.
                imageUpdateCount=0;
                List<PaymentDetail> dataEntityList=paymentDetailList;
                // The progress bar shown here is closed only in gotoMypackage, at the end of the
                // chain.
                CommonFunctions.createProgressBar(getActivity(), getActivity().getString(R.string.msg_please_wait));
                if (dataEntityList.size() > 0) {
                    uploadImages(packageEntity, dataEntityList, imageUpdateCount);
                } else {
                    // With no unverified entries nothing is uploaded, and the screen goes straight
                    // back.
                    gotoMypackage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the entry at uploadpostion and then moves on through imageUpdateCount, so entry n+1
     * starts only after entry n's response, error or skip. With three entries where only index 1
     * has images, index 0 is skipped (count 1), index 1 is sent, its response makes the count 2,
     * index 2 is skipped (count 3), and since 3 equals the size, gotoMypackage runs.
     */
    private void uploadImages(MyPackageResponce.DataEntity dataEntity, final List<PaymentDetail> dataEntityList, int uploadpostion) {
        try {
            PaymentDetail paymentDetail  =dataEntityList.get(uploadpostion);
            if (paymentDetail.image != null && paymentDetail.image.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
                jsonObject.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
                // The user package id and payment code come from the package, while the comment,
                // role and payment ids come from this entry.
                jsonObject.put(Constants.userpackageid, dataEntity.userpackageid);
                jsonObject.put(Constants.paymentcode, dataEntity.paymentcode);
                jsonObject.put(Constants.insertupdate, "0");
                jsonObject.put(Constants.comment, paymentDetail.comment);
                jsonObject.put(Constants.paymentroleid, paymentDetail.paymentroleid);
                jsonObject.put(Constants.paymentid, paymentDetail.paymentid);

                String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApiPaymentFile;
                mRequest.start();
                this.mMultiPartRequest = new MultiPartRequest(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // An error shows a toast but does not stop the chain; the failed entry is
                        // not sent again and the next entry follows.
                        Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                        Log.d("onErrorResponse", error.toString() + " " + imageUpdateCount);
                        imageUpdateCount = imageUpdateCount + 1;
                        if (imageUpdateCount < dataEntityList.size()) {
                            uploadImages(dataEntity, dataEntityList, imageUpdateCount);
                        } else {
                            gotoMypackage();
                        }
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("onResponse", response + " " + imageUpdateCount);

                        imageUpdateCount = imageUpdateCount + 1;
                        if (imageUpdateCount < dataEntityList.size()) {
                            uploadImages(dataEntity, dataEntityList, imageUpdateCount);
                        } else {
                            gotoMypackage();
                        }
                    }
                }, paymentDetail.image, paymentDetail.image.size(), jsonObject, url);
                Log.d("count image updalod", jsonObject.toString() + " " + imageUpdateCount);

                // The tag lets the queue cancel these uploads together with cancelAll.
                mMultiPartRequest.setTag("MultiRequest");
                // Gives each upload a 100000 ms (100 s) timeout with 0 retries, so the backoff
                // multiplier of 1.0 never applies.
                mMultiPartRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1.0f));
                mRequest.add(mMultiPartRequest);
            } else {
                // An entry with no attached images is skipped without a request, and the chain
                // goes on at once.
                imageUpdateCount = imageUpdateCount + 1;
                if (imageUpdateCount < dataEntityList.size()) {
                    uploadImages(dataEntity, dataEntityList, imageUpdateCount);
                } else {
                    gotoMypackage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Ends the save chain by returning to the screen that opened this one.
     */
    private void gotoMypackage() {
        try {
            // Closed before the pop, so the dialog from saveData does not outlive this screen.
            CommonFunctions.destroyProgressBar();
            getFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
