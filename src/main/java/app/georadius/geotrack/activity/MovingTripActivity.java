/*
 * Fetches and lists one device's moving-trip records for a date range. onCreate reads the
 * deviceId, startDate and endDate extras, sets up the header and RecyclerView, then calls
 * getMovingTripDetails. That method builds a Retrofit service from the saved domain and enqueues a
 * "trip_moving" request carrying the stored user name and hash key. On success the callback fills
 * tripMovingDataList and attaches a new TripMovingAdapter; otherwise it shows a toast, and the
 * progress bar is hidden on every path.
 */
package app.georadius.geotrack.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.TripMovingAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.MovingTripData;
import app.georadius.geotrack.dao_class.TripMovingDatum;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovingTripActivity extends AppCompatActivity {
    ImageView back_image_button,filterImageView;
    TextView headerTextView;
    RecyclerView moving_recyclerView;
    ProgressBar progressBar;
    UserPreference userPreference;

    /**
     * Taken from the Intent as strings and passed to the request unchanged; the dates keep
     * whatever format the launching screen used.
     */
    String selectVehicleDeviceId,start_date,end_date;

    /**
     * Starts empty in onCreate and is filled only when the server reports success.
     */
    List<TripMovingDatum> tripMovingDataList;
    TripMovingAdapter tripMovingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moving_trip);

        getSupportActionBar().hide();

        userPreference = new UserPreference(getApplicationContext());
        back_image_button = findViewById(R.id.back_image_button);
        filterImageView = findViewById(R.id.filterImageView);
        // This screen has no filtering, so the header's filter icon is hidden.
        filterImageView.setVisibility(View.GONE);
        headerTextView = findViewById(R.id.headerTextView);
        moving_recyclerView = findViewById(R.id.moving_recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        moving_recyclerView.setLayoutManager(layoutManager);

        progressBar = findViewById(R.id.progressBar);

        headerTextView.setText(R.string.tripDetailsText);

        selectVehicleDeviceId = getIntent().getStringExtra("deviceId");
        start_date = getIntent().getStringExtra("startDate");
        end_date = getIntent().getStringExtra("endDate");

        back_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like the system back button, which finishes this activity.
                MovingTripActivity.this.onBackPressed();
            }
        });

        // The list must exist before the request is sent, because the success callback appends to
        // it.
        tripMovingDataList = new ArrayList<>();
        getMovingTripDetails();
    }

    private void getMovingTripDetails()
    {
        // The base URL comes from the "DomainName" preference, read again on each request.
        ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);

        // Arguments are positional: action "trip_moving", format "json", device, start, end, user
        // name and hash key, in the order ApiInterface declares them.
        Call<MovingTripData> call = apiService.getMovingTripData("trip_moving",
                "json",
                selectVehicleDeviceId,
                start_date,
                end_date,
                userPreference.getData("UserName"),
                userPreference.getData("HashKey"));

        // enqueue sends the request on a background thread; on Android, Retrofit delivers these
        // callbacks on the main thread, so they update views directly.
        call.enqueue(new Callback<MovingTripData>() {
            @Override
            public void onResponse(Call<MovingTripData> call, Response<MovingTripData> response) {

                // Hidden before the result is checked, so the spinner also stops when the server
                // returns an error message.
                progressBar.setVisibility(View.GONE);

                // A result of 0 means success. Any other value carries a message to show instead.
                // Non-2xx responses go to onFailure (see ApiClient), so body() is set here.
                if(response.body().getResult() == 0)
                {

                    // addAll appends the records; the request runs once per onCreate, so the list
                    // holds a single response.
                    tripMovingDataList.addAll(response.body().getData().getTripMovingData());

                    // A new adapter is built over the now-filled list and set on the RecyclerView,
                    // which then draws the rows.
                    tripMovingAdapter = new TripMovingAdapter(getApplicationContext(),tripMovingDataList);
                    moving_recyclerView.setAdapter(tripMovingAdapter);
                }
                else
                {
                    CustomToast.showToastMessage(MovingTripActivity.this,response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<MovingTripData> call, Throwable t) {

                // Timeouts and other failures each get their own message. Either way the progress
                // bar is hidden and the list stays empty.
                if(t instanceof SocketTimeoutException)
                {
                    Toast.makeText(getApplicationContext(),"Socket Time out. Please try again.",Toast.LENGTH_LONG).show();
                }
                else
                {
                    CustomToast.showToastMessage(MovingTripActivity.this, "Something went wrong. Please try again.");
                }

                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
