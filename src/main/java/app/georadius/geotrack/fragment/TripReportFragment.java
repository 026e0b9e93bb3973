/*
 * Shows one vehicle's trips for the current day in a list. onCreateView sets the date range with
 * getTodayDate and then calls getTripReport. getTripReport sends that range, the device id and the
 * saved user name and hash key to the domain stored in UserPreference. The Retrofit callback fills
 * a fresh TripDataAdapter on success, or shows the empty label and the server's message otherwise.
 * The device id is the only state carried across recreation, through onSaveInstanceState and
 * onCreate.
 */
package app.georadius.geotrack.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.TripDataAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.TripDatumList;
import app.georadius.geotrack.dao_class.TripReport;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Vehicle screen tab listing today's trips (midnight to now) of the vehicle it is given. A fragment
 * the system recreates gets the device id back from its saved state.
 */
@SuppressLint("ValidFragment")
public class TripReportFragment extends Fragment {
    RecyclerView tripRecyclerView;
    ProgressBar progressBar;
    TextView noTextView;
    UserPreference userPreference;
    TripDataAdapter tripDataAdapter;
    List<TripDatumList> tripDataList;
    /**
     * All four date and time strings stay null until getTodayDate runs, and getTripReport reads
     * them, so that call must come first in onCreateView.
     */
    String deviceId, fromDate, toDate, fromTime, toTime;

    public TripReportFragment(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The system uses this constructor on recreation; deviceId is then null until onCreate reads
     * it back from the saved bundle.
     */
    public TripReportFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPreference = new UserPreference(getActivity());
        // On first creation the bundle is null and the id given to the constructor stands.
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getString("deviceId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("deviceId", deviceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_report, container, false);
        tripRecyclerView = view.findViewById(R.id.tripRecyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        noTextView = view.findViewById(R.id.noTextView);
        tripRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Must run before getTripReport, which sends the four date fields this sets.
        getTodayDate();
        getTripReport();
        return view;
    }

    private void getTripReport() {
        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<TripReport> call = apiInterface.getTripReport("trip_report", deviceId, fromDate, toDate, fromTime, toTime,
                userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<TripReport>() {
            @Override
            public void onResponse(Call<TripReport> call, Response<TripReport> response) {
                // The answer can arrive after the fragment has left its activity; without this
                // check the adapter and Toast would get a null context.
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // A result of 0 means success; any other value comes with a message that is shown
                // as a toast.
                if (response.body().getResult() == 0) {
                    // A new list and adapter for each answer, so a reload replaces the rows
                    // instead of appending. An empty trip list still gets an adapter, but the
                    // empty label shows.
                    tripDataList = new ArrayList<>();
                    tripDataList.addAll(response.body().getData().getTripData());
                    tripDataAdapter = new TripDataAdapter(getActivity(), tripDataList, deviceId);
                    tripRecyclerView.setAdapter(tripDataAdapter);
                    noTextView.setVisibility(tripDataList.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    noTextView.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<TripReport> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                noTextView.setVisibility(View.VISIBLE);
                // Only timeouts get a toast; any other failure just shows the empty label.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), "Socket Time out. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Worked example: at 14:05:30 on a given day, fromDate and toDate are both that day as
     * yyyy-MM-dd, fromTime is 00:00:00 and toTime is 14:05:30 (HH is the 24-hour clock), so the
     * range never crosses midnight. Both formats use the device's default time zone.
     */
    private void getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        fromTime = "00:00:00";
        toTime = timeFormat.format(calendar.getTime());
        fromDate = simpleDateFormat.format(calendar.getTime());
        toDate = fromDate;
    }
}
