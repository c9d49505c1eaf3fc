package com.mivarix.mfadvisor.adapter;

import android.app.Activity;

import com.mivarix.mfadvisor.model.CityResponse;

import java.util.List;

/**
 * Spinner rows for the cities list, showing each city name.
 */
public class CityAdapter extends NameSpinnerAdapter<CityResponse.DataEntity> {

    public CityAdapter(Activity activity, List<CityResponse.DataEntity> cityList) {
        super(activity, cityList);
    }

    @Override
    String nameOf(CityResponse.DataEntity entry) {
        return entry.city;
    }
}
