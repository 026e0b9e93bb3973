/*
 * Binds a list of trip summaries to RecyclerView rows inflated from trip_list_layout, one
 * TripDatumList per row. Each row shows speed, distance, interval, start and end text built as
 * HTML with bold labels, plus a status icon chosen from the item's vehicle status code. Tapping a
 * row whose status is 2 opens MovingTripActivity with the adapter's shared deviceId and that row's
 * start and end dates. Taps on rows with any other status do nothing.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.MovingTripActivity;
import app.georadius.geotrack.dao_class.TripDatumList;

import java.util.List;

/**
 * Adapter to show trip data in a list
 */

public class TripDataAdapter extends RecyclerView.Adapter<TripDataAdapter.MyViewHolder> {
    /**
     * Used to load the status drawables and to start MovingTripActivity, so it must stay valid for
     * as long as rows can be bound or clicked.
     */
    Context applicationContext;
    /**
     * The adapter holds the caller's list itself, not a copy, and reads it by position on every
     * bind and for the count; changes made to it show only after the adapter is notified.
     */
    List<TripDatumList> tripDataList;
    /**
     * Sent unchanged as the deviceId extra from every row's click, so all rows in one adapter
     * refer to the same device.
     */
    String deviceId;

    /**
     * Looks up the row's views once per inflated layout, so that each bind only sets text, icons
     * and the click listener.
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

    public TripDataAdapter(Context applicationContext, List<TripDatumList> tripDataList,String deviceId) {
        this.applicationContext = applicationContext;
        this.tripDataList = tripDataList;
        this.deviceId = deviceId;
    }

    /**
     * create  and instantiates new view holders when needed.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the layout params from the XML root apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_list_layout, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Bind the trip data to the views of a row
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Each value is appended as-is after a bold HTML label, and Java string concatenation
        // turns a null value into the text null. For example, a distance of 12.5 gives
        // <b>Distance: </b> 12.5, which Html.fromHtml renders with only the label in bold.
        String avgSpeedString = "<b>Avg. Speed: </b> " + tripDataList.get(position).getAverageSpeed();
        String distanceString = "<b>Distance: </b> " + tripDataList.get(position).getDistance();
        String intervalString = "<b>Interval: </b> " + tripDataList.get(position).getTimeInterval();
        String startString = "<b>Start: </b> " + tripDataList.get(position).getStartLocation() + "<b> on </b> " + tripDataList.get(position).getStartDate();
        String endString = "<b>End: </b> " + tripDataList.get(position).getEndLocation() + "<b> on </b> " + tripDataList.get(position).getEndDate();

        holder.avgSpeedTextView.setText(Html.fromHtml(avgSpeedString));
        holder.DistanceTextView.setText(Html.fromHtml(distanceString));
        holder.intervalTextView.setText(Html.fromHtml(intervalString));
        holder.startTextView.setText(Html.fromHtml((startString)));
        holder.endTextView.setText(Html.fromHtml((endString)));

        // Codes 0, 1, 2 and 4 map to the no-data, idle, moving and stop icons. Any other code,
        // such as 3, sets no drawable, so a recycled row keeps the icon of the item it last
        // showed.
        int device_status = tripDataList.get(position).getVehicleStatusImage();
        //state icon for each case
        if (device_status == 0) {
            holder.carTypeImageView.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.nodata_icon));
        }

        if (device_status == 1) {
            holder.carTypeImageView.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.idle_icon));
        } else if (device_status == 2) {
            holder.carTypeImageView.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.moving_icon));
        } else if (device_status == 4) {
            holder.carTypeImageView.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.stop_icons));
        }

        // Copied into final locals so that the anonymous click listener captures this row's dates
        // at bind time.
        final String startDate=tripDataList.get(position).getStartDate();
        final String endDate=tripDataList.get(position).getEndDate();

        // A new listener is set on each bind and replaces the one left by the row's previous item.
        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moving trips open the detail screen, and the status tested is the value
                // read at bind time.
                if (device_status==2)
                {
                    Intent intent = new Intent(applicationContext, MovingTripActivity.class);
                    intent.putExtra("deviceId",deviceId);
                    intent.putExtra("startDate",startDate);
                    intent.putExtra("endDate",endDate);
                    // Android requires this flag when an activity is started from a Context that
                    // is not an Activity, such as an application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    applicationContext.startActivity(intent);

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
        return tripDataList.size();
    }


}
