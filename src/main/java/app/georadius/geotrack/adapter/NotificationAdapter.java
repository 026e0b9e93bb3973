/*
 * Shows notification alerts as a RecyclerView of text rows, one row per NotificationData, with its
 * message as the text. The list passed in is held by reference, so the caller's later changes show
 * once the RecyclerView is notified.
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
import app.georadius.geotrack.dao_class.NotificationData;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    Context applicationContext;
    List<NotificationData> notificationAlertList;
    public NotificationAdapter(Context applicationContext, List<NotificationData> notificationAlertList){
        this.applicationContext = applicationContext;
        this.notificationAlertList = notificationAlertList;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Inflates each row without attaching it, since RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        myViewHolder.notificationTextView.setText(notificationAlertList.get(i).getMessage());
    }

    @Override
    public int getItemCount() {
        // Reads the held list's size on each call, so the count follows the caller's list as it
        // changes.
        return notificationAlertList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView notificationTextView;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            notificationTextView = itemView.findViewById(R.id.notificationTextView);
        }
    }
}
