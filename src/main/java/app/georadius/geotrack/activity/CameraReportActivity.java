/*
 * Lets the user choose one vehicle and a time range, then fetches that vehicle's device pictures
 * and shows them in a list. On start it fills a vehicle spinner from a search request, putting a
 * placeholder entry at index 0 so that every vehicle sits one position after its record in
 * returnJsonList. The Today, Yesterday and Custom tabs set the shared fromDate, toDate, fromTime
 * and toTime fields, either directly or through a date dialog followed by a time dialog, and
 * checkCustom tells submit whether the two picker fields must be filled. Submit needs a device id
 * from the spinner, then sends a photo search with the range plus the stored user name and hash
 * key. Each reply resets the spinner and the device id, so the next report needs a new vehicle
 * choice.
 */
package app.georadius.geotrack.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.AlertMutiselectAdapter;
import app.georadius.geotrack.adapter.CameraAdapter;
import app.georadius.geotrack.adapter.TripDataAdapter;
import app.georadius.geotrack.adapter.VehicalTypeAdapter;
import app.georadius.geotrack.adapter.VehicleMutiselectAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnSelectVehicleListener;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.AlertData;
import app.georadius.geotrack.dao_class.CameraReportData;
import app.georadius.geotrack.dao_class.DevicepictureDatum;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.dao_class.TripDatumList;
import app.georadius.geotrack.dao_class.VehicleListData;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own spinner listener and as the listener for the multiselect vehicle and alert
 * adapters.
 */
public class CameraReportActivity extends AppCompatActivity implements OnSelectVehicleListener, AdapterView.OnItemSelectedListener {

