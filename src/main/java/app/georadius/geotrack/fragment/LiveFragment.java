/*
 * Shows the user's vehicles from the tracking service in a list narrowed to one status chosen by
 * the dashboard, and writes the per-status counts into text views the dashboard owns. getLiveData
 * sends the request and rebuilds the list on each answer. It runs on view creation, on resume,
 * when the dashboard reports a new status, and once a minute from a background loop that posts
 * back to the main thread. The activeThread flag, cleared on pause, stop and a non-empty search,
 * gates both the loop and the posted refreshes, while pollThread makes a newly started loop retire
 * the old one. A search box filters the current adapter in place.
 */
package app.georadius.geotrack.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.adapter.LiveDataAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnPageRefreshListener;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.LiveData;
import app.georadius.geotrack.dao_class.Vehicle;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class LiveFragment extends Fragment implements SearchView.OnQueryTextListener {
    TextView emptyTextView;
    RecyclerView trackRecyclerView;
    LiveDataAdapter liveDataAdapter;
    ProgressBar live_progressBar;
    /**
     * The rows shown: all of liveDataListAllData when deviceStatus is 5, plus the vehicles whose
     * own status equals deviceStatus.
     */
    List<Vehicle> liveDataList;
    /**
     * Every vehicle in the last successful answer; its size fills the all-vehicles count.
     */
    List<Vehicle> liveDataListAllData;
    UserPreference userPreference;
    /**
     * Created with the fragment, so it posts to the looper of the thread that built it; the poll
     * loop uses it to run refreshes there.
     */
    Handler mHandler = new Handler();
    /**
     * Poll period in milliseconds: 1 * 60 * 1000 = 60,000, one minute.
     */
    int interval = 1 * 60 * 1000;
    /**
     * Gate for polling: once false, the loop stops at its next check and refreshes already posted
     * are skipped. Volatile so the background loop sees changes made on the main thread.
     */
    volatile Boolean activeThread = true;
    /**
     * The polling loop now running. Starting a new one ends the one before, so only one polls.
     */
    volatile Thread pollThread;
    SearchView searchView;
    CardView search_cardView;

    /**
     * All four flags stay true, so each request asks for vehicles in every state; narrowing by
     * status happens locally.
     */
    Boolean isMoving = true;
    Boolean isIdle = true;
    Boolean isStooped = true;
    Boolean noData = true;
    /**
     * Status filter; 5 selects every vehicle, any other value keeps only vehicles reporting that
     * status.
     */
    Integer deviceStatus = 5;
    /**
     * True while the search card is hidden; the search button flips it.
     */
    Boolean searchCard = true;

    int count = 0;

    /**
     * Count views owned by the dashboard and handed in; they stay null after the no-argument
     * constructor.
     */
    TextView movingTextView, idleTextView, stoppedTextView, noDataTextView,allDataTextView;

    private OnFragmentInteractionListener mListener;

    /**
     * Used when the framework restores the fragment. deviceStatus comes back in onCreate; the
     * restored fragment is replaced by the dashboard's own tab before any answer reaches it.
     */
    public LiveFragment() {
    }

    /**
     * Takes the dashboard's count views and the starting status as text; Integer.valueOf throws
     * NumberFormatException if status is not numeric, while "5" starts with every vehicle.
     */
    public LiveFragment(TextView movingTextView,
                        TextView idleTextView, TextView stoppedTextView,
                        TextView noDataTextView,TextView allDataTextView, String status) {
        this.movingTextView = movingTextView;
        this.idleTextView = idleTextView;
        this.stoppedTextView = stoppedTextView;
        this.noDataTextView = noDataTextView;
        this.allDataTextView=allDataTextView;
        deviceStatus = Integer.valueOf(status);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPreference = UserPreference.getInstance(getActivity());
        if (savedInstanceState != null) {
            // Restores the status filter saved in onSaveInstanceState below.
            deviceStatus = savedInstanceState.getInt("deviceStatus");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("deviceStatus", deviceStatus);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_live, container, false);
        trackRecyclerView = (RecyclerView) v.findViewById(R.id.live_recyclerView);
        live_progressBar = (ProgressBar) v.findViewById(R.id.live_progressBar);
        emptyTextView = (TextView) v.findViewById(R.id.emptyTextView);
        searchView = (SearchView) v.findViewById(R.id.searchView);
        search_cardView = (CardView) v.findViewById(R.id.search_cardView);

        searchView.setOnQueryTextListener(this);

        ((DashboardActivity)getActivity()).setFragmentRefreshListener(new OnPageRefreshListener() {
            @Override
            public void onNotificationStatus(String unReadNotification, int vehicleExpired, String monthlyBill) {

            }

            // Registered on the host, which must be a DashboardActivity or the cast fails. A new
            // status triggers a refetch, so both the list and the counts are rebuilt for it.
            @Override
            public void onVehicalStatus(String status) {
                deviceStatus = Integer.valueOf(status);
                getLiveData();
            }

            @Override
            public void onEvent() {
            }
        });

        v.findViewById(R.id.search_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchCard) {
                    search_cardView.setVisibility(View.VISIBLE);
                    searchCard = false;
                } else {
                    search_cardView.setVisibility(View.GONE);
                    searchCard = true;
                }
            }
        });

        // First fetch, placed after the view lookups because getLiveData writes to those views.
        getLiveData();
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag ends the poll loop after its current sleep.
        activeThread = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enabled before the loop starts, since onPause cleared it and the loop's condition
        // would otherwise fail at once. The fetch here is immediate; the loop's first refresh
        // comes one interval later because it sleeps first.
        activeThread = true;
        getLiveData();
        getLiveVehicelData();
    }

    private void getLiveVehicelData() {

        // A loop still sleeping from before (paused and resumed within one interval, or a search
        // cleared) ends here.
        if (pollThread != null) {
            pollThread.interrupt();
        }
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs only while polling is enabled and this thread is still the current loop; a
                // replaced loop fails the identity test and exits.
                while (activeThread && pollThread == Thread.currentThread()) {
                    // An interrupt during the sleep throws InterruptedException, which is caught
                    // below before the condition is rechecked; the same catch swallows any other
                    // error.
                    try {
                        Thread.sleep(interval);
                        // getLiveData touches views, so it is posted to the main thread instead of
                        // being called here.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Rechecked on the main thread because a pause or search may have
                                // cleared the flag between the end of the sleep and this run.
                                if (activeThread) {
                                    count++;
                                    getLiveData();
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        });
        pollThread.start();

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happened as the text changed.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // liveDataAdapter exists only after the first successful response. Before that there is
        // nothing to filter yet.
        if (liveDataAdapter != null) {
            liveDataAdapter.filter(query);
        }

        // A non-empty search pauses the timed refresh. Otherwise the next refresh would build a
        // new adapter and drop the user's filter. Clearing the query starts polling again, since
        // the loop may have ended during the search.
        if (query.equalsIgnoreCase("")) {
            activeThread = true;
            getLiveVehicelData();
        } else {
            activeThread = false;
        }

        return false;
    }

    private void getLiveData() {

        if (!userPreference.getData("UserId").equalsIgnoreCase("")) {
            live_progressBar.setVisibility(View.VISIBLE);
            // The client is built for the domain saved for this user, so each call goes to that
            // user's server.
            ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
            Call<LiveData> call1 = apiInterface.getTrackingData("json", isStooped, isIdle, isMoving,
                    true, noData, userPreference.getData("UserName"), userPreference.getData("HashKey"));
            call1.enqueue(new Callback<LiveData>() {
                @Override
                public void onResponse(Call<LiveData> call, Response<LiveData> response) {
                    // The answer may arrive after the fragment has left its activity, when
                    // getActivity and the views can no longer be used, so it is dropped.
                    if (!isAdded()) {
                        return;
                    }
                    live_progressBar.setVisibility(View.GONE);
                    // A result of 0 marks success; any other value shows the server's message and
                    // the empty view.
                    if (response.body().getResult() == 0) {

                        liveDataList = new ArrayList<>();
                        liveDataListAllData = new ArrayList<>();
                        liveDataListAllData.addAll(response.body().getData().getVehicles());

                        // Example: with deviceStatus 2 and vehicle statuses [1, 2, 2], the loop
                        // below keeps the two vehicles with status 2; with deviceStatus 5 all
                        // three are copied here first.
                        if (deviceStatus == 5) {

                            liveDataList.addAll(liveDataListAllData);

                        }

                        for (int i = 0; i < liveDataListAllData.size(); i++) {

                            if (liveDataListAllData.get(i).getDeviceStatus() == deviceStatus) {

                                liveDataList.add(liveDataListAllData.get(i));

                            }
                        }


                        // The four state counts come from the server's totals, while the all count
                        // is the local size of the full list.
                        movingTextView.setText(response.body().getData().getMovingCount() + "");
                        idleTextView.setText(response.body().getData().getIdlingCount() + "");
                        stoppedTextView.setText(response.body().getData().getStoppedCount() + "");
                        noDataTextView.setText(response.body().getData().getUnreachableCount() + "");
                        allDataTextView.setText(liveDataListAllData.size() + "");

                        // Layout manager and adapter are replaced on every answer; the search box
                        // filters whichever adapter is current.
                        trackRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        liveDataAdapter = new LiveDataAdapter(liveDataList, getActivity());
                        trackRecyclerView.setAdapter(liveDataAdapter);
                        trackRecyclerView.setItemAnimator(new DefaultItemAnimator());

                        // The empty message covers both an empty fleet and a status with no
                        // matching vehicles.
                        if (liveDataList.size() == 0) {
                            emptyTextView.setVisibility(View.VISIBLE);
                        } else {
                            emptyTextView.setVisibility(View.GONE);
                        }

                    } else {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                        emptyTextView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<LiveData> call, Throwable t) {
                    if (!isAdded()) {
                        return;
                    }
                    // Only a timeout gets a message; other failures just hide the spinner and show
                    // the empty view.
                    if (t instanceof SocketTimeoutException) {
                        Toast.makeText(getActivity(), "Socket Time out. Please try again.", Toast.LENGTH_LONG).show();
                    }
                    live_progressBar.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Without a stored user id no request is sent and polling is switched off, so the loop
            // stops at its next check.
            activeThread = false;
            Thread.interrupted();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops polling; onResume turns it back on and starts a fresh loop.
        activeThread = false;
    }

    /**
     * Callback type for the host; mListener is only cleared in onDetach here.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
