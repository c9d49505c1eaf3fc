package com.mivarix.mfadvisor.adapter;

import android.app.Activity;

import com.mivarix.mfadvisor.model.CountryResponse;

import java.util.List;

/**
 * Spinner rows for the countries list, showing each country name.
 */
public class CountryAdapter extends NameSpinnerAdapter<CountryResponse.DataEntity> {

    public CountryAdapter(Activity activity, List<CountryResponse.DataEntity> countryList) {
        super(activity, countryList);
    }

    @Override
    String nameOf(CountryResponse.DataEntity entry) {
        return entry.country;
    }
}
