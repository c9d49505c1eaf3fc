package com.mivarix.mfadvisor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.model.CityResponse;

import java.util.List;

/**
 * Spinner rows for the cities list. Position i is entry i of the list, which the screens use to
 * read ids back. Each row is row_spinner; its second child is the TextView the screens recolour.
 */
public class CityAdapter extends BaseAdapter {
    private Activity activity;
    private List<CityResponse.DataEntity> cityList;

    public CityAdapter(Activity activity, List<CityResponse.DataEntity> cityList) {
        this.activity = activity;
        this.cityList = cityList;
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public Object getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_spinner, parent, false);
        }
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        tv_name.setText(cityList.get(position).city);
        return convertView;
    }
}
