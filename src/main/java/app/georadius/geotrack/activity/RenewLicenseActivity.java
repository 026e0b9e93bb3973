/*
 * Lets a user pick tracked devices, choose a number of months and renew their licences, either by
 * paying through Razorpay Checkout or by sending a quota request to the backend. On start it
 * enqueues two independent requests: one for the account's renewal details (unit rate, taxes,
 * billing scheme, user groups) and one for the device list. Ticking devices or changing the month
 * recomputes the price in setpaymentAmount. The pay button branches on the billing scheme: scheme
 * 2 creates a payment order on the backend, opens Checkout and then reports the Razorpay payment
 * id back, while scheme 1 posts the selection directly. The selection lives in the fields
 * selectDeviceIds and unitValue, which are updated in selectDevicesStatus, the callback the device
 * list adapter is given.
 */
package app.georadius.geotrack.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.DeviceLicenseAdapter;
import app.georadius.geotrack.adapter.RenewVehicleAdapter;
import app.georadius.geotrack.adapter.VehicalTypeAdapter;
import app.georadius.geotrack.adapter.VehicleMutiselectAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnDeviceSelectedListener;
import app.georadius.geotrack.callBack.OnSelectVehicleListener;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.PrePayment;
import app.georadius.geotrack.dao_class.Qutorequest;
import app.georadius.geotrack.dao_class.RenewLicenceDetails;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.dao_class.UserGroupSearch;
import app.georadius.geotrack.dao_class.VehicleListData;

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

/**
 * Acts as its own listener for both search views, the month spinner, Razorpay results and the
 * adapters' selection callbacks, so those events land in the methods below and share the fields
 * declared here.
 */
public class RenewLicenseActivity extends AppCompatActivity  implements SearchView.OnQueryTextListener ,PaymentResultWithDataListener, OnSelectVehicleListener,AdapterView.OnItemSelectedListener,OnDeviceSelectedListener {

