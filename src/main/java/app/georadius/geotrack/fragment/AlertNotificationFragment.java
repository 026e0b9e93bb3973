/*
 * Shows the alerts recorded today for one vehicle device, from midnight up to the current time.
 * onCreateView fills the date and time fields through getTodayDate and then calls searchAlertType.
 * That method blocks touches on the host window, asks the server for the alert report and fills
 * the recycler view with the result. A multi-select dialog built by dialogSelectAlertType ticks
 * alert types in alertDataList and joins the chosen ids into the comma-separated alertTypeId,
 * which getAlertType also fills from the server's full type list.
 */
package app.georadius.geotrack.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.GoogleMapDetailsActivity;
import app.georadius.geotrack.adapter.AlertMutiselectAdapter;
import app.georadius.geotrack.adapter.AlertSearchAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.AlertData;
import app.georadius.geotrack.dao_class.AlertDatum;
import app.georadius.geotrack.dao_class.AlertTypeData;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.dao_class.SearchAlertData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity and device id come in through the constructor rather than fragment arguments,
 * so lint's ValidFragment check is suppressed. A fragment the system recreates gets the device id
 * back from its saved state.
 */
@SuppressLint("ValidFragment")
public class AlertNotificationFragment extends Fragment {

    /**
     * alertDataRecyclerView lists the search results. selectAlertRecyclerView lives inside the
     * type-picker dialog and is bound again each time that dialog is built.
     */
    RecyclerView alertDataRecyclerView,selectAlertRecyclerView;
    AlertSearchAdapter alertSearchAdapter;
    AlertMutiselectAdapter alertMutiselectAdapter;
    /**
     * Alert types, each with a selection flag. The dialog's checkboxes and buttons read and write
     * these flags.
     */
    List<AlertData> alertDataList;
    UserPreference userPreference;
    /**
     * Set by getTodayDate before the first search, with dates as yyyy-MM-dd and times as HH:mm:ss.
     */
    String fromTime,fromDate,toTime,toDate;
    ProgressBar progressBar;
    TextView noTextView,alertTypeTextView;
    /**
     * The number of types that were ticked when the dialog's OK button was last pressed, shown in
     * alertTypeTextView.
     */
    int alertCount=0;
    /**
     * Comma-separated alert type ids. It starts empty, and both getAlertType and the OK handler
     * append to it.
     */
    String alertTypeId="";

    List<AlertDatum> searchAlertDataList;
    CheckBox selectAllAlertCheckbox;
    String selectVehicleDeviceId;
    GoogleMapDetailsActivity context;
    List<ReturnJson> returnJsonList;

    /**
     * Keeps the host and the device id in fields. An instance the system recreates goes through
     * the no-argument constructor instead, so both fields start null and onCreate restores only
     * the device id.
     */
    @SuppressLint("ValidFragment")
    public AlertNotificationFragment(GoogleMapDetailsActivity context, String selectVehicleDeviceId) {
        this.context=context;
        this.selectVehicleDeviceId=selectVehicleDeviceId;
    }

    public AlertNotificationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPreference=new UserPreference(getActivity());
        // A bundle is present only when the fragment is being recreated, and its device id
        // replaces the null left by the no-argument constructor.
        if(savedInstanceState!=null){
            selectVehicleDeviceId=savedInstanceState.getString("deviceId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        outState.putString("deviceId",selectVehicleDeviceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_notification,container,false);

        // The lists are reset on every view creation, so a recreated view starts empty until the
        // search answers.
        searchAlertDataList=new ArrayList<>();
        alertDataList=new ArrayList<>();
        returnJsonList=new ArrayList<>();
        alertTypeTextView=view.findViewById(R.id.alertTypeTextView);
        progressBar=view.findViewById(R.id.progressBar);
        noTextView=view.findViewById(R.id.noTextView);
        alertDataRecyclerView=view.findViewById(R.id.alertDataRecyclerView);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        alertDataRecyclerView.setLayoutManager(linearLayoutManager);
        // Must run before searchAlertType, which sends the date and time fields this call sets.
        getTodayDate();
        searchAlertType();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A search still on its way when the fragment goes no longer clears the touch block it set on
     * the host's window, so it is cleared here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }


    private void dialogSelectAlertType(View view) {
        // The content view found here only parents the inflation so the layout params resolve. The
        // dialog view is not attached to it because attachToRoot is false.
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_type_select_layout, viewGroup, false);

        selectAlertRecyclerView=dialogView.findViewById(R.id.selectVehicleRecyclerView);
        Button cancelButton=dialogView.findViewById(R.id.cancel_button);
        Button okButton=dialogView.findViewById(R.id.ok_button);
        selectAllAlertCheckbox=dialogView.findViewById(R.id.selectAllVehicleCheckbox);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        selectAlertRecyclerView.setLayoutManager(linearLayoutManager);
        // The dialog reuses alertMutiselectAdapter, so that adapter must already exist over
        // alertDataList before this method runs.
        selectAlertRecyclerView.setAdapter(alertMutiselectAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears every type's flag, including any ticked before this dialog opened.
                // alertTypeId and the count stay as they were.
                for(int i=0;i<alertDataList.size();i++)
                {
                    alertDataList.get(i).setSelectVehicle(false);
                }
                alertDialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertCount=0;
                // Selected ids are appended to the current alertTypeId. For example, with types 3
                // and 7 ticked and alertTypeId empty, the loop gives "3,7," and a count of 2, and
                // the trim below leaves "3,7".
                for(int i=0;i<alertDataList.size();i++)
                {
                    if (alertDataList.get(i).getSelectVehicle()) {
                        alertTypeId=alertTypeId+alertDataList.get(i).getAlertTypeId()+",";
                        alertCount=alertCount+1;
                    }
                }
                // drop the trailing comma
                if(alertTypeId.length()>0)
                {
                    alertTypeId=alertTypeId.substring(0,alertTypeId.length()-1);
                }
                // Shows the count followed by the text of the selected string resource.
                alertTypeTextView.setText(alertCount+" "+getString(R.string.selected));
                alertDialog.dismiss();
            }
        });

        selectAllAlertCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets every flag to match the checkbox, and notifies the adapter once per item
                // inside the loop.
                if(selectAllAlertCheckbox.isChecked())
                {
                    for(int i=0;i<alertDataList.size();i++)
                    {
                        alertDataList.get(i).setSelectVehicle(true);
                        alertMutiselectAdapter.notifyDataSetChanged();
                    }
                }
                else{
                    for(int i=0;i<alertDataList.size();i++)
                    {
                        alertDataList.get(i).setSelectVehicle(false);
                        alertMutiselectAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void getAlertType()
    {
        ApiInterface apiInterface= ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<AlertTypeData> alertTypeDataCall=apiInterface.getAlertType(
                "display",
                "1",
                userPreference.getData("UserName"),
                userPreference.getData("HashKey")
        );
        alertTypeDataCall.enqueue(new Callback<AlertTypeData>() {
            @Override
            public void onResponse(Call<AlertTypeData> call, Response<AlertTypeData> response) {
                if(!isAdded()){
                    return;
                }
                // On success the fetched types replace alertDataList, and each id is appended to
                // alertTypeId with a trailing comma that is not trimmed here. A fresh search then
                // follows.
                if(response.body().getResult()==0){
                    alertDataList =new ArrayList<>();
                    alertDataList.addAll(response.body().getData());
                    for(int i=0;i<alertDataList.size();i++)
                    {
                        alertTypeId=alertTypeId+alertDataList.get(i).getAlertTypeId()+",";
                    }
                    searchAlertType();

                }
                else{
                    Toast.makeText(getActivity(),response.body().getMessage(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<AlertTypeData> call, Throwable t) {

            }
        });

    }
    /**
     * The window ignores touches while the request is in flight. Both onResponse and onFailure
     * clear the flag again, or onDestroyView if the fragment went first.
     */
    private void searchAlertType() {
        progressBar.setVisibility(View.VISIBLE);
        // Passing the same flag as both value and mask turns on only FLAG_NOT_TOUCHABLE and leaves
        // the window's other flags as they are.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiInterface apiInterface= ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // Sends the device id and the date and time window set by getTodayDate. The quoted action
        // name and the empty string go exactly as written.
        Call<SearchAlertData> searchAlertDataCall=apiInterface.searchAlertTypeDta(
                "report_alert_json",
                selectVehicleDeviceId,
                fromDate,
                toDate,
                fromTime,
                toTime,
                "",
                userPreference.getData("UserName"),
                userPreference.getData("HashKey")
        );
        searchAlertDataCall.enqueue(new Callback<SearchAlertData>() {
            @Override
            public void onResponse(Call<SearchAlertData> call, Response<SearchAlertData> response) {
                // Nothing is updated once the fragment has left its activity. onDestroyView has
                // already cleared the touch block by then.
                if(!isAdded()){
                    return;
                }
                progressBar.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A result of 0 replaces the list and installs a new adapter over it. Any other
                // result shows the empty-state text and the server's message.
                if(response.body().getResult()==0){
                    noTextView.setVisibility(View.GONE);
                    alertDataRecyclerView.setVisibility(View.VISIBLE);
                    searchAlertDataList=new ArrayList<>();
                    searchAlertDataList.addAll(response.body().getData().getAlertData());
                    alertSearchAdapter=new AlertSearchAdapter(getActivity(),searchAlertDataList);
                    alertDataRecyclerView.setAdapter(alertSearchAdapter);

                }
                else{
                    noTextView.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(),response.body().getMessage(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<SearchAlertData> call, Throwable t) {
                if(!isAdded()){
                    return;
                }
                // Unlike a rejected reply, a failure shows the empty-state text without a toast.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                noTextView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void getTodayDate() {
        Calendar calendar=Calendar.getInstance();
        // Locale.US keeps the digits in ASCII and the pattern fixed, whatever the device locale.
        SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm:ss",Locale.US);
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.US);
        fromTime="00:00:00";
        // For example, at 14:05:30 the window runs from 00:00:00 to 14:05:30. Both dates come from
        // the same calendar instant, so they are always the same day.
        toTime=timeFormat.format(calendar.getTime());
        fromDate=simpleDateFormat.format(calendar.getTime());
        toDate=simpleDateFormat.format(calendar.getTime());
        Log.d("Select","time"+fromDate+fromTime+"//"+toDate+toTime);
    }
}
