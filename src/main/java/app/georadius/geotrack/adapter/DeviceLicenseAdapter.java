/*
 * Lists licensed devices with registration, serial, tag and validity text. A status bar's gradient
 * is chosen from the device's data colour. A checkbox reports the requested selection change to
 * OnDeviceSelectedListener, which is expected to update the selection flags. filter narrows the
 * displayed list by registration substring. It rebuilds the list from a full copy taken when the
 * adapter was constructed.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.callBack.OnDeviceSelectedListener;
import app.georadius.geotrack.dao_class.ReturnJson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceLicenseAdapter extends RecyclerView.Adapter<DeviceLicenseAdapter.MyViewHolder>{
    Context applicationContext;
    /**
     * The caller's list is used and changed in place: filter clears and refills it, so the caller
     * sees the filtered contents as well.
     */
    List<ReturnJson> vehicleNameList;
    OnDeviceSelectedListener onDeviceSelectedListener;
    /**
     * A snapshot of all items taken at construction; filter always restores and searches from it.
     * Items added to the caller's list later are not in it and disappear on the next filter call.
     */
    List<ReturnJson> filterVehicleNameList;

    public DeviceLicenseAdapter(Context application_context, List<ReturnJson> vehicle_name_list,
                                OnDeviceSelectedListener onDeviceSelectedListener) {
        this.applicationContext = application_context;
        this.vehicleNameList = vehicle_name_list;
        this.onDeviceSelectedListener = onDeviceSelectedListener;
        this.filterVehicleNameList = new ArrayList<>();
        this.filterVehicleNameList.addAll(vehicle_name_list);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.devices_list_layout,
                viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {
        myViewHolder.registration_textView.setText(vehicleNameList.get(position).getRegistrationNo());
        myViewHolder.deviceSerial_textView.setText(vehicleNameList.get(position).getDeviceSerial());
        myViewHolder.deviceTag_textView.setText(vehicleNameList.get(position).getDeviceTag());
        myViewHolder.valid_textView.setText(vehicleNameList.get(position).getDateDisplay());

        // The returned billing date is discarded; this call changes nothing that is displayed.
        vehicleNameList.get(position).getNextBillingDate();

        // Case-insensitive mapping: "bg-red" gives the red gradient, "bg-yellow" the yellow one,
        // and any other value the green one. A null colour throws NullPointerException here.
        if (vehicleNameList.get(position).getDataColor().equalsIgnoreCase("bg-red"))
        {
            myViewHolder.viewStatus.setBackground(applicationContext.getResources().
                    getDrawable(R.drawable.gradiyant_red));
        }
        else if (vehicleNameList.get(position).getDataColor().equalsIgnoreCase("bg-yellow"))
        {
            myViewHolder.viewStatus.setBackground(applicationContext.getResources().
                    getDrawable(R.drawable.gradiyant_yellow));
        }
        else
        {
            myViewHolder.viewStatus.setBackground(applicationContext.getResources().
                    getDrawable(R.drawable.gradiyant_green));
        }

        // Both states are set so a recycled holder does not keep the previous row's checkbox
        // state.
        if (vehicleNameList.get(position).getSelectVehicle()) {
            myViewHolder.selectCheckBox.setChecked(true);
        }else
        {
            myViewHolder.selectCheckBox.setChecked(false);
        }

        // The click sends the inverse of the stored flag, not the checkbox state. The position is
        // an index into the current, possibly filtered list, so the listener must interpret it
        // against that same list.
        myViewHolder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vehicleNameList.get(position).getSelectVehicle())
                {
                    onDeviceSelectedListener.selectDevicesStatus(position, false);
                }
                else
                {
                    onDeviceSelectedListener.selectDevicesStatus(position, true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return vehicleNameList.size();
    }

    public void filter(String charText) {
        // Both the query and each registration are lowercased with the default locale, so matching
        // ignores case.
        charText = charText.toLowerCase(Locale.getDefault());
        // An empty query restores every snapshot item. Otherwise only registrations containing the
        // query stay: "ka0" keeps "KA01AB" and drops "MH12CD".
        vehicleNameList.clear();
        if (charText.length() == 0) {
            vehicleNameList.addAll(filterVehicleNameList);
        } else {
            for (ReturnJson wp : filterVehicleNameList) {
                if (wp.getRegistrationNo().toLowerCase(Locale.getDefault()).contains(charText)) {
                    vehicleNameList.add(wp);
                }
            }
        }
        // A full data-set refresh rebinds every visible row, since items may have been removed or
        // added anywhere.
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView registration_textView, deviceSerial_textView, deviceTag_textView, valid_textView;
        View viewStatus;
        CheckBox selectCheckBox;
        LinearLayout mainLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            registration_textView = itemView.findViewById(R.id.registration_textView);
            deviceSerial_textView = itemView.findViewById(R.id.deviceSerial_textView);
            deviceTag_textView = itemView.findViewById(R.id.deviceTag_textView);
            valid_textView = itemView.findViewById(R.id.valid_textView);
            selectCheckBox = itemView.findViewById(R.id.selectCheckBox);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            viewStatus = itemView.findViewById(R.id.viewStatus);
        }
    }
}
