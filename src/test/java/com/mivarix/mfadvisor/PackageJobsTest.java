/*
 * Drives the package screens of HomeActivity under Robolectric against the test server: the
 * catalogue, buying free and paid packages, the verified and all-packages lists with their status
 * filter, updating a pending payment and cancelling. Tests sign in as one of several accounts,
 * open screens from the drawer, and wait with waitFor for server answers before reading rows.
 * row() forces a tall layout on a RecyclerView so every holder gets bound without scrolling. Proof
 * pictures are PNG files in the shared Pictures folder. The image picker activity, built from the
 * intent the app starts, returns them as its result.
 */
package com.mivarix.mfadvisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivarix.mfadvisor.Config.Constants;
import com.mivarix.mfadvisor.chat.ChatFragment;
import com.mivarix.mfadvisor.chat.IncomingMessageFragment;
import com.mivarix.mfadvisor.login.LoginActivity;
import com.mivarix.mfadvisor.mfpackage.BuyPackageFragment;
import com.mivarix.mfadvisor.mfpackage.MFMyActivePackageFragment;
import com.mivarix.mfadvisor.mfpackage.MFMyPackageFragment;
import com.mivarix.mfadvisor.mfpackage.MFPackageFragment;
import com.mivarix.mfadvisor.mfpackage.UpdatePaymentFragment;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

/** The package jobs: catalogue, buying free and paid packages, my packages, update payment, cancel. */
public class PackageJobsTest extends AppTest {

