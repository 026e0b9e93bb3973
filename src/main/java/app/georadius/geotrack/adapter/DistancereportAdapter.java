/*
 * Builds a distance report grouped by period. Each VehicledistanceDatum row shows its start and
 * end dates with "From: " and "To: " prefixes. It also contains a nested RecyclerView listing that
 * period's devices through a new DiastanceChildreportAdapter created on every bind.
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
import app.georadius.geotrack.dao_class.VehicledistanceDatum;

import java.util.List;

public class DistancereportAdapter extends RecyclerView.Adapter<DistancereportAdapter.MyviewHolder>{
    Context applicationContext;
    List<VehicledistanceDatum> vehicledistanceDatumList;
    /**
     * Holds only the child adapter from the latest bind; each bind overwrites it.
     */
    DiastanceChildreportAdapter diastanceChildreportAdapter;


    public DistancereportAdapter(Context application_context, List<VehicledistanceDatum> vehicledistanceDatum) {
        this.vehicledistanceDatumList = vehicledistanceDatum;
        this.applicationContext = application_context;
    }

    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.distance_report_list_layout, viewGroup, false);
        return new MyviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyviewHolder myViewHolder, int i) {
        // The prefix is joined directly to the raw date; a start date "2020-01-01" would show as
        // "From: 2020-01-01".
        myViewHolder.fromDateTextView.setText("From: "+vehicledistanceDatumList.get(i).getStartDate());
        myViewHolder.toDateTextView.setText("To: "+vehicledistanceDatumList.get(i).getEndDate());

        // A new layout manager is attached on every bind, replacing any from a previous row when
        // the holder is recycled.
        LinearLayoutManager layoutManager= new LinearLayoutManager(applicationContext);
        myViewHolder.alertChildRecyclerView.setLayoutManager(layoutManager);

        // A new child adapter over this period's device list replaces whatever the recycled nested
        // list showed before, so the nested rows always match this row's period.
        diastanceChildreportAdapter = new DiastanceChildreportAdapter(applicationContext,
                vehicledistanceDatumList.get(i).getDeviceData());
        myViewHolder.alertChildRecyclerView.setAdapter(diastanceChildreportAdapter);
    }

    @Override
    public int getItemCount() {
        return vehicledistanceDatumList.size();
    }

    public class MyviewHolder extends RecyclerView.ViewHolder{
        TextView fromDateTextView, toDateTextView;
        RecyclerView alertChildRecyclerView;

        public MyviewHolder(@NonNull View itemView) {
            super(itemView);

            fromDateTextView = itemView.findViewById(R.id.fromDateTextView);
            toDateTextView = itemView.findViewById(R.id.toDateTextView);
            alertChildRecyclerView = itemView.findViewById(R.id.alertChildRecyclerView);
        }
    }
}
