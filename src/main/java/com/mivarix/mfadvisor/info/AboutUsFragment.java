package com.mivarix.mfadvisor.info;

import com.mivarix.mfadvisor.R;

/**
 * Shows the fixed about-us text.
 */
public class AboutUsFragment extends InfoPageFragment {

    public AboutUsFragment() {
        super(R.layout.fragment_about_us, R.string.menu_title_5);
    }
}
