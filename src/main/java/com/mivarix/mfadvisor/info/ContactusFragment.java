/*
 * Passes the contact layout and the menu_title_6 title to InfoPageFragment, which inflates the
 * layout and sets the title.
 */
package com.mivarix.mfadvisor.info;

import com.mivarix.mfadvisor.R;

/**
 * Shows the fixed contact text.
 */
public class ContactusFragment extends InfoPageFragment {

    public ContactusFragment() {
        super(R.layout.fragment_contactus, R.string.menu_title_6);
    }
}
