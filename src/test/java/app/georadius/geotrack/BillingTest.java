/*
 * Drives the dashboard's billing tiles end to end against the local server: adding licences,
 * renewing them, the payment statement and invoices. Tests log in as one of two companies. For one
 * company the pay button sends a quota request that closes the screen; for the other it reaches a
 * checkout that ends with CHECKOUT_ERROR and keeps the screen open. The renewal tests read each
 * row's band colour from the drawable its status view was created from. The helpers tile,
 * addLicence and renew open a screen and wait for its server data before a test acts.
 */
package app.georadius.geotrack;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;

import app.georadius.geotrack.activity.AddLicenseActivity;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.activity.InvoicesActivity;
import app.georadius.geotrack.activity.RenewLicenseActivity;
import app.georadius.geotrack.activity.StatementActivity;

import com.razorpay.PaymentData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillingTest extends AppTest {
    /**
     * Expected toast when checkout starts but no payment service answers.
     */
    private static final String CHECKOUT_ERROR = "Payment not made: no payment service is reachable.";

    /** Opens a billing tile from the dashboard's billing menu. */
    private void tile(int card) {
        DashboardActivity d = start(DashboardActivity.class);
        click(d, R.id.billingRelativeLayout);
        click(d, card);
    }

    private AddLicenseActivity addLicence(String units, int monthPos) {
        tile(R.id.addLicenseCardView);
        AddLicenseActivity a = next(AddLicenseActivity.class);
        // The total label starts with Total only once the billing details have arrived, so picking
        // and typing earlier would race the load.
        waitFor("billing details", () -> text(a, R.id.totalTextView).startsWith("Total"));
        // monthPos indexes the month spinner as the server filled it.
        pick(a.findViewById(R.id.monthTypeSoinner), monthPos);
        type(a, R.id.noUnitsEditText, units);
        return a;
    }

    @Test
    public void addLicencesPriceIncludesEachTax() throws Exception {
        admin();
        AddLicenseActivity a = addLicence("2", 2);
        // Worked numbers: 9% of 900.0 is 81.0 for each of CGST and SGST, so the total is 900 + 81
        // + 81 = 1062.00.
        assertEquals("Amount Payable: 900.0+CGST@9% (81.0)+SGST@9% (81.0)", text(a, R.id.amount_payableTextView));
        assertEquals("Total: \u20b9 1062.00", text(a, R.id.totalTextView));
    }

    @Test
    public void quotaSchemeOneSendsAQuotaRequestInsteadOfPaying() throws Exception {
        admin();
        AddLicenseActivity a = addLicence("3", 0);
        click(a, R.id.payButton);
        waitToast("Quota Request sent for approval.");
        // The screen finishes once the quota request is accepted.
        assertTrue(a.isFinishing());
    }

    @Test
    public void addLicencesUnderSchemeTwoGoesToAnUnpaidCheckout() throws Exception {
        login("GEO200", "fleet@geo200.example", "fleet123");
        AddLicenseActivity a = addLicence("1", 0);
        click(a, R.id.payButton);
        // Waits for any toast and then checks its text, so a wrong message fails the assertion
        // instead of timing out.
        waitFor("checkout answer", () -> toast() != null);
        assertEquals(CHECKOUT_ERROR, toast());
        assertFalse(a.isFinishing());
    }

    /** Registration numbers of the renewal list in the order shown, with their band colour. */
    private static List<String> rows(RenewLicenseActivity a) {
        RecyclerView rv = a.findViewById(R.id.deviceListRecyclerView);
        list(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            // The colour comes from the resource the background was created from; anything neither
            // red nor yellow counts as green.
            int band = shadowOf(r.findViewById(R.id.viewStatus).getBackground()).getCreatedFromResId();
            out.add(text(r, R.id.registration_textView) + " "
                    + (band == R.drawable.gradiyant_red ? "red" : band == R.drawable.gradiyant_yellow ? "yellow" : "green"));
        }
        return out;
    }

    private RenewLicenseActivity renew() {
        tile(R.id.renewCardView);
        RenewLicenseActivity a = next(RenewLicenseActivity.class);
        waitFor("renewal details", () -> text(a, R.id.totalTextView).startsWith("Total"));
        return a;
    }

    @Test
    public void renewListsExpiredThenExpiringThenValidLicences() throws Exception {
        admin();
        // Expected order groups red rows first, then yellow, then green.
        assertEquals("[MH12AB1004 red, MH12AB1006 red, MH12AB1002 yellow, MH12AB1007 yellow, "
                + "MH12AB1001 green, MH12AB1003 green, MH12AB1005 green]", rows(renew()).toString());
    }

    @Test
    public void renewFiltersByGroupSearchesAndPricesTheTickedDevices() throws Exception {
        admin();
        RenewLicenseActivity a = renew();
        rows(a);
        click(a, R.id.filterImageView);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView groups = dialog.findViewById(R.id.selectVehicleRecyclerView);
        assertEquals(2, groups.getAdapter().getItemCount());
        // Clicking row 1 picks the second group; the list then narrows to that group's three
        // devices.
        row(groups, 1).performClick();
        waitFor("group devices", () -> a.<RecyclerView>findViewById(R.id.deviceListRecyclerView).getAdapter().getItemCount() == 3);
        assertEquals("[MH12AB1006 red, MH12AB1007 yellow, MH12AB1005 green]", rows(a).toString());
        assertEquals("Operations", text(a, R.id.vehicleTypeTextView));
        click(a, R.id.searchIcon);
        ((SearchView) a.findViewById(R.id.vehicleSearchView)).setQuery("1007", false);
        assertEquals("[MH12AB1007 yellow]", rows(a).toString());
        RecyclerView rv = a.findViewById(R.id.deviceListRecyclerView);
        // Ticking the only hit prices just that device.
        row(rv, 0).findViewById(R.id.selectCheckBox).performClick();
        assertEquals("Total: \u20b9 177.00", text(a, R.id.totalTextView));
        click(a, R.id.payButton);
        waitToast("Quota Request sent for approval.");
        assertTrue(a.isFinishing());
    }

    @Test
    public void unpaidCheckoutLeavesTheLicenceAndAPaidOneExtendsIt() throws Exception {
        login("GEO200", "fleet@geo200.example", "fleet123");
        RenewLicenseActivity a = renew();
        assertEquals("[KA01CD2002 yellow, KA01CD2001 green]", rows(a).toString());
        RecyclerView rv = a.findViewById(R.id.deviceListRecyclerView);
        row(rv, 0).findViewById(R.id.selectCheckBox).performClick();
        // A device ticked before a search stays in the order with the one ticked among the hits.
        click(a, R.id.searchIcon);
        SearchView search = a.findViewById(R.id.vehicleSearchView);
        search.setQuery("2001", false);
        row(rv, 0).findViewById(R.id.selectCheckBox).performClick();
        // Clearing the query shows both devices again; row 1 is then KA01CD2001, whose valid date
        // is kept for comparison.
        search.setQuery("", false);
        String validBefore = text(row(rv, 1), R.id.valid_textView);
        click(a, R.id.payButton);
        waitFor("checkout answer", () -> toast() != null);
        assertEquals(CHECKOUT_ERROR, toast());
        // The failed checkout leaves both licences as they were.
        assertEquals("[KA01CD2002 yellow, KA01CD2001 green]", rows(renew()).toString());
        ShadowToast.reset();
        // Calls the payment success callback directly, as the payment library would after a paid
        // checkout.
        PaymentData paid = new PaymentData();
        paid.setPaymentId("pay_T1");
        a.onPaymentSuccess("pay_T1", paid);
        waitFor("order success", a::isFinishing);
        assertTrue(toast(), toast().startsWith("Payment successful"));
        RenewLicenseActivity after = renew();
        // After payment KA01CD2002 is green and listed after KA01CD2001, which, now row 0, must
        // show a different valid date than before.
        assertEquals("[KA01CD2001 green, KA01CD2002 green]", rows(after).toString());
        assertFalse(validBefore.equals(text(row(after.findViewById(R.id.deviceListRecyclerView), 0), R.id.valid_textView)));
    }

    @Test
    public void statementAndPaymentsTilesShowThePaymentStatement() throws Exception {
        admin();
        // Both tiles open StatementActivity, so one loop checks each.
        for (int card : new int[]{R.id.statementCardView, R.id.paymentCardView}) {
            tile(card);
            StatementActivity a = next(StatementActivity.class);
            RecyclerView rv = a.findViewById(R.id.paymentStatementRecyclerView);
            assertEquals(1, list(rv).getItemCount());
            assertTrue(rowText(rv, 0).contains("Payment: pay_G100A2"));
        }
    }

    @Test
    public void invoicesTileListsTheWeeksInvoices() throws Exception {
        admin();
        tile(R.id.invocesCardView);
        InvoicesActivity a = next(InvoicesActivity.class);
        RecyclerView rv = a.findViewById(R.id.invoiceListRecyclerView);
        assertEquals(1, list(rv).getItemCount());
        // Matches a substring of all texts in the first row.
        assertTrue(rowText(rv, 0).contains("Invoice: INV-1002"));
    }
}
