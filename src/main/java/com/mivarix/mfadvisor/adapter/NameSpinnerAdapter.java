package com.mivarix.mfadvisor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivarix.mfadvisor.R;

import java.util.List;

/**
 * Spinner rows showing one name per entry of a location list. Position i is entry i of the list,
 * which the screens use to read ids back. Each row is row_spinner; its second child is the
 * TextView the screens recolour.
 */
public abstract class NameSpinnerAdapter<T> extends BaseAdapter {
    private Activity activity;
    private List<T> list;

    NameSpinnerAdapter(Activity activity, List<T> list) {
        this.activity = activity;
        this.list = list;
    }

    abstract String nameOf(T entry);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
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
        tv_name.setText(nameOf(list.get(position)));
        return convertView;
    }
}
