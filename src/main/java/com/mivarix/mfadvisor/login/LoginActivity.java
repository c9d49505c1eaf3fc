/*
 * Shows the sign-in form. On a valid submission it posts the credentials, device type, timezone,
 * device info and a stored device token to the login endpoint. A response with success 1 is saved
 * as JSON in preferences, along with a logged-in flag and an emptied userpackagedata entry, and
 * the app then moves to HomeActivity. Any other result shows the server's message. The links open
 * ForgotPasswordActivity and, for registration, PrivacyPolicyActivity.
 */
package com.mivarix.mfadvisor.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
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
import com.mivarix.mfadvisor.HomeActivity;
import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.model.LoginResponse;
import com.google.gson.Gson;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.btnLogin)
    TextView btnLogin;
    @BindView(R.id.btnLinkToRegisterScreen)
    TextView btnLinkToRegisterScreen;
    @BindView(R.id.btnLinkToForgotPassword)
    TextView btnLinkToForgotPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initcomnets();
    }


    /**
     * Binds the views after setContentView and hides the action bar. The checkConnection result is
     * not used here, so the screen still loads when offline.
     */
    private void initcomnets() {
        try {
            ButterKnife.bind(this);
            CommonFunctions.checkConnection(LoginActivity.this);
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btnLinkToForgotPassword)
    public void gotoForgotpassword() {
        try {
            startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btnLinkToRegisterScreen)
    public void gotoRegister() {
        try {
            // The register link opens PrivacyPolicyActivity rather than a registration screen.
            startActivity(new Intent(LoginActivity.this, PrivacyPolicyActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btnLogin)
    public void checklogin() {
        // Uses isNetworkAvailable rather than checkConnection, and does nothing when it returns
        // false. An empty or whitespace-only email or password shows its own error toast and
        // focuses that field. Email is checked first.
        if (CommonFunctions.isNetworkAvailable(LoginActivity.this)) {
            if (email.getText().toString().trim().length() == 0) {
                Toast.makeText(LoginActivity.this, R.string.login_error1, Toast.LENGTH_SHORT).show();
                email.requestFocus();
            } else if (password.getText().toString().trim().length() == 0) {
                Toast.makeText(LoginActivity.this, R.string.login_error2, Toast.LENGTH_SHORT).show();
                password.requestFocus();
            } else {
                checklogintoserver();
            }
        }
    }

    private void checklogintoserver() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Credentials are trimmed, so leading or trailing spaces in the password are not sent.
            jsonObject.put(Constants.username, email.getText().toString().trim());
            jsonObject.put(Constants.password, password.getText().toString().trim());
            jsonObject.put(Constants.device_type, Constants.Android);
            jsonObject.put(Constants.timezone, CommonFunctions.getTimeZone());
            jsonObject.put("deviceinfo", CommonFunctions.getDeviceInfo());
            jsonObject.put("deviceToken", CommonFunctions.getPreference(LoginActivity.this, "deviceToken", ""));

            String URL = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.LoginURL;
            new WebService(URL, jsonObject, true, LoginActivity.this).getData(1, new WebService.OnResult() {
                @Override
                public void OnSuccess(JSONObject jsonObject) {
                    try {
                        Gson gson = new Gson();
                        // Gson parses the whole response into LoginResponse and serialises it
                        // again for storage, so the user preference keeps only the fields
                        // LoginResponse declares.
                        LoginResponse loginResponse = gson.fromJson(jsonObject.toString(), LoginResponse.class);
                        if (loginResponse.success == 1) {
                            CommonFunctions.setPreference(LoginActivity.this, Constants.user, gson.toJson(loginResponse));
                            CommonFunctions.setPreference(LoginActivity.this, Constants.isLogin, true);
                            // userpackagedata is overwritten with an empty string on every
                            // successful login, clearing whatever an earlier session stored there.
                            CommonFunctions.setPreference(LoginActivity.this, Constants.userpackagedata, "");
                            CommonFunctions.changeactivity(LoginActivity.this, HomeActivity.class);

                        } else {
                            // Any success value other than 1 shows the server message. A response
                            // Gson cannot map throws into the catch, and nothing is shown.
                            Toast.makeText(LoginActivity.this, loginResponse.message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnFail(String msg) {
                    // Transport failures always show the generic msg_server_error, and msg is
                    // never displayed.
                    Toast.makeText(LoginActivity.this, R.string.msg_server_error, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
