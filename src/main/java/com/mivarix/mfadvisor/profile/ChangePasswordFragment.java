/*
 * Checks three password fields locally and, only when every check passes, posts the stored token
 * and username with the old and new passwords to ApiChangePassword. Success clears the fields and
 * goes back. A rejection or a network failure leaves the entries in place and shows a toast. The
 * toolbar title is set both when the view is built and on every resume.
 */
package com.mivarix.mfadvisor.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivarix.mfadvisor.Config.CommonFunctions;
import com.mivarix.mfadvisor.Config.Constants;
import com.mivarix.mfadvisor.Config.MFAdvisoryConfig;
import com.mivarix.mfadvisor.Config.WebService;
import com.mivarix.mfadvisor.HomeActivity;
import com.mivarix.mfadvisor.R;

import org.json.JSONObject;

/**
 * Lets the signed-in user replace the password by giving the current one. The new-password checks
 * are the same, in the same order, as on ResetPasswordActivity.
 */
public class ChangePasswordFragment extends Fragment {
    /**
     * Kept so that ButterKnife can bind against the inflated view before onCreateView returns it.
     */
    View rootView;
    @BindView(R.id.et_oldpassword) EditText et_oldpassword;
    @BindView(R.id.et_password) EditText et_password;
    @BindView(R.id.et_re_password) EditText et_re_password;
    @BindView(R.id.btn_update) TextView btn_update;

    public ChangePasswordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        initcomnets();
        return rootView;
    }

    private void initcomnets() {
        try {
            // Binding has to come first: updatePassword reads the EditText fields that it fills
            // in.
            ButterKnife.bind(this, rootView);
            ((HomeActivity) getActivity()).settitle(getString(R.string.menu_title_4));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).settitle(getString(R.string.menu_title_4));
    }

    @OnClick(R.id.btn_update)
    public void updatePassword(){
        try{
            // The empty checks test the raw text, so "   " passes them but then fails the length
            // check on trimmed text, which has 0 characters.
            if(TextUtils.isEmpty(et_oldpassword.getText().toString())){
                Toast.makeText(getActivity(),R.string.register_error17, Toast.LENGTH_SHORT).show();
                et_oldpassword.requestFocus();
            }else if(TextUtils.isEmpty(et_password.getText().toString())){
                Toast.makeText(getActivity(),R.string.register_error6, Toast.LENGTH_SHORT).show();
                et_password.requestFocus();
            }else if(TextUtils.isEmpty(et_re_password.getText().toString())){
                Toast.makeText(getActivity(),R.string.register_error7, Toast.LENGTH_SHORT).show();
                et_re_password.requestFocus();
            }else if(et_password.getText().toString().trim().length() < 6){
                Toast.makeText(getActivity(),R.string.register_error9, Toast.LENGTH_SHORT).show();
                et_password.requestFocus();
            }else if(!et_password.getText().toString().trim().equals(et_re_password.getText().toString().trim())){
                Toast.makeText(getActivity(),R.string.register_error10, Toast.LENGTH_SHORT).show();
                et_re_password.requestFocus();
            }else{
                updatePasswordToserver();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Both passwords are sent trimmed, as the login and reset screens send them. On success the
     * fields are cleared and the screen is left; otherwise the server's message is shown and the
     * entries are kept.
     */
    private void updatePasswordToserver(){
        try{
            // When offline nothing is sent and no message is shown.
            if(CommonFunctions.checkConnection(getActivity())){
                JSONObject jsonObject = new JSONObject();
                // Each getloginresponse call reads and parses the stored login again. For a guest,
                // both the token and the username come from an empty LoginResponse.
                jsonObject.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
                jsonObject.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
                jsonObject.put(Constants.password, et_oldpassword.getText().toString().trim());
                jsonObject.put(Constants.newpassword, et_password.getText().toString().trim());
                String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApiChangePassword;
                // Method 1 is POST in Volley, and true shows a please-wait dialog until a reply or
                // error arrives.
                new WebService(url, jsonObject, true, getActivity()).getData(1, new WebService.OnResult() {
                    @Override
                    public void OnSuccess(JSONObject result) {
                        try{
                            // getInt throws JSONException when success is missing, and the catch
                            // below swallows it with no toast.
                            if(result.getInt(Constants.success) == 1) {
                                Toast.makeText(getActivity(), result.getString(Constants.message), Toast.LENGTH_SHORT).show();
                                et_oldpassword.setText("");
                                et_password.setText("");
                                et_re_password.setText("");
                                // Goes back through the activity's back handling, which should
                                // leave this screen.
                                getActivity().onBackPressed();
                            }else{
                                Toast.makeText(getActivity(), result.getString(Constants.message), Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(String error) {
                        // Shows the generic server message and ignores the error text that
                        // WebService passes in.
                        Toast.makeText(getActivity(),R.string.msg_server_error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
