/*
 * Fetches a user's invoices for a date range from the server and lists them in a RecyclerView. On
 * creation the range defaults to the last seven days and a first search runs at once. The two date
 * labels open pickers that change only the range strings, and the submit label runs the search
 * again with them. fromDateTime and toDateTime are the state shared by the default setup, the
 * pickers and the request, which also reads the domain, user id, user name and hash key that the
 * login screen stores in UserPreference.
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
import android.widget.Toast;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.InvoiceDataAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.InvoiceData;
import app.georadius.geotrack.dao_class.InvoiceDataList;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class InvoicesActivity extends AppCompatActivity {
    TextView fromDateTextView, toDateTextView, noDataTextView;
    RecyclerView invoiceListRecyclerView;
    ProgressBar progressBar;
    List<InvoiceDataList> invoiceList;
    InvoiceDataAdapter invoiceDataAdapter;
    /**
     * mYear, mMonth and mDay are refilled with today's date each time a picker opens and give its
     * starting selection.
     */
    int mYear, mMonth, mDay, mHour, mMinute;
    UserPreference userPreference;

    /**
     * fromDateTime and toDateTime hold the range sent to the server; filtter_date holds the last
     * picked day as year-month-day without zero padding.
     */
    String toDateTime,fromDateTime, filtter_date;

    /**
     * The API level requirement comes from getTodayDate, which uses java.time.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoices);
        getSupportActionBar().hide();

        userPreference=new UserPreference(InvoicesActivity.this);

        invoiceListRecyclerView=findViewById(R.id.invoiceListRecyclerView);
        fromDateTextView  =  (TextView)  findViewById(R.id.fromDateTextView);
        toDateTextView  =  (TextView)  findViewById(R.id.toDateTextView);
        noDataTextView  =  (TextView)  findViewById(R.id.noDataTextView);
        progressBar  =  (ProgressBar)  findViewById(R.id.progressBar);

    LinearLayoutManager layoutManager=new LinearLayoutManager(getApplicationContext());
    invoiceListRecyclerView.setLayoutManager(layoutManager);
       // getTodayDate must run before the first getInvoiceData call, or the range strings would
       // still be null when the request is built.
       getTodayDate();
       getInvoiceData();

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

        // Picking dates alone never fetches; the range is sent only when this label is tapped.
        findViewById(R.id.submitTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getInvoiceData();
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

    private void getInvoiceData(){
        progressBar.setVisibility(View.VISIBLE);
        // The host is the domain saved at login, and a service is created for every search.
        ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // The range strings are passed exactly as the default setup or the pickers left them.
        Call<InvoiceData> listCall = apiService.getInvoiceData("invoice_search_app","","","","0","",userPreference.getData("UserId"),fromDateTime,toDateTime,userPreference.getData("UserName"),userPreference.getData("HashKey"));
        listCall.enqueue(new retrofit2.Callback<InvoiceData>() {
            @Override
            public void onResponse(Call<InvoiceData> call, Response<InvoiceData> response) {
                progressBar.setVisibility(View.GONE);
                // A result of 0 means success.
                if(response.body().getResult()==0){
                    noDataTextView.setVisibility(View.GONE);
                    // A fresh list and adapter replace the old ones, so rows from an earlier
                    // search never pile up.
                    invoiceList=new ArrayList<>();
                    invoiceList.addAll(response.body().getData());
                    invoiceDataAdapter=new InvoiceDataAdapter(getApplicationContext(),invoiceList);
                    invoiceListRecyclerView.setAdapter(invoiceDataAdapter);
                }
                else{
                    // A non-zero result clears the rows, shows the no-data label and toasts the
                    // server's message.
                    invoiceList=new ArrayList<>();
                    invoiceDataAdapter=new InvoiceDataAdapter(getApplicationContext(),invoiceList);
                    invoiceListRecyclerView.setAdapter(invoiceDataAdapter);
                    noDataTextView.setVisibility(View.VISIBLE);
                    CustomToast.showToastMessage(InvoicesActivity.this,response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<InvoiceData> call, Throwable t) {
                // A failed call leaves the same empty state as a non-zero result.
                progressBar.setVisibility(View.GONE);
                noDataTextView.setVisibility(View.VISIBLE);
                invoiceList=new ArrayList<>();
                invoiceDataAdapter=new InvoiceDataAdapter(getApplicationContext(),invoiceList);
                invoiceListRecyclerView.setAdapter(invoiceDataAdapter);
                // Only timeouts get a toast; any other failure shows just the no-data label.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getApplicationContext(), "Socket Time out. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void datePicker(final String type){
        final Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Launch Date Picker Dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1, and nothing is zero-padded:
                        // month index 2 and day 5 give "year-3-5", unlike the padded default set
                        // in getTodayDate.
                        filtter_date = year + "-"
                                + (monthOfYear + 1) + "-" + dayOfMonth;
                        // Any type other than "From", ignoring case, updates the To end of the
                        // range.
                        if(type.equalsIgnoreCase("From")) {
                            fromDateTextView.setText(filtter_date);
                            // The From day starts at midnight and the To day ends at its last
                            // second, so both picked days are fully covered.
                            fromDateTime = filtter_date + " 00:00:00";
                        } else {
                            toDateTextView.setText(filtter_date);
                            toDateTime = filtter_date + " 23:59:59";
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
        // This caps selection at today; nothing checks that the From day comes before the To day.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void getTodayDate(){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat simpleDateFormat1=new SimpleDateFormat("yyyy-MM-dd");
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // Going back seven days from now keeps the current time of day, so the default From value
        // is not midnight.
        LocalDateTime oldTime = LocalDateTime.now().minusDays(7);
        fromDateTime= oldTime.format(formatter);
        // Splitting on whitespace keeps only the date part for the label.
        String[] separated = fromDateTime.split("\\s+");
        String from_date = separated[0];
        fromDateTextView.setText(from_date);
        // The To end is today in the device's default time zone, closed at 23:59:59.
        toDateTime= simpleDateFormat1.format(calendar.getTime())+" 23:59:59";
        toDateTextView.setText(simpleDateFormat1.format(calendar.getTime()));
        Log.d("Select","time"+fromDateTime+"00:00:00"+"//"+toDateTime+"23:59:59");
    }
}
