/*
 * Lists payment statements between two dates. On open it sets the range to seven days ago through
 * today and loads at once. The From and To fields open date pickers that only change the stored
 * range, and Submit reloads with it. Each load shows a progress bar, then installs a fresh
 * adapter: one filled from the response on success, or an empty one plus a no-data label on error
 * or failure.
 */
package app.georadius.geotrack.activity;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.StatemengtDataAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.StatmentPayment;
import app.georadius.geotrack.dao_class.StatmentPaymentData;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatementActivity extends AppCompatActivity {
    RecyclerView paymentStatementRecyclerView;
    UserPreference userPreference;
    TextView fromDateTextView, toDateTextView,noDataTextView;
    /**
     * mYear, mMonth and mDay are refilled with the current date before each picker opens, so the
     * dialog starts on today.
     */
    int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Last date picked, in year-month-day form without zero padding.
     */
    String filtter_date;
    /**
     * The range sent with every request: getTodayDate sets it and the pickers change it. Both hold
     * dates only; the times are sent as separate arguments.
     */
    String fromDateTime, toDateTime;
    List<StatmentPaymentData> statmentPaymentDataList;
    StatemengtDataAdapter statemengtDataAdapter;
    ProgressBar progressBar;
    /**
     * java.time, used by getTodayDate, needs API 26, which this annotation declares.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        this.getSupportActionBar().hide();
        userPreference = new UserPreference(this);
        paymentStatementRecyclerView = findViewById(R.id.paymentStatementRecyclerView);
        fromDateTextView = findViewById(R.id.fromDateTextView);
        toDateTextView = findViewById(R.id.toDateTextView);
        progressBar = findViewById(R.id.progressBar);
        noDataTextView = findViewById(R.id.noDataTextView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        paymentStatementRecyclerView.setLayoutManager(linearLayoutManager);
        // getTodayDate must run before the first getPaymentStatement so the request carries a
        // range instead of null dates.
        getTodayDate();
        getPaymentStatement();
        fromDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker("From");
            }
        });
        toDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker("To");
            }
        });
        // Submit sends whatever range is stored; picking a date alone does not reload the list.
        findViewById(R.id.submitTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPaymentStatement();
            }
        });
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
    }

    private void getPaymentStatement() {
        progressBar.setVisibility(View.VISIBLE);
       // The fixed bounds 00:00:00 and 23:59:59 include both end days in full. The action string,
       // user id, user name and hash key come with them, and the base URL comes from the stored
       // domain name.
       Call<StatmentPayment> call= ApiClient.getClient2(userPreference.getData("DomainName"))
                .create(ApiInterface.class)
                .getStatementListData("statement_generate_app",
                        userPreference.getData("UserId"),
                        fromDateTime, toDateTime, "00:00:00","23:59:59",
                        userPreference.getData("UserName"),
                        userPreference.getData("HashKey"));
        call.enqueue(new Callback<StatmentPayment>() {
            @Override
            public void onResponse(Call<StatmentPayment> call, Response<StatmentPayment> response) {
                // The progress bar is hidden first in every outcome, so it never stays up after a
                // response.
                progressBar.setVisibility(View.GONE);
                if(response.body().getResult()==0){
                    noDataTextView.setVisibility(View.GONE);
                     // A new list and adapter replace earlier results rather than appending to
                     // them.
                     statmentPaymentDataList = new ArrayList<>();
                     statmentPaymentDataList.addAll(response.body().getData());
                    statemengtDataAdapter = new StatemengtDataAdapter(getApplicationContext(), statmentPaymentDataList);
                    paymentStatementRecyclerView.setAdapter(statemengtDataAdapter);


                }else {
                    // On a nonzero result the list is cleared by an empty adapter, the no-data
                    // label appears and the server message is shown.
                    statmentPaymentDataList = new ArrayList<>();
                    statemengtDataAdapter = new StatemengtDataAdapter(getApplicationContext(), statmentPaymentDataList);
                    paymentStatementRecyclerView.setAdapter(statemengtDataAdapter);
                    noDataTextView.setVisibility(View.VISIBLE);
                    CustomToast.showToastMessage(StatementActivity.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<StatmentPayment> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                noDataTextView.setVisibility(View.VISIBLE);
                statmentPaymentDataList = new ArrayList<>();
                statemengtDataAdapter = new StatemengtDataAdapter(getApplicationContext(), statmentPaymentDataList);
                paymentStatementRecyclerView.setAdapter(statemengtDataAdapter);
                // Only timeouts give a toast; other failures show just the empty list and the
                // no-data label.
                if (t instanceof SocketTimeoutException) {
                    CustomToast.showToastMessage(StatementActivity.this, "Socket Time out. Please try again.");
                }
            }
        });
    }

    private void datePicker(final String type) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based, hence the +1, and nothing is
                        // zero-padded: month index 2 and day 5 give year-3-5.
                        filtter_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        if (type.equalsIgnoreCase("From")) {

                            fromDateTextView.setText(filtter_date);
                            fromDateTime = filtter_date;
                        } else {
                            toDateTextView.setText(filtter_date);
                            toDateTime = filtter_date;
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
        // The maximum date is set after show and blocks picking any day after today.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void getTodayDate() {
        final Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // The current time minus seven days is formatted with a space between date and time;
        // splitting on whitespace and keeping index 0 leaves the zero-padded date for
        // fromDateTime.
        final DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();
        String input = now.minusDays(7).format(dtf);
        fromDateTime = input;
        String lastComp[] = input.split("\\s+");
        fromDateTextView.setText(lastComp[0].toString());
        fromDateTime = lastComp[0]+"";
        // The end date is today, formatted by SimpleDateFormat with zero padding, unlike dates
        // from the picker.
        toDateTime = sdf.format(cal.getTime());
        toDateTextView.setText(sdf.format(cal.getTime()));
        Log.d("Select", "time" + fromDateTime + "00:00:00//" + toDateTime + "23:59:59");

    }


}
