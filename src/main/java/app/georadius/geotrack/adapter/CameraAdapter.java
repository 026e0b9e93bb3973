/*
 * Lists device pictures, each row showing the picture id, creation date and location. Tapping the
 * row's button builds an image address from the stored "DomainName" preference and the picture id.
 * It shows that address in a toast, then opens a dialog that loads the image into an ImageView
 * with Glide. A close icon inside the dialog dismisses it.
 */
package app.georadius.geotrack.adapter;

import android.app.AlertDialog;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.CameraReportActivity;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.DevicepictureDatum;

import com.bumptech.glide.Glide;

import java.util.List;

public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.MyViewHolder>{
    /**
     * The activity serves as the context for the toast, the inflater, the AlertDialog builder and
     * Glide; an AlertDialog needs an activity context to be shown.
     */
    CameraReportActivity applicationContext;
    List<DevicepictureDatum> cameraDataList;
    UserPreference userPreference;

    public CameraAdapter(CameraReportActivity application_context, List<DevicepictureDatum> camera_data_list){
        this.applicationContext = application_context;
        this.cameraDataList = camera_data_list;
        // One UserPreference is created per adapter and read on each click, so a domain changed
        // after construction is still picked up.
        this.userPreference = new UserPreference(application_context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.camera_list_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {
        // The file name column shows the picture id, the same value used later in the image query.
        myViewHolder.file_name_textView.setText(cameraDataList.get(position).getDevicepictureId());
        myViewHolder.time_textView.setText(cameraDataList.get(position).getCreateDate());
        myViewHolder.location_textView.setText(cameraDataList.get(position).getLocation());

        myViewHolder.viewImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imageUrl = "https://"+userPreference.getData("DomainName")+"/pic_data_display.php?devicepicture_id="+
                        cameraDataList.get(position).getDevicepictureId();
                // The full address is shown in a long toast before the dialog opens.
                Toast.makeText(applicationContext, imageUrl, Toast.LENGTH_LONG).show();
                CameraAdapter.this.openImageViewDialog(imageUrl);
            }
        });
    }

    /*Open a dialog showing the image*/
    private void openImageViewDialog(String imageUrl) {
        // Each click inflates a new layout and creates a new dialog. The null root is used because
        // the dialog supplies the parent once setView is called.
        View viewLayout = LayoutInflater.from(applicationContext).inflate(R.layout.view_image_layout, null);

        // Declared final so the close listener can dismiss this specific dialog instance.
        final AlertDialog imageDialog = new AlertDialog.Builder(applicationContext).create();
        imageDialog.setView(viewLayout);   //  setting layout to the dialog

        //  declaring view from layout
        ImageView imageView = viewLayout.findViewById(R.id.imageView);

        //  loading image
        Glide.with(applicationContext)
                .load(imageUrl)
                .into(imageView);

        // Glide loads asynchronously, so the dialog appears at once and the image fills in when
        // loaded. Closing only dismisses the dialog.
        viewLayout.findViewById(R.id.closeImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog.dismiss();
            }
        });
        imageDialog.show();
    }

    @Override
    public int getItemCount() {
        return cameraDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView location_textView, file_name_textView, time_textView;
        Button viewImageButton;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            location_textView = itemView.findViewById(R.id.location_textView);
            file_name_textView = itemView.findViewById(R.id.file_name_textView);
            time_textView = itemView.findViewById(R.id.time_textView);
            viewImageButton = itemView.findViewById(R.id.viewImageButton);
        }
    }
}
