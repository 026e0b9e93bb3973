/*
 * Shows each vehicle's registration number next to a checkbox in a RecyclerView and reports
 * checkbox taps to an OnSelectVehicleListener. On every bind, the checked state comes from the
 * select flag of the ReturnJson item. A tap passes the row's position and the opposite of that
 * flag to the listener. The adapter never writes the flag itself, so the next bind of a row shows
 * whatever the list holds at that time.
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
import app.georadius.geotrack.dao_class.ReturnJson;

import java.util.List;

/**
 * Adapter to show a multi-select list of vehicles
 */
public class VehicleMutiselectAdapter extends RecyclerView.Adapter<VehicleMutiselectAdapter.MyViewHolder> {
    Context applicationContext;
    List<ReturnJson> vehicleList;
    /**
     * Called on every checkbox tap, so it must not be null by the time a row can be tapped.
     */
    OnSelectVehicleListener onSelectVehicleListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView vehical_nameTextView;
        CheckBox selectVehicleCheckbox;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            vehical_nameTextView = (TextView) itemView.findViewById(R.id.vehical_nameTextView);
            selectVehicleCheckbox = (CheckBox) itemView.findViewById(R.id.selectVehicleCheckbox);
        }


    }
    /**
     * Stores the caller's list itself, not a copy, so selection flags the listener changes in it
     * appear when rows are bound again.
     */
    public VehicleMutiselectAdapter(Context applicationContext, List<ReturnJson> vehicleList,OnSelectVehicleListener onSelectVehicleListener) {
        this.applicationContext = applicationContext;
        this.vehicleList = vehicleList;
        this.onSelectVehicleListener=onSelectVehicleListener;
    }

    /* The extra string arguments of the following constructors are ignored */
    public VehicleMutiselectAdapter(Context applicationContext, List<ReturnJson> vehicleList,OnSelectVehicleListener onSelectVehicleListener, String s) {
        this.applicationContext = applicationContext;
        this.vehicleList = vehicleList;
        this.onSelectVehicleListener=onSelectVehicleListener;
    }

    public VehicleMutiselectAdapter(Context applicationContext, List<ReturnJson> vehicleList,OnSelectVehicleListener onSelectVehicleListener, String s, String s1) {
        this.applicationContext = applicationContext;
        this.vehicleList = vehicleList;
        this.onSelectVehicleListener=onSelectVehicleListener;
    }

    public VehicleMutiselectAdapter(Context applicationContext, List<ReturnJson> vehicleList,OnSelectVehicleListener onSelectVehicleListener, String s, String s1, String s2) {
        this.applicationContext = applicationContext;
        this.vehicleList = vehicleList;
        this.onSelectVehicleListener=onSelectVehicleListener;
    }

    public VehicleMutiselectAdapter(Context applicationContext, List<ReturnJson> vehicleList,OnSelectVehicleListener onSelectVehicleListener, String s, String s1, String s2, String s3) {
        this.applicationContext = applicationContext;
        this.vehicleList = vehicleList;
        this.onSelectVehicleListener=onSelectVehicleListener;
    }

    @NonNull
    @Override
    /**
     * create  and instantiates new view holders when needed.
     */
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent supplies
        // the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multiselect_list_layout, parent, false);
        return new MyViewHolder(view);


    }

    @Override
    /**
     * Bind the vehicle data and its selection state to the views of a row
     */
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.vehical_nameTextView.setText(vehicleList.get(position).getRegistrationNo());

        // The state is set in both branches because a recycled row may still carry the checked
        // state of a different vehicle.
        if(vehicleList.get(position).getSelectVehicle())
        {
            holder.selectVehicleCheckbox.setChecked(true);
        }
        else {
            holder.selectVehicleCheckbox.setChecked(false);
        }

        // The listener uses the position captured at bind time and tests the model's flag, not the
        // box's current state. A true flag reports false and otherwise reports true, so an
        // unselected vehicle at position 3 yields onSelectVehicle(3, true).
        holder.selectVehicleCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(vehicleList.get(position).getSelectVehicle())
                {
                    onSelectVehicleListener.onSelectVehicle(position,false);

                }
                else {
                    onSelectVehicleListener.onSelectVehicle(position,true);
                }
            }
        });
    }

    /**
     * Get list size
     */
    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return vehicleList.size();
    }
}
