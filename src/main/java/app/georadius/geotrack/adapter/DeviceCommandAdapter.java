/*
 * Lists device command records. Each row shows the response, the status and a one-line summary of
 * the command type, the target registration number and the time. Bold " to " and " at " separators
 * are rendered through Html.fromHtml.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.dao_class.DcDatum;

import java.util.List;

public class DeviceCommandAdapter extends RecyclerView.Adapter<DeviceCommandAdapter.MyViewHolder>{
    Context applicationContext;
    List<DcDatum> dcDatumList;

    public DeviceCommandAdapter(Context application_context, List<DcDatum> dc_datum_list) {
        this.applicationContext = application_context;
        this.dcDatumList = dc_datum_list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.device_command_list_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {
        myViewHolder.responce_textView.setText(dcDatumList.get(position).getCommandResponse());
        myViewHolder.status_textView.setText(dcDatumList.get(position).getCommandStatus());
        // Example: type "STOP", registration "AB12" and time "10:00" become "STOP<b> to </b>
        // AB12<b> at </b> 10:00". That displays as "STOP to AB12 at 10:00", with "to" and "at" in
        // bold. The field values are inserted into the markup as they are.
        String command =dcDatumList.get(position).getCommandType()+"<b> to </b> " + dcDatumList.get(position).getRegistrationNo()+
                "<b> at </b> " +dcDatumList.get(position).getCommandTime();
        // fromHtml turns the tags into styled spans, so the text view shows formatting rather than
        // literal tags.
        myViewHolder.command_textView.setText(Html.fromHtml(command));
    }

    @Override
    public int getItemCount() {
        return dcDatumList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView responce_textView, status_textView, command_textView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            responce_textView = itemView.findViewById(R.id.responce_textView);
            status_textView = itemView.findViewById(R.id.status_textView);
            command_textView = itemView.findViewById(R.id.command_textView);
        }
    }
}
