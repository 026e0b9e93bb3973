/*
 * Shows a fuel report for one vehicle over a chosen time range, fetched from a remote service
 * through Retrofit. On creation it loads the user's vehicles into a spinner behind a placeholder
 * entry, and picking one stores that vehicle's device id. The today, yesterday and custom buttons
 * set the shared fromDate, toDate, fromTime and toTime fields; custom mode fills them through a
 * date dialog chained to a time dialog. Submit checks that a vehicle and, in custom mode, both
 * ends of the range are set, then requests the report and fills the list with a FuelAdapter or
 * shows the no-report text. The domain name, user name and hash key for each request come from
 * UserPreference.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.AlertMutiselectAdapter;
import app.georadius.geotrack.adapter.FuelAdapter;
import app.georadius.geotrack.adapter.TripDataAdapter;
import app.georadius.geotrack.adapter.VehicalTypeAdapter;
import app.georadius.geotrack.adapter.VehicleMutiselectAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnSelectVehicleListener;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.AlertData;
import app.georadius.geotrack.dao_class.FuelDatum;
import app.georadius.geotrack.dao_class.FuelReport;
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
import retrofit2.Retrofit;

/**
 * Serves as the spinner's item-selected listener, registered in onCreate, and also implements the
 * vehicle and alert selection callbacks of OnSelectVehicleListener.
 */
public class FuelReportActivity extends AppCompatActivity implements OnSelectVehicleListener, AdapterView.OnItemSelectedListener {
    Spinner select_vehicle_spinner, alert_type_spinner;
    TextView fromDateTimeTextView, toDateTimeTextView, no_reportTextView, customTextView, yesterdayTextView, todayTextView, alertTypeTextView, headerTextView;
    /**
     * date_time carries the date chosen in the date dialog over to the time dialog that follows
     * it; fromDate, toDate, fromTime and toTime are passed unchanged as the report range.
     */
    String date_time = "", fromDate, toDate, fromTime, toTime, distance;
    /**
     * Seed values for the dialogs, read again from the current clock each time a dialog opens.
     */
    int mYear, mMonth, mDay, mHour, mMinute;
    Button submitButton;
    List<ReturnJson> returnJsonList;
    int vehicleCount = 0, alertCount = 0;
    VehicalTypeAdapter vehicleAdapter;
    VehicleMutiselectAdapter vehicleMutiselectAdapter;
    AlertMutiselectAdapter alertMutiselectAdapter;
    AlertMutiselectAdapter alertTypeAdapter;
    TripDataAdapter tripDataAdapter;
    FuelAdapter fuelAdapter;
    UserPreference userPreference;
    ImageView back_image_button, filterImageView;
    CardView toCardView, card_view_inner, fromCardView;
    RecyclerView alert_data_recyclerView, selectVehicleRecyclerView, selectAlertRecyclerView;
    RelativeLayout drop_down_layout;
    LinearLayout search_fields_layout;
    ProgressBar progressBar;
    List<String> vehicelRegistrationNoList;
    List<String> alertStringDataList;
    List<TripDatumList> tripDataList;
    List<FuelDatum> fuelUsageList;
    CheckBox selectAllVehicleCheckbox, selectAllAlertCheckbox;
    EditText selectDistanceEditText;
    /**
     * True while the filter card is hidden, so the next tap on the filter icon shows it and flips
     * this to false.
     */
    Boolean checkSearch = true;
    List<AlertData> alertDataList;
    /**
     * The empty string means no vehicle is chosen, and submit refuses to send a request while it
     * is empty.
     */
    String selectVehicleDeviceId = "";
    String alertTypeId = "";

