/*
 * Binds moving-trip records (TripMovingDatum) to rows of the same trip_list_layout that the trip
 * summary list uses. Each row shows the speed with a KMPH suffix, then the start and end location
 * and date, each after a bold label. The interval and distance fields of that layout are hidden on
 * every row, and every row gets the moving icon. No click handling is attached to the rows.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.dao_class.TripMovingDatum;

import java.util.List;

/**
 * Adapter to show the moving trip data in a list
 */
public class TripMovingAdapter extends RecyclerView.Adapter<TripMovingAdapter.MyViewHolder> {
    /**
     * The caller's list, read by position on each bind and for the count; changes show only after
     * the adapter is notified.
     */
    List<TripMovingDatum> tripMovingDataList;
    Context applicationContext;

    /**
     * Holds the same view set as the trip summary holder because both inflate trip_list_layout;
     * only some of these views are filled here.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView carTypeImageView;
        LinearLayout main_layout;
        TextView DistanceTextView, avgSpeedTextView, intervalTextView, startTextView, endTextView;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            endTextView = (TextView) itemView.findViewById(R.id.endTextView);
            intervalTextView = (TextView) itemView.findViewById(R.id.intervalTextView);
            DistanceTextView = (TextView) itemView.findViewById(R.id.DistanceTextView);
            avgSpeedTextView = (TextView) itemView.findViewById(R.id.avgSpeedTextView);
            startTextView = (TextView) itemView.findViewById(R.id.startTextView);
            carTypeImageView = (ImageView) itemView.findViewById(R.id.carTypeImageView);
            main_layout = (LinearLayout) itemView.findViewById(R.id.main_layout);
        }
    }
    public TripMovingAdapter(Context applicationContext, List<TripMovingDatum> tripMovingDataList) {
        this.tripMovingDataList = tripMovingDataList;
        this.applicationContext = applicationContext;
    }
    /**
     * create  and instantiates new view holders when needed.
     */

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still applies the layout params from the XML root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_list_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    /**
     * Bind the moving trip data to the views of a row
     */
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The raw speed value is followed directly by KMPH with no space, so a speed of 40 shows
        // as 40KMPH after the bold label.
        String avgSpeedString = "<b>Avg. Speed: </b> " + tripMovingDataList.get(position).getSpeed() +"KMPH";
        String startString = "<b>Start: </b> " + tripMovingDataList.get(position).getStartLocation() + "<b> on </b> " + tripMovingDataList.get(position).getStartDate();
        String endString = "<b>End: </b> " + tripMovingDataList.get(position).getEndLocation() + "<b> on </b> " + tripMovingDataList.get(position).getEndDate();

        holder.avgSpeedTextView.setText(Html.fromHtml(avgSpeedString));
        holder.startTextView.setText(Html.fromHtml((startString)));
        holder.endTextView.setText(Html.fromHtml((endString)));
        // The same moving icon is applied to every row, regardless of the item's content, and it
        // is set as the view's background rather than its image.
        holder.carTypeImageView.setBackgroundResource(R.drawable.moving_icon);

        // This adapter fills neither field, so both are hidden on each bind; GONE also removes
        // their space from the row.
        holder.intervalTextView.setVisibility(View.GONE);
        holder.DistanceTextView.setVisibility(View.GONE);


    }

    @Override
    /**
     * Get list size
     */
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return tripMovingDataList.size();
    }

}
