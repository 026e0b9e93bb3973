/*
 * Binds payment statement records to RecyclerView rows, one row per list entry. onCreateViewHolder
 * inflates statement_list_layout, the holder finds its five text views once, and onBindViewHolder
 * fills them from the entry at the row's position. The payment id gets a fixed label and the
 * amount a currency sign; the other values are shown as given.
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
import app.georadius.geotrack.dao_class.StatmentPaymentData;

import java.util.List;

/**
 * Payment statement: date, payment id, description, amount and status of each payment.
 */
public class StatemengtDataAdapter extends RecyclerView.Adapter<StatemengtDataAdapter.MyViewHolder> {
    Context applicationContext;
    /**
     * The adapter keeps this reference and does not copy the list. The caller must notify the
     * adapter after changing it, because the row count is read straight from its size.
     */
    List<StatmentPaymentData> statmentPaymentDataList;

    public StatemengtDataAdapter(Context application_context, List<StatmentPaymentData> statment_payment_data_list) {
        this.applicationContext = application_context;
        this.statmentPaymentDataList = statment_payment_data_list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.statement_list_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        StatmentPaymentData payment = statmentPaymentDataList.get(position);
        myViewHolder.date_textView.setText(payment.getPaymentDate());
        myViewHolder.paymentId_textView.setText("Payment: " + payment.getPaymentId());
        myViewHolder.description_textView.setText(payment.getDescription());
        // The Indian rupee sign and a space go before the amount, which is not formatted further.
        myViewHolder.amount_textView.setText("\u20B9 " + payment.getAmount());
        myViewHolder.status_textView.setText(payment.getStatus());
    }

    @Override
    public int getItemCount() {
        return statmentPaymentDataList.size();
    }

    /**
     * Caching the views here saves a findViewById for each field every time a row is bound again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView date_textView, paymentId_textView, description_textView, amount_textView, status_textView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // Each id must be present in statement_list_layout or the matching field stays null.
            date_textView = itemView.findViewById(R.id.date_textView);
            paymentId_textView = itemView.findViewById(R.id.paymentId_textView);
            description_textView = itemView.findViewById(R.id.description_textView);
            amount_textView = itemView.findViewById(R.id.amount_textView);
            status_textView = itemView.findViewById(R.id.status_textView);
        }
    }
}
