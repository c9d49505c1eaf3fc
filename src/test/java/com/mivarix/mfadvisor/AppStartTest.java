/*
 * Checks the first launch with nobody signed in. HomeActivity must set its toolbar as the action
 * bar and show the guest drawer header, with sign-in visible and member rows hidden. It must then
 * settle on the dashboard fragment, with that fragment's title in the toolbar.
 */
package com.mivarix.mfadvisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.mivarix.mfadvisor.home.DashBoardFragment;

import org.junit.Test;

public class AppStartTest extends AppTest {

    @Test
    public void launcherShowsToolbarGuestDrawerAndDashboard() {
        HomeActivity home = startHome();

        assertNotNull(home.toolbar);
        assertNotNull(home.getSupportActionBar());
        View header = home.navigationView.getHeaderView(0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.ll_logout).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.ll_mypackage).getVisibility());
        waitFor("dashboard", () -> shown(home) instanceof DashBoardFragment);
        assertEquals(home.getString(R.string.menu_title_16), title(home));
    }
}