    /**
     * checkCustom is true only after the custom button is tapped; it makes submit require both
     * picked date fields.
     */
    Boolean checkCustom = false, isSelectVehical = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_report);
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
        filterImageView = findViewById(R.id.filterImageView);
        card_view_inner = findViewById(R.id.card_view_inner);
        toCardView = findViewById(R.id.toCardView);
        fromCardView = findViewById(R.id.fromCardView);
        progressBar = findViewById(R.id.progressBar);
        selectDistanceEditText = findViewById(R.id.selectDistanceEditText);

        // Starts in today mode, so the range is midnight today through now before any button is
        // tapped.
        getTodayDate();

        // The floating button's handler at the end of onCreate casts this manager back to
        // LinearLayoutManager.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        alert_data_recyclerView.setLayoutManager(layoutManager);

        vehicelRegistrationNoList = new ArrayList<>();
        returnJsonList = new ArrayList<>();
        alertDataList = new ArrayList<>();
        alertStringDataList = new ArrayList<>();

        headerTextView.setText(R.string.fuel);
        // Starts the asynchronous vehicle fetch; the spinner stays empty until its response
        // arrives.
        getVehicleData();

        select_vehicle_spinner.setOnItemSelectedListener(this);

        // Each field opens the date dialog, which chains to the time dialog; the type string
        // decides which end of the range the result fills.
        fromDateTimeTextView.setOnClickListener(v -> datePicker("From"));
        toDateTimeTextView.setOnClickListener(v -> datePicker("To"));

        back_image_button.setOnClickListener(v -> onBackPressed());

        filterImageView.setOnClickListener(v -> {
            if (checkSearch) {
                card_view_inner.setVisibility(View.VISIBLE);
                checkSearch = false;
            } else {
                card_view_inner.setVisibility(View.GONE);
                checkSearch = true;
            }
        });

        // Checks run in order: vehicle first, then, only in custom mode, the to field before the
        // from field, so one missing item is reported per tap. In today and yesterday modes the
        // range their button stored is sent as it is.
        submitButton.setOnClickListener(v -> {
            if (selectVehicleDeviceId.equalsIgnoreCase("")) {
                Toast.makeText(getApplicationContext(), "Select atleast one vehicle.", Toast.LENGTH_LONG).show();
            } else if (checkCustom) {
                if (toDateTimeTextView.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Select To Date And Time.", Toast.LENGTH_LONG).show();
                } else if (fromDateTimeTextView.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Select From Date And Time.", Toast.LENGTH_LONG).show();
                } else {
                    distance = selectDistanceEditText.getText().toString();
                    getFuelReport();
                }
            } else {
                distance = selectDistanceEditText.getText().toString();
                getFuelReport();
            }
        });

        // Today mode hides the pickers, clears their text, highlights this button and resets the
        // range to midnight today through the current time.
        todayTextView.setOnClickListener(view -> {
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
            Log.d("Select", "time" + fromDate + fromTime + "//" + toDate + toTime);
        });

        // Yesterday mode first refreshes today's date, then steps it back one day with Calendar so
        // month and year boundaries roll over, e.g. the first day of a month becomes the last day
        // of the month before.
        yesterdayTextView.setOnClickListener(view -> {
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
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date today = dateFormat.parse(fromDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(today);
                cal.add(Calendar.DATE, -1);
                String out = dateFormat.format(cal.getTime());
                fromDate = out;
                toDate = out;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            fromTime = "00:00:00";
            toTime = "23:59:59";
            Log.d("Select", "time" + fromDate + fromTime + "//" + toDate + toTime);
        });

        // Custom mode shows both picker cards and highlights this button while dimming the other
        // two.
        customTextView.setOnClickListener(view -> {
            checkCustom = true;
            fromCardView.setVisibility(View.VISIBLE);
            toCardView.setVisibility(View.VISIBLE);
            todayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray));
            yesterdayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray));
            customTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray2));
            todayTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            yesterdayTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            customTextView.setTextColor(getResources().getColor(R.color.white));

            // Custom mode clears the range and its two text fields so nothing from an earlier tap
            // leaks into the request; both pickers must then be used, and the submit handler
            // checks the two text fields for this.
            fromDateTimeTextView.setText("");
            toDateTimeTextView.setText("");
            fromDate = "";
            toDate = "";
            fromTime = "";
            toTime = "";
        });

        // The floating button jumps the report list back to its first row.
        findViewById(R.id.top_fab).setOnClickListener(v -> ((LinearLayoutManager) alert_data_recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0));
    }

    /**
     * Opens a date dialog preset to today; the chosen date is kept in date_time as year-month-day,
     * with the month plus one since the picker counts months from zero, and then the time dialog
     * opens for the same end of the range. Cancelling either dialog stores nothing for that end.
     */
    private void datePicker(final String type) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                (view, year, monthOfYear, dayOfMonth) -> {
                    date_time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    tiemPicker(type);
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
        // Caps the selectable date at the current moment so future days cannot be picked; the cap
        // applies to the dialog already shown.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    /**
     * Opens a time dialog in 12-hour style preset to the current time; confirming writes the
     * chosen end's text field together with its date and time fields.
     */
    private void tiemPicker(String type) {
        // Get Current Time
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.DialogTheme,
                (view, hourOfDay, minute) -> {
                    mHour = hourOfDay;
                    mMinute = minute;
                    // The label ends up am for hours 0 to 11 and pm for 12 to 23, while the shown
                    // hour stays on the 24-hour clock, so hour 15 displays as 15 with pm.
                    String AM_PM = "pm";
                    if (hourOfDay > 12) {
                        AM_PM = "pm";
                    }
                    if (hourOfDay == 12) {
                        AM_PM = "pm";
                    }
                    if (hourOfDay < 12) {
                        AM_PM = "am";
                    }
                    // Any type other than From fills the to end of the range.
                    if (type.equalsIgnoreCase("From")) {
                        fromDateTimeTextView.setText(date_time + " " + hourOfDay + ":" + minute + " " + AM_PM);
                        fromDate = date_time;
                        // Parts are joined without zero padding: hour 9 and minute 5 give 9:5:00.
                        fromTime = hourOfDay + ":" + minute + ":00";
                        Log.d("Select", "time" + fromDate + fromTime);
                    } else {
                        toDateTimeTextView.setText(date_time + " " + hourOfDay + ":" + minute + " " + AM_PM);
                        toDate = date_time;
                        toTime = hourOfDay + ":" + minute + ":00";
                        Log.d("Select", "time" + toDate + toTime);
                    }
                }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    /**
     * Fetches the user's vehicle list from the stored domain; a result of 0 marks success and any
     * other result shows the server's message in a toast.
     */
    private void getVehicleData() {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = ApiClient.getClient2(userPreference.getData("DomainName"));
        ApiInterface api = retrofit.create(ApiInterface.class);
        Call<VehicleListData> call = api.getSearchVehicleData("search_json", userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<VehicleListData>() {
            @Override
            public void onResponse(Call<VehicleListData> call, Response<VehicleListData> response) {
                progressBar.setVisibility(View.GONE);
                if (response.body().getResult() == 0) {
                    returnJsonList = new ArrayList<>();
                    returnJsonList.addAll(response.body().getData().getReturnJson());
                    // The placeholder goes in at index 0 before the registration numbers, which
                    // follow in server order, so spinner position i matches returnJsonList index i
                    // minus one.
                    vehicelRegistrationNoList.add(0, "Select Vehicle");

                    for (int i = 0; i < returnJsonList.size(); i++) {
                        vehicelRegistrationNoList.add(returnJsonList.get(i).getRegistrationNo());
                    }
                    vehicleAdapter = new VehicalTypeAdapter(getApplicationContext(), vehicelRegistrationNoList);

                    Log.d("Select", "VehicleData" + vehicelRegistrationNoList);
                    // Setting the adapter makes the vehicles selectable; until then the spinner
                    // has no entries.
                    select_vehicle_spinner.setAdapter(vehicleAdapter);
                } else {
                    CustomToast.showToastMessage(FuelReportActivity.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<VehicleListData> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Timeouts get their own message; in both cases the progress bar is hidden first.
                if (t instanceof SocketTimeoutException) {
                    CustomToast.showToastMessage(FuelReportActivity.this, "Socket Time out. Please try again.");
                } else {
                    CustomToast.showToastMessage(FuelReportActivity.this, "Something went wrong. Please try again.");
                }
            }
        });
    }

    /**
     * Sets the range from 00:00:00 today to the current time; both dates come from one Calendar
     * reading, so from and to fall on the same day, and HH gives a zero-padded 24-hour time.
     */
    private void getTodayDate() {
        Calendar calendar = Calendar.getInstance();// this would default to now
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        fromTime = "00:00:00";
        toTime = timeFormat.format(calendar.getTime());
        fromDate = dateFormat.format(calendar.getTime());
        toDate = dateFormat.format(calendar.getTime());
        Log.d("Select", "time" + fromDate + fromTime + "//" + toDate + toTime);
    }

    @Override
    public void onSelectAlertType(int position, boolean isCheck) {

    }

    /**
     * Stores the check state on the vehicle at that position and redraws the multi-select list;
     * unticking the select-all box stops it from claiming every vehicle is chosen after a single
     * change.
     */
    @Override
    public void onSelectVehicle(int position, boolean isCheck) {
        returnJsonList.get(position).setSelectVehicle(isCheck);
        vehicleMutiselectAdapter.notifyDataSetChanged();
        if (selectAllVehicleCheckbox.isChecked())
            selectAllVehicleCheckbox.setChecked(false);
    }

    /**
     * Choosing the placeholder clears the device id, so submit refuses until a real vehicle is
     * picked.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (vehicelRegistrationNoList.get(i).toString().equalsIgnoreCase("Select Vehicle")) {
            selectVehicleDeviceId = "";
        } else {
            // the spinner list starts with a placeholder entry, so vehicle indices are shifted by one
            for (int j = 0; j < returnJsonList.size(); j++) {
                // Every pass of the loop assigns the same value, the device id of the entry
                // matching the chosen position.
                selectVehicleDeviceId = String.valueOf(returnJsonList.get(i - 1).getDeviceId());
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Requests fuel data for the chosen device over the current range, sending the stored dates
     * and times unchanged along with the user name and hash key.
     */
    private void getFuelReport() {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = ApiClient.getClient2(userPreference.getData("DomainName"));
        ApiInterface api = retrofit.create(ApiInterface.class);
        Call<FuelReport> call;

        call = api.getFuelReport("fuel_graph", "json", selectVehicleDeviceId, fromDate, toDate, fromTime, toTime, userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<FuelReport>() {
            @Override
            public void onResponse(Call<FuelReport> call, Response<FuelReport> response) {
                progressBar.setVisibility(View.GONE);
                // Both branches hide the filter card, so the next filter tap shows it.
                checkSearch = true;
                // A result of 0 means data: the filter card and no-report text are hidden, and a
                // new FuelAdapter replaces whatever list was shown before.
                if (response.body().getResult() == 0) {
                    card_view_inner.setVisibility(View.GONE);
                    no_reportTextView.setVisibility(View.GONE);
                    alert_data_recyclerView.setVisibility(View.VISIBLE);
                    fuelUsageList = new ArrayList<>();
                    fuelUsageList.addAll(response.body().getData().getFuelData());

                    fuelAdapter = new FuelAdapter(getApplicationContext(), fuelUsageList);
                    Log.d("Select", "VehicleData" + alertStringDataList);
                    alert_data_recyclerView.setAdapter(fuelAdapter);
                } else {
                    CustomToast.showToastMessage(FuelReportActivity.this, response.body().getMessage());
                    no_reportTextView.setVisibility(View.VISIBLE);
                    card_view_inner.setVisibility(View.GONE);
                    alert_data_recyclerView.setVisibility(View.GONE);
                }
                // After any server answer the vehicle choice is cleared and the spinner returns to
                // the placeholder, so the next submit needs a fresh vehicle pick; the date range
                // and mode are kept.
                selectVehicleDeviceId = "";
                select_vehicle_spinner.setSelection(0);

            }

            // Unlike a server answer, a failure keeps the selected vehicle, so submit can be
            // tapped again with the same vehicle and range.
            @Override
            public void onFailure(Call<FuelReport> call, Throwable t) {
                // Timeouts and other failures each get their own message and the no-report text.
                if (t instanceof SocketTimeoutException) {
                    CustomToast.showToastMessage(FuelReportActivity.this, "Socket Time out. Please try again.");
                } else {
                    CustomToast.showToastMessage(FuelReportActivity.this, "Something went wrong. Please try again.");
                }
                Log.e("error", "value" + t);
                progressBar.setVisibility(View.GONE);
                no_reportTextView.setVisibility(View.VISIBLE);
                card_view_inner.setVisibility(View.GONE);
                checkSearch = true;
                alert_data_recyclerView.setVisibility(View.GONE);
            }
        });
    }

}
