/*
 * Shows one row per child alert: its type name, location and time, as plain text.
 * AlertSearchAdapter creates one instance per vehicle row and gives it that vehicle's child alert
 * list.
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
import app.georadius.geotrack.dao_class.AlertchildDatum;

import java.util.List;

public class AlertSearchChildAdapter extends RecyclerView.Adapter<AlertSearchChildAdapter.MyViewHolder>{
    /**
     * The list belongs to the parent datum and is used directly, so the item count follows
     * whatever that list holds at layout time.
     */
    List<AlertchildDatum> alertchildData;
    Context applicationContext;

    public AlertSearchChildAdapter(Context application_context, List<AlertchildDatum> alertchild_data) {
        this.applicationContext = application_context;
        this.alertchildData = alertchild_data;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.alert_child_list_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        // The three getters' values go straight into the text views with no formatting; empty
        // strings leave the views blank.
        myViewHolder.alert_textView.setText(alertchildData.get(position).getAlertTypeName());
        myViewHolder.location_textView.setText(alertchildData.get(position).getAlertLocation());
        myViewHolder.time_textView.setText(alertchildData.get(position).getAlertTime());
    }

    @Override
    public int getItemCount() {
        return alertchildData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView alert_textView, location_textView, time_textView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            alert_textView = itemView.findViewById(R.id.alert_textView);
            location_textView = itemView.findViewById(R.id.location_textView);
            time_textView = itemView.findViewById(R.id.time_textView);
        }
    }
}
