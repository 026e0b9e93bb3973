/*
 * A BaseAdapter that shows one row per registration number in a string list, inflating
 * vehicle_spinner_items and setting its single text field to the string at that position.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.georadius.geotrack.R;

import java.util.List;

/**
 * Adapter to show the vehicle registration numbers
 */

public class VehicalTypeAdapter extends BaseAdapter {
    Context applicationContext;
    LayoutInflater layoutInflater;
    List<String> registrationNoList;

    public VehicalTypeAdapter(Context applicationContext, List<String> registrationNoList) {
        this.applicationContext = applicationContext;
        this.registrationNoList = registrationNoList;
        this.layoutInflater=LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        // The count follows the list size. getItem and getItemId return null and 0 for every
        // position, so a chosen value has to be read from the list by its position.
        return registrationNoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, and the passed-in view is replaced. Because the
        // parent passed is null, the layout params from the XML root are not applied.
        view=layoutInflater.inflate(R.layout.vehicle_spinner_items,null);
        TextView vehicleRegistrationTextView=(TextView)view.findViewById(R.id.vehicleRegistrationTextView);
        vehicleRegistrationTextView.setText(registrationNoList.get(i).toString());
        return view;
    }
}
