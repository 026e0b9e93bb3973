/*
 * Shared frame for the report screens. onCreate reads the user name, hash key and domain, builds
 * the API client and binds the views. It then sets the range to today and loads the spinner when
 * singleVehicle() is true. The range tabs and pickers write the from/to date and time fields.
 * Submit checks the inputs and calls the subclass's getReport, whose callbacks end in showResult.
 * Multi-select screens call useSelectDialog and implement setSelected and selectedId, and
 * applySelection turns their flags into selectedIds.
 */
package app.georadius.geotrack.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.VehicalTypeAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnSelectVehicleListener;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.dao_class.VehicleListData;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Vehicle spinner, Today / Yesterday / Custom range, filter card and result display shared by the
 * report screens; each subclass runs its report in getReport().
 */
public abstract class ReportBaseActivity extends AppCompatActivity implements OnSelectVehicleListener, AdapterView.OnItemSelectedListener {
    Spinner select_vehicle_spinner;
    TextView fromDateTimeTextView, toDateTimeTextView, no_reportTextView, customTextView, yesterdayTextView, todayTextView, headerTextView, alertTypeTextView;
    CardView card_view_inner, fromCardView, toCardView;
    RecyclerView alert_data_recyclerView;
    ProgressBar progressBar;
    CheckBox selectAllCheckbox;
    /**
     * Set by useSelectDialog; it stays null on screens that never call it, so the selection
     * methods below must run only after that call.
     */
    RecyclerView.Adapter selectAdapter;
    ApiInterface api;
    /**
     * selectedIds "" means no filter; dates are "yyyy-MM-dd" from the tabs and unpadded "y-M-d"
     * from the pickers.
     */
    String userName, hashKey, fromDate, toDate, fromTime, toTime, selectedIds = "";
    List<ReturnJson> returnJsonList = new ArrayList<>();
    /**
     * Null while the "Select Vehicle" placeholder is chosen.
     */
    ReturnJson selectedVehicle;
    /**
     * True only while the Custom tab is active; it turns on the submit checks for empty date
     * texts.
     */
    Boolean checkCustom = false;

    /**
     * Runs after the submit checks with the progress bar showing; each implementation must reach
     * showResult, directly or through ReportCallback, to hide it.
     */
    abstract void getReport();

    /** False for screens with no single-vehicle choice: the spinner is hidden and not required. */
    boolean singleVehicle() {
        return true;
    }

    /**
     * The default title is the "Pagetype" intent extra, which is null when absent.
     */
    String title() {
        return getIntent().getStringExtra("Pagetype");
    }

    /** Multi-select dialog hooks: flag item i; its id if flagged, else null. */
    void setSelected(int i, boolean isCheck) {
    }

