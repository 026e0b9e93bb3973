/*
 * Shows one row per AlertData, with the alert type name and a checkbox. The adapter never changes
 * the data itself. A checkbox click sends the row position and the opposite of its current
 * selectVehicle flag to the OnSelectVehicleListener. The listener must then update the flag in the
 * shared list and refresh the adapter, so the checkbox matches the data on the next bind. The
 * alertType constructor argument is not stored.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.callBack.OnSelectVehicleListener;
import app.georadius.geotrack.dao_class.AlertData;

import java.util.List;

public class AlertMutiselectAdapter extends RecyclerView.Adapter<AlertMutiselectAdapter.MyViewHolder>{
    Context applicationContext;
    /**
     * The caller's list, kept by reference; the listener is expected to change selection flags in
     * this same list.
     */
    List<AlertData> alertDataList;
    OnSelectVehicleListener onSelectVehicleListener;

    public AlertMutiselectAdapter(Context application_context, List<AlertData> alert_data_list,
                                  OnSelectVehicleListener onSelectVehicleListener, String alertType) {
        this.applicationContext = application_context;
        this.alertDataList = alert_data_list;
        this.onSelectVehicleListener = onSelectVehicleListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.multiselect_list_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {
        myViewHolder.vehical_nameTextView.setText(alertDataList.get(position).getAlertTypeName());

        // Both checked states are set explicitly because recycled holders keep the checkbox state
        // of whatever row they showed before.
        if (alertDataList.get(position).getSelectVehicle())
        {
            myViewHolder.selectVehicleCheckbox.setChecked(true);
        }
        else
        {
            myViewHolder.selectVehicleCheckbox.setChecked(false);
        }

        // The click reads the flag from the list, not from the checkbox, and sends its inverse.
        // For example, a row whose flag is true calls onSelectAlertType(position, false). The
        // position is the one captured when the row was bound.
        myViewHolder.selectVehicleCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDataList.get(position).getSelectVehicle())
                {
                    onSelectVehicleListener.onSelectAlertType(position,  false);
                }
                else
                {
                    onSelectVehicleListener.onSelectAlertType(position,  true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return alertDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView vehical_nameTextView;
        CheckBox selectVehicleCheckbox;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            vehical_nameTextView = itemView.findViewById(R.id.vehical_nameTextView);
            selectVehicleCheckbox = itemView.findViewById(R.id.selectVehicleCheckbox);
        }
    }
}
