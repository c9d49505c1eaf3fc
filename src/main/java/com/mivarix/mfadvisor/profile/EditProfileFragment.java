/*
 * Lets the user edit their profile. A profile passed in the arguments as JSON fills the form, then
 * the country, state and city lists are fetched in a chain, and each spinner is preselected once
 * with the stored value. Saving checks the form and posts the fields with the ids chosen in the
 * three spinners. On success it either uploads a newly picked photo as a multipart request or
 * updates the saved login record directly. Either way the saved record gets the new name, the host
 * activity's header is redrawn and the fragment pops itself off the back stack. The host is cast
 * to HomeActivity throughout.
 */
package com.mivarix.mfadvisor.profile;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivarix.mfadvisor.AppController;
import com.mivarix.mfadvisor.Config.CommonFunctions;
import com.mivarix.mfadvisor.Config.Constants;
import com.mivarix.mfadvisor.Config.MFAdvisoryConfig;
import com.mivarix.mfadvisor.Config.WebService;
import com.mivarix.mfadvisor.HomeActivity;
import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.adapter.CityAdapter;
import com.mivarix.mfadvisor.adapter.CountryAdapter;
import com.mivarix.mfadvisor.adapter.StateAdapter;
import com.mivarix.mfadvisor.model.CityResponse;
import com.mivarix.mfadvisor.model.CountryResponse;
import com.mivarix.mfadvisor.model.LoginResponse;
import com.mivarix.mfadvisor.model.ProfileResp;
import com.mivarix.mfadvisor.model.StateResponse;
import com.mivarix.mfadvisor.uploadfile.MultiPartRequest;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.model.SavePath;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class EditProfileFragment extends Fragment {
    View rootView;
    /**
     * These fields are null until initcomnets binds them to the inflated view, so nothing may
     * touch them earlier.
     */
    @BindView(R.id.et_username) EditText et_username;
    @BindView(R.id.et_firstname) EditText et_firstname;
    @BindView(R.id.et_middlename) EditText et_middlename;
    @BindView(R.id.et_lastname) EditText et_lastname;
    @BindView(R.id.et_email) EditText et_email;
    @BindView(R.id.et_contactnumber) EditText et_contactnumber;
    @BindView(R.id.et_address1) EditText et_address1;
    @BindView(R.id.et_address2) EditText et_address2;
    @BindView(R.id.profile_image) CircleImageView profile_image;
    @BindView(R.id.rg_sex) RadioGroup rg_sex;
    @BindView(R.id.sp_country) Spinner sp_country;
    @BindView(R.id.sp_state) Spinner sp_state;
    @BindView(R.id.sp_city) Spinner sp_city;
    @BindView(R.id.tv_dob) TextView tv_dob;
    @BindView(R.id.rb_male) RadioButton rb_male;
    @BindView(R.id.rb_female) RadioButton rb_female;
    @BindView(R.id.btnsave) TextView btnsave;

    /**
     * Read from the arguments under Constants.frorm. Only the value 0, together with a select_Item
     * string, makes the form load a profile.
     */
    int from;
    /**
     * Date of birth as sent to the server: the profile's own text at first, then the dd-MM-yyyy
     * text of a picked date.
     */
    String dob;
    /**
     * Each flag turns true on the first fill of its spinner. So the profile's stored country,
     * state or city is preselected only once, and later reloads caused by the user changing a
     * parent spinner keep their default position.
     */
    boolean selectcountry=false,selectstate=false,selectcity=false;
    Gson gson = new Gson();
    /**
     * Starts at the current date and then holds the last picked date, so the date dialog reopens
     * there.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * images is the list handed to and returned by the picker. imagesTemp is the copy kept for
     * upload, and its being non-empty is what makes a successful save go on to upload the photo.
     */
    private ArrayList<Image> images = new ArrayList<>();
    private ArrayList<Image> imagesTemp = new ArrayList<>();
    /**
     * Parsed profile. Its first entry supplies the form values and the stored ids used to
     * preselect the spinners.
     */
    ProfileResp profileResp;
    /**
     * Last fetched list for each spinner. The save reads ids from these lists by each spinner's
     * selected position, and the positions line up because each adapter is built from the same
     * list object.
     */
    CountryResponse countryResponse;
    StateResponse stateResponse;
    CityResponse cityResponse;
    CountryAdapter countryAdapter;
    StateAdapter stateAdapter;
    CityAdapter cityAdapter;
    /**
     * When the user picks a country, the state list is fetched again for that country's id. The
     * label lookup assumes the first child is a FrameLayout whose second child is a TextView; any
     * other layout throws, and the exception is only printed.
     */
    AdapterView.OnItemSelectedListener countrychange = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                ((TextView) ((FrameLayout) parent.getChildAt(0)).getChildAt(1)).setTextColor(Color.BLACK);
                if(countryResponse!=null && countryResponse.data.size()>0){
                    getstateData(countryResponse.data.get(position).countryid);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Same pattern one level down: a picked state fetches the city list again for that state's id.
     */
    AdapterView.OnItemSelectedListener statechange = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                ((TextView) ((FrameLayout) parent.getChildAt(0)).getChildAt(1)).setTextColor(Color.BLACK);
                if(stateResponse!=null && stateResponse.data.size()>0){
                    getCityData(stateResponse.data.get(position).stateid);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * City has no child list, so a pick only recolours the label.
     */
    AdapterView.OnItemSelectedListener citychange = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                ((TextView) ((FrameLayout) parent.getChildAt(0)).getChildAt(1)).setTextColor(Color.BLACK);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    public EditProfileFragment() {
    }

    public static EditProfileFragment newInstance(String param1, String param2) {
        return new EditProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // Views are bound and the form is filled before the view is returned to the framework.
        initcomnets();
        return rootView;
    }

    private void initcomnets() {
        try {
            // Must run first, since every @BindView field stays null until this call.
            ButterKnife.bind(this,rootView);
            gson = new Gson();
            Bundle bundle = getArguments();
            if(bundle!=null) {
                if (bundle.containsKey(Constants.frorm)) {
                    from = bundle.getInt(Constants.frorm);
                    // Any other case leaves the form empty and fetches no country list, because
                    // that fetch starts from setData.
                    if (from==0 && bundle.containsKey("select_Item")) {
                        profileResp = gson.fromJson(bundle.getString("select_Item"),ProfileResp.class);
                        setData();
                    }
                }
            }
            ((HomeActivity) getActivity()).settitle(getString(R.string.menu_title_12));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        // The title is set again on each resume, so it is restored whenever the fragment returns
        // to the foreground.
        super.onResume();
        ((HomeActivity) getActivity()).settitle(getString(R.string.menu_title_12));
    }

    private void setData() {
        try {
            // Only the first profile entry is used. An empty list throws here, and the form stays
            // blank.
            ProfileResp.DataEntity data = profileResp.data.get(0);
            et_username.setText(data.username);
            et_firstname.setText(data.firstname);
            et_middlename.setText(data.middlename);
            et_lastname.setText(data.lastname);
            et_email.setText(data.email);
            et_contactnumber.setText(data.contactno);
            et_address1.setText(data.addressline1);
            et_address2.setText(data.addressline2);
            dob = data.dob;
            tv_dob.setText(data.dob);
            // Any gender other than Constants.female, compared ignoring case, checks the male
            // button. A null gender throws instead, which skips the country fetch and the image
            // load below.
            if(data.gender.equalsIgnoreCase(Constants.female))
                rb_female.setChecked(true);
            else
                rb_male.setChecked(true);
            // Starts the country, then state and city chain. The spinners fill asynchronously
            // after this returns.
            getcountryData();
            // The photo path comes from the saved login record, not from the profile response, and
            // is joined to WEBURL with Constants.rightslace.
            String image_url = MFAdvisoryConfig.WEBURL + Constants.rightslace + CommonFunctions.getloginresponse(getActivity()).myprofileimage;
            Glide.with(this)
                    .load(image_url)
                    .apply(new RequestOptions().placeholder(R.drawable.no_image).error(R.drawable.no_image))
                    .into(profile_image);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getcountryData() {
        try {
            // Without a connection nothing is fetched here, and the country spinner stays empty.
            if (CommonFunctions.checkConnection(getActivity())) {
                String url = MFAdvisoryConfig.WEBURL+MFAdvisoryConfig.ApiCountry;
                WebService webService = new WebService(url, new JSONObject(), true, getActivity());
                webService.getData(new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject response) {
                        try {
                            countryResponse= gson.fromJson(response.toString(),CountryResponse.class);
                            // A success value other than 1 leaves the spinner without an adapter,
                            // whereas the state and city fetches empty their spinners in that
                            // case.
                            if(countryResponse.success==1){
                                setCountrySpinner();
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(String error) {
                        Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setCountrySpinner() {
        try {
            countryAdapter = new CountryAdapter(getActivity(), countryResponse.data);
            sp_country.setAdapter(countryAdapter);
            // On the first fill only, the profile's country is searched for. A match selects it
            // and fetches states for that country and cities for the stored state at once, so the
            // city list does not wait for the state list. No match leaves the default position and
            // fetches neither list.
            if(!selectcountry){
                selectcountry=true;
                for(int i=0;i<countryResponse.data.size();i++){
                    // The stored ids are strings parsed at each comparison. A non-numeric value
                    // throws, which also skips attaching the listener below.
                    if(countryResponse.data.get(i).countryid==Integer.parseInt(profileResp.data.get(0).country)){
                        sp_country.setSelection(i,true);
                        ((TextView) ((FrameLayout) sp_country.getChildAt(0)).getChildAt(1)).setTextColor(Color.BLACK);
                        getstateData(Integer.parseInt(profileResp.data.get(0).country));
                        getCityData(Integer.parseInt(profileResp.data.get(0).state));
                        break;
                    }
                }
            }
            // Attached after the preselection so that later user picks fetch the child list.
            sp_country.setOnItemSelectedListener(countrychange);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setStateSpinner() {
        try {
            stateAdapter = new StateAdapter(getActivity(), stateResponse.data);
            sp_state.setAdapter(stateAdapter);
            // As with countries, the stored state is selected on the first fill only, parsing the
            // stored string at each comparison.
            if(!selectstate){
                selectstate=true;
                for(int i=0;i<stateResponse.data.size();i++){
                    if(stateResponse.data.get(i).stateid==Integer.parseInt(profileResp.data.get(0).state)){
                        sp_state.setSelection(i,true);
                        ((TextView) ((FrameLayout) sp_state.getChildAt(0)).getChildAt(1)).setTextColor(Color.BLACK);
                        break;
                    }
                }
            }
            sp_state.setOnItemSelectedListener(statechange);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    private void getCityData(int id) {
        try {
            if (CommonFunctions.checkConnection(getActivity())) {
                String url = MFAdvisoryConfig.WEBURL+MFAdvisoryConfig.ApiCity;
                JSONObject jsonObject = new JSONObject();
                // The request body carries only the state id, under Constants.stateid.
                jsonObject.put(Constants.stateid, id);
                WebService webService = new WebService(url, jsonObject, true, getActivity());
                webService.getData(new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject response) {
                        try {
                            // If parsing throws, cityResponse keeps its earlier value and the
                            // spinner keeps its old list.
                            cityResponse= gson.fromJson(response.toString(),CityResponse.class);
                            if(cityResponse.success==1){
                                setCitySpinner();
                            }else{
                                // No cities for this state: the spinner is emptied with the
                                // stored list, so it shows no city of the previous state.
                                cityResponse.data = new ArrayList<>();
                                setCitySpinner();
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(String error) {
                        Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    private void setCitySpinner() {
        try {
            cityAdapter = new CityAdapter(getActivity(), cityResponse.data);
            sp_city.setAdapter(cityAdapter);
            // The stored city is preselected only on the first fill. With an empty list the loop
            // does not run, the spinner shows nothing and its selected position is negative, which
            // the save checks for.
            if(!selectcity){
                selectcity=true;
                for(int i=0;i<cityResponse.data.size();i++){
                    if(cityResponse.data.get(i).cityid==Integer.parseInt(profileResp.data.get(0).city)){
                        sp_city.setSelection(i,true);
                        ((TextView) ((FrameLayout) sp_city.getChildAt(0)).getChildAt(1)).setTextColor(Color.BLACK);
                        break;
                    }
                }
            }
            sp_city.setOnItemSelectedListener(citychange);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getstateData(int id) {
        try {
            if (CommonFunctions.checkConnection(getActivity())) {
                String url = MFAdvisoryConfig.WEBURL+MFAdvisoryConfig.ApiState;
                JSONObject jsonObject = new JSONObject();
                // The request body carries only the country id, under Constants.countryid.
                jsonObject.put(Constants.countryid, id);
                WebService webService = new WebService(url, jsonObject, true, getActivity());
                webService.getData(new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject response) {
                        try {
                            stateResponse= gson.fromJson(response.toString(),StateResponse.class);
                            if(stateResponse.success==1){
                                setStateSpinner();
                            }else{
                                // No states for this country: the spinner is emptied with the
                                // stored list, so it shows no state of the previous country.
                                stateResponse.data = new ArrayList<>();
                                setStateSpinner();
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(String error) {
                        Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, which shows its message and
     * focuses that field. Only when every check passes is the save sent. The email format is
     * checked after the contact number, so an empty or short number is reported before a malformed
     * email.
     */
    @OnClick(R.id.btnsave)
    public void updateData(){
        try{
            if (CommonFunctions.checkConnection(getActivity())) {
                if (TextUtils.isEmpty(et_firstname.getText().toString())) {
                    Toast.makeText(getActivity(), R.string.register_error2, Toast.LENGTH_SHORT).show();
                    et_firstname.requestFocus();
                } else if (TextUtils.isEmpty(et_lastname.getText().toString())) {
                    Toast.makeText(getActivity(), R.string.register_error3, Toast.LENGTH_SHORT).show();
                    et_lastname.requestFocus();
                } else if (TextUtils.isEmpty(et_email.getText().toString())) {
                    Toast.makeText(getActivity(), R.string.register_error4, Toast.LENGTH_SHORT).show();
                    et_email.requestFocus();
                } else if (TextUtils.isEmpty(et_contactnumber.getText().toString())) {
                    Toast.makeText(getActivity(), R.string.register_error5, Toast.LENGTH_SHORT).show();
                    et_contactnumber.requestFocus();
                } else if (et_contactnumber.getText().toString().trim().length() < 10) {
                    Toast.makeText(getActivity(), R.string.register_error21, Toast.LENGTH_SHORT).show();
                    et_contactnumber.requestFocus();
                } else if (!CommonFunctions.isValidEmail(et_email.getText().toString().trim())) {
                    Toast.makeText(getActivity(), R.string.register_error11, Toast.LENGTH_SHORT).show();
                    et_email.requestFocus();
                } else {
                    sendDataServer();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void sendDataServer() {
        try {
            if (CommonFunctions.checkConnection(getActivity())) {
                String url = MFAdvisoryConfig.WEBURL+MFAdvisoryConfig.ApiUpdateMyProfile;
                JSONObject jsonObject = new JSONObject();
                // The token and the first username come from the saved login record.
                jsonObject.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
                jsonObject.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
                jsonObject.put(Constants.firstname, et_firstname.getText().toString().trim());
                jsonObject.put(Constants.middlename, et_middlename.getText().toString().trim());
                jsonObject.put(Constants.lastname, et_lastname.getText().toString().trim());
                jsonObject.put("email", et_email.getText().toString().trim());
                jsonObject.put(Constants.contactno, et_contactnumber.getText().toString().trim());
                // This second put under Constants.username replaces the one above, so the edited
                // username field is what is sent.
                jsonObject.put(Constants.username, et_username.getText().toString().trim());
                jsonObject.put(Constants.password, "");
                jsonObject.put(Constants.addressline1, et_address1.getText().toString().trim());
                jsonObject.put(Constants.addressline2, et_address2.getText().toString().trim());
                // Still the profile's original text if no date was picked.
                jsonObject.put(Constants.dob, dob);
                jsonObject.put(Constants.gender, getGender());
                // Each id is read from the last fetched response, using the position currently
                // shown in the spinner. A spinner with nothing selected, because its list never
                // loaded or is empty, has no id: the user is told and no request is sent.
                if(sp_country.getSelectedItemPosition() < 0 || sp_state.getSelectedItemPosition() < 0 || sp_city.getSelectedItemPosition() < 0){
                    Toast.makeText(getActivity(), R.string.register_error18, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each id is read by the spinner's selected position from the list its adapter was
                // built from.
                jsonObject.put(Constants.country, countryResponse.data.get(sp_country.getSelectedItemPosition()).countryid);
                jsonObject.put(Constants.state, stateResponse.data.get(sp_state.getSelectedItemPosition()).stateid);
                jsonObject.put(Constants.city, cityResponse.data.get(sp_city.getSelectedItemPosition()).cityid);
                WebService webService = new WebService(url, jsonObject, true, getActivity());
                webService.getData(1,new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject response) {
                        try {
                            // A missing success key throws and is only printed, so nothing further
                            // happens.
                            if (response.getInt(Constants.success) == 1) {
                                Toast.makeText(getActivity(), R.string.register_error20, Toast.LENGTH_SHORT).show();
                                // With a new photo, the upload completes the save: the record
                                // update, header refresh and back navigation happen in its
                                // response instead of here.
                                if(imagesTemp.size()>0){
                                    saveprofileimage();
                                    return;
                                }
                                else {
                                    LoginResponse loginResponse = CommonFunctions.getloginresponse(getActivity());
                                    // The three fields are joined by single spaces, so an empty
                                    // middle name leaves a double space: first A, middle empty and
                                    // last B give "A  B".
                                    loginResponse.name = et_firstname.getText().toString()+" "+et_middlename.getText().toString()+" "+et_lastname.getText().toString();
                                    // The updated record is stored back as JSON under
                                    // Constants.user, then the header is redrawn and the screen
                                    // closes.
                                    CommonFunctions.setPreference(getActivity(),Constants.user,gson.toJson(loginResponse));
                                    ((HomeActivity)getActivity()).setheaderview();
                                    getFragmentManager().popBackStack();
                                    return;
                                }

                            } else {
                                Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(String error) {
                        // The failure text from WebService is shown as it is.
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the label of the checked button, so the value sent is the button's text. With no
     * button checked the id is -1, the lookup finds no view, the null throws, and an empty string
     * is returned.
     */
    public String getGender(){
        try {
            int selectedId = rg_sex.getCheckedRadioButtonId();
            RadioButton radioButton = rootView.findViewById(selectedId);
            return radioButton.getText().toString();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }


    /**
     * The dialog opens at myCalendar's date, which is today until a date is picked. The max date
     * of now keeps future dates from being chosen.
     */
    @OnClick(R.id.layoutdob)
    public void setDOB(){
        try
        {
            DatePickerDialog oDialog = new DatePickerDialog(getActivity(), R.style.AlertDialogCustom,
                    date,
                    myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            oDialog.getDatePicker().setMaxDate(new Date().getTime());
            oDialog.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the picked day into myCalendar. monthOfYear is zero-based like Calendar.MONTH, so it
     * is stored unchanged.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };
    /**
     * Formats with a fixed US locale so the digits stay ASCII. For example, 5 March 1990
     * (monthOfYear 2) becomes 05-03-1990.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dob = sdf.format(myCalendar.getTime());
        tv_dob.setText(dob);
    }
    @OnClick(R.id.profile_image)
    public void showprofilePhoto(){
        try{
            checkPermission();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Storage and camera permissions are asked for together. The report is not inspected, so the
     * picker opens once Dexter answers, whatever was granted. A rationale request is continued at
     * once, so the system prompt appears with no explanation first.
     */
    private void checkPermission() {
        try{
            Dexter.withActivity(getActivity())
                    .withPermissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            openCamera();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).withErrorListener(new PermissionRequestErrorListener() {
                @Override
                public void onError(DexterError error) {
                    // Dexter errors are shown as a toast with the error's text.
                    try {
                        Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            })
                    .check();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The list is cleared first so the picker opens with nothing preselected. Single mode with a
     * max size of 1 allows one photo at most, and request code 100 is what onActivityResult
     * matches.
     */
    private void openCamera(){
        try {
            images.clear();
            ImagePicker.with(this)
                    .setToolbarColor("#212121")
                    .setStatusBarColor("#000000")
                    .setToolbarTextColor("#FFFFFF")
                    .setToolbarIconColor("#FFFFFF")
                    .setProgressBarColor("#4CAF50")
                    .setBackgroundColor("#212121")
                    .setCameraOnly(false)
                    .setMultipleMode(false)
                    .setFolderMode(true)
                    .setShowCamera(true)
                    .setFolderTitle("Albums")
                    .setImageTitle("Galleries")
                    .setDoneTitle("Done")
                    .setLimitMessage("You have reached selection limit")
                    .setMaxSize(1)
                    .setSavePath(String.valueOf(SavePath.DEFAULT))
                    .setSelectedImages(images)
                    .setAlwaysShowDoneButton(true)
                    .setRequestCode(100)
                    .setKeepScreenOn(true)
                    .start();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 100 that carries data is handled, so a cancel keeps
        // any earlier pick.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            handelImage(data);
        }
    }
    /**
     * The picked list replaces imagesTemp completely, and the first image previews in the circle
     * view. A missing list throws at size() and an empty one at get(0), which leaves imagesTemp
     * empty and is only printed.
     */
    private void handelImage(Intent data) {
        try {
            images = data.getParcelableArrayListExtra("ImagePickerImages");
            if (imagesTemp.size() > 0)
                imagesTemp.clear();
            for (int i = 0; i < images.size(); i++) {
                imagesTemp.add(images.get(i));
            }
            Glide.with(getActivity())
                    .load(imagesTemp.get(0).getPath())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.no_image)
                            .error(R.drawable.no_image))
                    .into(profile_image);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uploads the kept photo with the token and username as extra fields. A progress dialog is
     * shown before the request is queued and is dismissed in both callbacks.
     */
    public void saveprofileimage(){
        try {
            if(CommonFunctions.checkConnection(getActivity())) {
                String url=MFAdvisoryConfig.WEBURL+MFAdvisoryConfig.ApiProfileImage;
                // With no picked image, a message is shown instead and nothing is sent.
                if(imagesTemp.size()>0) {
                    CommonFunctions.createProgressBar(getActivity(), getString(R.string.msg_please_wait));
                    JSONObject js = new JSONObject();
                    js.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
                    js.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);

                    MultiPartRequest multiPartRequest = new MultiPartRequest(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                            CommonFunctions.destroyProgressBar();
                            Log.e("error upload image",error.toString());
                        }
                    }, new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            CommonFunctions.destroyProgressBar();
                            try {
                                Log.e("onResponse upload image",response.toString());
                                JSONObject jsonObject = new JSONObject(response.toString());
                                if(jsonObject.getInt(Constants.success)==1){
                                    Toast.makeText(getActivity(), jsonObject.getString(Constants.message), Toast.LENGTH_SHORT).show();
                                    // The stored name and image are updated only when the login
                                    // record can be read. Otherwise the screen stays open even
                                    // after a successful upload.
                                    if(CommonFunctions.getloginresponse(getActivity())!=null){
                                        LoginResponse loginResponse = CommonFunctions.getloginresponse(getActivity());
                                        // The stored image path is replaced with the one the
                                        // server returns under Constants.myprofileimage.
                                        loginResponse.myprofileimage = jsonObject.getString(Constants.myprofileimage);
                                        loginResponse.name = et_firstname.getText().toString()+" "+et_middlename.getText().toString()+" "+et_lastname.getText().toString();
                                        CommonFunctions.setPreference(getActivity(),Constants.user,gson.toJson(loginResponse));
                                        ((HomeActivity)getActivity()).setheaderview();
                                        getFragmentManager().popBackStack();
                                    }
                                }
                                else{
                                    Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }, imagesTemp, imagesTemp.size(), js, url);
                    // The tag lets the request be cancelled through the queue by that name.
                    multiPartRequest.setTag("MultiRequest");
                    // A 100000 ms timeout with zero retries, so a slow upload is tried only once.
                    // The backoff multiplier has no effect when there are no retries.
                    multiPartRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1.0F));
                    // The request goes on the app's shared Volley queue, and its callbacks above
                    // finish the save.
                    AppController.getInstance().addToRequestQueue(multiPartRequest);
                }
                else{
                    Toast.makeText(getActivity(),R.string.my_profile_labe31,Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
