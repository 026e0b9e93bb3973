/*
 * Lets the user choose a number of licence units and a month count, prices them from billing
 * details fetched from the server, and then either sends a quota request or takes payment through
 * Razorpay Checkout. getTaxAmount must finish first: it loads the unit rate, up to four taxes and
 * the billing scheme, and sets getValue so that later edits to the units field or the month
 * spinner reprice through setpaymentAmount. On the pay button, scheme "1" calls
 * addVehicleDirectly, and scheme "2" calls getPrePaymentDetails, which creates an order and opens
 * checkout. A successful checkout reaches onPaymentSuccess, which reports to the backend using the
 * total, requestquota_id, device_ids and paymentId kept from the earlier order step.
 */
package app.georadius.geotrack.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.PrePayment;
import app.georadius.geotrack.dao_class.Qutorequest;
import app.georadius.geotrack.dao_class.RenewLicenceDetails;

import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddLicenseActivity extends AppCompatActivity implements PaymentResultWithDataListener,
        AdapterView.OnItemSelectedListener {

    EditText noUnitsEditText;
    Spinner monthTypeSoinner;
    TextView amount_payableTextView,totalTextView;
    ProgressBar progressBar;
    Button payButton;
    UserPreference userPreference;
    List<String> monthList;
    /**
     * Starts at 1 to match the first spinner entry, so pricing is correct before the user touches
     * the spinner.
     */
    int month = 1;
    /**
     * Gates repricing from the text watcher and spinner until the first billing response has
     * arrived, since setpaymentAmount parses unitRate.
     */
    Boolean getValue = false;
    String unitRate,taxValue, taxName;
    String taxNameSecond,taxNameThird,taxNameFourth;
    String taxValueSecond,taxValueThird,taxValueFourth;
    /**
     * Tax amounts in rupees from the latest setpaymentAmount run; they are added into total, so a
     * tax that is not configured must stay 0.
     */
    double taxFourth = 0, taxThird = 0, taxSecond = 0;

    double taxFirst = 0;
    String bill_scheme, unitValue, firstName, userId, phone, email, userName;
    double total;
    /**
     * Always shows two decimals; a value below 1 prints without a leading zero, so 0.5 appears as
     * ".50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.00");
    int pay_value;
    /**
     * Taken from the payment order response and sent back unchanged in the order_success request.
     */
    String paymentId, requestquota_id, device_ids;
    /**
     * Sent as the device list in both the direct quota request and the payment order request.
     */
    String device_idData = "";

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_license);
        // Preloads the Razorpay checkout resources so that opening checkout later is faster.
        Checkout.preload(getApplicationContext());
        userPreference = new UserPreference(AddLicenseActivity.this);
        getSupportActionBar().hide();
        progressDialog = new ProgressDialog(AddLicenseActivity.this);

        noUnitsEditText = (EditText) findViewById(R.id.noUnitsEditText);
        monthTypeSoinner = (Spinner) findViewById(R.id.monthTypeSoinner);
        amount_payableTextView = (TextView) findViewById(R.id.amount_payableTextView);
        totalTextView = (TextView) findViewById(R.id.totalTextView);
        progressBar =(ProgressBar) findViewById(R.id.progressBar);
        payButton = (Button) findViewById(R.id.payButton);
        monthTypeSoinner.setOnItemSelectedListener(this);
        monthList = new ArrayList<String>();
        monthList.add("1");
        monthList.add("2");
        monthList.add("3");
        monthList.add("4");
        monthList.add("5");
        monthList.add("6");
        monthList.add("7");
        monthList.add("8");
        monthList.add("9");
        monthList.add("10");
        monthList.add("11");
        monthList.add("12");

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.simple_spinner_item,
                monthList);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthTypeSoinner.setAdapter(adapter1);

        // Starts the asynchronous billing fetch; until it answers, bill_scheme and unitRate remain
        // unset.
        getTaxAmount();

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scheme "2" needs an order and payment first; scheme "1" files the quota request
                // with no payment step.
                if (bill_scheme.equalsIgnoreCase("2")) {
                    getPrePaymentDetails();
                }
                if (bill_scheme.equalsIgnoreCase("1")) {
                    addVehicleDirectly();
                }
            }
        });

        noUnitsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Also records the text in unitValue, which the pay paths send as the unit count.
                if(getValue) {
                    unitValue = editable.toString();

                    if(unitValue.equals("")) {

                        setpaymentAmount("0");
                    }
                    setpaymentAmount(unitValue);
                }
            }
        });
    }

    private void addVehicleDirectly() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            // The base URL comes from the stored domain name, so every request goes to the user's
            // own server.
            ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
            // Sends the unit count, the month count, the device list and the stored credentials
            // with the "add_device_quota" action.
            Call<Qutorequest> call = apiService.addVehicleDirectly("add_device_quota", unitValue, String.valueOf(month),
                    device_idData, userPreference.getData("UserName"), userPreference.getData("HashKey"));
            call.enqueue(new Callback<Qutorequest>() {
                @Override
                public void onResponse(Call<Qutorequest> call, Response<Qutorequest> response) {

                    progressBar.setVisibility(View.GONE);
                    // A result of 0 means success; any other value shows the server's message and
                    // keeps the user on this screen.
                    if (response.body().getResult() == 0) {

                        CustomToast.showToastMessage(AddLicenseActivity.this, "Quota Request sent for approval.");
                        onBackPressed();
                    } else {

                        CustomToast.showToastMessage(AddLicenseActivity.this, response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<Qutorequest> call, Throwable t) {

                    progressBar.setVisibility(View.GONE);
                    CustomToast.showToastMessage(AddLicenseActivity.this, "Something went wrong.");
                }
            });
        }
        catch (Exception e) {
            // Catches only exceptions thrown while building or queuing the call; errors inside the
            // callbacks are not covered here.
            Log.e("Error", "Value"+ e);
        }
    }

    private void getTaxAmount() {
        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<RenewLicenceDetails> call = apiService.getTaxAmountData("billing_details", userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<RenewLicenceDetails>() {
            @Override
            public void onResponse(Call<RenewLicenceDetails> call, Response<RenewLicenceDetails> response) {

                progressBar.setVisibility(View.GONE);
                getValue = true;
                // Only a result of 0 carries billing data; otherwise the server message is shown
                // and nothing is priced.
                if (response.body().getResult() == 0) {

                    unitRate = response.body().getData().getUnitRate();
                    if(unitRate.equalsIgnoreCase("0")) {

                        // A server rate of "0" is replaced with 20, so for example 5 units for 1
                        // month price at 100 and not 0.
                        unitRate = "20";
                    }

                    firstName = response.body().getData().getUserName();
                    userId = response.body().getData().getUserId();
                    phone = response.body().getData().getUserPhone();
                    email = response.body().getData().getUserEmail();
                    userName = response.body().getData().getUserName();
                    bill_scheme = response.body().getData().getQuotaScheme();
                    String tax_nameValue = response.body().getData().getTaxName();
                    String tax_valueValue = response.body().getData().getTaxValue();

                    // Tax names and values arrive as parallel comma-separated lists, e.g.
                    // "CGST,SGST" with "9,9" fills the first and second tax; a list of any length
                    // other than 1 to 4 assigns no taxes.
                    if(tax_nameValue != null) {

                        String tax_name[] = tax_nameValue.split(",");
                        String tax_value[] = tax_valueValue.split(",");

                        if(tax_name.length == 1) {
                            taxName = tax_name[0];
                            taxValue = tax_value[0];
                        }
                        if(tax_name.length == 2) {

                            taxName = tax_name[0];
                            taxValue = tax_value[0];

                            taxNameSecond = tax_name[1];
                            taxValueSecond = tax_value[1];
                        }
                        if(tax_name.length == 3) {

                            taxName = tax_name[0];
                            taxValue = tax_value[0];

                            taxNameSecond = tax_name[1];
                            taxValueSecond = tax_value[1];

                            taxNameThird = tax_name[2];
                            taxValueThird = tax_value[2];
                        }
                        if(tax_name.length == 4) {
                            taxName = tax_name[0];
                            taxValue = tax_value[0];

                            taxNameSecond = tax_name[1];
                            taxValueSecond = tax_value[1];

                            taxNameThird = tax_name[2];
                            taxValueThird = tax_value[2];

                            taxNameFourth = tax_name[3];
                            taxValueFourth = tax_value[3];
                        }
                    }

                    // Prices whatever the user typed before the response arrived, so early input
                    // is not lost.
                    unitValue = noUnitsEditText.getText().toString();
                    setpaymentAmount(unitValue);
                } else {

                    Toast.makeText(AddLicenseActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<RenewLicenceDetails> call, Throwable t) {

                progressBar.setVisibility(View.GONE);
                Toast.makeText(AddLicenseActivity.this, "Something went wrong.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Base amount = units × months × unit rate, each tax is a percentage of that base, and total
     * is their sum. Example: 5 units, 3 months, rate 20 give 300; one tax at 18 gives 54; total
     * shows "354.00".
     */
    private void setpaymentAmount(String unitsValue) {

        String unitValue;
        // An empty field counts as zero units, so clearing the box shows a total of ".00" instead
        // of failing to parse.
        if(unitsValue.equalsIgnoreCase("")) {
            unitValue = "0";
        } else {
            unitValue = unitsValue;
        }

        double amountPayable = Double.valueOf(unitValue) * month * Double.valueOf(unitRate);
        if(taxValue != null) {

            taxFirst = (amountPayable * Double.valueOf(taxValue)) / 100;
            amount_payableTextView.setText("Amount Payable: "+String.valueOf(amountPayable) +"+" + taxName +"@"+ taxValue + "%" +" ("+ taxFirst +")");
        } else {

            // With no first tax configured, taxFirst becomes 0 and the label shows only the base
            // amount.
            taxFirst = (amountPayable * Double.valueOf("0")) / 100;
            amount_payableTextView.setText("Amount Payable: "+String.valueOf(amountPayable));
        }

        // Each later tax rebuilds the full label from the start, so the last configured tax
        // decides the final text, which then lists every tax up to it.
        if(taxValueSecond != null) {

            taxSecond = (amountPayable * Double.valueOf(taxValueSecond)) / 100;
            amount_payableTextView.setText("Amount Payable: "+String.valueOf(amountPayable) +"+" + taxName +"@"+ taxValue + "%" +" ("+ taxFirst +")" +"+" + taxNameSecond +"@" + taxValueSecond + "%" +" ("+taxSecond +")");
        }

        if (taxValueThird != null) {
            taxThird = (amountPayable * Double.valueOf(taxValueThird)) / 100;
            amount_payableTextView.setText("Amount Payable: "+String.valueOf(amountPayable) +"+" + taxName +"@"+ taxValue + "%" +" ("+ taxFirst +")" +"+" + taxNameSecond +"@" + taxValueSecond + "%" +" ("+taxSecond +")" +"+" + taxNameThird +"@" + taxValueThird + "%" +" ("+taxThird +")");
        }
        if(taxValueFourth != null) {
            taxFourth = (amountPayable * Double.valueOf(taxValueFourth)) / 100;
            amount_payableTextView.setText("Amount Payable: "+String.valueOf(amountPayable) +"+" + taxName +"@"+ taxValue + "%" +" ("+ taxFirst +")" +"+" + taxNameSecond +"@" + taxValueSecond + "%" +" ("+taxSecond +")" +"+" + taxNameThird +"@" + taxValueThird + "%" +" ("+taxThird +")"+"+" + taxNameFourth +"@" + taxValueFourth + "%" +" ("+taxFourth +")");
        }
        // The sum the user sees; getPrePaymentDetails and getSuccessBackendResponce send this same
        // value.
        total = amountPayable + taxFirst + taxSecond + taxThird + taxFourth;

        pay_value = (int) total * 100;

        totalTextView.setText("Total: \u20b9 " + decimalFormat.format(total));
    }

    /**
     * Asks the server to create a payment order for the current total, units and months, then
     * passes the returned order details to startPayment.
     */
    public void getPrePaymentDetails() {

        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // The description is built from the inputs, e.g. 5 units for 3 months gives "5 VTS
        // Licences For 3 months.".
        Call<PrePayment> call = apiService.getPrePaymentData("payment_order", String.valueOf(total), unitValue,
                String.valueOf(month), userPreference.getData("DomainName"),
                firstName, unitValue + " VTS Licences For " + month + " months.", email,
                phone, device_idData, userName, userPreference.getData("HashKey"));
        call.enqueue(new Callback<PrePayment>() {
            @Override
            public void onResponse(Call<PrePayment> call, Response<PrePayment> response) {

                // The progress bar stays visible on success; onPaymentSuccess or onPaymentError
                // hides it once checkout ends.
                if (response.body().getResult() == 0) {

                    String ordersId = response.body().getData().getOrderId();
                    String descriptions = response.body().getData().getDescription();
                    String amount = String.valueOf(response.body().getData().getAmount());
                    paymentId = String.valueOf(response.body().getData().getPaymentId());
                    String merchantOrderId = String.valueOf(response.body().getData().getNotes().getMerchantOrderId());
                    // requestquota_id and device_ids are kept in fields because the success report
                    // after checkout needs them.
                    requestquota_id = response.body().getData().getRequestquotaId();
                    device_ids = response.body().getData().getDeviceIds();

                    startPayment(ordersId, descriptions, amount, paymentId, merchantOrderId);
                } else {

                    Toast.makeText(AddLicenseActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PrePayment> call, Throwable t) {

                progressBar.setVisibility(View.GONE);
                Toast.makeText(AddLicenseActivity.this, "Something went wrung.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Opens Razorpay Checkout for an existing server order; the outcome comes back through
     * onPaymentSuccess or onPaymentError, which this activity implements.
     */
    public void startPayment(String ordersId, String descriptions, String amount, String paymentId, String merchantOrderId) {

        final Checkout checkout = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", userPreference.getData("UserName"));
            options.put("description", descriptions);
            options.put("order_id", ordersId);
            options.put("currency", "INR");
            // The amount comes from the server's order response and is passed on unchanged.
            options.put("amount", amount);//pass amount in currency subunits
            checkout.open(AddLicenseActivity.this, options);
        } catch(Exception e) {
            // A failure here is only logged, so checkout does not open and the user gets no
            // message.
            Log.e("Payment", "Error in starting Razorpay Checkout", e);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // Only the month spinner is handled; position 0 maps to "1", so the month value equals
        // position + 1.
        switch (adapterView.getId()) {
            case R.id.monthTypeSoinner:

                month = Integer.valueOf(monthList.get(position).toString());
                break;
        }

        // Reprices with the new month once billing data has loaded; before that the selection only
        // updates month.
        if(getValue) {
            setpaymentAmount(noUnitsEditText.getText().toString());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Hides the progress bar left over from the order step and confirms the payment with the
     * backend using the payment id from PaymentData.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData) {
        progressBar.setVisibility(View.GONE);
        String successPaymentId = paymentData.getPaymentId();
        String signature = paymentData.getSignature();
        String orderId = paymentData.getOrderId();
        getSuccessBackendResponce(successPaymentId);
    }

    /**
     * Reports a completed payment with the action "order_success", sending the payment id together
     * with the total, units, months and the ids kept from the order response.
     */
    private void getSuccessBackendResponce(String successPaymentId) {

        // The dialog stays up while the report is in flight, asking the user not to leave during
        // the request.
        progressDialog.show();
        progressDialog.setMessage("Please do not press any button because  your payment in process.");
        ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<Qutorequest> call = apiService.getSuccessData("order_success", successPaymentId, String.valueOf(total), unitValue,
                String.valueOf(month), requestquota_id, device_ids, paymentId,userName, userPreference.getData("HashKey"));
        call.enqueue(new Callback<Qutorequest>() {
            @Override
            public void onResponse(Call<Qutorequest> call, Response<Qutorequest> response) {

                progressDialog.hide();
                // On result 0 the server message is shown and the screen closes; on any other
                // result the message is shown and the screen stays open.
                if (response.body().getResult() == 0) {

                    Toast.makeText(AddLicenseActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    onBackPressed();
                    finish();
                } else {

                    Toast.makeText(AddLicenseActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Qutorequest> call, Throwable t) {

                progressDialog.hide();
                Toast.makeText(AddLicenseActivity.this, "Something went wrung.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Checkout failed or was cancelled; the error message from Razorpay is shown and no backend
     * request is made.
     */
    @Override
    public void onPaymentError(int code, String errorMessage, PaymentData paymentData) {

        progressBar.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
    }
}
