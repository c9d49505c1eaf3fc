/*
 * Drives the sign-in, sign-out, registration, password-reset, profile-edit, avatar-upload,
 * change-password and version-check flows through the app's own screens, against the StubServer
 * that AppTest starts and resets before each test. Each test taps views, then waits on the main
 * looper with waitFor until a toast, a preference or a view shows the outcome. Many tests then
 * check the server side directly with post or bytes, or by signing in again. The start helper
 * builds the next activity from the intent the previous one launched, so the order of taps decides
 * which screen comes next. The tap helper idles the main looper after each click, because the
 * click debounce needs that before the next tap counts.
 */
package com.mivarix.mfadvisor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivarix.mfadvisor.Config.CommonFunctions;
import com.mivarix.mfadvisor.Config.Constants;
import com.mivarix.mfadvisor.Config.MFAdvisoryConfig;
import com.mivarix.mfadvisor.login.ForgotPasswordActivity;
import com.mivarix.mfadvisor.login.LoginActivity;
import com.mivarix.mfadvisor.login.PrivacyPolicyActivity;
import com.mivarix.mfadvisor.login.RegisterActivity;
import com.mivarix.mfadvisor.login.ResetPasswordActivity;
import com.mivarix.mfadvisor.profile.ChangePasswordFragment;
import com.mivarix.mfadvisor.profile.EditProfileFragment;
import com.mivarix.mfadvisor.profile.MyProfileFragment;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The account jobs, each run from its own screen against the stand-in server. */
public class AccountJobsTest extends AppTest {

    // ---- sign in / sign out ----

