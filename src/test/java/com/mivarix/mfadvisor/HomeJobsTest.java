/*
 * Runs the screens reached from HomeActivity's drawer, toolbar and back key against the
 * StubServer, signing in first where a screen needs a user. Each test triggers a screen, waits
 * with waitFor until the server's answer fills it, then reads the views. The helpers at the end
 * expose what Robolectric does not show by itself: which indicator dot is drawn filled, whether a
 * popup is open, and a drawer that only moves when scrolled by hand. The back-key tests step the
 * main looper's fake clock past the two-second window between presses.
 */
package com.mivarix.mfadvisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mivarix.mfadvisor.home.CompanyInfoFragment;
import com.mivarix.mfadvisor.home.DashBoardFragment;
import com.mivarix.mfadvisor.home.NotificationFragment;
import com.mivarix.mfadvisor.info.AboutUsFragment;
import com.mivarix.mfadvisor.info.ContactusFragment;
import com.mivarix.mfadvisor.utils.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/** The home jobs, run from HomeActivity against the stand-in server. */
public class HomeJobsTest extends AppTest {

    @Test
    public void dashboardFillsLevelsAndTipsWithTheServersDateAtStartAndFromTheDrawer() {
        signIn("demo", "demo123");
        // The times taken before the start and after the lists load bracket the day shown in the
        // tips label, so a run that crosses midnight still passes.
        long before = System.currentTimeMillis();
        HomeActivity home = startHome();
        assertDashboardFilled(home, before);

        // Leaving for About us and coming back must refill the dashboard, checked with its own
        // time bracket.
        tapDrawerRow(home, R.id.ll_aboutus);
        before = System.currentTimeMillis();
        tapDrawerRow(home, R.id.ll_dashboard);
        assertDashboardFilled(home, before);
    }

