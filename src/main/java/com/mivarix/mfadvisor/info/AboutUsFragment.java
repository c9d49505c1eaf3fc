package com.mivarix.mfadvisor.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mivarix.mfadvisor.HomeActivity;
import com.mivarix.mfadvisor.R;

/**
 * Shows the fixed about-us text; nothing is fetched.
 */
public class AboutUsFragment extends Fragment {
    View rootView;

    public AboutUsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
        try {
            ((HomeActivity) getActivity()).settitle(getString(R.string.menu_title_5));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            ((HomeActivity) getActivity()).settitle(getString(R.string.menu_title_5));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
