package com.mivarix.mfadvisor.adapter;

import android.app.Activity;

import com.mivarix.mfadvisor.model.StateResponse;

import java.util.List;

/**
 * Spinner rows for the states list, showing each state name.
 */
public class StateAdapter extends NameSpinnerAdapter<StateResponse.DataEntity> {

    public StateAdapter(Activity activity, List<StateResponse.DataEntity> stateList) {
        super(activity, stateList);
    }

    @Override
    String nameOf(StateResponse.DataEntity entry) {
        return entry.state;
    }
}
