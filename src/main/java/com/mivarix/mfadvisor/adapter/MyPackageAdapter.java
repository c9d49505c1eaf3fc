/*
 * Lists a user's package subscriptions in a RecyclerView, binding each DataEntity to a row with
 * name, price, duration, chat type, colored status text, dates, a new-message marker, cancel and
 * update icons, and an optional receipt icon. The activity passes in its list and an OnItemClick
 * callback; the adapter keeps that list reference, edits entries in place through updateData,
 * updatemessage and resetmessagecount, then notifies RecyclerView to rebind. Taps on the row body
 * and the two action icons go back to the callback, while the receipt icon opens a viewer by
 * itself through an ACTION_VIEW intent. The mutators and most of binding catch and print their
 * exceptions.
 */
package com.mivarix.mfadvisor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivarix.mfadvisor.Config.Constants;
import com.mivarix.mfadvisor.Config.MFAdvisoryConfig;
import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.model.MyPackageResponce;

import java.util.List;

public class MyPackageAdapter extends
        RecyclerView.Adapter<MyPackageAdapter.MyViewHolder> {

    /**
     * Context for string and color lookups during binding and for starting the receipt viewer.
     */
    private Activity activity;
    /**
     * Shared with the caller rather than copied, so in-place edits here are visible to the
     * activity; its size is the item count.
     */
    private List<MyPackageResponce.DataEntity> dataEntityList;
    /**
     * May be null; each click handler tests it before calling out.
     */
    OnItemClick onItemClick;

    /**
     * Sets the entity at position to status "-2" in place; on rebind that gives package_status4 in
     * red with both icons hidden. An out-of-range position throws inside the try and is only
     * printed.
     */
    public void updateData(int position) {
        try {
            MyPackageResponce.DataEntity dataEntity = dataEntityList.get(position);
            dataEntity.isverified = "-2";
            dataEntityList.set(position, dataEntity);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps in data at an existing index and rebinds all rows; List.set cannot grow the list, so a
     * position at or past the size throws and is printed.
     */
    public void updateData(MyPackageResponce.DataEntity data, int position) {
        try {
            dataEntityList.set(position, data);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags the first entry whose userpackageid matches ignoring case, setting isnewmessage and
     * incrementing messagecount, e.g. 0 to 1, so its row shows the marker; the break stops at that
     * first match. The full refresh runs even with no match, but a null userpackageid reached
     * during the search throws and the catch skips it.
     */
    public void updatemessage(String userpackageid) {
        try {
            for (int i = 0; i < dataEntityList.size(); i++) {
                MyPackageResponce.DataEntity dataEntity = dataEntityList.get(i);
                if (dataEntity.userpackageid.equalsIgnoreCase(userpackageid)) {
                    dataEntity.isnewmessage = true;
                    dataEntity.messagecount = dataEntity.messagecount + 1;
                    dataEntityList.set(i, dataEntity);
                    notifyItemChanged(i);
                    break;
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the first case-insensitive userpackageid match and delegates to the index overload,
     * then rebinds everything whether or not a match was found; a null userpackageid met first
     * ends the loop in the catch.
     */
    public void resetmessagecount(String userpackageid) {
        try {
            for (int i = 0; i < dataEntityList.size(); i++) {
                MyPackageResponce.DataEntity dataEntity = dataEntityList.get(i);
                if (dataEntity.userpackageid.equalsIgnoreCase(userpackageid)) {
                    resetmessagecount(i);
                    break;
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets isnewmessage false and messagecount to 0 at position and notifies just that row, so its
     * marker is hidden on rebind; a bad index is caught and printed.
     */
    public void resetmessagecount(int position) {
        try {
            MyPackageResponce.DataEntity dataEntity = dataEntityList.get(position);
            dataEntity.isnewmessage = false;
            dataEntity.messagecount = 0;
            dataEntityList.set(position, dataEntity);
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the three arguments as given; the list is the caller's instance, not a copy.
     */
    public MyPackageAdapter(Activity activity,
                            List<MyPackageResponce.DataEntity> dataEntityList, OnItemClick onItemClick) {
        this.activity = activity;
        this.dataEntityList = dataEntityList;
        this.onItemClick = onItemClick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates mypackage_single_row without attaching it, since RecyclerView adds the row to
        // the parent itself; every row uses this one layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.mypackage_single_row, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Looks up the row's children once per inflated layout; here cancel and update are ImageViews,
     * and the holder is reused for many positions, so each bind must reset whatever it shows or
     * hides.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_packagename;
        public TextView tv_packageprice;
        public TextView tv_packageduration1;
        public TextView tv_packagestatus1;
        public TextView tv_chattype1;
        public TextView tv_message;
        public TextView tv_startdate1;
        public TextView tv_enddate1;
        public ImageView btn_cancel;
        public ImageView btn_update;
        public ImageView iv_receipt;
        public LinearLayout ll_receipt;
        public LinearLayout ll_enddate, ll_startdate, ll_contain;

        public MyViewHolder(View view) {
            super(view);
            tv_packagename = view
                    .findViewById(R.id.tv_packagename);
            tv_packageprice = view
                    .findViewById(R.id.tv_packageprice);
            tv_packageduration1 = view
                    .findViewById(R.id.tv_packageduration1);
            tv_packagestatus1 = view
                    .findViewById(R.id.tv_packagestatus1);
            tv_chattype1 = view.findViewById(R.id.tv_chattype1);
            tv_message = view.findViewById(R.id.tv_message);
            tv_startdate1 = view.findViewById(R.id.tv_startdate1);
            tv_enddate1 = view.findViewById(R.id.tv_enddate1);
            btn_cancel = view.findViewById(R.id.btn_cancel);
            btn_update = view.findViewById(R.id.btn_update);
            iv_receipt = view.findViewById(R.id.iv_receipt);
            ll_enddate = view.findViewById(R.id.ll_enddate);
            ll_startdate = view.findViewById(R.id.ll_startdate);
            ll_receipt = view.findViewById(R.id.ll_receipt);
            ll_contain = view.findViewById(R.id.ll_contain);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {

        // Fetched outside the try, so an invalid position reaches RecyclerView as an exception;
        // final so the listeners can capture this row's entity.
        final MyPackageResponce.DataEntity dataEntity = dataEntityList
                .get(position);
        try {
            viewHolder.tv_packagename.setText(dataEntity.name);
            viewHolder.tv_chattype1.setText(dataEntity.chattype);
            // A price of "0" shows package_label4; anything else, null too, goes to the else
            // branch, e.g. "1200" becomes "1200 " plus the Rs string.
            if ("0".equalsIgnoreCase(dataEntity.price)) {
                viewHolder.tv_packageprice
                        .setText(activity
                                .getString(R.string.package_label4));
            } else {
                viewHolder.tv_packageprice.setText(dataEntity.price
                        + " " + activity.getString(R.string.Rs));
            }

            viewHolder.tv_packageduration1.setText(dataEntity.duration
                    + " " + dataEntity.durationtype.trim());
            // A duration of "0" leaves just the trimmed durationtype, otherwise e.g. "6" with
            // "Days " reads "6 Days". A null durationtype, or a null duration here, throws, and
            // the outer catch stops the rest of this bind.
            if (dataEntity.duration.equalsIgnoreCase("0")) {
                viewHolder.tv_packageduration1.setText(dataEntity.durationtype.trim());
            } else {
                viewHolder.tv_packageduration1.setText(dataEntity.duration
                        + " "
                        + dataEntity.durationtype.trim());
            }

            // Cleared and hidden in the else branch so a recycled holder does not keep another
            // row's Constants.oneplash marker.
            if (dataEntity.isnewmessage) {
                viewHolder.tv_message.setVisibility(View.VISIBLE);
                viewHolder.tv_message.setText(Constants.oneplash);
            } else {
                viewHolder.tv_message.setVisibility(View.GONE);
                viewHolder.tv_message.setText("");
            }


            // Status "1" is shown in green. Statuses "0", "-1", "-2" and "-3" each have their own
            // text in red. Any other code, "2" and a null isverified included, uses
            // package_status5.
            switch (String.valueOf(dataEntity.isverified)) {
                case "0":
                    viewHolder.tv_packagestatus1
                            .setText(activity
                                    .getString(R.string.package_status2));

                    viewHolder.tv_packagestatus1.setTextColor(ContextCompat
                            .getColor(activity, android.R.color.holo_red_dark));
                    break;
                case "1":
                    viewHolder.tv_packagestatus1
                            .setText(activity
                                    .getString(R.string.package_status1));

                    viewHolder.tv_packagestatus1.setTextColor(ContextCompat
                            .getColor(activity,
                                    android.R.color.holo_green_light));
                    break;
                case "-1":
                    viewHolder.tv_packagestatus1
                            .setText(activity
                                    .getString(R.string.package_status3));

                    viewHolder.tv_packagestatus1.setTextColor(ContextCompat
                            .getColor(activity, android.R.color.holo_red_dark));
                    break;
                case "-2":
                    viewHolder.tv_packagestatus1
                            .setText(activity
                                    .getString(R.string.package_status4));

                    viewHolder.tv_packagestatus1.setTextColor(ContextCompat
                            .getColor(activity, android.R.color.holo_red_dark));
                    break;
                case "-3":
                    viewHolder.tv_packagestatus1
                            .setText(activity
                                    .getString(R.string.package_status6));

                    viewHolder.tv_packagestatus1.setTextColor(ContextCompat
                            .getColor(activity, android.R.color.holo_red_dark));
                    break;

                default:
                    viewHolder.tv_packagestatus1
                            .setText(activity
                                    .getString(R.string.package_status5));

                    viewHolder.tv_packagestatus1.setTextColor(ContextCompat
                            .getColor(activity, android.R.color.holo_red_dark));
                    break;
            }

            // Status "1" shows only cancel. Status "0" shows cancel, and also update when the
            // price is not "0". Any other status, null included, hides both.
            if ("1".equalsIgnoreCase(dataEntity.isverified)) {
                viewHolder.btn_cancel.setVisibility(View.VISIBLE);
                viewHolder.btn_update.setVisibility(View.GONE);
            } else if ("0".equalsIgnoreCase(dataEntity.isverified)) {
                if ("0".equalsIgnoreCase(dataEntity.price)) {
                    viewHolder.btn_update.setVisibility(View.GONE);
                } else {
                    viewHolder.btn_update.setVisibility(View.VISIBLE);
                }
                viewHolder.btn_cancel.setVisibility(View.VISIBLE);
            } else if ("-1".equalsIgnoreCase(dataEntity.isverified)
                    || "-3".equalsIgnoreCase(dataEntity.isverified)) {
                viewHolder.btn_cancel.setVisibility(View.GONE);
                viewHolder.btn_update.setVisibility(View.GONE);
            } else if ("-2".equalsIgnoreCase(dataEntity.isverified)) {
                viewHolder.btn_cancel.setVisibility(View.GONE);
                viewHolder.btn_update.setVisibility(View.GONE);
            } else {
                viewHolder.btn_cancel.setVisibility(View.GONE);
                viewHolder.btn_update.setVisibility(View.GONE);
            }

            // Rebound on every bind so the icon reports this row's entity; position is the index
            // captured at bind time.
            viewHolder.btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (onItemClick != null) {
                            onItemClick.UpdatePackage(dataEntity, position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            viewHolder.btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (onItemClick != null) {
                            onItemClick.CancelPackage(dataEntity, position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The inner ll_contain layout, not the whole item view, takes the row tap that reports
            // PackageClick.
            viewHolder.ll_contain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (onItemClick != null) {
                            onItemClick.PackageClick(dataEntity, position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The receipt icon shows only for a non-null, non-empty receipt; the else branch hides
            // it because a recycled holder may carry the icon and listener from a row that had
            // one.
            if (dataEntity.receipt != null && dataEntity.receipt.length() > 0) {
                viewHolder.iv_receipt.setVisibility(View.VISIBLE);
                viewHolder.iv_receipt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The receipt is taken as a path under MFAdvisoryConfig.WEBURL, e.g.
                            // "r/12.pdf" becomes WEBURL + "/r/12.pdf", and that address is passed
                            // as the url parameter of an online document viewer, opened as
                            // text/html.
                            String url = MFAdvisoryConfig.WEBURL + "/" + dataEntity.receipt;
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + url), "text/html");
                            // If no installed app can handle the intent, startActivity throws
                            // ActivityNotFoundException, which the catch below prints.
                            activity.startActivity(i);
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                viewHolder.iv_receipt.setVisibility(View.GONE);
            }

            // Both date rows are forced visible on each bind and filled with startdate and enddate
            // as stored, unformatted.
            viewHolder.ll_startdate.setVisibility(View.VISIBLE);
            viewHolder.ll_enddate.setVisibility(View.VISIBLE);
            viewHolder.tv_startdate1.setText(dataEntity.startdate);
            viewHolder.tv_enddate1.setText(dataEntity.enddate);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the size of the shared list directly, so entries added or removed elsewhere need a
     * notify call before RecyclerView sees them.
     */
    @Override
    public int getItemCount() {
        return dataEntityList.size();
    }

    /**
     * Implemented by the host to handle update, cancel and row taps; each call gets the bound
     * entity and its bind-time position. UpdatePackage only fires while the update icon is
     * visible, which binding allows for status "0" with a price other than "0".
     */
    public interface OnItemClick {
        public void UpdatePackage(MyPackageResponce.DataEntity data, int position);

        public void CancelPackage(MyPackageResponce.DataEntity data, int position);

        public void PackageClick(MyPackageResponce.DataEntity data, int position);

    }
}
