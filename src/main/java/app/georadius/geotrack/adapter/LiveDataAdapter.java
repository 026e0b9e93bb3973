/*
 * Binds a list of tracked vehicles into RecyclerView rows and lets the user narrow the rows by
 * registration number. The constructor keeps the caller's list as the shown list and copies its
 * contents into a second list once. Filter rebuilds the shown list from that copy and asks the
 * RecyclerView to rebind. Each bind fills the text fields, picks a vehicle icon from device status
 * and type id, and sets the ignition, AC and door icons. A row with coordinates also gets a click
 * that opens GoogleMapDetailsActivity with the vehicle's details as extras.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.GoogleMapDetailsActivity;
import app.georadius.geotrack.dao_class.Vehicle;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LiveDataAdapter extends RecyclerView.Adapter<LiveDataAdapter.MyViewHolder> {
    /**
     * Used to load drawables and to start the map screen. The constructor fills it with an
     * activity, so startActivity needs no new-task flag.
     */
    Context activity;
    /**
     * liveDataList is the caller's own list object and holds the rows shown now.
     * filterableLiveDataList is the full set as it was at construction, and every filter call
     * draws from it.
     */
    List<Vehicle> liveDataList,filterableLiveDataList;
    /**
     * Formats coordinates with exactly six decimals, so 18.5204307 shows as 18.520431 and 18.5 as
     * 18.500000. The decimal separator follows the default locale.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.000000");
    /**
     * Keeps the passed list by reference, so filter clears and refills the caller's list too. The
     * copy is taken only here: vehicles added to the caller's list later are not in it. The next
     * filter call, even with an empty query, replaces the shown rows with this earlier set.
     */
    public LiveDataAdapter(List<Vehicle> liveDataList, FragmentActivity activity) {
        this.activity = activity;
        this.liveDataList = liveDataList;
        filterableLiveDataList = new ArrayList<>();
        filterableLiveDataList.addAll(liveDataList);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but attachToRoot false, since RecyclerView
        // attaches the row itself. Attaching here would make adding the holder's view fail because
        // it already has a parent.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.livedata_list_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Any exception during the bind is logged and ends it there. Views not yet set then keep
        // whatever a reused holder showed for its previous vehicle.
        try {
            holder.vicalNoTextView.setText(liveDataList.get(position).getRegistrationNo());
            // Plain concatenation with no space: a speed of 40 shows as 40Km/h, and a distance of
            // 12.5 as 12.5Km.
            holder.speedTextView.setText(liveDataList.get(position).getSpeed() + "Km/h");
            holder.distanceTextView.setText(String.valueOf(liveDataList.get(position).getTodayDistance() + "Km."));
            // The location text is parsed as HTML, so tags in it render as styling and entities as
            // characters.
            holder.locationTextView.setText(Html.fromHtml(liveDataList.get(position).getLocation()));
            // A missing or empty status time shows the dashes.
            if (liveDataList.get(position).getStatusTotalTime() == null || liveDataList.get(position).getStatusTotalTime().equalsIgnoreCase("")){
                holder.haltTimeTextView.setText("-----");
            }else {
                holder.haltTimeTextView.setText(liveDataList.get(position).getStatusTotalTime());
            }

            holder.lastUpdateTextView.setText(liveDataList.get(position).getLastUpdateDate() + ", " + liveDataList.get(position).getLastUpdateTime());
            // Only statuses 0, 1, 2 and 4 pick an icon. Any other value shows none, as a new row.
            int carStatus = liveDataList.get(position).getDeviceStatus();
            // The type id is compared as text, case-insensitively. Ids 2, 3, 4, 6, 7 and 56 each
            // have their own drawable per status, while 1, 5, a null id and any other id fall back
            // to that status's car drawable.
            if (carStatus == 0) {
                // Status 0 uses the red set: for example, type "2" gives truck_0 and type "56"
                // gives police_red.
                if (liveDataList.get(position).getVehicleTypeId()!=null){
                    if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("1")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.red_car_map));

                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("2")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.truck_0));

                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("3")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bus_0));

                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("4")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.van_red));

                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("5")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.red_car_map));

                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("6")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bike_0));

                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("7")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.scooty_0));

                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("56")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.police_red));

                    } else {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.red_car_map));

                    }
                }else {
                    holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.red_car_map));

                }

            } else if (carStatus == 1) {
                // Status 1 uses the yellow car, van and police drawables and the _1 truck, bus,
                // bike and scooty images.
                if (liveDataList.get(position).getVehicleTypeId()!=null){
                    if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("1")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.yellow_car_map));
                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("2")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.truck_1));

                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("3")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bus_1));

                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("4")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.van_yellow));
                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("5")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.yellow_car_map));
                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("6")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bike_1));
                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("7")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.scooty_1));
                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("56")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.police_yellow));
                    } else {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.yellow_car_map));
                    }
                }else{
                    holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.yellow_car_map));

                }

            } else if (carStatus == 2) {

                // Status 2 uses the green car, van and police drawables and the _2 images.
                if (liveDataList.get(position).getVehicleTypeId()!=null){
                    if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("1")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.green_car_map));
                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("2")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.truck_2));

                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("3")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bus_2));

                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("4")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.van_green));

                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("5")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.green_car_map));

                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("6")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bike_2));
                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("7")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.scooty_2));

                    } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("56")) {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.police_green));
                    } else {
                        holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.green_car_map));
                    }
                }else{
                    holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.green_car_map));

                }

            } else if (carStatus == 4) {
               // Status 4 uses the black car, van and police drawables and the _4 images. There is
               // no status 3 branch, so a 3 falls to the else below.
               if (liveDataList.get(position).getVehicleTypeId()!=null){
                   if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("1")) {
                       holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.black_car_map));
                   } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("2")) {
                       holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.truck_4));
                   } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("3")) {
                       holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bus_4));
                   } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("4")) {
                       holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.van_black));
                   } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("5")) {
                       holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.black_car_map));
                   } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("6")) {
                       holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bike_4));
                   } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("7")) {
                       holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.scooty_4));
                   } else if (liveDataList.get(position).getVehicleTypeId().equalsIgnoreCase("56")) {
                       holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.police_black));
                   } else {
                       holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.black_car_map));
                   }
               }else{
                   holder.carImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.black_car_map));
               }
            } else {
                // Clearing is needed because a reused holder would otherwise keep the previous
                // vehicle's icon.
                holder.carImageView.setImageDrawable(null);
            }



            // A missing ignition status shows the inactive icon.
            if ("1".equalsIgnoreCase(liveDataList.get(position).getIgnitionStatus())) {
                // Only the exact text "1" shows the blue key. "0", any other text and null all
                // show the transparent one.
                holder.keyImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ignition_blue));
            } else {
                holder.keyImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ignitiontrans));
            }


            // The status is a string of flag characters, and only its eighth and ninth characters
            // are read below.
            String digitalSensor = liveDataList.get(position).getDigitalSensorStatus();
            // Both icons start inactive, as in a new row. A missing, empty, "null" or short status
            // (under eight characters) leaves them so.
            holder.AcImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.snowflaketrans));
            // Resetting before the check matters on reused holders. Without it, a short status
            // would keep the previous vehicle's AC and door icons.
            holder.doorImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.cardoortrans));
            if (digitalSensor != null && digitalSensor.length() > 7 && !digitalSensor.equalsIgnoreCase("") && !digitalSensor.equalsIgnoreCase("null")) {
                // Splitting on the empty pattern gives one element per character, so index 7 and
                // index 8 are the eighth and ninth characters. An eight-character status has an
                // empty ninth element, so its AC icon stays inactive.
                String[] inputSplit = digitalSensor.split("", -1);
                for (int i = 0; i < inputSplit.length; i++) {
                    // Index 8 drives the AC icon and index 7 the door icon, and each turns blue
                    // only on "1". For "000000010", index 7 is "1" and index 8 is "0", so the door
                    // is blue and the AC inactive. Any character other than "0" or "1" leaves the
                    // reset icons.
                    if (inputSplit[8].equals("0")) {
                        holder.AcImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.snowflaketrans));
                    }
                    if (inputSplit[8].equals("1")) {
                        holder.AcImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.snowflake_blue));
                    }
                    if (inputSplit[7].equals("0")) {
                        holder.doorImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.cardoortrans));
                    }
                    if (inputSplit[7].equals("1")) {
                        holder.doorImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.cardoor_blue));
                    }
                }
            }


            // A non-numeric latitude or longitude throws and ends the bind here. A vehicle without
            // both shows no coordinates and does not open the vehicle screen.
            if (liveDataList.get(position).getLatitude() != null && liveDataList.get(position).getLongitude() != null) {
                // Both values go through Double.valueOf and the six-decimal format, giving text
                // such as 18.520430 , 73.856743.
                holder.coordinateTextView.setText(decimalFormat.format(Double.valueOf(liveDataList.get(position).getLatitude())) + " , " + decimalFormat.format(Double.valueOf(liveDataList.get(position).getLongitude())));
                // The listener looks the vehicle up in the list again at click time, using the
                // position captured in this bind rather than the holder's current position.
                holder.main_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, GoogleMapDetailsActivity.class);
                        // Latitude and Longitude are passed as returned. The other extras go
                        // through String.valueOf, so a null reference field arrives as the text
                        // "null" and the status as its digits, for example "2".
                        intent.putExtra("Latitude", liveDataList.get(position).getLatitude());
                        intent.putExtra("Longitude", liveDataList.get(position).getLongitude());
                        intent.putExtra("CarStatus", String.valueOf(liveDataList.get(position).getDeviceStatus()));
                        intent.putExtra("RegistrationNo",  String.valueOf(liveDataList.get(position).getRegistrationNo()));
                        intent.putExtra("VoiceNo", String.valueOf(liveDataList.get(position).getVoiceNo()));
                        intent.putExtra("DeviceSerial", String.valueOf(liveDataList.get(position).getDeviceSerial()));
                        intent.putExtra("DeviceTag", String.valueOf(liveDataList.get(position).getDeviceTag()));
                        intent.putExtra("DeviceId",  String.valueOf(liveDataList.get(position).getDeviceId()));
                        intent.putExtra("VehicleTypeId",  String.valueOf(liveDataList.get(position).getVehicleTypeId()));
                        activity.startActivity(intent);
                    }
                });

            } else {
                // Clearing both text and listener is needed because a reused holder would
                // otherwise show the previous vehicle's coordinates and open its map.
                holder.coordinateTextView.setText("");
                holder.main_layout.setOnClickListener(null);
            }
        }catch (Exception e){
            // Logs only the exception's toString, with no stack trace.
            Log.e("Error","value"+e);
        }

    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so after filter this is the number of matches, not the full set.
        return liveDataList.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so each bind only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView vicalNoTextView, speedTextView, distanceTextView, locationTextView,
                 haltTimeTextView, coordinateTextView, lastUpdateTextView;
        ImageView carImageView,keyImageView,AcImageView,doorImageView;
        LinearLayout main_layout;
        RelativeLayout view_layout;
        View leftSideView;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            leftSideView = itemView.findViewById(R.id.leftSideView);
            vicalNoTextView = itemView.findViewById(R.id.vicalNoTextView);
            speedTextView = itemView.findViewById(R.id.speedTextView);
            distanceTextView = itemView.findViewById(R.id.distanceTextView);
            locationTextView = itemView.findViewById(R.id.locationTextView);
            carImageView = itemView.findViewById(R.id.carImageView);
            keyImageView = itemView.findViewById(R.id.keyImageView);
            AcImageView = itemView.findViewById(R.id.AcImageView);
            doorImageView = itemView.findViewById(R.id.doorImageView);
            haltTimeTextView = itemView.findViewById(R.id.haltTimeTextView);
            coordinateTextView = itemView.findViewById(R.id.coordinateTextView);
            lastUpdateTextView = itemView.findViewById(R.id.lastUpdateTextView);
            main_layout = itemView.findViewById(R.id.main_layout);
            view_layout = itemView.findViewById(R.id.view_layout);
        }
    }

    // Filters the list by registration number
    public void filter(String charText) {
        // Lowercasing both the query and each registration number in the default locale makes the
        // match case-insensitive. The query must not be null.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clears the caller's list in place before refilling it, since it is the same object
        // passed to the constructor.
        liveDataList.clear();
        if (charText.length() == 0) {
            // An empty query restores the whole snapshot taken at construction.
            liveDataList.addAll(filterableLiveDataList);
        } else {
            for (Vehicle wp : filterableLiveDataList) {
                // Matches anywhere in the number: the query "ab1" keeps "XAB12" and drops "AB21".
                // A null registration number throws NullPointerException here.
                if (wp.getRegistrationNo().toLowerCase(Locale.getDefault()).contains(charText)) {
                    liveDataList.add(wp);

                }
            }
        }
        // Redraws every row, since the list may have changed anywhere and no per-item change is
        // reported.
        notifyDataSetChanged();
    }
}