    @Test
    public void signInFromDrawerStoresUserAndShowsMemberHeader() {
        // Starts as a guest so the drawer shows the sign-in row; tapping it only records an
        // intent, which start then turns into a real LoginActivity.
        HomeActivity guest = startHome();
        tapDrawerRow(guest, R.id.ll_login);
        LoginActivity login = start(LoginActivity.class, guest);

        // An empty form fails local checks in order: first with no username, then with no
        // password. These toasts are already there once tap has idled the looper, so no wait is
        // needed.
        tap(login, R.id.btnLogin);
        assertToast(login.getString(R.string.login_error1));
        type(login, R.id.email, "demo");
        tap(login, R.id.btnLogin);
        assertToast(login.getString(R.string.login_error2));
        // A wrong password reaches the server, whose answer arrives on another thread, hence
        // tapForToast waiting for the message; the session flag must stay false afterwards.
        type(login, R.id.password, "wrong");
        tapForToast(login, R.id.btnLogin, "Wrong username or password");
        assertFalse(CommonFunctions.getPreference(context, Constants.isLogin, false));

        type(login, R.id.password, "demo123");
        tap(login, R.id.btnLogin);
        // Sign-in counts as done once the isLogin preference flips; by then the stored login
        // response carries the username.
        waitFor("sign-in", () -> CommonFunctions.getPreference(context, Constants.isLogin, false));
        assertEquals("demo", CommonFunctions.getloginresponse(context).username);
        // A successful sign-in finishes LoginActivity and starts HomeActivity, which is rebuilt
        // here from that intent to check the member header.
        assertTrue(login.isFinishing());
        HomeActivity home = start(HomeActivity.class, login);
        View header = home.navigationView.getHeaderView(0);
        assertEquals("Welcome, Demo User", home.tv_nav_welcome.getText().toString());
        // Each member-only row must be visible and the guest sign-in row hidden.
        for (int id : new int[]{R.id.ll_logout, R.id.ll_mypackage, R.id.ll_myprofile, R.id.ll_changepassword}) {
            assertEquals(View.VISIBLE, header.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, header.findViewById(R.id.ll_login).getVisibility());
    }

    @Test
    public void signOutEndsSessionClearsPreferencesAndOpensLogin() throws Exception {
        // Keeps the token before signing out, so the server can be asked afterwards whether it
        // still accepts it.
        signIn("demo", "demo123");
        String token = CommonFunctions.getloginresponse(context).token;
        HomeActivity home = startHome();
        tapDrawerRow(home, R.id.ll_logout);
        waitFor("sign-out", () -> !CommonFunctions.getPreference(context, Constants.isLogin, false));

        // Sign-out leaves the stored login response with a null username and sends the user to
        // LoginActivity.
        assertNull(CommonFunctions.getloginresponse(context).username);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The old token must now be refused: the profile endpoint is expected to answer success 0
        // for it.
        assertEquals(0, post(MFAdvisoryConfig.ApiMyProfile, "{\"token\":\"" + token + "\",\"username\":\"demo\"}").getInt("success"));
        // A fresh HomeActivity reads the cleared preferences and so must show the guest drawer.
        View header = startHome().navigationView.getHeaderView(0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.ll_logout).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.tv_nav_welcome).getVisibility());
    }

    // ---- register ----

    @Test
    public void registerThroughPrivacyPolicyWithLocationChain() throws Exception {
        // The register link passes through the privacy policy screen. Its WebView must load WEBURL
        // plus PrivacyPolicyURL, and that page must really come back from the server.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.btnLinkToRegisterScreen);
        PrivacyPolicyActivity policy = start(PrivacyPolicyActivity.class, login);
        String url = shadowOf((android.webkit.WebView) policy.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(MFAdvisoryConfig.WEBURL + MFAdvisoryConfig.PrivacyPolicyURL, url);
        assertTrue(get(url).contains("Privacy Policy"));
        // Accepting starts RegisterActivity and finishes the policy screen, so back does not
        // return to it.
        tap(policy, R.id.btnaccept);
        RegisterActivity reg = start(RegisterActivity.class, policy);
        assertTrue(policy.isFinishing());

        Spinner country = reg.findViewById(R.id.sp_country);
        Spinner state = reg.findViewById(R.id.sp_state);
        Spinner city = reg.findViewById(R.id.sp_city);
        // The three spinners load in a chain, each from its own request: countries, then the first
        // country's states, then the first state's cities. The city spinner showing its first
        // entry means the whole chain has settled.
        waitFor("first cities", () -> "Mumbai".equals(shownIn(city)));
        assertEquals("India", shownIn(country));
        assertEquals("Maharashtra", shownIn(state));
        // Selecting the second country must reload states and then cities. The wait is therefore
        // on the city spinner, the last link.
        country.setSelection(1);
        waitFor("Nepal's cities", () -> "Kathmandu".equals(shownIn(city)));
        state.setSelection(1);
        waitFor("Gandaki's cities", () -> "Pokhara".equals(shownIn(city)));
        // Only one looper idle follows the city change, since the test expects no further request
        // to wait for.
        city.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gorkha", shownIn(city));

        // The form is filled with an existing account's username and a repeated password that
        // differs. Each following tap fixes one fault and checks the next message, which pins the
        // order of the local checks: mismatched repeat first (register_error10), then the
        // unchecked ck_tc box (register_error22).
        fillRegisterForm(reg, "demo", "ravi12345");
        tap(reg, R.id.btnRegister);
        assertToast(reg.getString(R.string.register_error10));
        type(reg, R.id.et_re_password, "ravi1234");
        tap(reg, R.id.btnRegister);
        assertToast(reg.getString(R.string.register_error22));
        ((CheckBox) reg.findViewById(R.id.ck_tc)).setChecked(true);
        // With every local check passed, the request goes to the server. Keeping the username of
        // an existing account yields register_error12, and the screen stays open.
        tapForToast(reg, R.id.btnRegister, reg.getString(R.string.register_error12));
        assertFalse(reg.isFinishing());

        // A new username lets registration succeed, which toasts register_error13 and finishes the
        // screen.
        type(reg, R.id.et_username, "ravi");
        tapForToast(reg, R.id.btnRegister, reg.getString(R.string.register_error13));
        assertTrue(reg.isFinishing());
        // Signing in as the new user and reading the profile back proves that the server stored
        // the city, state and country picked in the spinners, not the defaults.
        signIn("ravi", "ravi1234");
        JSONObject profile = post(MFAdvisoryConfig.ApiMyProfile, "{\"token\":\""
                + CommonFunctions.getloginresponse(context).token + "\",\"username\":\"ravi\"}")
                .getJSONArray("data").getJSONObject(0);
        assertEquals("Gorkha, Gandaki, Nepal", profile.getString("cityname") + ", "
                + profile.getString("statename") + ", " + profile.getString("countryname"));
    }

    @Test
    public void registerWithPlaceLackingStatesOrCitiesEmptiesSpinnersAndAsksForPlace() {
        // Opens RegisterActivity directly, skipping the policy screen, and waits for the first
        // spinner chain to settle before changing anything.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        waitFor("first cities", () -> "Mumbai".equals(shownIn(reg.findViewById(R.id.sp_city))));
        pickPlacesWithoutStatesOrCities(reg.getWindow().getDecorView());

        // With the place left without a state or city, the form is otherwise valid, so the only
        // refusal left is register_error18 and the screen stays open.
        fillRegisterForm(reg, "ravi", "ravi1234");
        ((CheckBox) reg.findViewById(R.id.ck_tc)).setChecked(true);
        tapForToast(reg, R.id.btnRegister, reg.getString(R.string.register_error18));
        assertFalse(reg.isFinishing());
    }

    // ---- forgot / reset password ----

    @Test
    public void forgotPasswordCodeThenResetChecksThenNewPasswordSignsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.btnLinkToForgotPassword);
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, login);
        // The code field stays hidden until a code has been requested for the username.
        View code = forgot.findViewById(R.id.et_code);
        assertEquals(View.GONE, code.getVisibility());
        type(forgot, R.id.et_username, "asha");
        tap(forgot, R.id.btn_send);
        waitFor("code field", () -> code.getVisibility() == View.VISIBLE);

        // Reads the code the server issued, then first types a different six-character code, so
        // verification must fail with register_error15.
        String issued = server.codeFor("asha");
        type(forgot, R.id.et_code, issued.equals("000000") ? "111111" : "000000");
        tapForToast(forgot, R.id.btn_verify, forgot.getString(R.string.register_error15));
        type(forgot, R.id.et_code, issued);
        tap(forgot, R.id.btn_verify);
        // A correct code finishes ForgotPasswordActivity and starts ResetPasswordActivity. The
        // wait is on finishing because the answer comes from another thread.
        waitFor("reset screen", forgot::isFinishing);
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, forgot);

        // Runs the shared empty, short and mismatch checks against the reset screen before a valid
        // pair is entered.
        passwordChecks(reset.getWindow().getDecorView(), R.id.btn_update);
        type(reset, R.id.et_password, "fresh123");
        type(reset, R.id.et_re_password, "fresh123");
        tapForToast(reset, R.id.btn_update, reset.getString(R.string.register_error16));
        assertTrue(reset.isFinishing());
        // The old password must now be refused and the new one accepted, which proves the reset
        // reached the server.
        assertSignInRefused("asha", "asha123");
        signIn("asha", "fresh123");
    }

    // ---- profile ----

    @Test
    public void myProfileShowsUserAndEditSavesChanges() {
        signIn("asha", "asha123");
        HomeActivity home = startHome();
        tapDrawerRow(home, R.id.ll_myprofile);
        // The profile fragment fills its fields from a request, so the wait is on the location
        // line, which is built as city, state, country.
        View profile = shown(home).getView();
        waitFor("profile", () -> "Ahmedabad, Gujarat, India".equals(text(profile, R.id.tv_location)));
        assertEquals("asha", text(profile, R.id.tv_username));
        assertEquals("asha@example.com", text(profile, R.id.tv_email));

        // The edit form starts from the same data. Its spinners load in the chain country, state,
        // city, and must reach the user's own place before a new city is chosen, or a late load
        // could overwrite that choice.
        EditProfileFragment edit = openEdit(home);
        View form = edit.getView();
        assertEquals("Asha", ((EditText) form.findViewById(R.id.et_firstname)).getText().toString());
        waitForPlace(form, "India", "Gujarat", "Ahmedabad");

        ((Spinner) form.findViewById(R.id.sp_city)).setSelection(1);
        ((EditText) form.findViewById(R.id.et_lastname)).setText("Shah");
        // Saving must return to MyProfileFragment with register_error20 and update the drawer's
        // welcome line with the new last name.
        form.findViewById(R.id.btnsave).performClick();
        waitFor("saved", () -> shown(home) instanceof MyProfileFragment);
        assertEquals(home.getString(R.string.register_error20), ShadowToast.getTextOfLatestToast());
        assertEquals("Welcome, Asha Shah", home.tv_nav_welcome.getText().toString());
        View again = shown(home).getView();
        // The profile reloads from the server, so the new city is awaited. The expected name has
        // two spaces, matching how the screen joins first and last name.
        waitFor("new profile", () -> "Surat, Gujarat, India".equals(text(again, R.id.tv_location)));
        assertEquals("Asha  Shah", text(again, R.id.tv_name));
    }

    @Test
    public void editWithPlaceLackingStatesOrCitiesEmptiesSpinnersAndAsksForPlace() {
        signIn("asha", "asha123");
        HomeActivity home = startHome();
        View form = editOwnProfile(home, "asha", "India", "Gujarat", "Ahmedabad").getView();
        // After the state and city spinners are emptied, the save is refused locally with
        // register_error18 and the edit fragment stays on screen.
        pickPlacesWithoutStatesOrCities(form);
        tapForToast(form.findViewById(R.id.btnsave), home.getString(R.string.register_error18));
        assertTrue(shown(home) instanceof EditProfileFragment);
    }

    @Test
    public void changedUsernameIsRefusedAndTheNextStartKeepsTheSession() {
        signIn("demo", "demo123");
        HomeActivity home = startHome();
        // Changing the username on the edit form is refused by the server with msg_server_error,
        // and the form stays open.
        View form = editOwnProfile(home, "demo", "India", "Maharashtra", "Mumbai").getView();
        ((EditText) form.findViewById(R.id.et_username)).setText("demo2");
        tapForToast(form.findViewById(R.id.btnsave), home.getString(R.string.msg_server_error));
        assertTrue(shown(home) instanceof EditProfileFragment);

        // A new start with a forced update then checks the session. startWithForcedUpdate waits
        // for the update dialog, which shows only when the version check signs nobody out, and
        // isLogin must still be true.
        startWithForcedUpdate();
        assertTrue(CommonFunctions.getPreference(context, Constants.isLogin, false));
    }

    @Test
    public void pickedProfileImageIsUploadedAndBecomesTheAvatar() throws Exception {
        // Places a small file in the public Pictures directory so the image picker has an image to
        // return. Its bytes are later compared with what the server serves.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4, 5, 6, 7, 8};
        try (OutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            out.write(png);
        }
        // Grants the storage and camera permissions up front, so no permission prompt interrupts
        // the flow.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        signIn("demo", "demo123");
        HomeActivity home = startHome();
        EditProfileFragment edit = editOwnProfile(home, "demo", "India", "Maharashtra", "Mumbai");

        // Tapping the avatar only records an intent for ImagePickerActivity. That activity is
        // built from the intent, and its result intent is handed back to HomeActivity as the
        // system would deliver it.
        tap(edit.getView().findViewById(R.id.profile_image));
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // Saving uploads the picked file. The stored profile image path moves away from the seeded
        // avatar path once the upload's answer has been stored.
        edit.getView().findViewById(R.id.btnsave).performClick();
        waitFor("upload", () -> !"files/avatar_demo.png".equals(CommonFunctions.getloginresponse(context).myprofileimage));
        String path = CommonFunctions.getloginresponse(context).myprofileimage;
        // The server must serve back exactly the written bytes under WEBURL, Constants.rightslace
        // and the new path.
        assertArrayEquals(png, bytes(MFAdvisoryConfig.WEBURL + Constants.rightslace + path));
    }

    // ---- change password ----

    @Test
    public void changePasswordChecksRefusesWrongCurrentThenOnlyNewSignsIn() {
        signIn("demo", "demo123");
        HomeActivity home = startHome();
        tapDrawerRow(home, R.id.ll_changepassword);
        assertTrue(shown(home) instanceof ChangePasswordFragment);
        View form = shown(home).getView();

        // An empty current password is checked first and yields register_error17 before any check
        // on the new password.
        tap(form.findViewById(R.id.btn_update));
        assertToast(home.getString(R.string.register_error17));
        ((EditText) form.findViewById(R.id.et_oldpassword)).setText("nope999");
        // With a current password filled in, the shared checks run in their order; then a valid
        // new pair is typed.
        passwordChecks(form, R.id.btn_update);
        ((EditText) form.findViewById(R.id.et_password)).setText("brandnew1");
        ((EditText) form.findViewById(R.id.et_re_password)).setText("brandnew1");
        // A wrong current password reaches the server and is refused. With the right one the
        // change succeeds, and the fragment must be left.
        tapForToast(form.findViewById(R.id.btn_update), "Current password is wrong");
        ((EditText) form.findViewById(R.id.et_oldpassword)).setText("demo123");
        tapForToast(form.findViewById(R.id.btn_update), "Password changed");
        waitFor("back", () -> !(shown(home) instanceof ChangePasswordFragment));

        assertSignInRefused("demo", "demo123");
        signIn("demo", "brandnew1");
    }

    // ---- version check ----

    @Test
    public void guestStartWithForcedUpdateShowsBlockingDialogAndNoThanksClosesApp() {
        // With an update forced and nobody signed in, HomeActivity must start no other activity
        // and must show the update dialog, which cannot be cancelled.
        HomeActivity home = startWithForcedUpdate();
        assertNull(shadowOf(home).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // Declining closes the dialog and finishes the activity, leaving the app.
        tap(dialog.findViewById(R.id.btn_cancel));
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void staleSessionSignsOutOnStart() {
        signIn("demo", "demo123");
        // Issuing another token for the same user on the server leaves the stored one stale. The
        // next start must detect this and sign out.
        server.issueToken("demo");
        HomeActivity home = startHome();
        waitFor("forced sign-out", () -> !CommonFunctions.getPreference(context, Constants.isLogin, false));
        assertNull(CommonFunctions.getloginresponse(context).username);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts the app with an update forced; the dialog shows only when the version check signs nobody out. */
    private HomeActivity startWithForcedUpdate() {
        // The reported version is set along with the force flag. The wait needs both a dialog and
        // its btn_cancel, which tells the update dialog apart from any other latest dialog.
        server.forceUpdate = true;
        server.versionName = "2.0";
        HomeActivity home = startHome();
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel) != null);
        return home;
    }

    // ---- helpers ----

    /** The empty, short and mismatch checks shared by the reset and change screens, in their order. */
    private void passwordChecks(View root, int button) {
        EditText pass = root.findViewById(R.id.et_password);
        EditText again = root.findViewById(R.id.et_re_password);
        // Each row holds password, repeat and expected message, in the order the screens check
        // them. A five-character matching pair still fails with register_error9, and a
        // six-character mismatch gives register_error10.
        Object[][] cases = {{"", "", R.string.register_error6}, {"abc12", "", R.string.register_error7},
                {"abc12", "abc12", R.string.register_error9}, {"abc123", "abc124", R.string.register_error10}};
        for (Object[] c : cases) {
            pass.setText((String) c[0]);
            again.setText((String) c[1]);
            // The toast is read right after the idle in tap, so every one of these checks must
            // answer without a request.
            tap(root.findViewById(button));
            assertToast(context.getString((Integer) c[2]));
        }
    }

    private void assertSignInRefused(String user, String password) {
        // A fresh LoginActivity keeps earlier screens out of the attempt; a refused sign-in must
        // keep that screen open.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, user);
        type(login, R.id.password, password);
        tapForToast(login, R.id.btnLogin, "Wrong username or password");
        assertFalse(login.isFinishing());
    }

    /** Types Ravi Kumar's details into the register form, with the given username and repeated password. */
    private static void fillRegisterForm(RegisterActivity reg, String username, String repeatedPassword) {
        // Fills every required field. Only the username and the repeated password vary; the
        // password itself is fixed, so tests can sign in with it afterwards.
        type(reg, R.id.et_username, username);
        type(reg, R.id.et_firstname, "Ravi");
        type(reg, R.id.et_lastname, "Kumar");
        type(reg, R.id.et_email, "ravi@example.com");
        type(reg, R.id.et_contactnumber, "9000000001");
        type(reg, R.id.et_password, "ravi1234");
        type(reg, R.id.et_re_password, repeatedPassword);
        type(reg, R.id.et_address1, "1 Lake Side");
    }

    private EditProfileFragment openEdit(HomeActivity home) {
        // btn_edit sits on the profile fragment currently shown, and the swap to the edit fragment
        // has happened by the end of tap's looper idle.
        tap(shown(home).getView().findViewById(R.id.btn_edit));
        assertTrue(shown(home) instanceof EditProfileFragment);
        return (EditProfileFragment) shown(home);
    }

    /**
     * Opens My profile from the drawer, waits for the user's profile, then opens the edit form and
     * waits until it selects the user's own place.
     */
    private EditProfileFragment editOwnProfile(HomeActivity home, String user, String country, String state, String city) {
        tapDrawerRow(home, R.id.ll_myprofile);
        // The username line showing the user means the profile request has answered, so btn_edit
        // opens a loaded form.
        waitFor("profile", () -> user.equals(text(shown(home).getView(), R.id.tv_username)));
        EditProfileFragment edit = openEdit(home);
        waitForPlace(edit.getView(), country, state, city);
        return edit;
    }

    /** Waits until the edit form's spinners have loaded and select the user's own place. */
    private static void waitForPlace(View form, String country, String state, String city) {
        // All three spinners must match at once, since each loads only after the one above it.
        waitFor("own place", () -> country.equals(shownIn(form.findViewById(R.id.sp_country)))
                && state.equals(shownIn(form.findViewById(R.id.sp_state)))
                && city.equals(shownIn(form.findViewById(R.id.sp_city))));
    }

    /**
     * Picks Nepal, then its state Lumbini, which has no cities, then Bhutan, which has no states,
     * waiting each time until the spinner below shows the new list.
     */
    private static void pickPlacesWithoutStatesOrCities(View form) {
        Spinner country = form.findViewById(R.id.sp_country);
        Spinner state = form.findViewById(R.id.sp_state);
        Spinner city = form.findViewById(R.id.sp_city);
        // The indexes follow the seeded place lists: country 1 has cities under its first state,
        // its state 2 has no cities, and country 2 has no states.
        country.setSelection(1);
        waitFor("Nepal's cities", () -> "Kathmandu".equals(shownIn(city)));
        state.setSelection(2);
        // An empty list leaves the spinner with no selected view, which shownIn reports as null.
        waitFor("no city of Lumbini", () -> shownIn(city) == null);
        country.setSelection(2);
        waitFor("no state of Bhutan", () -> shownIn(state) == null);
    }

    /** Builds the activity the given one started last. */
    private static <T extends Activity> T start(Class<T> type, Activity from) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call to
        // start consumes one launch.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A tap, then the main looper run, so ButterKnife's click debounce lets the next tap through. */
    private static void tap(View v) {
        // performClick returns false when the view has no click listener, so the assertion catches
        // a tap on a dead view.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /**
     * Clearing the toasts first makes the wait match only a toast shown by this tap, not an older
     * one with the same text.
     */
    private static void tapForToast(View v, String toast) {
        ShadowToast.reset();
        tap(v);
        waitFor("toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void tapForToast(Activity a, int id, String toast) {
        tapForToast(a.findViewById(id), toast);
    }

    private static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The label of the spinner's selected row, or null before it has one. */
    private static String shownIn(Spinner spinner) {
        // The label is read from the row's tv_name view.
        View row = spinner.getSelectedView();
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    private static JSONObject post(String endpoint, String json) throws Exception {
        // Posts raw JSON straight to the server, outside the app, to check what it now accepts. An
        // error status makes HttpURLConnection's getInputStream throw.
        HttpURLConnection c = (HttpURLConnection) new URL(MFAdvisoryConfig.WEBURL + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
    }

    private static String get(String url) throws Exception {
        return new String(bytes(url), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    /**
     * Copies the whole stream into memory; the try-with-resources closes it even if reading fails.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream i = in) {
            i.transferTo(out);
        }
        return out.toByteArray();
    }
}
