/*
 * Runs the sign-up screen. On start it loads countries from the server, and each country or state
 * picked in its spinner requests the next level, so the country, state and city spinners fill in a
 * chain. The three parsed responses are kept in fields and read again at submit time, where each
 * spinner's selected position indexes its response list to get the id. A register click checks the
 * form fields in a fixed order, then asks the server whether the username is free, and only after
 * that posts the full form. A successful registration closes the screen.
 */
package com.mivarix.mfadvisor.login;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivarix.mfadvisor.Config.CommonFunctions;
import com.mivarix.mfadvisor.Config.Constants;
import com.mivarix.mfadvisor.Config.MFAdvisoryConfig;
import com.mivarix.mfadvisor.Config.WebService;
import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.adapter.CityAdapter;
import com.mivarix.mfadvisor.adapter.CountryAdapter;
import com.mivarix.mfadvisor.adapter.StateAdapter;
import com.mivarix.mfadvisor.model.CityResponse;
import com.mivarix.mfadvisor.model.CountryResponse;
import com.mivarix.mfadvisor.model.StateResponse;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    @BindView(R.id.et_username)
    EditText et_username;

    @BindView(R.id.et_firstname)
    EditText et_firstname;

    @BindView(R.id.et_middlename)
    EditText et_middlename;

    @BindView(R.id.et_lastname)
    EditText et_lastname;

    @BindView(R.id.et_email)
    EditText et_email;

    @BindView(R.id.et_contactnumber)
    EditText et_contactnumber;

    @BindView(R.id.et_password)
    EditText et_password;

    @BindView(R.id.et_re_password)
    EditText et_re_password;

    @BindView(R.id.et_address1)
    EditText et_address1;

    @BindView(R.id.et_address2)
    EditText et_address2;

    @BindView(R.id.btnLinkToLoginScreen)
    TextView btnLinkToLoginScreen;

    @BindView(R.id.btnRegister)
    TextView btnRegister;

    @BindView(R.id.tv_dob)
    TextView tv_dob;

    @BindView(R.id.rg_sex)
    RadioGroup rg_sex;

    @BindView(R.id.rb_male)
    RadioButton rb_male;

    @BindView(R.id.rb_female)
    RadioButton rb_female;

    @BindView(R.id.sp_country)
    Spinner sp_country;

    @BindView(R.id.sp_state)
    Spinner sp_state;

    @BindView(R.id.sp_city)
    Spinner sp_city;

    @BindView(R.id.ck_tc)
    CheckBox ck_tc;

    /**
     * A new adapter is built each time a response arrives, which replaces the spinner's previous
     * list.
     */
    CountryAdapter countryAdapter;
    StateAdapter stateAdapter;
    CityAdapter cityAdapter;

    /**
     * The latest parsed responses, each replaced whenever its request answers. sendDataServer
     * reads their data lists using the spinners' selected positions, so each list must match what
     * its spinner currently shows.
     */
    CountryResponse countryResponse;
    StateResponse stateResponse;
    CityResponse cityResponse;

    /**
     * Birth date as dd-MM-yyyy text. updateLabel sets it during initcomnets with today's date, so
     * it holds a value once setup has run.
     */
    String dob;

    Gson gson = new Gson();

    /**
     * Holds the chosen birth date. It starts at the current date and also gives the picker its
     * initial date.
     */
    final Calendar myCalendar = Calendar.getInstance();

    /**
     * The layout must be set before initcomnets binds views, because binding looks up ids in the
     * content view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initcomnets();
    }

    /**
     * Binds views first because updateLabel and the network callbacks all use bound fields. Any
     * exception during setup is only printed, which can leave the screen partly set up.
     */
    private void initcomnets() {
        try {

            ButterKnife.bind(this);
            getcountryData();
            // Writes today's date into dob and tv_dob, so a value exists even if the user never
            // opens the picker.
            updateLabel();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the country list with an empty JSON body. When offline nothing is sent and no
     * message is shown. A success flag other than 1 leaves the country spinner empty without any
     * message.
     */
    private void getcountryData() {
        try {

            /** CHECKING INTERNET CONNECTION*/
            if(CommonFunctions.checkConnection(this)) {

                String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApiCountry;
                new WebService(url, new JSONObject(), true, this).getData(new WebService.OnResult() {

                    @Override
                    public void OnSuccess(JSONObject response) {
                        try {
                            // A parse failure or an unexpected response here is caught and
                            // printed, and the spinner stays empty.
                            countryResponse = gson.fromJson(response.toString(),CountryResponse.class);

                            if(countryResponse.success == 1){ // IF COUNTRY API SUCCESSFUL
                                setCountrySpinner(); // SET COUNTRY SPINNER
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(String error) {
                        Toast.makeText(RegisterActivity.this, R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is set after the adapter, and Android's Spinner reports its initial selection
     * of position 0 after layout. That starts the state request for the first country without any
     * user action.
     */
    private void setCountrySpinner() {
        try {

            countryAdapter = new CountryAdapter(this, countryResponse.data);
            sp_country.setAdapter(countryAdapter);
            sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {

                        // Expects the selected row view to be a FrameLayout with the label as its
                        // second child, which depends on the adapter's row layout. If that does
                        // not hold, the catch below also skips the state request.
                        FrameLayout rl = (FrameLayout) adapterView.getChildAt(0);
                        TextView tv = (TextView) rl.getChildAt(1);
                        tv.setTextColor(Color.BLACK);

                        // Position i indexes countryResponse.data directly, so the adapter must
                        // list countries in the same order. For example, picking row 2 sends
                        // data.get(2).countryid.
                        if(countryResponse != null && countryResponse.data.size() > 0){
                            getstateData(countryResponse.data.get(i).countryid); // RESPONSIBLE FOR fetching STATE data
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like the country spinner one level down. Each state selection loads cities for that
     * state, and a new adapter here drops the states of the previously chosen country.
     */
    private void setStateSpinner() {
        try {

            stateAdapter = new StateAdapter(this, stateResponse.data);
            sp_state.setAdapter(stateAdapter);
            sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {

                        FrameLayout rl = (FrameLayout) adapterView.getChildAt(0);
                        TextView tv = (TextView) rl.getChildAt(1);
                        tv.setTextColor(Color.BLACK);

                        // As with countries, the spinner row index must equal the index in
                        // stateResponse.data. For example, row 0 sends data.get(0).stateid.
                        if(stateResponse != null && stateResponse.data.size() > 0){
                            getCityData(stateResponse.data.get(i).stateid); // RESPONSIBLE FOR FETCHING cities bases on the state
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the state id under Constants.stateid. It stores the parsed cities and rebuilds the
     * city spinner from them; a success flag other than 1 means the state has no cities, and
     * empties both. A failed call shows the server error message but leaves the earlier city list
     * and cityResponse in place.
     */
    private void getCityData(int stateid) {
        try {

            /** CHECKING FOR INTERNET CONNECTION */
            if(CommonFunctions.checkConnection(this)) {

                String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApiCity;
                JSONObject obj = new JSONObject();
                obj.put(Constants.stateid,stateid);
                new WebService(url, obj, true, this).getData(new WebService.OnResult() {

                    @Override
                    public void OnSuccess(JSONObject response) {
                        try {
                            cityResponse = gson.fromJson(response.toString(),CityResponse.class);
                            if(cityResponse.success == 1){
                                setCitySpinner();
                            }else{
                                // No cities for this state: the spinner is emptied with the
                                // stored list, so it shows no city of the previous state.
                                cityResponse.data = new ArrayList<>();
                                setCitySpinner();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(String error) {
                        Toast.makeText(RegisterActivity.this, R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * City is the last level, so this listener only recolours the selected label. The chosen city
     * is read later in sendDataServer from the spinner's selected position.
     */
    private void setCitySpinner() {
        try {

            cityAdapter = new CityAdapter(this, cityResponse.data);
            sp_city.setAdapter(cityAdapter);
            sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {

                        FrameLayout rl = (FrameLayout) adapterView.getChildAt(0);
                        TextView tv = (TextView) rl.getChildAt(1);
                        tv.setTextColor(Color.BLACK);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the country id under Constants.countryid. States of a previously chosen country stay
     * in stateResponse, and on screen, until this request answers; an answer with a success flag
     * other than 1 means the country has no states, and empties both.
     */
    private void getstateData(int countryid) {
        try {

            /** CHECKING FOR INTERNET CONNECTION*/
            if(CommonFunctions.checkConnection(this)) {

                String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApiState;
                JSONObject obj = new JSONObject();
                obj.put(Constants.countryid,countryid);
                new WebService(url, obj, true, this).getData(new WebService.OnResult() {

                    @Override
                    public void OnSuccess(JSONObject response) {
                        try {
                            stateResponse = gson.fromJson(response.toString(),StateResponse.class);
                            if(stateResponse.success == 1){
                                setStateSpinner(); // RESPONSIBLE FOR SETTING STATE SPINNER
                            }else{
                                // No states for this country: the spinner is emptied with the
                                // stored list, so it shows no state of the previous country.
                                stateResponse.data = new ArrayList<>();
                                setStateSpinner();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(String error) {
                        Toast.makeText(RegisterActivity.this, R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run top to bottom and stop at the first failure, which shows its message and focuses
     * its field. Required-field checks come before format checks, so an empty email reports the
     * empty-field message rather than the invalid-email one. When offline the click does nothing
     * visible.
     */
    @OnClick(R.id.btnRegister)
    public void register(){
        try {

            /** CHECKING FOR INTERNET CONNECTION */
            if(CommonFunctions.checkConnection(this)){

                if(TextUtils.isEmpty(et_username.getText().toString())){
                    Toast.makeText(this, R.string.register_error1, Toast.LENGTH_SHORT).show();
                    et_username.requestFocus();
                    return;
                }else if(TextUtils.isEmpty(et_firstname.getText().toString())){
                    Toast.makeText(this, R.string.register_error2, Toast.LENGTH_SHORT).show();
                    et_firstname.requestFocus();
                    return;
                }else if(TextUtils.isEmpty(et_lastname.getText().toString())) {
                    Toast.makeText(this, R.string.register_error3, Toast.LENGTH_SHORT).show();
                    et_lastname.requestFocus();
                    return;
                }else if(TextUtils.isEmpty(et_email.getText().toString())) {
                    Toast.makeText(this, R.string.register_error4, Toast.LENGTH_SHORT).show();
                    et_email.requestFocus();
                    return;
                }else if(TextUtils.isEmpty(et_contactnumber.getText().toString())) {
                    Toast.makeText(this, R.string.register_error5, Toast.LENGTH_SHORT).show();
                    et_contactnumber.requestFocus();
                    return;
                }else if(et_contactnumber.getText().toString().trim().length() < 10){
                    Toast.makeText(this, R.string.register_error21, Toast.LENGTH_SHORT).show();
                    et_contactnumber.requestFocus();
                    return;
                }else if(TextUtils.isEmpty(et_password.getText().toString())) {
                    Toast.makeText(this, R.string.register_error6, Toast.LENGTH_SHORT).show();
                    et_password.requestFocus();
                    return;
                }else if(TextUtils.isEmpty(et_re_password.getText().toString())) {
                    Toast.makeText(this, R.string.register_error7, Toast.LENGTH_SHORT).show();
                    et_re_password.requestFocus();
                    return;
                }else if(TextUtils.isEmpty(et_address1.getText().toString())) {
                    Toast.makeText(this, R.string.register_error8, Toast.LENGTH_SHORT).show();
                    et_address1.requestFocus();
                    return;
                }else if(!CommonFunctions.isValidEmail(et_email.getText().toString().trim())){

                    Toast.makeText(this, R.string.register_error11, Toast.LENGTH_SHORT).show();
                    et_email.requestFocus();
                    return;

                }else if(et_password.getText().toString().trim().length() < 6 ){
                    Toast.makeText(this, R.string.register_error9, Toast.LENGTH_SHORT).show();
                    et_password.requestFocus();
                    return;
                }else if(!et_password.getText().toString().trim().equals(et_re_password.getText().toString().trim())){
                    Toast.makeText(this, R.string.register_error10, Toast.LENGTH_SHORT).show();
                    et_re_password.requestFocus();
                    return;
                }else if(!ck_tc.isChecked()){
                    Toast.makeText(this, R.string.register_error22, Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    // Passing every check does not register yet; the username check on the server
                    // comes first.
                    checkUserId();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the trimmed username. A success flag of 1 chains into sendDataServer. Any other
     * value shows register_error12 and stops, leaving the form as it is.
     */
    private void checkUserId() {
        try {

            /** CHECKING FOR INTERNET CONNECTION*/
            if(CommonFunctions.checkConnection(this)) {

                JSONObject obj = new JSONObject();
                obj.put(Constants.username,et_username.getText().toString().trim());
                String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApiUserName;
                new WebService(url, obj, true, this).getData(1, new WebService.OnResult() {

                    @Override
                    public void OnSuccess(JSONObject response) {
                        try {

                            if(response.getInt(Constants.success) == 1){
                                sendDataServer();
                            }else{
                                Toast.makeText(RegisterActivity.this, R.string.register_error12, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(String error) {
                        Toast.makeText(RegisterActivity.this, R.string.msg_server_error, Toast.LENGTH_LONG).show();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the registration body from trimmed field text plus dob, gender and the ids selected
     * in the three spinners. Each id lookup indexes a stored response by the spinner's selected
     * position. A spinner with nothing selected, because its list has not loaded or is empty,
     * shows register_error18 and nothing is sent.
     */
    private void sendDataServer() {
        try {

            /** CHECKING FOR INTERNET CONNECTION*/
            if(CommonFunctions.checkConnection(this)) {

                String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApiRegister;
                JSONObject obj = new JSONObject();
                obj.put(Constants.username,et_username.getText().toString().trim());
                obj.put(Constants.firstname,et_firstname.getText().toString().trim());
                obj.put(Constants.middlename,et_middlename.getText().toString().trim());
                obj.put(Constants.lastname,et_lastname.getText().toString().trim());
                obj.put("email",et_email.getText().toString().trim());
                obj.put(Constants.contactno,et_contactnumber.getText().toString().trim());
                obj.put(Constants.username,et_username.getText().toString().trim());
                obj.put(Constants.password,et_password.getText().toString().trim());
                obj.put(Constants.addressline1,et_address1.getText().toString().trim());
                obj.put(Constants.addressline2,et_address2.getText().toString().trim());
                // dob always holds a date here, today's by default, because updateLabel runs at
                // setup.
                obj.put(Constants.dob,dob);
                obj.put(Constants.gender,getGender());
                if(sp_country.getSelectedItemPosition() < 0 || sp_state.getSelectedItemPosition() < 0 || sp_city.getSelectedItemPosition() < 0){
                    Toast.makeText(this, R.string.register_error18, Toast.LENGTH_SHORT).show();
                    return;
                }
                obj.put(Constants.country,countryResponse.data.get(sp_country.getSelectedItemPosition()).countryid);
                obj.put(Constants.state,stateResponse.data.get(sp_state.getSelectedItemPosition()).stateid);
                obj.put(Constants.city,cityResponse.data.get(sp_city.getSelectedItemPosition()).cityid);

                new WebService(url, obj, true, this).getData(1, new WebService.OnResult() {

                    @Override
                    public void OnSuccess(JSONObject response) {
                        try {
                            // On success a toast shows and finish() closes this screen. Otherwise
                            // the server error message shows and the form stays filled for another
                            // try.
                            if(response.getInt(Constants.success) == 1){
                                Toast.makeText(RegisterActivity.this, R.string.register_error13, Toast.LENGTH_SHORT).show();
                                finish();
                            } else{
                                Toast.makeText(RegisterActivity.this, R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(String error) {
                        // Unlike the other failure paths in this class, this one shows the error
                        // text from WebService as it is, not a fixed string resource.
                        Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the label text of the checked radio button, so the server receives the displayed
     * text rather than an id. With nothing checked, getCheckedRadioButtonId returns -1,
     * findViewById finds no view, and the catch path returns an empty string.
     */
    public String getGender(){
        try {

            RadioButton radioButton = findViewById(rg_sex.getCheckedRadioButtonId());
            return radioButton.getText().toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Opens the picker at the date in myCalendar, so it reopens at the last chosen date. The max
     * date is the current time, so future dates cannot be picked.
     */
    @OnClick(R.id.ll_dob)
    public void setDOB(){
        try {

            DatePickerDialog alertDialog = new DatePickerDialog(this, R.style.AlertDialogCustom,
                    date,myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            alertDialog.getDatePicker().setMaxDate(new Date().getTime());
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only year, month and day are set, and the time fields keep their old values, which the
     * date-only format ignores. monthOfYear is zero-based like Calendar.MONTH, so it is stored
     * without adjustment.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    /**
     * Formats with a fixed US locale so the digits and field order stay the same whatever the
     * device language. For example, 5 March 1990 becomes 05-03-1990, and that same string is both
     * shown and sent.
     */
    private void updateLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
        dob = sdf.format(myCalendar.getTime());
        tv_dob.setText(dob);
    }

    /**
     * Closes this screen without starting any other activity.
     */
    @OnClick(R.id.btnLinkToLoginScreen)
    public void gotoLogin(){
        finish();
    }
}
