/*
 * onCreate must run before onCreateView, because the request started there reads the domain, user
 * name and hash key from the UserPreference that onCreate sets. The five status TextViews belong
 * to the host and reach this fragment only through the constructor, so a fragment built with the
 * empty constructor has them null. totalTextView and progressBar come from the inflated layout.
 * The answer is handled in an asynchronous Retrofit callback, which may run after the fragment has
 * left its activity.
 */
package app.georadius.geotrack.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.LiveData;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dashboard tab: loads the tracking data once and writes the counts per status into the
 * dashboard's status TextViews, and the number of vehicles into its own layout.
 */
@SuppressLint("ValidFragment")
public class DashboadFragment extends Fragment {
    /**
     * Owned by the host; these are only written in onResponse and never read back.
     */
    TextView movingTextView, idleTextView, stoppedTextView, noDataTextView, allDataTextView;
    TextView totalTextView;
    ProgressBar progressBar;
    /**
     * Set in onCreate; supplies DomainName, UserName and HashKey for the request.
     */
    UserPreference userPreference;

    /**
     * Used when the framework restores the fragment; the restored one is replaced by the
     * dashboard's new tab before its answer arrives.
     */
    public DashboadFragment() {
    }

    /**
     * Constructor the host uses to pass in the five status TextViews to fill. Lint's warning about
     * a fragment with constructor arguments is suppressed on the class.
     */
    public DashboadFragment(TextView movingTextView, TextView idleTextView, TextView stoppedTextView,
                            TextView noDataTextView, TextView allDataTextView) {
        this.movingTextView = movingTextView;
        this.idleTextView = idleTextView;
        this.stoppedTextView = stoppedTextView;
        this.noDataTextView = noDataTextView;
        this.allDataTextView = allDataTextView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPreference = UserPreference.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dashboad, container, false);
        totalTextView = v.findViewById(R.id.totalTextView);
        progressBar = v.findViewById(R.id.progressBar);
        // Called after progressBar is found, because getDashboardData shows it at once. Each new
        // view starts a fresh request.
        getDashboardData();
        return v;
    }

    private void getDashboardData() {
        progressBar.setVisibility(View.VISIBLE);
        // The client is built from the domain name stored in the preferences, and the call carries
        // the stored user name and hash key.
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<LiveData> call = apiInterface.getTrackingData("json", true, true, true, true, true,
                userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<LiveData>() {
            @Override
            public void onResponse(Call<LiveData> call, Response<LiveData> response) {
                // The tab may have been replaced while the request ran.
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Any result other than 0 leaves the status counts as they were and only shows the
                // server's message.
                if (response.body().getResult() == 0) {
                    movingTextView.setText(response.body().getData().getMovingCount() + "");
                    idleTextView.setText(response.body().getData().getIdlingCount() + "");
                    stoppedTextView.setText(response.body().getData().getStoppedCount() + "");
                    noDataTextView.setText(response.body().getData().getUnreachableCount() + "");
                    // As in LiveFragment, "all" is the size of the vehicle list.
                    int total = response.body().getData().getVehicles().size();
                    allDataTextView.setText(total + "");
                    // Example: a list of 12 vehicles sets the all count to 12 and this line to
                    // "Total Vehicles: 12", whatever the four status counts add up to.
                    totalTextView.setText("Total Vehicles: " + total);
                } else {
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<LiveData> call, Throwable t) {
                // Same detach check as in onResponse, since the progressBar and the toast need the
                // fragment to still be attached.
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Only a timeout gets a message; any other failure just hides the spinner and
                // leaves the counts unchanged.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), "Socket Time out. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