    UserPreference userPreference;
    ProgressBar progressBar;
    RecyclerView selectVehicleRecyclerView, deviceListRecyclerView;
    VehicalTypeAdapter vehicleAdapter;
    /**
     * vehicleNameList is the displayed list, reordered by status colour; sort_vehicleNameList
     * holds the response in server order and the same ReturnJson objects, so a selection flag set
     * through one is seen through the other.
     */
    List<ReturnJson> vehicleNameList, sort_vehicleNameList;
    TextView vehicleTypeTextView, amount_payableTextView, totalTextView, noDataTextView;
    AlertDialog.Builder builder;
    /**
     * Holds the group picker created by openDialogBox; selectRenewLicenseDevice and the select-all
     * box dismiss it through this field.
     */
    AlertDialog alertDialog;
    VehicleMutiselectAdapter vehicleMutiselectAdapter;
    RenewVehicleAdapter renewVehicleAdapter;
    CheckBox selectAllVehicleCheckbox;
    ImageView filterImageView, searchIcon;
    /**
     * Account and tax details come from the renewal-details response, with up to four tax
     * name/value slots filled in order; requestquota_id, device_ids and paymentId come from the
     * payment-order response and are sent back unchanged after Checkout succeeds.
     */
    String email, phone, firstName, taxName, taxValue, requestquota_id, device_ids, paymentId, unitRate, userId, taxNameSecond, taxValueSecond, userName, taxNameThird, taxValueThird, taxNameFourth, taxValueFourth;
    Button payButton;
    Spinner monthTypeSoinner, select_vehicle_spinner;
    List<String> monthList;
    FloatingActionButton search_fab;
    SearchView vehicleSearchView;
    Boolean isSelectVehical = false;
    /**
     * selectUserId is the user-group filter for the device list, with the empty string meaning all
     * groups; selectDeviceIds is a comma-joined id list that carries a trailing comma until a
     * request strips it.
     */
    String selectUserId = "", bill_scheme, selectDeviceIds = "";
    int vehicleCount = 0;
    int month = 1;
    /**
     * Number of ticked devices, kept by adding or subtracting one per tick event rather than by
     * recounting.
     */
    int unitValue = 0;
    /**
     * Tax amounts in rupees for each slot and the grand total sent to the backend; a slot whose
     * rate is absent keeps its last value, initially zero.
     */
    double taxFourth = 0.0,taxThird = 0.0, taxSecond = 0.0, taxFirst = 0.0, total;
    int pay_value;
    /**
     * The pattern always prints two decimals, so 141.6 shows as 141.60.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.00");
    ProgressDialog progressDialog;
    /**
     * Whether the top search view is currently shown; flipped by the search icon.
     */
    Boolean checkSearchStatus = false;
    /**
     * Selects which adapter onQueryTextChange filters: "1" for the user-group dialog, "0" for the
     * device list.
     */
    String searchType = "0";
    DeviceLicenseAdapter deviceLicenseAdapter;
    /**
     * Group emails with "All" at index 0, rebuilt alongside userGroupSearchList from each
     * renewal-details response.
     */
    List<String> srting_userGroupSearchList;
    List<UserGroupSearch> userGroupSearchList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew_license);
        // Preloads Checkout resources ahead of the later open in startPayment.
        Checkout.preload(getApplicationContext());
        userPreference = new UserPreference(RenewLicenseActivity.this);
        getSupportActionBar().hide();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressDialog = new ProgressDialog(this);
        deviceListRecyclerView = (RecyclerView) findViewById(R.id.deviceListRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        deviceListRecyclerView.setLayoutManager(linearLayoutManager);
        vehicleTypeTextView = (TextView) findViewById(R.id.vehicleTypeTextView);
        monthTypeSoinner = (Spinner) findViewById(R.id.monthTypeSoinner);
        amount_payableTextView = (TextView) findViewById(R.id.amount_payableTextView);
        totalTextView = (TextView) findViewById(R.id.totalTextView);
        noDataTextView = (TextView) findViewById(R.id.noDataTextView);
        searchIcon = (ImageView) findViewById(R.id.searchIcon);
        vehicleSearchView = (SearchView) findViewById(R.id.vehicleSearchView);
        payButton = (Button) findViewById(R.id.payButton);
        filterImageView = (ImageView) findViewById(R.id.filterImageView);
        search_fab = (FloatingActionButton) findViewById(R.id.search_fab);
        // Runs asynchronously; the tax, rate and billing-scheme fields stay null until it returns,
        // which is why onItemSelected checks unitRate before pricing.
        getRenewLicenceDetails();
        // The spinner can report its initial selection as soon as it is laid out, possibly before
        // the details arrive.
        monthTypeSoinner.setOnItemSelectedListener(RenewLicenseActivity.this);
        monthList = new ArrayList<>();
        // Month counts 1 to 12 as strings; onItemSelected parses the chosen one back to an int.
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

        ArrayAdapter<String> topicArrayAdapter = new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.simple_spinner_item, monthList);
        topicArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthTypeSoinner.setAdapter(topicArrayAdapter);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bill_scheme is set only by the renewal-details response; "2" pays online first,
                // "1" sends the quota change straight to the backend, and any other value does
                // nothing.
                if(bill_scheme.equalsIgnoreCase("2")){
                    getPrePaymentDetails();
                }
                if(bill_scheme.equalsIgnoreCase("1")){
                    addVehicleDirectly();
                }

            }
        });
        vehicleTypeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        filterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes search to the user-group dialog and refreshes the details; the dialog is
                // built at once from the userGroupSearchList of the previous response, since the
                // refresh replaces that field only when it returns.
                searchType = "1";
                getRenewLicenceDetails();
                openDialogBox();
            }
        });
        // Initial load with selectUserId empty, i.e. devices from all groups.
        getDeviceData();
        vehicleSearchView.setOnQueryTextListener(this);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Typing in the top search view must filter devices, so routing is reset here even
                // if the dialog set it to "1".
                searchType = "0";
                if (!checkSearchStatus) {
                    checkSearchStatus = true;
                    vehicleSearchView.setVisibility(View.VISIBLE);
                } else {
                    checkSearchStatus = false;
                    vehicleSearchView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Creates a payment order on the backend for the current selection and, if accepted, opens
     * Checkout. For 3 devices over 6 months the description sent reads "3 VTS Licences For 6
     * months."; the amount is the double total computed by setpaymentAmount.
     */
    public  void getPrePaymentDetails(){
        progressBar.setVisibility(View.VISIBLE);
        // drop the trailing comma of the id list
        if (selectDeviceIds.endsWith(",")) {
            selectDeviceIds = selectDeviceIds.substring(0,selectDeviceIds.length()-1);
        }
        Call<PrePayment> call2 = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class).getPrePaymentData("payment_order",String.valueOf(total),String.valueOf(unitValue),String.valueOf(month),userPreference.getData("DomainName"),firstName,unitValue+" VTS Licences For "+month+" months.",email,phone,selectDeviceIds,userName,userPreference.getData("HashKey"));
        call2.enqueue(new Callback<PrePayment>() {
            @Override
            public void onResponse(Call<PrePayment> call, retrofit2.Response<PrePayment> response) {
                // Result 0 means the order was created; the progress bar stays visible through
                // Checkout and is cleared by onPaymentSuccess or onPaymentError.
                if (response.body().getResult() == 0){
                    final String order_id = response.body().getData().getOrderId();
                    String payment_desc = response.body().getData().getDescription();
                    String payment_amount = String.valueOf(response.body().getData().getAmount());
                    // Stored in fields because getSuccessBackendResponce must echo these values
                    // back after Checkout reports success.
                    paymentId = String.valueOf(response.body().getData().getPaymentId());
                    String merchantOrderId = String.valueOf(response.body().getData().getNotes().getMerchantOrderId());
                    requestquota_id = response.body().getData().getRequestquotaId();
                    device_ids = response.body().getData().getDeviceIds();
                    startPayment(order_id,payment_desc,payment_amount,paymentId,merchantOrderId);
                }else{
                    Toast.makeText(RenewLicenseActivity.this,response.body().getMessage(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PrePayment> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(RenewLicenseActivity.this,"Something went wrung.",Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Billing scheme 1: asks the backend to add the selected devices' quota for the chosen months
     * without an online payment; on result 0 the activity closes.
     */
    private void addVehicleDirectly() {
        try{
            progressBar.setVisibility(View.VISIBLE);
            // drop the trailing comma of the id list
            if (selectDeviceIds.endsWith(",")) {
                selectDeviceIds = selectDeviceIds.substring(0,selectDeviceIds.length()-1);
            }
            // The account is identified by UserName from preferences here, while the payment path
            // sends the userName returned by the details response.
            Call<Qutorequest> call = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class).editVehicleDirectly("edit_device_quota",String.valueOf(unitValue), String.valueOf(month), selectDeviceIds, userPreference.getData("UserName"), userPreference.getData("HashKey"));
            call.enqueue(new Callback<Qutorequest>() {
                @Override
                public void onResponse(Call<Qutorequest> call, retrofit2.Response<Qutorequest> response) {
                    progressBar.setVisibility(View.GONE);
                    if (response.body().getResult() == 0) {
                        Toast.makeText(RenewLicenseActivity.this,"Quota Request sent for approval.", Toast.LENGTH_LONG).show();
                        RenewLicenseActivity.this.onBackPressed();
                        RenewLicenseActivity.this.finish();
                    } else {
                        Toast.makeText(RenewLicenseActivity.this,response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<Qutorequest> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(RenewLicenseActivity.this,"Something went wrong.",Toast.LENGTH_LONG).show();
                }
            });
        }catch (Exception e){
            Log.e("Error", "Value" +e);
        }

    }

    /**
     * Loads rate, contact, billing-scheme, tax and user-group data for the signed-in user, then
     * prices the current selection.
     */
    private void getRenewLicenceDetails(){
        try{
            progressBar.setVisibility(View.VISIBLE);
            Call<RenewLicenceDetails> call = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class).getRenewLicenceDetails("renew_licence_details",userPreference.getData("UserName"),userPreference.getData("HashKey"));
            call.enqueue(new Callback<RenewLicenceDetails>() {
                @Override
                public void onResponse(Call<RenewLicenceDetails> call, retrofit2.Response<RenewLicenceDetails> response) {
                    progressBar.setVisibility(View.GONE);
                    if (response.body().getResult() == 0) {
                        // Both lists are replaced, not appended to, on each response.
                        userGroupSearchList = new ArrayList<>();
                        srting_userGroupSearchList = new ArrayList<>();
                        userGroupSearchList.addAll(response.body().getData().getUserGroupSearch());
                        // Index 0 is reserved for "All", so each email sits one position after its
                        // matching userGroupSearchList entry.
                        srting_userGroupSearchList.add(0, "All");
                        for (int i = 0; i < userGroupSearchList.size(); i++) {
                            srting_userGroupSearchList.add(userGroupSearchList.get(i).getEmail());
                        }
                        unitRate = response.body().getData().getUnitRate();
                        // A unit rate of "0" from the server is replaced by 20, charged per device
                        // per month.
                        if(unitRate.equalsIgnoreCase("0")){
                            unitRate = "20";
                        }
                        firstName = response.body().getData().getUserName();
                        userId = response.body().getData().getUserId();
                        phone = response.body().getData().getUserPhone();
                        email = response.body().getData().getUserEmail();
                        userName = response.body().getData().getUserName();
                        bill_scheme = response.body().getData().getQuotaScheme();
                        String taxNameJson = response.body().getData().getTaxName();
                        String taxValueJson = response.body().getData().getTaxValue();
                        // Names and values are parallel comma lists read position by position;
                        // "GST,Cess" with "18,1" gives taxName=GST, taxValue=18,
                        // taxNameSecond=Cess, taxValueSecond=1. Only lists of one to four entries
                        // fill slots, and slots not listed keep whatever an earlier response left
                        // there.
                        if(taxNameJson != null){
                            String[] tax_nam = taxNameJson.split(",");
                            String[] tax_val = taxValueJson.split(",");
                            if(tax_nam.length == 1){
                                taxName = tax_nam[0];
                                taxValue = tax_val[0];
                            }
                            if(tax_nam.length == 2){
                                taxName = tax_nam[0];
                                taxValue = tax_val[0];
                                taxNameSecond = tax_nam[1];
                                taxValueSecond = tax_val[1];
                            }
                            if(tax_nam.length == 3){
                                taxName = tax_nam[0];
                                taxValue = tax_val[0];
                                taxNameSecond = tax_nam[1];
                                taxValueSecond = tax_val[1];
                                taxNameThird = tax_nam[2];
                                taxValueThird = tax_val[2];
                            }
                            if(tax_nam.length == 4){
                                taxName = tax_nam[0];
                                taxValue = tax_val[0];
                                taxNameSecond = tax_nam[1];
                                taxValueSecond = tax_val[1];
                                taxNameThird = tax_nam[2];
                                taxValueThird = tax_val[2];
                                taxNameFourth = tax_nam[3];
                                taxValueFourth = tax_val[3];
                            }
                        }
                        // Reprices with the fresh rate and taxes, using whatever devices and month
                        // are already chosen.
                        setpaymentAmount();
                    } else {
                        CustomToast.showToastMessage(RenewLicenseActivity.this, response.body().getMessage());

                    }
                }

                @Override
                public void onFailure(Call<RenewLicenceDetails> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }catch (Exception e){
            Log.e("Error", "Value" +e);
        }

    }
    /**
     * Shows the user-group picker in a dialog; selectRenewLicenseDevice, which applies a group and
     * dismisses this dialog, relies on alertDialog being assigned here.
     */
    private void openDialogBox() {
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(RenewLicenseActivity.this).inflate(R.layout.license_renew_layout, viewGroup, false);
        selectVehicleRecyclerView = (RecyclerView) dialogView.findViewById(R.id.selectVehicleRecyclerView);
        Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
        Button okButton = (Button) dialogView.findViewById(R.id.ok_button);
        SearchView searchView = (SearchView) dialogView.findViewById(R.id.searchView);
        // Shares onQueryTextChange with the top search view; searchType is "1" here because the
        // filter icon set it before opening.
        searchView.setOnQueryTextListener(this);
        selectAllVehicleCheckbox = (CheckBox) dialogView.findViewById(R.id.selectAllVehicleCheckbox);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        selectVehicleRecyclerView.setLayoutManager(linearLayoutManager);
        renewVehicleAdapter = new RenewVehicleAdapter(getApplicationContext(), userGroupSearchList, this);
        Log.d("Select", "VehicleData" + vehicleNameList);
        selectVehicleRecyclerView.setAdapter(renewVehicleAdapter);
        builder = new AlertDialog.Builder(RenewLicenseActivity.this);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // OK applies nothing of its own and, like Cancel, only closes the dialog.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        selectAllVehicleCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all clears the group filter: an empty selectUserId asks search_json for
                // every group's devices.
                vehicleTypeTextView.setText(R.string.allText);
                selectUserId = "";
                getDeviceData();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Fetches devices for the group in selectUserId and rebuilds both lists and the adapter from
     * scratch.
     */
    private void getDeviceData() {
        progressBar.setVisibility(View.VISIBLE);
        Call<VehicleListData> call = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class).getSearchVehicleType("search_json",selectUserId, userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<VehicleListData>() {
            @Override
            public void onResponse(Call<VehicleListData> call, retrofit2.Response<VehicleListData> response) {
                progressBar.setVisibility(View.GONE);
                if (response.body().getResult() == 0) {
                    noDataTextView.setVisibility(View.GONE);
                    vehicleNameList = new ArrayList<>();
                    sort_vehicleNameList = new ArrayList<>();
                    sort_vehicleNameList.addAll(response.body().getData().getReturnJson());
                    // list red devices first, then yellow, then green
                    for (int i = 0; i < sort_vehicleNameList.size(); i++) {
                        // For colours green, red, yellow, red the display order becomes red, red,
                        // yellow, green, keeping server order within each colour; entries of any
                        // other colour stay in sort_vehicleNameList but are not shown.
                        if (sort_vehicleNameList.get(i).getDataColor().equalsIgnoreCase("bg-red")) {
                            vehicleNameList.add(sort_vehicleNameList.get(i));
                        }
                    }
                    for (int i = 0; i < sort_vehicleNameList.size(); i++) {
                        if (sort_vehicleNameList.get(i).getDataColor().equalsIgnoreCase("bg-yellow")) {
                            vehicleNameList.add(sort_vehicleNameList.get(i));
                        }
                    }
                    for (int i = 0; i < sort_vehicleNameList.size(); i++) {
                        if (sort_vehicleNameList.get(i).getDataColor().equalsIgnoreCase("bg-green")) {
                            vehicleNameList.add(sort_vehicleNameList.get(i));
                        }
                    }
                    deviceLicenseAdapter = new DeviceLicenseAdapter(getApplicationContext(), vehicleNameList, RenewLicenseActivity.this);
                    deviceListRecyclerView.setAdapter(deviceLicenseAdapter);
                } else {
                    // On a non-zero result an empty adapter replaces the old one so stale devices
                    // disappear.
                    noDataTextView.setVisibility(View.VISIBLE);
                    vehicleNameList = new ArrayList<>();
                    deviceLicenseAdapter = new DeviceLicenseAdapter(getApplicationContext(), vehicleNameList, RenewLicenseActivity.this);
                    deviceListRecyclerView.setAdapter(deviceLicenseAdapter);
                    deviceLicenseAdapter.notifyDataSetChanged();
                    CustomToast.showToastMessage(RenewLicenseActivity.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<VehicleListData> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Only the no-data label changes; the previous list stays in the adapter.
                noDataTextView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onSelectVehicle(int pos, boolean value) {
        vehicleNameList.get(pos).setSelectVehicle(value);
        vehicleMutiselectAdapter.notifyDataSetChanged();
        if (selectAllVehicleCheckbox.isChecked()) {
            selectAllVehicleCheckbox.setChecked(false);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View v, int pos, long id) {
        // Only the month spinner is handled; position 5 holds "6", making month 6.
        if (adapterView.getId() == R.id.monthTypeSoinner) {
            month = Integer.valueOf(monthList.get(pos).toString());
            // unitRate is null until the renewal details arrive, so pricing waits for it.
            if(unitRate != null){
                setpaymentAmount();
            }

        }
    }

    @Override
    public void selectDevicesStatus(int pos, boolean value) {
        // pos indexes the displayed vehicleNameList; because both lists share the same objects,
        // the flag set here also shows in sort_vehicleNameList.
        vehicleNameList.get(pos).setSelectVehicle(value);
        deviceLicenseAdapter.notifyDataSetChanged();
        selectDeviceIds = "";
        // The unfiltered list, so that devices ticked before a search are kept.
        for (int i = 0; i < sort_vehicleNameList.size(); i++) {
            if (sort_vehicleNameList.get(i).getSelectVehicle()) {
                // With devices 11 and 14 ticked the result is "11,14,"; the trailing comma is
                // removed just before a request.
                selectDeviceIds += sort_vehicleNameList.get(i).getDeviceId()+",";
            }
        }

        // The count moves by one per event, so it matches the number of ticked devices only if
        // each tick and untick is reported exactly once.
        if(value){
            unitValue = unitValue+1;
            setpaymentAmount();
        }else{
            unitValue = unitValue-1;
            setpaymentAmount();
        }

    }

    @Override
    public void onSelectAlertType(int pos, boolean value) {

    }

    @Override
    public void selectRenewLicenseDevice(int pos, String type, String typeName) {
        // type is the chosen group's user id and typeName its label; the device list is refetched
        // for that group and the picker closed.
        selectUserId = type;
        vehicleTypeTextView.setText(typeName);
        getDeviceData();
        alertDialog.dismiss();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView; filtering happens as the text
        // changes.
        return false;
    }

    /**
     * Prices the selection as devices × months × unit rate and adds each tax as a percentage of
     * that base. For 2 devices, 3 months, rate 20 and one 18% tax: base 120.0, tax 21.6, total
     * 141.6, shown as "Total: ₹ 141.60". Parse errors, such as a null or non-numeric rate, are
     * caught and logged, leaving the previous total in place.
     */
    private void setpaymentAmount() {
        try{
            double amount1 = Double.valueOf(unitValue) * month * Double.valueOf(unitRate);
            if (taxValue != null) {
                taxFirst = Double.valueOf(taxValue) * amount1 / 100;
                amount_payableTextView.setText("Amount Payable: " + String.valueOf(amount1) + "+" +taxName + "@" + taxValue + "% " + "(" + taxFirst + ")");
            } else {
                taxFirst = Double.valueOf(0) * amount1 / 100;
                amount_payableTextView.setText("Amount Payable: " + String.valueOf(amount1));
            }
            // Each later slot rewrites the whole label including earlier taxes, so the text ends
            // with the highest slot present; taxes are not compounded, as every one is taken from
            // amount1.
            if(taxValueSecond != null){
                taxSecond = Double.valueOf(taxValueSecond) * amount1 / 100;
                amount_payableTextView.setText("Amount Payable: " + String.valueOf(amount1) + "+" +taxName + "@" + taxValue + "% " + "(" + taxFirst + ")+"+taxNameSecond + "@" + taxValueSecond + "% " + "(" + taxSecond + ")");
            }
            if(taxValueThird != null){
                taxThird = Double.valueOf(taxValueThird) * amount1 / 100;
                amount_payableTextView.setText("Amount Payable: " + String.valueOf(amount1) + "+" +taxName + "@" + taxValue + "% " + "(" + taxFirst + ")+"+taxNameSecond + "@" + taxValueSecond + "% " + "(" + taxSecond + ")+"+taxNameThird + "@" + taxValueThird + "% " + "(" + taxThird + ")");
            }
            if(taxValueFourth !=null){
                taxFourth = Double.valueOf(taxValueFourth) * amount1 / 100;
                amount_payableTextView.setText("Amount Payable: " + String.valueOf(amount1) + "+" +taxName + "@" + taxValue + "% " + "(" + taxFirst + ")+"+taxNameSecond + "@" + taxValueSecond + "% " + "(" + taxSecond + ")+"+taxNameThird + "@" + taxValueThird + "% " + "(" + taxThird + ")+"+taxNameFourth + "@" + taxValueFourth + "% " + "(" + taxFourth + ")");
            }
            total = amount1+taxFirst+taxSecond+taxThird+taxFourth;
            // The cast truncates, so 141.6 becomes 141 and then 14100.
            pay_value = (int) total;
            pay_value = pay_value * 100;
            totalTextView.setText("Total: \u20B9 " + decimalFormat.format(total));
        }catch (Exception e){
            Log.e("Error", "Value" +e);
        }

    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Both search views feed this method; searchType decides whether the dialog's group list
        // or the device list is filtered.
        if (searchType.equalsIgnoreCase("1")) {
            renewVehicleAdapter.filter(query);
        } else {
            deviceLicenseAdapter.filter(query);
        }
        return false;
    }

    /**
     * Opens Razorpay Checkout for an order the backend already created; amount and order id come
     * from that order, not from the local total. The outcome returns through onPaymentSuccess or
     * onPaymentError, which this activity implements.
     */
    public void startPayment(String order_id,String payment_desc,String payment_amount,String payment_id_raz, String merchantOrderId) {

        final Activity activity = this;

        final Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", userPreference.getData("UserName"));
            options.put("description", payment_desc);
            options.put("order_id", order_id);
            options.put("currency", "INR");
            options.put("amount", payment_amount);

            co.open(activity, options);
        } catch (Exception e) {
            Log.e("Payment", "Error in starting Razorpay Checkout", e);
        }
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        progressBar.setVisibility(View.GONE);
        String payment_id = paymentData.getPaymentId();
        String signature = paymentData.getSignature();
        String order_id = paymentData.getOrderId();
        getSuccessBackendResponce(payment_id);
    }

    /**
     * Confirms the paid order with the backend, echoing the total, device count, months and the
     * requestquota_id, device_ids and paymentId stored from the payment-order response; on result
     * 0 the activity closes.
     */
    private void getSuccessBackendResponce(String payment_id) {
        // Shown while the confirmation runs; both outcomes hide it rather than dismiss it.
        progressDialog.show();
        progressDialog.setMessage("Please do not press any button because  your payment in process.");
        Call<Qutorequest> call = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class).getSuccessData("order_success", payment_id, String.valueOf(total), String.valueOf(unitValue), String.valueOf(month), requestquota_id, device_ids,paymentId,userName,userPreference.getData("HashKey"));
        call.enqueue(new Callback<Qutorequest>() {
            @Override
            public void onResponse(Call<Qutorequest> call, retrofit2.Response<Qutorequest> response) {
                progressDialog.hide();
                if (response.body().getResult() == 0) {
                    Toast.makeText(RenewLicenseActivity.this,response.body().getMessage(), Toast.LENGTH_LONG).show();
                    RenewLicenseActivity.this.onBackPressed();
                    RenewLicenseActivity.this.finish();
                } else {
                    Toast.makeText(RenewLicenseActivity.this,response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Qutorequest> call, Throwable t) {
                progressDialog.hide();
                Toast.makeText(RenewLicenseActivity.this,"Something went wrung.",Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
    }
}