    @Test
    public void companyInfoShowsFieldsThenDocumentsPagerWhoseImagesOpenFullScreen() {
        signIn("demo", "demo123");
        HomeActivity home = startHome();
        tapDrawerRow(home, R.id.ll_companyinfo);
        assertTrue(shown(home) instanceof CompanyInfoFragment);
        assertEquals(home.getString(R.string.menu_title_13), title(home));
        View info = shown(home).getView();
        // The company fields arrive from a request; the name line is the signal that they have
        // been filled.
        waitFor("company", () -> "Mivarix Advisory Pvt Ltd".equals(text(info, R.id.tv_companyname)));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_copany_details).getVisibility());
        assertEquals("State Bank of India", text(info, R.id.tv_bankname));
        assertEquals("Mumbai Main", text(info, R.id.tv_branchname));
        assertEquals("001234567890", text(info, R.id.tv_bankaccno));
        assertEquals("SBIN0000300", text(info, R.id.tv_ifsccode));
        assertEquals("Current", text(info, R.id.tv_accounttype));

        // Tapping the docs tab hides the company details and shows the document pager.
        info.findViewById(R.id.ll_docs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, info.findViewById(R.id.ll_copany_details).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.fl_document).getVisibility());
        ViewPager pager = info.findViewById(R.id.vp_document);
        CirclePageIndicator indicator = info.findViewById(R.id.document_indicator);
        assertEquals(2, pager.getAdapter().getCount());
        Set<String> names = new HashSet<>();
        // Only the pages the ViewPager has created are its children, and their child order need
        // not follow the adapter. Names are therefore compared as a set; with two pages, both
        // exist.
        for (int i = 0; i < pager.getChildCount(); i++) {
            names.add(text(pager.getChildAt(i), R.id.tv_docsname));
        }
        assertEquals(new HashSet<>(Arrays.asList("Registration Certificate", "GST Certificate")), names);
        // The filled dot tracks the current page: 0 at first, then 1 after moving to the second
        // page without animation.
        assertEquals(0, filledDot(indicator));
        pager.setCurrentItem(1, false);
        assertEquals(1, filledDot(indicator));

        // Tapping a document image opens it in a full-screen popup.
        pager.getChildAt(0).findViewById(R.id.iv_docs).performClick();
        assertFullImageOpensAndCloses();
    }

    @Test
    public void notificationsActionListsTheUsersNotificationsNewestFirst() {
        signIn("demo", "demo123");
        HomeActivity home = startHome();
        openNotifications(home);
        assertEquals(home.getString(R.string.menu_title_15), title(home));
        RecyclerView list = shown(home).getView().findViewById(R.id.rv_notification);
        // Waits for three rows, newest first: the payment notice on top and the welcome notice
        // last.
        waitFor("notifications", () -> list.getAdapter() != null && list.getChildCount() == 3);
        View first = list.getChildAt(0);
        assertEquals("Payment received", text(first, R.id.tv_title));
        assertEquals("We received your payment for Annual Calls; it is being verified.", text(first, R.id.tv_description));
        // The time line is formatted in the device's zone, so the expected text is built with the
        // same pattern rather than hard-coded.
        assertEquals(new SimpleDateFormat("dd MMM hh:mm a").format(new Date(1736000000000L)), text(first, R.id.tv_time));
        assertEquals("Welcome", text(list.getChildAt(2), R.id.tv_title));
        assertEquals(View.GONE, shown(home).getView().findViewById(R.id.empltyview).getVisibility());
    }

    @Test
    public void notificationsOfAUserWithNoneShowTheEmptyViewAndToast() {
        // This user has no notifications on the server, so the empty view must show together with
        // an invest_pay_labe3 toast.
        signIn("meera", "meera123");
        HomeActivity home = startHome();
        openNotifications(home);
        View empty = shown(home).getView().findViewById(R.id.empltyview);
        waitFor("empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.invest_pay_labe3), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dashboardNotificationsAndCompanyInfoClosedBeforeTheirRequestsFailShowNothing() {
        signIn("demo", "demo123");
        // While the test holds the server's lock it answers nothing, so each request times out:
        // Volley gives up after 2.5 s and a 5 s retry.
        synchronized (server) {
            // The activity and both screens are opened while the server is blocked and then
            // destroyed, so their requests fail only after the screens are gone.
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
            HomeActivity home = controller.get();
            openNotifications(home);
            tapDrawerRow(home, R.id.ll_companyinfo);
            controller.pause().stop().destroy();
            // Waits until every shown dialog has closed, which the test takes as the requests
            // having failed.
            waitFor("the requests to fail", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        }
        // Leaving the synchronized block lets the server answer again; by then no screen may have
        // toasted about the failures.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aboutUsAndContactUsShowTheirTitleAndText() {
        // About us and Contact us need no sign-in. holdsText searches the whole fragment view for
        // the exact string.
        HomeActivity home = startHome();
        tapDrawerRow(home, R.id.ll_aboutus);
        assertTrue(shown(home) instanceof AboutUsFragment);
        assertEquals(home.getString(R.string.menu_title_5), title(home));
        assertTrue(holdsText(shown(home).getView(), home.getString(R.string.about_us_text)));

        tapDrawerRow(home, R.id.ll_contactus);
        assertTrue(shown(home) instanceof ContactusFragment);
        assertEquals(home.getString(R.string.menu_title_6), title(home));
        assertTrue(holdsText(shown(home).getView(), home.getString(R.string.contact_us_text)));
    }

    @Test
    public void shareOffersTheIntroMessageWithTheStoreLink() {
        HomeActivity home = startHome();
        tapDrawerRow(home, R.id.ll_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text is the intro message, two spaces, then the store link base followed by the
        // app's package name.
        assertEquals(home.getString(R.string.intro_message) + "  " + home.getString(R.string.google_url)
                + "com.mivarix.mfadvisor", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void signedInAvatarOpensFullScreenImage() {
        signIn("demo", "demo123");
        HomeActivity home = startHome();
        // With a user signed in, the drawer avatar opens the same full-screen popup as the
        // document images.
        home.navigationView.getHeaderView(0).findViewById(R.id.profile_image).performClick();
        assertFullImageOpensAndCloses();
    }

    @Test
    public void backReturnsToThePreviousScreenAndTwiceOnTheDashboardLeaves() {
        HomeActivity home = startHome();
        waitFor("dashboard", () -> shown(home) instanceof DashBoardFragment);
        tapDrawerRow(home, R.id.ll_aboutus);
        tapDrawerRow(home, R.id.ll_contactus);
        // Each drawer screen is pushed on the back stack, so back unwinds Contact us, then About
        // us, down to the dashboard and its title.
        back(home);
        assertTrue(shown(home) instanceof AboutUsFragment);
        back(home);
        assertTrue(shown(home) instanceof DashBoardFragment);
        assertEquals(home.getString(R.string.menu_title_16), title(home));

        // On the dashboard the first back press only warns with a toast; a second one within the
        // window finishes the activity.
        back(home);
        assertEquals(home.getString(R.string.msg_press_back_twice), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backPressesTwoSecondsApartOnlyWarnAgainAndAnOpenDrawerClosesFirst() {
        HomeActivity home = startHome();
        waitFor("dashboard", () -> shown(home) instanceof DashBoardFragment);
        back(home);
        // Advancing the fake clock by 2000 ms lets the first press expire, so the next press warns
        // again instead of leaving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ShadowToast.reset();
        back(home);
        assertEquals(home.getString(R.string.msg_press_back_twice), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // The clock moves past the window again so the earlier press cannot pair with the presses
        // that follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ShadowToast.reset();
        // With the drawer open, back only closes the drawer and shows no toast; the two presses
        // after it are the ones that leave.
        back(home);
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(0, ShadowToast.shownToastCount());
        back(home);
        back(home);
        assertTrue(home.isFinishing());
    }

    // ---- helpers ----

    private void assertDashboardFilled(HomeActivity home, long before) {
        waitFor("dashboard", () -> shown(home) instanceof DashBoardFragment);
        View dash = shown(home).getView();
        RecyclerView levels = dash.findViewById(R.id.rv_daliylevel);
        RecyclerView tips = dash.findViewById(R.id.rv_dailytips);
        // Both adapters being set means both requests have answered.
        waitFor("lists", () -> levels.getAdapter() != null && tips.getAdapter() != null);
        long after = System.currentTimeMillis();
        assertEquals(2, levels.getAdapter().getItemCount());
        assertEquals(2, tips.getAdapter().getItemCount());
        // Rows are fetched by adapter position, the second level and the first tip, and compared
        // with the server's seeded values.
        View level = levels.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("BANKNIFTY", text(level, R.id.tv_segmentname));
        assertEquals("47800", text(level, R.id.tv_resitance_price));
        assertEquals("46500", text(level, R.id.tv_support_price));
        View tip = tips.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("HDFCBANK", text(tip, R.id.tv_script_name));
        assertEquals("Buy", text(tip, R.id.tv_buysell_price));
        assertEquals("1650", text(tip, R.id.tv_entry_price));
        assertEquals("1620", text(tip, R.id.tv_stoploss_price));
        assertEquals("1710", text(tip, R.id.tv_target_price));
        SimpleDateFormat day = new SimpleDateFormat("dd MMM, yyyy");
        Set<String> labels = new HashSet<>();
        // Both candidate labels are built, so either date is accepted if the day changed between
        // before and after.
        for (long t : new long[]{before, after}) {
            labels.add(home.getString(R.string.dashboard_llabel2) + " " + day.format(new Date(t)));
        }
        assertTrue(labels.contains(text(dash, R.id.tv_dailytips)));
    }

    private static void openNotifications(HomeActivity home) {
        // The notification icon is a toolbar menu action; performIdentifierAction returns true
        // only when an item with that id handled the call.
        assertTrue(home.toolbar.getMenu().performIdentifierAction(R.id.action_notification, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof NotificationFragment);
    }

    private void assertFullImageOpensAndCloses() {
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the last popup the application showed; tapping its full image must
        // close it.
        PopupWindow popup = shadowOf((Application) context).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.iv_fullimage).performClick();
        assertFalse(popup.isShowing());
    }

    /** Draws the indicator and returns which of its dots is filled. */
    private static int filledDot(CirclePageIndicator indicator) {
        // Drawing into a throwaway bitmap lets ShadowCanvas record each circle together with the
        // paint used for it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888));
        indicator.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        int filled = -1;
        // Returns the draw index of the one circle drawn with a filled paint, or -1 if there is
        // none; a second filled circle fails the assertion.
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            if (drawn.getDrawnCircle(i).paint.getStyle() == Paint.Style.FILL) {
                assertEquals(-1, filled);
                filled = i;
            }
        }
        return filled;
    }

    /** Lets the drawer's slide run: Robolectric draws no frames, and a drawer moves on as it is drawn. */
    private static void slide(DrawerLayout drawer) {
        // Forty 16 ms frames give the slide about 640 ms of fake time, and computeScroll advances
        // the drawer's settling on each frame.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private static void back(HomeActivity home) {
        // Calls the back handler directly, then idles so any fragment pop or toast has happened
        // before the assertions.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean holdsText(View v, String text) {
        // Searches the view tree depth-first for a TextView whose text equals the string exactly.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holdsText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
