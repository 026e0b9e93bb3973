/*
 * BaseAdapter that lists vehicle registration numbers, one inflated vehicle_spinner_items row per
 * entry, for a spinner or list in a FragmentActivity. getView reads directly from the string list.
 */
package app.georadius.geotrack.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.georadius.geotrack.R;

import java.util.List;

public class AllVehicalAdapter extends BaseAdapter {
    FragmentActivity activity;
    List<String> registrationNoList;
    LayoutInflater layoutInflater;
    String multichoose;

    public AllVehicalAdapter(FragmentActivity activity, List<String> registrationNoList) {
        this.activity = activity;
        this.registrationNoList = registrationNoList;
        // The inflater is created once from the activity and reused for every row.
        this.layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return registrationNoList.size();
    }

    /**
     * getItem and getItemId return placeholders; callers must index registrationNoList directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //  inflate view
        convertView = layoutInflater.inflate(R.layout.vehicle_spinner_items, null);
        TextView vehicleRegistrationTextView=
                (TextView)convertView.findViewById(R.id.vehicleRegistrationTextView);


        //  populating the views
        vehicleRegistrationTextView.setText(registrationNoList.get(position).toString());

        return convertView;
    }
}