    @Before
    public void grantPermissionsAndPutPictures() throws Exception {
        // Grants the storage and camera permissions the attach flow asks for, so no permission
        // prompt blocks it. Before every test it writes two 4x4 PNGs, and keepPictures can change
        // that number later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : new String[]{"proof1.png", "proof2.png"}) {
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, name));
        }
    }

    private HomeActivity signedInHome() {
        signIn("demo", "demo123");
        return startHome();
    }

    /** asha holds no package, so she may buy the paid ones. */
    private HomeActivity buyScreen(int catalogueRow) {
        // The account used here holds no package, so the buy screen opens, and it counts as ready
        // once three payment modes are listed.
        signIn("asha", "asha123");
        HomeActivity home = startHome();
        tapBuy(home, catalogueRow);
        waitFor("buy screen", () -> shown(home) instanceof BuyPackageFragment
                && count(list(home, R.id.rv_paymenttype)) == 3);
        return home;
    }

    /** Opens the catalogue from the drawer and taps the buy button of a row. */
    private static void tapBuy(HomeActivity home, int catalogueRow) {
        tapDrawerRow(home, R.id.ll_package);
        // The catalogue counts as loaded once it shows four packages.
        waitFor("catalogue", () -> shown(home) instanceof MFPackageFragment && count(list(home, R.id.rv_package)) == 4);
        row(list(home, R.id.rv_package), catalogueRow).findViewById(R.id.btn_buy).performClick();
    }

    /** Lays the list out tall enough for every row and returns the row at pos. */
    private static View row(RecyclerView list, int pos) {
        // Measures at exactly 1080 wide and up to 20000 tall, then lays out at that size, so every
        // row in these short lists has a bound holder. A row still missing fails with its
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos, holder);
        return holder.itemView;
    }

    private static int count(RecyclerView list) {
        // Returns -1 while no adapter is set, so a wait for an empty list does not match a list
        // that has not loaded yet.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static RecyclerView list(HomeActivity home, int id) {
        // Reads from whichever fragment is shown now, so calling it again after navigation finds
        // the new screen's list.
        return shown(home).getView().findViewById(id);
    }

    /** Taps the row's attach button and returns the stand-in picker's images to the app. */
    private void attachPictures(HomeActivity home, View row) {
        row.findViewById(R.id.btn_attachment).performClick();
        Intent[] started = new Intent[1];
        // The picker launch is polled for, since the click may start it only after other work. The
        // picker is then built from that intent, and its result is fed back through receiveResult
        // before the adapter is idled.
        waitFor("image picker", () -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(ImagePickerActivity.class.getName(), started[0].getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, started[0]).setup().get();
        shadowOf(home).receiveResult(started[0], Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves exactly n pictures for the stand-in picker to return. */
    private static void keepPictures(int n) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Handles the files proof1 to proof3: those numbered up to n are written and the rest
        // deleted. For example, n = 1 leaves only proof1.png, and any n of 3 or more keeps all
        // three.
        for (int i = 1; i <= 3; i++) {
            File picture = new File(pictures, "proof" + i + ".png");
            if (i <= n) {
                ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", picture);
            } else {
                picture.delete();
            }
        }
    }

    /** Ticks a payment mode and fills its comment and amount. */
    private static void fillMode(View row, String comment, String amount) {
        // Clicking iv_payment toggles the mode, and idling lets the row react before the fields
        // are filled. A second click unticks it, as buySubmitChecksRefuseIncompletePayments does.
        row.findViewById(R.id.iv_payment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) row.findViewById(R.id.et_comment)).setText(comment);
        ((EditText) row.findViewById(R.id.et_amount)).setText(amount);
    }

    private static void save(HomeActivity home) {
        shown(home).getView().findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the all-packages screen (drawer's ll_mypackage) and waits for n rows. */
    private static RecyclerView allPackages(HomeActivity home, int n) {
        // ll_mypackage opens MFMyActivePackageFragment with every package. The drawer's
        // ll_active_mypackage opens MFMyPackageFragment with the verified packages instead.
        tapDrawerRow(home, R.id.ll_mypackage);
        waitFor("all packages", () -> shown(home) instanceof MFMyActivePackageFragment
                && count(list(home, R.id.rv_mypackage)) == n);
        return list(home, R.id.rv_mypackage);
    }

    @Test
    public void catalogueListsPackagesWithPriceDurationAndBuyButton() {
        HomeActivity home = signedInHome();
        tapDrawerRow(home, R.id.ll_package);
        waitFor("catalogue", () -> shown(home) instanceof MFPackageFragment && count(list(home, R.id.rv_package)) == 4);
        RecyclerView packages = list(home, R.id.rv_package);

        // Row 0 is free: its price shows package_label4 and its button package_labe34, while the
        // paid row's button reads package_label3.
        View free = row(packages, 0);
        assertEquals("Starter Chat", text(free, R.id.tv_packagename));
        assertEquals(home.getString(R.string.package_label4), text(free, R.id.tv_packageprice));
        assertEquals("7 Days", text(free, R.id.tv_packageduration1));
        assertEquals(home.getString(R.string.package_labe34), text(free, R.id.btn_buy));
        View premium = row(packages, 1);
        assertEquals("Premium Chat", text(premium, R.id.tv_packagename));
        assertEquals("1180 Rs", text(premium, R.id.tv_packageprice));
        assertEquals("3 Months", text(premium, R.id.tv_packageduration1));
        assertEquals("Incoming Outgoing", text(premium, R.id.tv_chattype1));
        assertEquals(home.getString(R.string.package_label3), text(premium, R.id.btn_buy));
        assertEquals(View.VISIBLE, premium.findViewById(R.id.btn_buy).getVisibility());
        assertEquals("Annual Calls", text(row(packages, 3), R.id.tv_packagename));
    }

    @Test
    public void guestCatalogueListsPackagesAndBuyOpensSignIn() {
        HomeActivity home = startHome();
        // A guest tapping buy is sent to LoginActivity instead of the buy screen.
        tapBuy(home, 1);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyingAFreePackageActivatesItAndASecondBuyIsRefused() {
        HomeActivity home = signedInHome();
        tapBuy(home, 0);

        // The free package is activated at once. The app moves to My Packages with 3 rows, the new
        // package first with status package_status1.
        waitFor("my packages", () -> shown(home) instanceof MFMyPackageFragment && count(list(home, R.id.rv_mypackage)) == 3);
        assertEquals("Package activated", ShadowToast.getTextOfLatestToast());
        View bought = row(list(home, R.id.rv_mypackage), 0);
        assertEquals("Starter Chat", text(bought, R.id.tv_packagename));
        assertEquals(home.getString(R.string.package_status1), text(bought, R.id.tv_packagestatus1));

        // Back returns to the catalogue, and a second buy of the same package gets the server's
        // refusal toast and does not leave the screen.
        home.getSupportFragmentManager().popBackStack();
        waitFor("catalogue again", () -> shown(home) instanceof MFPackageFragment && count(list(home, R.id.rv_package)) == 4);
        row(list(home, R.id.rv_package), 0).findViewById(R.id.btn_buy).performClick();
        waitFor("refusal", () -> "You already hold this package".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(home) instanceof MFPackageFragment);
    }

    @Test
    public void buyingAPaidPackageRecordsItAndUploadsEachModesProofs() {
        HomeActivity home = buyScreen(1);
        View screen = shown(home).getView();
        assertEquals("Premium Chat", text(screen, R.id.tv_packagename));
        assertEquals("1180 Rs", text(screen, R.id.tv_packageprice));
        // The 1180 price is shown as 1000 base plus 180 GST, and the start date is today in
        // dd-MM-yyyy in the default locale.
        assertEquals("1000 Rs", text(screen, R.id.tv_baseprice1));
        assertEquals("180 Rs", text(screen, R.id.tv_gstprice));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()), text(screen, R.id.tv_startdate1));
        RecyclerView modes = list(home, R.id.rv_paymenttype);
        assertEquals("Offline", text(row(modes, 0), R.id.tv_paymentmode));

        // The modes add up to the price: 180 + 500 + 500 = 1180. The Offline row gets no pictures,
        // and each of the other two gets the two PNGs written before the test.
        fillMode(row(modes, 0), "Cash at the office", "180");
        fillMode(row(modes, 1), "UPI ref 1", "500");
        attachPictures(home, row(modes, 1));
        fillMode(row(modes, 2), "NEFT ref 2", "500");
        attachPictures(home, row(modes, 2));
        assertEquals(View.VISIBLE, row(modes, 2).findViewById(R.id.ll_images).getVisibility());
        save(home);

        waitFor("my packages", () -> shown(home) instanceof MFMyPackageFragment);
        RecyclerView all = allPackages(home, 1);
        View bought = row(all, 0);
        assertEquals("Premium Chat", text(bought, R.id.tv_packagename));
        // The paid package is listed as pending (package_status2), unlike the free one.
        assertEquals(home.getString(R.string.package_status2), text(bought, R.id.tv_packagestatus1));

        bought.findViewById(R.id.btn_update).performClick();
        waitFor("update payment", () -> shown(home) instanceof UpdatePaymentFragment
                && count(list(home, R.id.rv_paymenttype)) == 3);
        RecyclerView payments = list(home, R.id.rv_paymenttype);
        // The Offline payment has no server image strip, and each other payment shows a second
        // server thumbnail but no third, matching its two uploads.
        assertEquals(View.GONE, row(payments, 0).findViewById(R.id.ll_images_server).getVisibility());
        for (int i = 1; i <= 2; i++) {
            View payment = row(payments, i);
            assertEquals(View.VISIBLE, payment.findViewById(R.id.ll_images_server).getVisibility());
            assertEquals(View.VISIBLE, payment.findViewById(R.id.iv_attachment_s2).getVisibility());
            assertEquals(View.GONE, payment.findViewById(R.id.iv_attachment_s3).getVisibility());
        }
        assertEquals("NEFT ref 2", text(row(payments, 2), R.id.et_comment));
    }

    @Test
    public void buySubmitChecksRefuseIncompletePayments() {
        HomeActivity home = buyScreen(1);
        RecyclerView modes = list(home, R.id.rv_paymenttype);

        // Each save is refused in turn. With nothing ticked it shows package_error4. With UPI
        // ticked but a blank comment it shows register_error30 followed by the mode name. An
        // amount of 0 gives register_error29. A comment and amount with nothing attached gives
        // register_error32. After UPI is unticked, Cash 1000 alone against the 1180 price gives
        // package_error3, and the buy screen stays open.
        save(home);
        assertEquals(home.getString(R.string.package_error4), ShadowToast.getTextOfLatestToast());
        fillMode(row(modes, 1), "", "1180");
        save(home);
        assertEquals(home.getString(R.string.register_error30) + " UPI", ShadowToast.getTextOfLatestToast());
        ((EditText) row(modes, 1).findViewById(R.id.et_comment)).setText("UPI ref 1");
        ((EditText) row(modes, 1).findViewById(R.id.et_amount)).setText("0");
        save(home);
        assertEquals(home.getString(R.string.register_error29) + " UPI", ShadowToast.getTextOfLatestToast());
        ((EditText) row(modes, 1).findViewById(R.id.et_amount)).setText("1180");
        save(home);
        assertEquals(home.getString(R.string.register_error32) + " UPI", ShadowToast.getTextOfLatestToast());
        row(modes, 1).findViewById(R.id.iv_payment).performClick();
        fillMode(row(modes, 0), "Cash", "1000");
        save(home);
        assertEquals(home.getString(R.string.package_error3), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(home) instanceof BuyPackageFragment);
    }

    @Test
    public void verifiedPackagesListOpensChatOrIncomingMessages() {
        HomeActivity home = signedInHome();
        tapDrawerRow(home, R.id.ll_active_mypackage);
        // The verified list holds two packages. The first, Daily Calls, is active and drawn in
        // holo_green_light.
        waitFor("verified packages", () -> shown(home) instanceof MFMyPackageFragment
                && count(list(home, R.id.rv_mypackage)) == 2);
        RecyclerView verified = list(home, R.id.rv_mypackage);
        View daily = row(verified, 0);
        assertEquals("Daily Calls", text(daily, R.id.tv_packagename));
        assertEquals(home.getString(R.string.package_status1), text(daily, R.id.tv_packagestatus1));
        assertEquals(ContextCompat.getColor(home, android.R.color.holo_green_light),
                ((TextView) daily.findViewById(R.id.tv_packagestatus1)).getCurrentTextColor());

        // A Daily Calls row opens IncomingMessageFragment, and the second row opens ChatFragment.
        daily.findViewById(R.id.fl_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof IncomingMessageFragment);
        home.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        row(list(home, R.id.rv_mypackage), 1).findViewById(R.id.fl_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof ChatFragment);
    }

    @Test
    public void allPackagesShowStatusAndTheFilterReloadsFromTheServer() {
        HomeActivity home = signedInHome();
        RecyclerView all = allPackages(home, 3);
        View pending = row(all, 0);
        assertEquals("Annual Calls", text(pending, R.id.tv_packagename));
        assertEquals(home.getString(R.string.package_status2), text(pending, R.id.tv_packagestatus1));
        // A pending package is drawn in holo_red_dark and offers update, while the active one
        // hides the update button.
        assertEquals(ContextCompat.getColor(home, android.R.color.holo_red_dark),
                ((TextView) pending.findViewById(R.id.tv_packagestatus1)).getCurrentTextColor());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.btn_update).getVisibility());
        assertEquals(home.getString(R.string.package_status1), text(row(all, 1), R.id.tv_packagestatus1));
        assertEquals(View.GONE, row(all, 1).findViewById(R.id.btn_update).getVisibility());

        // Each step flips between an empty and a filled list, so every wait sees its own answer.
        Spinner filter = shown(home).getView().findViewById(R.id.sp_package_filter);
        // Indexed by spinner position, the expected row counts are 3 at position 0, then 2, 1, 0,
        // 0, 0. The visiting order 3, 1, 4, 2, 5, 0 gives the counts 0, 2, 0, 1, 0, 3.
        int[] expected = {3, 2, 1, 0, 0, 0};
        for (int position : new int[]{3, 1, 4, 2, 5, 0}) {
            filter.setSelection(position);
            int n = expected[position];
            // An empty answer hides the list and shows tv_error; any other answer shows the list
            // with n rows and hides tv_error.
            waitFor("filter " + position, () -> n == 0
                    ? list(home, R.id.rv_mypackage).getVisibility() == View.GONE
                    : list(home, R.id.rv_mypackage).getVisibility() == View.VISIBLE && count(list(home, R.id.rv_mypackage)) == n);
            assertEquals(n == 0 ? View.VISIBLE : View.GONE, shown(home).getView().findViewById(R.id.tv_error).getVisibility());
            if (position == 2) {
                assertEquals("Annual Calls", text(row(list(home, R.id.rv_mypackage), 0), R.id.tv_packagename));
            }
        }
    }

    @Test
    public void pickingFewerProofsAgainHidesTheOldThumbnails() throws Exception {
        // Keeps a buy screen with UPI ticked, then signs in to a second account and opens its
        // pending payment in another HomeActivity, so the same steps run on both screens.
        HomeActivity buy = buyScreen(1);
        fillMode(row(list(buy, R.id.rv_paymenttype), 1), "UPI ref 1", "1180");
        signIn("demo", "demo123");
        HomeActivity update = startHome();
        row(allPackages(update, 3), 0).findViewById(R.id.btn_update).performClick();
        waitFor("update payment", () -> shown(update) instanceof UpdatePaymentFragment
                && count(list(update, R.id.rv_paymenttype)) == 1);

        // the buy screen's UPI row, then the update screen's pending payment
        for (HomeActivity home : new HomeActivity[]{buy, update}) {
            int pos = home == buy ? 1 : 0;
            // Attaching three pictures shows the third thumbnail. Attaching one afterwards must
            // hide thumbnails 2 and 3. The row is looked up again after each attach because the
            // adapter may rebind it.
            keepPictures(3);
            attachPictures(home, row(list(home, R.id.rv_paymenttype), pos));
            View payment = row(list(home, R.id.rv_paymenttype), pos);
            assertEquals(View.VISIBLE, payment.findViewById(R.id.iv_attachment3).getVisibility());
            keepPictures(1);
            attachPictures(home, payment);
            payment = row(list(home, R.id.rv_paymenttype), pos);
            assertEquals(View.VISIBLE, payment.findViewById(R.id.iv_attachment1).getVisibility());
            assertEquals(View.GONE, payment.findViewById(R.id.iv_attachment2).getVisibility());
            assertEquals(View.GONE, payment.findViewById(R.id.iv_attachment3).getVisibility());
        }
    }

    @Test
    public void aPackageOfAnUnlistedStatusOffersNeitherCancelNorUpdate() {
        // This account's single package has status package_status5, and such a row offers neither
        // cancel nor update.
        signIn("meera", "meera123");
        HomeActivity home = startHome();
        View inactive = row(allPackages(home, 1), 0);
        assertEquals(home.getString(R.string.package_status5), text(inactive, R.id.tv_packagestatus1));
        assertEquals(View.GONE, inactive.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(View.GONE, inactive.findViewById(R.id.btn_update).getVisibility());
    }

    @Test
    public void updatePaymentUploadsNewProofsToThePendingPayment() {
        HomeActivity home = signedInHome();
        row(allPackages(home, 3), 0).findViewById(R.id.btn_update).performClick();
        waitFor("update payment", () -> shown(home) instanceof UpdatePaymentFragment
                && count(list(home, R.id.rv_paymenttype)) == 1);
        View payment = row(list(home, R.id.rv_paymenttype), 0);
        assertEquals("Annual Calls", text(shown(home).getView(), R.id.tv_packagename));
        // The pending payment shows Constants.Amount with 5900, its stored comment, and no server
        // images yet.
        assertEquals(Constants.Amount + " 5900", text(payment, R.id.tv_amount));
        assertEquals("UPI ref 507788", text(payment, R.id.et_comment));
        assertEquals(View.GONE, payment.findViewById(R.id.ll_images_server).getVisibility());

        ((EditText) payment.findViewById(R.id.et_comment)).setText("UPI ref 507788, second proof");
        attachPictures(home, payment);
        assertEquals(View.VISIBLE, row(list(home, R.id.rv_paymenttype), 0).findViewById(R.id.ll_images).getVisibility());
        save(home);

        // Saving returns to the all-packages list with its 3 rows. Reopening update then shows the
        // edited comment and the server image strip with a second thumbnail.
        waitFor("back to all packages", () -> shown(home) instanceof MFMyActivePackageFragment
                && count(list(home, R.id.rv_mypackage)) == 3);
        row(list(home, R.id.rv_mypackage), 0).findViewById(R.id.btn_update).performClick();
        waitFor("update payment again", () -> shown(home) instanceof UpdatePaymentFragment
                && count(list(home, R.id.rv_paymenttype)) == 1);
        View updated = row(list(home, R.id.rv_paymenttype), 0);
        assertEquals("UPI ref 507788, second proof", text(updated, R.id.et_comment));
        assertEquals(View.VISIBLE, updated.findViewById(R.id.ll_images_server).getVisibility());
        assertEquals(View.VISIBLE, updated.findViewById(R.id.iv_attachment_s2).getVisibility());
    }

    @Test
    public void cancellingAPackageMarksItCancelledAndOnlyOnce() {
        HomeActivity home = signedInHome();
        RecyclerView all = allPackages(home, 3);
        row(all, 0).findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The cancel is confirmed through the dialog's positive button, and the server's answer is
        // awaited through its toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("cancelled", () -> "Package cancelled".equals(ShadowToast.getTextOfLatestToast()));

        View cancelled = row(list(home, R.id.rv_mypackage), 0);
        assertEquals(home.getString(R.string.package_status4), text(cancelled, R.id.tv_packagestatus1));
        assertEquals(View.GONE, cancelled.findViewById(R.id.btn_cancel).getVisibility());
        // The cancelled row has status package_status4 and hides btn_cancel. Clicking that button
        // anyway must open no new dialog, so the latest dialog stays the same object.
        Dialog latest = ShadowDialog.getLatestDialog();
        cancelled.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(latest, ShadowDialog.getLatestDialog());

        ((Spinner) shown(home).getView().findViewById(R.id.sp_package_filter)).setSelection(4);
        // Filter position 4 then lists only the cancelled package.
        waitFor("cancelled filter", () -> count(list(home, R.id.rv_mypackage)) == 1);
        assertEquals("Annual Calls", text(row(list(home, R.id.rv_mypackage), 0), R.id.tv_packagename));
    }
}
