/*
 * Lets a user set a new password after a reset request. The username and code are read from the
 * launching intent's extras when the screen is created. A tap on the update button checks the two
 * typed passwords and then posts the new password, code and username to the reset endpoint. A
 * reply whose success field is 1 closes the screen; any other reply or a failure only shows a
 * toast.
 */
package com.mivarix.mfadvisor.login;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.mivarix.mfadvisor.R;

import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity {
    @BindView(R.id.btn_update)
    TextView btn_update;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.et_re_password)
    EditText et_re_password;
    /**
     * Filled from the intent extras in initcomponets; each stays null when its key is absent, and
     * updatePasswordToserver sends whatever these hold at that moment.
     */
    String code,username;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initcomponets();
    }
    private void initcomponets() {
        try{
            // Binding must come first, because it fills et_password and et_re_password and
            // connects btn_update to updatePassword.
            ButterKnife.bind(this);
            if(getIntent().getExtras() != null){
                Bundle bundle = getIntent().getExtras();
                if(bundle.containsKey(Constants.username)){
                    username = bundle.getString(Constants.username);
                }
                if(bundle.containsKey(Constants.code)){
                    code = bundle.getString(Constants.code);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @OnClick(R.id.btn_update)
    public void updatePassword(){
        try{
            // The checks run in a fixed order and stop at the first failure, focusing the field at
            // fault: empty password, empty confirmation, trimmed length under 6, then a mismatch.
            // Emptiness is tested on the untrimmed text, so "   " passes the first check but fails
            // the length check.
            if(TextUtils.isEmpty(et_password.getText().toString())){
                Toast.makeText(ResetPasswordActivity.this,R.string.register_error6, Toast.LENGTH_SHORT).show();
                et_password.requestFocus();
            }else if(TextUtils.isEmpty(et_re_password.getText().toString())){
                Toast.makeText(ResetPasswordActivity.this,R.string.register_error7, Toast.LENGTH_SHORT).show();
                et_re_password.requestFocus();
            }else if(et_password.getText().toString().trim().length() < 6){
                Toast.makeText(ResetPasswordActivity.this,R.string.register_error9, Toast.LENGTH_SHORT).show();
                et_password.requestFocus();
            }else if(!et_password.getText().toString().trim().equals(et_re_password.getText().toString().trim())){
                Toast.makeText(ResetPasswordActivity.this,R.string.register_error10, Toast.LENGTH_SHORT).show();
                et_re_password.requestFocus();
            }else{
                updatePasswordToserver();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void updatePasswordToserver(){
        try{


            // With no connection nothing is sent, and this method shows no message itself.
            if(CommonFunctions.checkConnection(ResetPasswordActivity.this)){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(Constants.newpassword,et_password.getText().toString().trim());
                jsonObject.put(Constants.code,code);
                jsonObject.put(Constants.username,username);
                String url = MFAdvisoryConfig.WEBURL+  MFAdvisoryConfig.ApiResetPassword;
                WebService webService = new WebService(url,jsonObject,true, ResetPasswordActivity.this);
                webService.getData(1, new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject jsonObject) {
                        try{
                            // A reply without a success field makes getInt throw; the catch only
                            // prints it, so the screen stays open with no message.
                            if(jsonObject.getInt(Constants.success) == 1) {
                                Toast.makeText(ResetPasswordActivity.this,R.string.register_error16, Toast.LENGTH_SHORT).show();
                                finish();
                            }else{
                                Toast.makeText(ResetPasswordActivity.this,R.string.msg_server_error, Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(String result) {
                        Toast.makeText(ResetPasswordActivity.this,R.string.msg_server_error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
