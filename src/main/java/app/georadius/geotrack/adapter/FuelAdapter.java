/*
 * RecyclerView adapter over a list of FuelDatum. onCreateViewHolder inflates fuel_list_layout,
 * MyViewHolder finds its three text views once, and onBindViewHolder fills them from the entry at
 * the given position. The list is held as passed, so later changes by the caller show only after a
 * notify.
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
import app.georadius.geotrack.dao_class.FuelDatum;

import java.util.List;

/**
 * Fuel readings of a vehicle: time, fuel level and location.
 */
public class FuelAdapter extends RecyclerView.Adapter<FuelAdapter.MyViewHolder> {
    Context applicationContext;
    /**
     * Kept by reference; getItemCount reads its size, so a null list fails on the first count.
     */
    List<FuelDatum> fuelDataList;

    public FuelAdapter(Context application_context, List<FuelDatum> fuel_data_list) {
        this.applicationContext = application_context;
        this.fuelDataList = fuel_data_list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent supplies
        // only layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fuel_list_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        myViewHolder.time_textView.setText(fuelDataList.get(position).getCreateDate());
        // The level is concatenated, so a null level shows "Fuel: null".
        myViewHolder.fuel_textView.setText("Fuel: " + fuelDataList.get(position).getFuelLevel());
        myViewHolder.location_textView.setText(fuelDataList.get(position).getLocation());
    }

    @Override
    public int getItemCount() {
        return fuelDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView time_textView, fuel_textView, location_textView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // Looked up once per holder and reused for every bind.
            time_textView = itemView.findViewById(R.id.time_textView);
            fuel_textView = itemView.findViewById(R.id.fuel_textView);
            location_textView = itemView.findViewById(R.id.location_textView);
        }
    }
}
