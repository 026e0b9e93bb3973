/*
 * Declares the server calls as Retrofit form posts. Each method sends its parameters as
 * URL-encoded fields named by @Field to a path relative to ApiClient's base URL, and Gson maps the
 * reply into the return type. Most calls post to app.php with an action value chosen by the caller
 * plus the user_name and hash_key pair; getDomain, doLogin and forgotPassword send no hash_key.
 * Booleans go out as true or false, and null arguments are left out of the form. Each Call runs
 * once, and an error status reaches onFailure through ApiClient's interceptor.
 */
package app.georadius.geotrack.api;

import app.georadius.geotrack.dao_class.AddNewUser;
import app.georadius.geotrack.dao_class.AlertTypeData;
import app.georadius.geotrack.dao_class.CameraReportData;
import app.georadius.geotrack.dao_class.DistanceReport;
import app.georadius.geotrack.dao_class.DomainClass;
import app.georadius.geotrack.dao_class.FuelReport;
import app.georadius.geotrack.dao_class.InvoiceData;
import app.georadius.geotrack.dao_class.LiveData;
import app.georadius.geotrack.dao_class.Login;
import app.georadius.geotrack.dao_class.MoblizeData;
import app.georadius.geotrack.dao_class.MovingTripData;
import app.georadius.geotrack.dao_class.PrePayment;
import app.georadius.geotrack.dao_class.ProfileData;
import app.georadius.geotrack.dao_class.Qutorequest;
import app.georadius.geotrack.dao_class.RenewLicenceDetails;
import app.georadius.geotrack.dao_class.SearchAlertData;
import app.georadius.geotrack.dao_class.ServiceProvider;
import app.georadius.geotrack.dao_class.ShareLink;
import app.georadius.geotrack.dao_class.StatmentPayment;
import app.georadius.geotrack.dao_class.StatusMoblizeData;
import app.georadius.geotrack.dao_class.TripReport;
import app.georadius.geotrack.dao_class.UpdateVehical;
import app.georadius.geotrack.dao_class.VehicalTypeData;
import app.georadius.geotrack.dao_class.VehicleListData;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    /**
     * Posts company_id alone to domain.php, the only call to that path, with no action or session
     * fields. The reply maps to DomainClass.
     */
    @FormUrlEncoded
    @POST("domain.php")
    Call<DomainClass> getDomain(@Field("company_id") String companyId);

    /**
     * Sends login_type, user_name, password and device_token with action. The password goes as a
     * form field in the HTTPS request body.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<Login> doLogin(@Field("action") String action, @Field("login_type") String loginType,
                        @Field("user_name") String userName, @Field("password") String password,
                        @Field("device_token") String deviceToken);

    /**
     * Sends only action and user_name. The reply shares the AddNewUser type with addNewUser, so
     * both are parsed the same way.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<AddNewUser> forgotPassword(@Field("action") String action, @Field("user_name") String userName);

    /**
     * Each of the five status flags is sent as true or false. With moving true and the rest false,
     * the form posts stopped=false, idle=false, moving=true, all=false and no_data=false.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<LiveData> getTrackingData(@Field("action") String action, @Field("stopped") boolean stopped,
                                   @Field("idle") boolean idle, @Field("moving") boolean moving,
                                   @Field("all") boolean all, @Field("no_data") boolean noData,
                                   @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * Sends the same request as getTrackingData with a device_id field after the session pair; the
     * reply is also LiveData.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<LiveData> getTrackingDataById(@Field("action") String action, @Field("stopped") boolean stopped,
                                       @Field("idle") boolean idle, @Field("moving") boolean moving,
                                       @Field("all") boolean all, @Field("no_data") boolean noData,
                                       @Field("user_name") String userName, @Field("hash_key") String hashKey,
                                       @Field("device_id") String deviceId);

    /**
     * Sends a type and device_id. The reply type StatusMoblizeData is shared with
     * getDeviceCommand.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<StatusMoblizeData> getMobligeStatus(@Field("action") String action, @Field("type") String type,
                                             @Field("device_id") String deviceId,
                                             @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * The only call posted to command.php. It adds a command field to type and device_id, and maps
     * its reply to MoblizeData rather than the status type.
     */
    @FormUrlEncoded
    @POST("command.php")
    Call<MoblizeData> getUpdateMobligeStatus(@Field("action") String action, @Field("command") String command,
                                             @Field("type") String type, @Field("device_id") String deviceId,
                                             @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * The date and time range goes as four separate fields in formats the caller sets; nothing
     * here checks them.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<StatusMoblizeData> getDeviceCommand(@Field("action") String action, @Field("device_id") String deviceId,
                                             @Field("from_date") String fromDate, @Field("to_date") String toDate,
                                             @Field("from_time") String fromTime, @Field("to_time") String toTime,
                                             @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * Sends email, mobile and type plus validity_date; any of these passed as null is dropped from
     * the form.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<ShareLink> getShareLink(@Field("action") String action, @Field("device_id") String deviceId,
                                 @Field("email") String email, @Field("mobile") String mobile,
                                 @Field("type") String type, @Field("user_name") String userName,
                                 @Field("hash_key") String hashKey, @Field("validity_date") String validityDate);

    /**
     * Sends only action and the session pair; the reply is VehicleListData.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<VehicleListData> getSearchVehicleData(@Field("action") String action,
                                               @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * Adds user_group_id to the fields of getSearchVehicleData and maps the reply to the same
     * VehicleListData type.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<VehicleListData> getSearchVehicleType(@Field("action") String action, @Field("user_group_id") String userGroupId,
                                               @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * Sends a type with the session pair; the reply maps to VehicalTypeData.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<VehicalTypeData> getVehicleType(@Field("action") String action, @Field("type") String type,
                                         @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * The only call posted to alert.php. It sends the same fields as getVehicleType but maps its
     * reply to AlertTypeData.
     */
    @FormUrlEncoded
    @POST("alert.php")
    Call<AlertTypeData> getAlertType(@Field("action") String action, @Field("type") String type,
                                     @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * Sends the device's serial, id, vehicle_type_id, registration_no and device_tag together with
     * a type; the reply is UpdateVehical.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<UpdateVehical> updateVehicalType(@Field("action") String action, @Field("type") String type,
                                          @Field("device_serial") String deviceSerial, @Field("device_id") String deviceId,
                                          @Field("vehicle_type_id") String vehicleTypeId,
                                          @Field("registration_no") String registrationNo,
                                          @Field("device_tag") String deviceTag,
                                          @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * new_user_name names the account being created. It is separate from user_name, which is sent
     * with hash_key as on the other calls, and the new account's password goes as a form field.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<AddNewUser> addNewUser(@Field("action") String action, @Field("new_user_name") String newUserName,
                                @Field("password") String password, @Field("email") String email,
                                @Field("first_name") String firstName, @Field("address") String address,
                                @Field("company_name") String companyName, @Field("country_code") String countryCode,
                                @Field("group_id") String groupId, @Field("phone") String phone,
                                @Field("user_type") String userType, @Field("status") String status,
                                @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * user_id picks the profile and is sent apart from user_name.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<ProfileData> getProfileData(@Field("action") String action, @Field("user_name") String userName,
                                     @Field("hash_key") String hashKey, @Field("user_id") String userId);

    /**
     * Sends name, email and group_id, with type placed after the session pair. The field order in
     * the body follows the parameter order.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<ServiceProvider> getServiceProviderData(@Field("action") String action, @Field("name") String name,
                                                 @Field("email") String email, @Field("group_id") String groupId,
                                                 @Field("user_name") String userName, @Field("hash_key") String hashKey,
                                                 @Field("type") String type);

    /**
     * alertTypeIds is sent as a single alert_type_id string, so the caller must join any list of
     * ids into that one value.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<SearchAlertData> searchAlertTypeDta(@Field("action") String action, @Field("device_id") String deviceId,
                                             @Field("from_date") String fromDate, @Field("to_date") String toDate,
                                             @Field("from_time") String fromTime, @Field("to_time") String toTime,
                                             @Field("alert_type_id") String alertTypeIds,
                                             @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * Uses the same date and time range as getTripReport, with a type field after the session
     * pair; the reply is CameraReportData.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<CameraReportData> getCameraReport(@Field("action") String action, @Field("device_id") String deviceId,
                                           @Field("from_date") String fromDate, @Field("to_date") String toDate,
                                           @Field("from_time") String fromTime, @Field("to_time") String toTime,
                                           @Field("user_name") String userName, @Field("hash_key") String hashKey,
                                           @Field("type") String type);

    /**
     * A format field goes before device_id; the range uses the usual four date and time fields.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<FuelReport> getFuelReport(@Field("action") String action, @Field("format") String format,
                                   @Field("device_id") String deviceId,
                                   @Field("from_date") String fromDate, @Field("to_date") String toDate,
                                   @Field("from_time") String fromTime, @Field("to_time") String toTime,
                                   @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * The range here is only start_date and end_date, with no time fields, unlike the other
     * reports.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<MovingTripData> getMovingTripData(@Field("action") String action, @Field("format") String format,
                                           @Field("device_id") String deviceId,
                                           @Field("start_date") String startDate, @Field("end_date") String endDate,
                                           @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * Sends the device, the four range fields and the session pair; the reply is TripReport.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<TripReport> getTripReport(@Field("action") String action, @Field("device_id") String deviceId,
                                   @Field("from_date") String fromDate, @Field("to_date") String toDate,
                                   @Field("from_time") String fromTime, @Field("to_time") String toTime,
                                   @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * The reply uses LiveData, the same type as live tracking, so past and live positions are
     * parsed the same way.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<LiveData> getRouteHistory(@Field("action") String action, @Field("device_id") String deviceId,
                                   @Field("from_date") String fromDate, @Field("to_date") String toDate,
                                   @Field("from_time") String fromTime, @Field("to_time") String toTime,
                                   @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * device_ids is one string, so the caller joins several ids into it; the reply is
     * DistanceReport.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<DistanceReport> getDistanceReport(@Field("action") String action, @Field("device_ids") String deviceIds,
                                           @Field("from_date") String fromDate, @Field("to_date") String toDate,
                                           @Field("from_time") String fromTime, @Field("to_time") String toTime,
                                           @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * Sends no device field at all, with the same range fields and DistanceReport reply as
     * getDistanceReport.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<DistanceReport> getFleetUsage(@Field("action") String action,
                                       @Field("from_date") String fromDate, @Field("to_date") String toDate,
                                       @Field("from_time") String fromTime, @Field("to_time") String toTime,
                                       @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * Sends only action and the session pair; the reply is RenewLicenceDetails.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<RenewLicenceDetails> getRenewLicenceDetails(@Field("action") String action,
                                                     @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * Has the same fields and reply type as getRenewLicenceDetails, so the two requests differ
     * only in the field values callers pass.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<RenewLicenceDetails> getTaxAmountData(@Field("action") String action,
                                               @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * Total, units and months go as strings, so no number formatting happens here; the customer
     * name, email, phone and the device_ids string go with them.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<PrePayment> getPrePaymentData(@Field("action") String action, @Field("total") String total,
                                       @Field("units") String units, @Field("months") String months,
                                       @Field("domain") String domain, @Field("first_name") String firstName,
                                       @Field("description") String description, @Field("email") String email,
                                       @Field("phone") String phone, @Field("device_ids") String deviceIds,
                                       @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * Sends razorpay_payment_id and payment_id with the totals, units, months, requestquota_id and
     * device_ids. The reply type Qutorequest is shared with the two direct vehicle calls.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<Qutorequest> getSuccessData(@Field("action") String action, @Field("razorpay_payment_id") String razorpayPaymentId,
                                     @Field("total") String total, @Field("units") String units,
                                     @Field("months") String months, @Field("requestquota_id") String requestquotaId,
                                     @Field("device_ids") String deviceIds, @Field("payment_id") String paymentId,
                                     @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * Sends units, months and device_ids without any payment field; the reply is Qutorequest.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<Qutorequest> addVehicleDirectly(@Field("action") String action, @Field("units") String units,
                                         @Field("months") String months, @Field("device_ids") String deviceIds,
                                         @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * Has the same fields as addVehicleDirectly, so the two requests differ only in the values
     * sent.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<Qutorequest> editVehicleDirectly(@Field("action") String action, @Field("units") String units,
                                          @Field("months") String months, @Field("device_ids") String deviceIds,
                                          @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * Sends filters for invoice number, company, payment mode, status, keyword and user_id, with a
     * date range but no time fields. A filter passed as null is dropped from the form.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<InvoiceData> getInvoiceData(@Field("action") String action, @Field("invoice_no") String invoiceNo,
                                     @Field("company_name") String companyName, @Field("payment_mode") String paymentMode,
                                     @Field("status") String status, @Field("keyword") String keyword,
                                     @Field("user_id") String userId,
                                     @Field("from_date") String fromDate, @Field("to_date") String toDate,
                                     @Field("user_name") String userName, @Field("hash_key") String hashKey);

    /**
     * Sends user_id with the full date and time range; the reply is StatmentPayment.
     */
    @FormUrlEncoded
    @POST("app.php")
    Call<StatmentPayment> getStatementListData(@Field("action") String action, @Field("user_id") String userId,
                                               @Field("from_date") String fromDate, @Field("to_date") String toDate,
                                               @Field("from_time") String fromTime, @Field("to_time") String toTime,
                                               @Field("user_name") String userName, @Field("hash_key") String hashKey);
}
