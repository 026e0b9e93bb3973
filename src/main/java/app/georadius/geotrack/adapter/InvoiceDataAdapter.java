/*
 * Binds invoice records to RecyclerView rows, one row per list entry. onCreateViewHolder inflates
 * invoice_list_layout and its holder finds the five text views once; onBindViewHolder fills them
 * from the entry at the row's position, putting labels before the number and the amount. The row
 * count is the list's current size.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.dao_class.InvoiceDataList;

import java.util.List;

/**
 * Invoices: number, date, amount, payment mode and status.
 */
public class InvoiceDataAdapter extends RecyclerView.Adapter<InvoiceDataAdapter.MyViewHolder> {
    Context applicationContext;
    /**
     * The adapter keeps this reference and does not copy the list. When the caller edits the list,
     * the rows change only after the adapter is notified, and the list must not shrink between
     * getItemCount and a bind.
     */
    List<InvoiceDataList> invoiceList;

    public InvoiceDataAdapter(Context application_context, List<InvoiceDataList> invoice_list) {
        this.applicationContext = application_context;
        this.invoiceList = invoice_list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is passed
        // only so the row's layout params are resolved.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.invoice_list_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        InvoiceDataList invoice = invoiceList.get(position);
        myViewHolder.invoiceNo_textView.setText("Invoice: " + invoice.getInvoiceNo());
        myViewHolder.date_textView.setText(invoice.getInvoiceDate());
        // The amount goes after the Indian rupee sign and a space, as given, with no number
        // formatting.
        myViewHolder.amount_textView.setText("\u20B9 " + invoice.getAmount());
        myViewHolder.paymentMode_textView.setText(invoice.getPaymentMode());
        myViewHolder.status_textView.setText(invoice.getStatus());
    }

    @Override
    public int getItemCount() {
        return invoiceList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView invoiceNo_textView, date_textView, amount_textView, paymentMode_textView, status_textView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // Each id must exist in invoice_list_layout; a missing one leaves its field null and
            // the first bind fails.
            invoiceNo_textView = itemView.findViewById(R.id.invoiceNo_textView);
            date_textView = itemView.findViewById(R.id.date_textView);
            amount_textView = itemView.findViewById(R.id.amount_textView);
            paymentMode_textView = itemView.findViewById(R.id.paymentMode_textView);
            status_textView = itemView.findViewById(R.id.status_textView);
        }
    }
}
