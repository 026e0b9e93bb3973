/*
 * Declares a RecyclerView adapter whose view holder holds no views and whose item count is zero,
 * so a RecyclerView using it has no rows to create or bind.
 */
package app.georadius.geotrack.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Placeholder adapter for a vehicle distance list; it shows no items
 */

public class VehicleDistanceAdapter extends RecyclerView.Adapter<VehicleDistanceAdapter.MyViewHolder> {
    public class MyViewHolder extends RecyclerView.ViewHolder {



        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Because the count is always 0, RecyclerView asks onCreateViewHolder and onBindViewHolder
        // for no rows.
        return 0;
    }
}