    Spinner select_vehicle_spinner, alert_type_spinner;
    TextView no_reportTextView, todayTextView, yesterdayTextView, customTextView, fromDateTimeTextView, toDateTimeTextView;
    UserPreference userPreference;
    AlertMutiselectAdapter alertTypeAdapter;
    ImageView back_image_button, filterImageView;
    TextView alertTypeTextView, vehicleTypeTextView, headerTextView;
    RelativeLayout drop_down_layout;
    LinearLayout search_fields_layout;
    ProgressBar progressBar;
    /**
     * date_time carries the date chosen in the date dialog until the time dialog completes. The
     * four range fields are sent as they stand: dates as year-month-day and times as
     * hour:minute:second.
     */
    String selectVehicleDeviceId, fromDate, toDate, fromTime, toTime, date_time = "", distance;
    RecyclerView alert_data_recyclerView, selectVehicleRecyclerView, selectAlertRecyclerView;
    CheckBox selectAllVehicleCheckbox, selectAllAlertCheckbox;
    VehicleMutiselectAdapter vehicleMutiselectAdapter;
    AlertMutiselectAdapter alertMutiselectAdapter;
    CameraAdapter cameraAdapter;
    CardView card_view_inner, toCardView, fromCardView;
    EditText selectDistanceEditText;
    TripDataAdapter tripDataAdapter;
    Button submitButton;
    int vehicleCount = 0, alertCount = 0;
    int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * checkSearch is true while the filter card is hidden, so the next filter tap shows it.
     * checkCustom is true only after the Custom tab is tapped, and submit then requires both
     * picker fields.
     */
    Boolean checkSearch = true, checkCustom = false;
    /**
     * Spinner entries, with the placeholder "Select Vehicle" at index 0 once the vehicle list has
     * loaded.
     */
    List<String> vehicelRegistrationNoList, alertStringDataList;
    /**
     * Vehicle records in server order. Spinner position p maps to index p - 1 here.
     */
    List<ReturnJson> returnJsonList;
    List<TripDatumList> tripDataList;
    VehicalTypeAdapter vehicleAdapter;
    List<AlertData> alertDataList;
    List<DevicepictureDatum> cameraDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_report);
        getSupportActionBar().hide();
        userPreference = new UserPreference(getApplicationContext());
        select_vehicle_spinner = findViewById(R.id.select_vehicle_spinner);
        alert_type_spinner = findViewById(R.id.alert_type_spinner);
        fromDateTimeTextView = findViewById(R.id.fromDateTimeTextView);
        toDateTimeTextView = findViewById(R.id.toDateTimeTextView);
        no_reportTextView = findViewById(R.id.no_reportTextView);
        submitButton = findViewById(R.id.submitButton);

        customTextView = findViewById(R.id.customTextView);
        yesterdayTextView = findViewById(R.id.yesterdayTextView);
        todayTextView = findViewById(R.id.todayTextView);

        alertTypeTextView = findViewById(R.id.alertTypeTextView);
        back_image_button = findViewById(R.id.back_image_button);
        headerTextView = findViewById(R.id.headerTextView);
        drop_down_layout = findViewById(R.id.drop_down_layout);
        search_fields_layout = findViewById(R.id.search_fields_layout);
        alert_data_recyclerView = findViewById(R.id.alert_data_recyclerView);
        toCardView = findViewById(R.id.toCardView);
        fromCardView = findViewById(R.id.fromCardView);
        progressBar = findViewById(R.id.progressBar);
        filterImageView = findViewById(R.id.filterImageView);
        card_view_inner = findViewById(R.id.card_view_inner);
        selectDistanceEditText = findViewById(R.id.selectDistanceEditText);
        // Sets a default range from midnight today to now, so a submit made before any tab is
        // tapped still has dates and times.
        getTodayDate();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        alert_data_recyclerView.setLayoutManager(layoutManager);
        vehicelRegistrationNoList = new ArrayList<>();
        returnJsonList = new ArrayList<>();
        alertDataList = new ArrayList<>();
        alertStringDataList = new ArrayList<>();

        headerTextView.setText("Camera");
        // The request is asynchronous, so the spinner stays empty until the reply arrives. The
        // selection listener set next only starts firing once the adapter exists.
        getVehicleData();

        select_vehicle_spinner.setOnItemSelectedListener(this);

        fromDateTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker("From");
            }
        });

        toDateTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker("To");
            }
        });

        back_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Toggles the filter card and flips checkSearch so the next tap does the opposite.
        filterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkSearch) {
                    card_view_inner.setVisibility(View.VISIBLE);
                    checkSearch = false;
                } else {
                    card_view_inner.setVisibility(View.GONE);
                    checkSearch = true;
                }
            }
        });
        // Checks in order: a vehicle must be chosen; then, for a custom range, the To field before
        // the From field. Today and Yesterday use the values their tabs already stored.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectVehicleDeviceId == null || selectVehicleDeviceId.equalsIgnoreCase("")){
                    CustomToast.showToastMessage(CameraReportActivity.this, getString(R.string.select_vehicle));
                }else if (checkCustom){
                    if (toDateTimeTextView.getText().toString().equalsIgnoreCase("")){
                        CustomToast.showToastMessage(CameraReportActivity.this, getString(R.string.select_to_date));
                    }
                    else if (fromDateTimeTextView.getText().toString().equalsIgnoreCase("")){
                        CustomToast.showToastMessage(CameraReportActivity.this, getString(R.string.select_from_date));
                    }else {
                        getCammeraReport();
                    }
                }else {
                    getCammeraReport();
                }

            }
        });

        // Switches back to today's range: it clears the picker text, hides the picker cards,
        // highlights this tab and refreshes the range to midnight through the current time.
        todayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCustom = false;
                fromDateTimeTextView.setText("");
                toDateTimeTextView.setText("");
                fromCardView.setVisibility(View.GONE);
                toCardView.setVisibility(View.GONE);
                todayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray2));
                yesterdayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray));
                customTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray));
                todayTextView.setTextColor(getResources().getColor(R.color.white));
                yesterdayTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                customTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                getTodayDate();
                Log.d("Select", "time" + fromDate + fromTime + "//" + toDate +toTime);
            }
        });

        // Yesterday's range is built from today's date, so getTodayDate must run first to put the
        // current date in fromDate.
        yesterdayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCustom = false;
                fromDateTimeTextView.setText("");
                toDateTimeTextView.setText("");
                fromCardView.setVisibility(View.GONE);
                toCardView.setVisibility(View.GONE);
                todayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray));
                yesterdayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray2));
                customTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray));
                todayTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                yesterdayTextView.setTextColor(getResources().getColor(R.color.white));
                customTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                getTodayDate();
                // Parses and formats with the same pattern, so the result keeps the year-month-day
                // shape. Calendar.add rolls across month and year ends, so the first day of a
                // month becomes the last day of the month before.
                SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    Date d1 = originalFormat.parse(fromDate);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(d1);
                    cal.add(Calendar.DATE, -1);

                    String yesterdayDate = originalFormat.format(cal.getTime());
                    fromDate = yesterdayDate;
                    toDate = yesterdayDate;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A full-day window from midnight to the last second of the day.
                fromTime = "00:00:00";
                toTime = "23:59:59";
                Log.d("Select", "time" + fromDate + fromTime + "//" + toDate +toTime);
            }
        });

        // Shows the two picker cards and highlights this tab. The range stays empty until both
        // dialogs have been completed for each end.
        customTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCustom = true;
                fromCardView.setVisibility(View.VISIBLE);
                toCardView.setVisibility(View.VISIBLE);
                todayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray));
                yesterdayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray));
                customTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray2));
                todayTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                yesterdayTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                customTextView.setTextColor(getResources().getColor(R.color.white));
                // Empties the range and its two text fields so values from a previous tap are
                // never sent. Submit then relies on the two text fields being filled through the
                // pickers.
                fromDateTimeTextView.setText("");
                toDateTimeTextView.setText("");
                fromDate = "";
                toDate = "";
                fromTime = "";
                toTime = "";
            }
        });


    }


    /**
     * Copies one item's checkbox state into its record and redraws the list. It unticks "select
     * all" because a single change means the list may no longer be fully selected.
     */
    @Override
    public void onSelectVehicle(int positions, boolean checkBox) {
        returnJsonList.get(positions).setSelectVehicle(checkBox);
        vehicleMutiselectAdapter.notifyDataSetChanged();
        if (selectAllVehicleCheckbox.isChecked()) {
            selectAllVehicleCheckbox.setChecked(false);
        }
    }

    @Override
    public void onSelectAlertType(int positions, boolean checkBox) {

    }


    /**
     * Opens a date dialog that starts on today. Once a date is picked, it chains to the time
     * dialog for the same end, "From" or "To".
     */
    private void datePicker(String type) {
        //Get the current date
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The listener stores the date without zero padding. The picker month is zero-based, so
        // one is added: month index 0 becomes 1.
        DatePickerDialog datePickerDialog = new DatePickerDialog(CameraReportActivity.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //keep the picked date, then ask for the time
                date_time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                tiemPicker(type);
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
        // The upper limit is set after show() and uses the current time, so no future day can be
        // picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    /**
     * Opens a time dialog that starts at the current hour and minute, in 12-hour mode, then writes
     * the chosen time into the From or To end.
     */
    private void tiemPicker(String type) {
        Calendar calendar = Calendar.getInstance();
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(CameraReportActivity.this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mHour = hourOfDay;
                mMinute = minute;
                String am_pm = "";
                // Hours 12 through 23 get "pm" and hours 0 through 11 get "am". The hour itself
                // stays in 24-hour form, so 14:05 is shown as "14:5 pm".
                if (hourOfDay > 12)
                    am_pm = "pm";

                else if (hourOfDay == 12)
                    am_pm = "pm";

                if (hourOfDay < 12)
                    am_pm = "am";

                // The type passed from datePicker decides which end is filled. Any value other
                // than "From" fills the To end.
                if (type.equalsIgnoreCase("From")) {
                    fromDateTimeTextView.setText(date_time + " " + hourOfDay + ":" + minute + " " + am_pm);
                    fromDate = date_time;
                    // Minutes are not padded, so 9:05 is stored as "9:5:00".
                    fromTime = hourOfDay + ":" + minute + ":00";
                    Log.d("Select", "time" + fromDate + fromTime);

                } else {
                    toDateTimeTextView.setText(date_time + " " + hourOfDay + ":" + minute + " " + am_pm);
                    toDate = date_time;
                    toTime = hourOfDay + ":" + minute + ":00";
                    Log.d("Select", "time" + toDate + toTime);

                }

            }
        }, mHour, mMinute, false);

        timePickerDialog.show();
    }

    /**
     * Loads the user's vehicles from the domain stored in preferences, using the stored user name
     * and hash key. It shows the progress bar until a reply or failure arrives.
     */
    private void getVehicleData() {
        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<VehicleListData> call = apiService.getSearchVehicleData("search_json", userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<VehicleListData>() {
            @Override
            public void onResponse(Call<VehicleListData> call, Response<VehicleListData> response) {
                progressBar.setVisibility(View.GONE);
                // A result of 0 marks success. Any other value shows the server's message and
                // leaves the spinner unchanged.
                if (response.body().getResult() == 0) {
                    returnJsonList = new ArrayList<>();
                    returnJsonList.addAll(response.body().getData().getReturnJson());
                    // The placeholder goes in first, so registration numbers follow from index 1
                    // in the same order as returnJsonList.
                    vehicelRegistrationNoList.add(0, "Select Vehicle");
                    for (int i = 0; i < returnJsonList.size(); i++) {
                        vehicelRegistrationNoList.add(returnJsonList.get(i).getRegistrationNo());
                    }
                    vehicleAdapter = new VehicalTypeAdapter(getApplicationContext(), vehicelRegistrationNoList);
                    Log.d("Select", "VehicleData" + vehicelRegistrationNoList);
                    select_vehicle_spinner.setAdapter(vehicleAdapter);
                } else {
                    CustomToast.showToastMessage(CameraReportActivity.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<VehicleListData> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Timeouts and other failures each get their own message.
                if (t instanceof SocketTimeoutException) {
                    CustomToast.showToastMessage(CameraReportActivity.this, "Socket Time out. Please try again.");
                } else {
                    CustomToast.showToastMessage(CameraReportActivity.this, "Something went wrong. Please try again.");
                }
            }
        });
    }

    /**
     * Sets the range from midnight today to the current second, formatting dates as year-month-day
     * and times as 24-hour hour:minute:second.
     */
    private void getTodayDate() {
        SimpleDateFormat dateFormatter, dateFormatterTime;
        Calendar calendar = Calendar.getInstance();
        dateFormatterTime = new SimpleDateFormat("HH:mm:ss");
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        fromTime = "00:00:00";
        toTime = dateFormatterTime.format(calendar.getTime());
        fromDate = dateFormatter.format(calendar.getTime());
        toDate = dateFormatter.format(calendar.getTime());
        Log.d("Select", "time" + fromDate + fromTime + "//" + toDate +toTime);
    }

    /**
     * The placeholder maps to an empty id, which submit rejects. Any other position reads the
     * record one index lower, so spinner position 1 gives the device id of returnJsonList index 0.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (vehicelRegistrationNoList.get(position).toString().equalsIgnoreCase("Select Vehicle")) {
            selectVehicleDeviceId = "";
        } else {
            for (int j = 0; j < returnJsonList.size(); j++) {
                selectVehicleDeviceId = String.valueOf(returnJsonList.get(position-1).getDeviceId());
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Sends the photo search with the selected device id, the four range fields, and the stored
     * credentials. It shows the progress bar until a reply or failure arrives.
     */
    private void getCammeraReport() {
        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<CameraReportData> call = apiService.getCameraReport("photo_search", selectVehicleDeviceId, fromDate, toDate, fromTime, toTime,
                userPreference.getData("UserName"), userPreference.getData("HashKey"),"1");
        call.enqueue(new Callback<CameraReportData>() {
            @Override
            public void onResponse(Call<CameraReportData> call, Response<CameraReportData> response) {
                progressBar.setVisibility(View.GONE);
                // Both branches hide the filter card, so the next filter tap shows it.
                checkSearch = true;
                // On a result of 0, the list is replaced with a new adapter over the returned
                // pictures, and the empty-state text is hidden.
                if (response.body().getResult() == 0){
                    card_view_inner.setVisibility(View.GONE);
                    no_reportTextView.setVisibility(View.GONE);
                    cameraDataList = new ArrayList<>();
                    cameraDataList.addAll(response.body().getData().getDevicepictureData());
                    cameraAdapter = new CameraAdapter(CameraReportActivity.this,cameraDataList);
                    Log.d("Select", "VehicleData" + alertStringDataList);
                    alert_data_recyclerView.setAdapter(cameraAdapter);
                }else {
                    card_view_inner.setVisibility(View.GONE);
                    no_reportTextView.setVisibility(View.VISIBLE);
                    CustomToast.showToastMessage(CameraReportActivity.this, response.body().getMessage());
                }
                // Clears the vehicle choice and moves the spinner back to the placeholder, so a
                // repeat submit is rejected until a vehicle is picked again.
                selectVehicleDeviceId = "";
                select_vehicle_spinner.setSelection(0);
            }

            // A failed request hides the filter card and shows the empty-state text, only logging
            // the error. The vehicle choice is kept, so submit can be retried at once.
            @Override
            public void onFailure(Call<CameraReportData> call, Throwable t) {
                card_view_inner.setVisibility(View.GONE);
                checkSearch = true;
                no_reportTextView.setVisibility(View.VISIBLE);
                Log.e("error", "value" + t);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
