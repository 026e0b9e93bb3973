/*
 * Builds a two-level list of alerts grouped by vehicle. Each AlertDatum row shows its registration
 * number and contains a nested RecyclerView. That nested list is filled by a new
 * AlertSearchChildAdapter built from the datum's child alerts. A "no data" label appears only when
 * that child list is empty.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.dao_class.AlertDatum;

import java.util.List;

public class AlertSearchAdapter extends RecyclerView.Adapter<AlertSearchAdapter.MyViewHolder> {
    Context applicationContext;
    List<AlertDatum> searchAlertDataList;
    /**
     * Holds only the child adapter created by the most recent bind; each bind replaces it, so it
     * does not point at any particular row's nested list.
     */
    AlertSearchChildAdapter alertSearchChildAdapter;

    public AlertSearchAdapter(Context application_context, List<AlertDatum> search_alert_data_list) {
        this.applicationContext = application_context;
        this.searchAlertDataList = search_alert_data_list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.alert_list_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        myViewHolder.registrationTextView.setText(searchAlertDataList.get(position).getRegistrationNo());

        // A fresh LinearLayoutManager is set on every bind, including on recycled holders, so each
        // nested list always has a vertical layout before its adapter is attached.
        LinearLayoutManager layoutManager= new LinearLayoutManager(applicationContext);
        myViewHolder.alertChildRecyclerView.setLayoutManager(layoutManager);

        // Both branches attach the same kind of child adapter over the same list; only the label
        // visibility differs. An empty child list gives an empty nested list with the label shown.
        // Setting VISIBLE and GONE explicitly stops a recycled holder from keeping the label state
        // of a previous row.
        if (searchAlertDataList.get(position).getAlertchildData().size() == 0)
        {
            myViewHolder.no_dataTextView.setVisibility(View.VISIBLE);
            alertSearchChildAdapter = new AlertSearchChildAdapter(applicationContext,
                    searchAlertDataList.get(position).getAlertchildData());
            myViewHolder.alertChildRecyclerView.setAdapter(alertSearchChildAdapter);
        }
        else
        {
            myViewHolder.no_dataTextView.setVisibility(View.GONE);
            alertSearchChildAdapter = new AlertSearchChildAdapter(applicationContext,
                    searchAlertDataList.get(position).getAlertchildData());
            myViewHolder.alertChildRecyclerView.setAdapter(alertSearchChildAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return searchAlertDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView registrationTextView, no_dataTextView;
        RecyclerView alertChildRecyclerView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            registrationTextView = itemView.findViewById(R.id.registrationTextView);
            no_dataTextView = itemView.findViewById(R.id.no_dataTextView);

            alertChildRecyclerView = itemView.findViewById(R.id.alertChildRecyclerView);
        }
    }
}
