/*
 * Loads the signed-in user's profile when its view is created, but only if the connection check
 * passes. The request sends the stored token and username. A reply whose success flag is 1 is kept
 * twice: as raw JSON in profileData and parsed into profileResp. setData then fills the bound
 * views from it. Any other reply shows the server's message in a toast. The edit button passes
 * profileData on to EditProfileFragment, so it is null until a fetch has succeeded. The activity
 * title is set both at creation and on each resume.
 */
package com.mivarix.mfadvisor.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivarix.mfadvisor.Config.CommonFunctions;
import com.mivarix.mfadvisor.Config.Constants;
import com.mivarix.mfadvisor.Config.MFAdvisoryConfig;
import com.mivarix.mfadvisor.Config.WebService;
import com.mivarix.mfadvisor.HomeActivity;
import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.model.ProfileResp;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

/**
 * Shows the signed-in user's profile as fetched from the server, and opens EditProfileFragment
 * with that same response so the edit form starts filled.
 */
public class MyProfileFragment extends Fragment {
    /**
     * The inflated layout. It is the root for Butter Knife binding.
     */
    View rootView;
    @BindView(R.id.profile_image) CircleImageView profile_image;
    @BindView(R.id.tv_name) TextView tv_name;
    @BindView(R.id.tv_username) TextView tv_username;
    @BindView(R.id.tv_email) TextView tv_email;
    @BindView(R.id.tv_contactnumber) TextView tv_contactnumber;
    @BindView(R.id.tv_dob) TextView tv_dob;
    @BindView(R.id.tv_gender) TextView tv_gender;
    @BindView(R.id.tv_address) TextView tv_address;
    @BindView(R.id.tv_location) TextView tv_location;
    @BindView(R.id.btn_edit) TextView btn_edit;

    /**
     * The profile response as received, handed unchanged to EditProfileFragment as "select_Item".
     */
    String profileData;
    /**
     * Parsed from profileData on a successful fetch and read only by setData.
     */
    ProfileResp profileResp;

    public MyProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_my_profile, container, false);
        initcomnets();
        return rootView;
    }

    private void initcomnets() {
        try {
            // Binding happens before the request is sent, so the response callback finds the views
            // already bound. If the cast to HomeActivity fails, the exception skips the title and
            // the fetch, but binding is already done.
            ButterKnife.bind(this, rootView);
            ((HomeActivity) getActivity()).settitle(getString(R.string.menu_title_3));
            // With no connection nothing is fetched. The views keep their layout defaults and
            // profileData stays null.
            if (CommonFunctions.checkConnection(getActivity())) {
                getProfile();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // The title is set again on resume, for example when the user comes back from
        // EditProfileFragment to this fragment.
        super.onResume();
        ((HomeActivity) getActivity()).settitle(getString(R.string.menu_title_3));
    }

    private void getProfile() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The token and username come from the stored login response and are sent as the
            // request body.
            jsonObject.put(Constants.token, CommonFunctions.getloginresponse(getActivity()).token);
            jsonObject.put(Constants.username, CommonFunctions.getloginresponse(getActivity()).username);
            String url = MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.ApiMyProfile;
            new WebService(url, jsonObject, true, getActivity()).getData(1, new WebService.OnResult() {
                @Override
                public void OnSuccess(JSONObject result) {
                    try {
                        // Only a success value of exactly 1 counts as success. Any other value
                        // shows the server's message instead.
                        if (result.getInt(Constants.success) == 1) {
                            // The whole response is kept as a string, not just its data part,
                            // because EditProfileFragment receives it unchanged.
                            profileData = result.toString();
                            profileResp = new Gson().fromJson(profileData, ProfileResp.class);
                            setData();
                        } else {
                            Toast.makeText(getActivity(), result.getString(Constants.message), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnFail(String error) {
                    // A transport failure shows a generic server-error toast, and the views are
                    // left unchanged.
                    Toast.makeText(getActivity(), R.string.msg_server_error, Toast.LENGTH_LONG).show();
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only the first record is shown, as in EditProfileFragment. The picture comes from the stored
     * login record, which EditProfileFragment updates after an upload.
     */
    private void setData() {
        try {
            // If the data list is empty, get(0) throws. The catch below takes it, and no view is
            // updated.
            ProfileResp.DataEntity data = profileResp.data.get(0);
            // The parts are joined as they are with single spaces. For example, firstname "A",
            // middlename "B" and lastname "C" give "A B C".
            tv_name.setText(data.firstname + " " + data.middlename + " " + data.lastname);
            tv_username.setText(data.username);
            tv_email.setText(data.email);
            tv_contactnumber.setText(data.contactno);
            tv_dob.setText(data.dob);
            tv_gender.setText(data.gender);
            tv_address.setText(data.addressline1 + "\n" + data.addressline2);
            // The location is shown in the order city, state, country, separated by commas.
            tv_location.setText(data.cityname + ", " + data.statename + ", " + data.countryname);
            // The avatar path is read from the stored login record, not from this response, and is
            // joined to WEBURL with Constants.rightslace.
            String image_url = MFAdvisoryConfig.WEBURL + Constants.rightslace + CommonFunctions.getloginresponse(getActivity()).myprofileimage;
            // Glide is tied to this fragment's lifecycle. The no_image drawable is shown both
            // while loading and on error.
            Glide.with(this)
                    .load(image_url)
                    .apply(new RequestOptions().placeholder(R.drawable.no_image).error(R.drawable.no_image))
                    .into(profile_image);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Wired to btn_edit through the generated binding's debounced listener.
     */
    @OnClick(R.id.btn_edit)
    public void editProfile() {
        try {
            EditProfileFragment fragment = new EditProfileFragment();
            Bundle bundle = new Bundle();
            // The raw response goes under the key "select_Item", and Constants.frorm is set to 0.
            // HomeActivity.addFragment then shows the new fragment.
            bundle.putString("select_Item", profileData);
            bundle.putInt(Constants.frorm, 0);
            fragment.setArguments(bundle);
            ((HomeActivity) getActivity()).addFragment(fragment);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