    String selectedId(int i) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_base);
        getSupportActionBar().hide();
        UserPreference userPreference = new UserPreference(getApplicationContext());
        userName = userPreference.getData("UserName");
        hashKey = userPreference.getData("HashKey");
        // Every call of the screen goes to the server for the stored domain.
        api = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        select_vehicle_spinner = findViewById(R.id.select_vehicle_spinner);
        fromDateTimeTextView = findViewById(R.id.fromDateTimeTextView);
        toDateTimeTextView = findViewById(R.id.toDateTimeTextView);
        no_reportTextView = findViewById(R.id.no_reportTextView);
        customTextView = findViewById(R.id.customTextView);
        yesterdayTextView = findViewById(R.id.yesterdayTextView);
        todayTextView = findViewById(R.id.todayTextView);
        headerTextView = findViewById(R.id.headerTextView);
        alertTypeTextView = findViewById(R.id.alertTypeTextView);
        card_view_inner = findViewById(R.id.card_view_inner);
        fromCardView = findViewById(R.id.fromCardView);
        toCardView = findViewById(R.id.toCardView);
        alert_data_recyclerView = findViewById(R.id.alert_data_recyclerView);
        progressBar = findViewById(R.id.progressBar);

        alert_data_recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        headerTextView.setText(title());
        // Starts on today's range, from 00:00:00 to now, before any tab is tapped.
        getTodayDate();
        if (singleVehicle()) {
            getVehicleData();
        } else {
            select_vehicle_spinner.setVisibility(View.GONE);
        }
        // A hidden spinner gets no items from this class, so selectedVehicle stays null, which
        // submit accepts when singleVehicle() is false.
        select_vehicle_spinner.setOnItemSelectedListener(this);

        fromDateTimeTextView.setOnClickListener(v -> datePicker(true));
        toDateTimeTextView.setOnClickListener(v -> datePicker(false));
        findViewById(R.id.back_image_button).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.filterImageView).setOnClickListener(v ->
                card_view_inner.setVisibility(card_view_inner.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        // The checks run in order: vehicle, then "to" text, then "from" text; only the first
        // failure is toasted.
        findViewById(R.id.submitButton).setOnClickListener(v -> {
            if (singleVehicle() && selectedVehicle == null) {
                CustomToast.showToastMessage(this, getString(R.string.select_vehicle));
            } else if (checkCustom && toDateTimeTextView.getText().toString().equals("")) {
                CustomToast.showToastMessage(this, getString(R.string.select_to_date));
            } else if (checkCustom && fromDateTimeTextView.getText().toString().equals("")) {
                CustomToast.showToastMessage(this, getString(R.string.select_from_date));
            } else {
                progressBar.setVisibility(View.VISIBLE);
                getReport();
            }
        });

        // Today reads the clock again, so toTime becomes the moment of the tap.
        todayTextView.setOnClickListener(v -> {
            selectRange(todayTextView);
            getTodayDate();
        });
        yesterdayTextView.setOnClickListener(v -> {
            selectRange(yesterdayTextView);
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -1);
            // Yesterday covers the whole calendar day before the device's current day, from
            // 00:00:00 to 23:59:59.
            fromDate = toDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
            fromTime = "00:00:00";
            toTime = "23:59:59";
        });
        customTextView.setOnClickListener(v -> {
            selectRange(customTextView);
            // selectRange just set checkCustom to false, so it must be set to true after that
            // call.
            checkCustom = true;
            fromCardView.setVisibility(View.VISIBLE);
            toCardView.setVisibility(View.VISIBLE);
            // The fields stay empty until the pickers fill them; submit checks only the texts,
            // which the pickers set together with the fields.
            fromDate = toDate = fromTime = toTime = "";
        });
    }

    /** Highlights the chosen range tab and clears any custom range. */
    private void selectRange(TextView tab) {
        // Clearing both texts means switching away from Custom and back forces a fresh pick.
        checkCustom = false;
        fromDateTimeTextView.setText("");
        toDateTimeTextView.setText("");
        fromCardView.setVisibility(View.GONE);
        toCardView.setVisibility(View.GONE);
        for (TextView t : new TextView[]{todayTextView, yesterdayTextView, customTextView}) {
            // The chosen tab gets a dark_gray2 background with white text, and the others get the
            // reverse.
            t.setBackground(ContextCompat.getDrawable(getApplicationContext(), t == tab ? R.color.dark_gray2 : R.color.dark_gray));
            t.setTextColor(getResources().getColor(t == tab ? R.color.white : R.color.dark_gray2));
        }
    }

    /** Date then time picker; dates go out as "y-M-d", times as "H:m:00". */
    private void datePicker(boolean from) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, (view, year, monthOfYear, dayOfMonth) -> {
            // monthOfYear is 0-based, hence the +1; there is no zero padding, so year Y, month 2
            // and day 5 give "Y-3-5".
            String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            new TimePickerDialog(this, R.style.DialogTheme, (timeView, hourOfDay, minute) -> {
                // The hour is in 24-hour form, followed by am or pm, and minutes are not padded:
                // hour 14 and minute 5 show "14:5 pm" and send "14:5:00".
                String text = date + " " + hourOfDay + ":" + minute + " " + (hourOfDay < 12 ? "am" : "pm");
                String time = hourOfDay + ":" + minute + ":00";
                if (from) {
                    fromDateTimeTextView.setText(text);
                    fromDate = date;
                    fromTime = time;
                } else {
                    toDateTimeTextView.setText(text);
                    toDate = date;
                    toTime = time;
                }
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false).show();
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
        // Only days after today are blocked; a later time on today can still be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    private void getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        fromTime = "00:00:00";
        // Today's range runs from midnight to the current second.
        toTime = new SimpleDateFormat("HH:mm:ss").format(calendar.getTime());
        fromDate = toDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /** Fills returnJsonList (in place) and the spinner, behind the "Select Vehicle" placeholder. */
    void getVehicleData() {
        // Hidden again in onResponse on either branch, or through showResult in onFailure.
        progressBar.setVisibility(View.VISIBLE);
        api.getSearchVehicleData("search_json", userName, hashKey).enqueue(new ReportCallback<VehicleListData>() {
            @Override
            public void onResponse(Call<VehicleListData> call, Response<VehicleListData> response) {
                progressBar.setVisibility(View.GONE);
                if (response.body().getResult() == 0) {
                    // addAll appends, so each call adds the vehicles again; it is called once per
                    // screen.
                    returnJsonList.addAll(response.body().getData().getReturnJson());
                    List<String> vehicelRegistrationNoList = new ArrayList<>();
                    // The placeholder sits at spinner position 0, shifting each vehicle down by
                    // one against returnJsonList.
                    vehicelRegistrationNoList.add("Select Vehicle");
                    for (ReturnJson returnJson : returnJsonList) {
                        vehicelRegistrationNoList.add(returnJson.getRegistrationNo());
                    }
                    select_vehicle_spinner.setAdapter(new VehicalTypeAdapter(getApplicationContext(), vehicelRegistrationNoList));
                } else {
                    CustomToast.showToastMessage(ReportBaseActivity.this, response.body().getMessage());
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 3, for example, selects returnJsonList index 2; position 0 clears the choice.
        selectedVehicle = position == 0 ? null : returnJsonList.get(position - 1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /** Shows the list on result 0, else the no-report text and the message; true on result 0. */
    boolean showResult(int result, String message) {
        progressBar.setVisibility(View.GONE);
        // The filter card is closed so the result area has room.
        card_view_inner.setVisibility(View.GONE);
        no_reportTextView.setVisibility(result == 0 ? View.GONE : View.VISIBLE);
        alert_data_recyclerView.setVisibility(result == 0 ? View.VISIBLE : View.GONE);
        // A null message shows no toast; MapHistoryReport and failures other than a timeout rely
        // on this.
        if (result != 0 && message != null) {
            CustomToast.showToastMessage(this, message);
        }
        return result == 0;
    }

    /**
     * Report callbacks extend this class and supply only onResponse; every failure ends the
     * loading state as a non-zero result.
     */
    abstract class ReportCallback<T> implements Callback<T> {
        @Override
        public void onFailure(Call<T> call, Throwable t) {
            Log.e("error", "value" + t);
            showResult(1, t instanceof SocketTimeoutException ? "Socket Time out. Please try again." : null);
        }
    }

    /** Makes alertTypeTextView open the alert_type_select_layout dialog over adapter. */
    void useSelectDialog(RecyclerView.Adapter adapter) {
        selectAdapter = adapter;
        alertTypeTextView.setVisibility(View.VISIBLE);
        // A fresh dialog is built on each tap around the same adapter, so flags carry over between
        // openings.
        alertTypeTextView.setOnClickListener(v -> {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_type_select_layout, null);
            RecyclerView recyclerView = dialogView.findViewById(R.id.selectVehicleRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            // Replaced on each opening; onSelectAlertType reads it, so item callbacks must come
            // from a dialog that has been opened.
            selectAllCheckbox = dialogView.findViewById(R.id.selectAllVehicleCheckbox);
            selectAllCheckbox.setOnClickListener(view -> selectAll(selectAllCheckbox.isChecked()));
            AlertDialog alertDialog = new AlertDialog.Builder(this).setView(dialogView).create();
            dialogView.findViewById(R.id.ok_button).setOnClickListener(view -> {
                // OK keeps the current flags and turns them into the filter.
                applySelection();
                alertDialog.dismiss();
            });
            dialogView.findViewById(R.id.cancel_button).setOnClickListener(view -> {
                // Cancel clears every flag, so the filter returns to all.
                selectAll(false);
                applySelection();
                alertDialog.dismiss();
            });
            alertDialog.show();
        });
    }

    /** Comma-joins the picked ids into selectedIds ("" = all) and shows their count. */
    private void applySelection() {
        selectedIds = "";
        int count = 0;
        for (int i = 0; i < selectAdapter.getItemCount(); i++) {
            String id = selectedId(i);
            if (id != null) {
                // With items 0 and 2 flagged as "7" and "9", the first id sets "7", the second
                // makes "7,9", and count ends at 2.
                selectedIds = count++ == 0 ? id : selectedIds + "," + id;
            }
        }
        // A count of 0 shows the allText string; otherwise the count is followed by the selected
        // string.
        alertTypeTextView.setText(count == 0 ? getString(R.string.allText) : count + " " + getString(R.string.selected));
    }

    private void selectAll(boolean isCheck) {
        for (int i = 0; i < selectAdapter.getItemCount(); i++) {
            setSelected(i, isCheck);
        }
        // Redraws the rows so their checkboxes follow the new flags.
        selectAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectVehicle(int position, boolean isCheck) {
        // Vehicle and alert-type adapters both end here, so the one setSelected hook serves either
        // list.
        onSelectAlertType(position, isCheck);
    }

    @Override
    public void onSelectAlertType(int position, boolean isCheck) {
        setSelected(position, isCheck);
        selectAdapter.notifyDataSetChanged();
        // Any single toggle unchecks select-all, even one that checks the last unchecked item.
        if (selectAllCheckbox.isChecked()) {
            selectAllCheckbox.setChecked(false);
        }
    }
}
