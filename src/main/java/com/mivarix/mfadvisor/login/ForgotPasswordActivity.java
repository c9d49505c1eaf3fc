/*
 * Runs a two-step password reset: the user enters a username and requests a code, then enters the
 * code to have the server check it. onCreate inflates the layout, and initcomnets binds the views
 * and hides the code field and verify controls, so only the send step shows at first. A successful
 * send response swaps the send controls for the verify ones. A successful verify response starts
 * ResetPasswordActivity with the username and code as extras and finishes this screen. Both
 * network calls go through WebService callbacks, and failures are reported by toast.
 */
package com.mivarix.mfadvisor.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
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

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {

    @BindView(R.id.et_username)
    EditText et_username;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.ll_verification)
    FrameLayout ll_verification;
    @BindView(R.id.fl_verify)
    FrameLayout fl_verify;
    @BindView(R.id.fl_send)
    FrameLayout fl_send;
    @BindView(R.id.btn_send)
    TextView btn_send;
    @BindView(R.id.btn_verify)
    TextView btn_verify;
    @BindView(R.id.btnlogin)
    TextView btnlogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        initcomnets();
    }

    /**
     * Must run after setContentView, because ButterKnife.bind looks the views up in the inflated
     * layout. Any exception is only printed, which leaves every view at its layout-defined
     * visibility.
     */
    private void initcomnets() {
        try {
            ButterKnife.bind(this);
            // These stay hidden until the server accepts the username in sendcodeToserver, which
            // shows them again.
            et_code.setVisibility(View.GONE);
            ll_verification.setVisibility(View.GONE);
            btn_verify.setVisibility(View.GONE);
            fl_verify.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_send)
    public void sendcode() {
        // Nothing happens when checkConnection returns false. An empty username shows
        // register_error1 and stops before any request is made.
        if (CommonFunctions.checkConnection(ForgotPasswordActivity.this)) {
            if (TextUtils.isEmpty(et_username.getText().toString())) {
                Toast.makeText(ForgotPasswordActivity.this, R.string.register_error1, Toast.LENGTH_SHORT).show();
                et_username.requestFocus();
                return;
            }

            sendcodeToserver();
        }
    }

    @OnClick(R.id.btn_verify)
    public void verifycode() {
        if (CommonFunctions.checkConnection(ForgotPasswordActivity.this)) {
            // The username is checked again because its field stays editable after the code is
            // sent, and verifyCodeToserver sends whatever the field holds at that moment.
            if (TextUtils.isEmpty(et_username.getText().toString())) {
                Toast.makeText(ForgotPasswordActivity.this, R.string.register_error1, Toast.LENGTH_SHORT).show();
                et_username.requestFocus();
                return;
            }

            if (TextUtils.isEmpty(et_code.getText().toString())) {
                Toast.makeText(ForgotPasswordActivity.this, R.string.register_error14, Toast.LENGTH_SHORT).show();
                et_code.requestFocus();
                return;
            }

            verifyCodeToserver();
        }
    }

    private void verifyCodeToserver() {
        try {
            if (CommonFunctions.checkConnection(ForgotPasswordActivity.this)) {
                JSONObject jsonObject = new JSONObject();
                // Both values are trimmed. The success callback reads the fields again for the
                // extras instead of reusing this object.
                jsonObject.put(Constants.username, et_username.getText().toString().trim());
                jsonObject.put(Constants.code, et_code.getText().toString().trim());

                String URL = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApiVerifyResetcode;
                new WebService(URL, jsonObject, true, ForgotPasswordActivity.this).getData(1, new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject jsonObject) {
                        try {
                            // Only success == 1 advances. Any other value shows the fixed
                            // register_error15 toast rather than the server's message. A missing
                            // success key throws into the catch below, which only prints it.
                            if (jsonObject.getInt(Constants.success) == 1) {
                                Intent intent = new Intent(ForgotPasswordActivity.this, ResetPasswordActivity.class);
                                intent.putExtra(Constants.username, et_username.getText().toString().trim());
                                intent.putExtra(Constants.code, et_code.getText().toString().trim());
                                startActivity(intent);
                                // finish removes this screen, so going back from the reset screen
                                // does not return to the code form.
                                finish();
                            } else {
                                Toast.makeText(ForgotPasswordActivity.this, R.string.register_error15, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(String msg) {
                        // OnFail ignores msg and always shows msg_server_error.
                        Toast.makeText(ForgotPasswordActivity.this, R.string.msg_server_error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendcodeToserver() {
        try {
            if (CommonFunctions.checkConnection(ForgotPasswordActivity.this)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(Constants.username, et_username.getText().toString().trim());

                String URL = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApiForgetPassword;
                new WebService(URL, jsonObject, true, ForgotPasswordActivity.this).getData(1, new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject jsonObject) {
                        try {
                            // On success the send controls are made unclickable and hidden, and
                            // the verify ones are shown. This is the only place the send controls
                            // change, so a second code cannot be requested unless the activity is
                            // recreated.
                            if (jsonObject.getInt(Constants.success) == 1) {
                                et_code.setVisibility(View.VISIBLE);
                                ll_verification.setVisibility(View.VISIBLE);
                                btn_send.setClickable(false);
                                btn_send.setVisibility(View.GONE);
                                fl_send.setVisibility(View.GONE);
                                btn_verify.setVisibility(View.VISIBLE);
                                fl_verify.setVisibility(View.VISIBLE);
                            } else {
                                // On failure the server's own message text is shown, unlike the
                                // verify step.
                                Toast.makeText(ForgotPasswordActivity.this, jsonObject.getString(Constants.message), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(String msg) {
                        Toast.makeText(ForgotPasswordActivity.this, R.string.msg_server_error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btnlogin)
    public void gotoLogin() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // finish runs before the default back handling, and both close this activity. gotoLogin
        // reuses this method to leave the screen.
        finish();
        super.onBackPressed();
    }
}
