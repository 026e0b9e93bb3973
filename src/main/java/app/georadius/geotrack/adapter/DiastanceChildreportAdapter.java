/*
 * Shows one row per DeviceDatum: registration number, total distance and speed.
 * DistancereportAdapter creates one instance per reporting period with that period's device list.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.dao_class.DeviceDatum;

import java.util.List;

public class DiastanceChildreportAdapter extends RecyclerView.Adapter<DiastanceChildreportAdapter.MyViewHplder>{
    Context applicationContext;
    /**
     * The period's device list is used by reference; the item count is its current size.
     */
    List<DeviceDatum> deviceData;

    public DiastanceChildreportAdapter(Context application_context, List<DeviceDatum> deviceData) {
        this.applicationContext = application_context;
        this.deviceData = deviceData;
    }

    @NonNull
    @Override
    public MyViewHplder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.alert_distance_child_list_layout, viewGroup, false);
        return new MyViewHplder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHplder myViewHolder, int position) {
        // The speed, distance and registration values are shown exactly as received; no units or
        // rounding are added here.
        myViewHolder.avgSpeedTextView.setText(deviceData.get(position).getSpeed());
        myViewHolder.distanceTextView.setText(deviceData.get(position).getTotalDistance());
        myViewHolder.registrationNoTextView.setText(deviceData.get(position).getRegistrationNo());
    }

    @Override
    public int getItemCount() {
        return deviceData.size();
    }

    public class MyViewHplder extends RecyclerView.ViewHolder{
        TextView registrationNoTextView, distanceTextView, avgSpeedTextView;

        public MyViewHplder(@NonNull View itemView) {
            super(itemView);

            avgSpeedTextView = itemView.findViewById(R.id.avgSpeedTextView);
            distanceTextView = itemView.findViewById(R.id.distanceTextView);
            registrationNoTextView = itemView.findViewById(R.id.registrationNoTextView);
        }
    }
}
