/*
 * Shows purchasable packages as rows with a name, chat type, price, duration and buy button, and
 * reports the tapped package to the host through OnItemClick. Each bind derives the price label
 * and button text from isfree and price. It builds the duration text from duration and
 * durationtype, and decides from isverified whether the button appears at all. The list given to
 * the constructor is only read by position here.
 */
package com.mivarix.mfadvisor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.model.PackageResponce;

import java.util.List;

public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.MyViewHolder> {

    private List<PackageResponce.DataEntity> dataEntityList;
    private Activity activity;
    /**
     * May be null; the click handler checks it before calling.
     */
    OnItemClick onItemClick;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_packagename,tv_packageprice,tv_packageduration1,tv_chattype1;
        public Button btn_buy;

        public MyViewHolder(View view) {
            super(view);
            tv_packagename = view.findViewById(R.id.tv_packagename);
            tv_packageprice = view.findViewById(R.id.tv_packageprice);
            tv_packageduration1 = view.findViewById(R.id.tv_packageduration1);
            tv_chattype1 = view.findViewById(R.id.tv_chattype1);

            btn_buy = view.findViewById(R.id.btn_buy);


        }
    }

    public interface OnItemClick{
        public void onPackageItemClick(PackageResponce.DataEntity dataEntity);
    }
    public PackageAdapter(Activity activity, List<PackageResponce.DataEntity> dataEntityList, OnItemClick onItemClick) {
        this.activity = activity;
        this.dataEntityList = dataEntityList;
        this.onItemClick = onItemClick;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.package_single_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final PackageResponce.DataEntity dataEntity = dataEntityList.get(position);
        try {
            holder.tv_packagename.setText(dataEntity.name);



            holder.tv_chattype1.setText(dataEntity.chattype);

            // A package counts as free only when both conditions hold. isfree 1 with price 0 shows
            // the free label and its button text. isfree 1 with price 499 falls to the else branch
            // and shows "499 " followed by the currency string.
            if (dataEntity.isfree == 1&&dataEntity.price == 0) {
                holder.tv_packageprice.setText(activity.getString(R.string.package_label4));
                holder.btn_buy.setText(R.string.package_labe34);
            } else {
                holder.tv_packageprice.setText(dataEntity.price + " "+activity.getString(R.string.Rs));
                holder.btn_buy.setText(R.string.package_label3);
            }

            // A zero duration shows only the trimmed unit text, while duration 3 with durationtype
            // " Month " shows "3 Month". A null durationtype throws here, and the catch then skips
            // the button setup below, so the holder keeps its previous button state.
            if (dataEntity.duration == 0) {
                holder.tv_packageduration1.setText( dataEntity.durationtype.trim());
            } else {
                holder.tv_packageduration1.setText( dataEntity.duration + " " + dataEntity.durationtype.trim());
            }


            // Only isverified equal to 2 makes the button usable. Any other value hides it with
            // INVISIBLE, which keeps its space in the row so the layout does not shift.
            if (dataEntity.isverified == 2) {
                holder.btn_buy.setVisibility(View.VISIBLE);
                holder.btn_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (onItemClick != null) {
                                // Hands back the entity captured for this bind rather than a
                                // position, so the host receives the same package the row is
                                // displaying.
                                onItemClick.onPackageItemClick(dataEntity);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                holder.btn_buy.setVisibility(View.INVISIBLE);
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataEntityList.size();
    }




}
