package com.mivarix.mfadvisor.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mivarix.mfadvisor.HomeActivity;

/**
 * A screen of fixed text under its toolbar title; nothing is fetched. The title is set on every
 * resume, so it is restored when returning to this screen.
 */
public abstract class InfoPageFragment extends Fragment {
    private final int layout;
    private final int title;

    protected InfoPageFragment(int layout, int title) {
        this.layout = layout;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            ((HomeActivity) getActivity()).settitle(getString(title));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
