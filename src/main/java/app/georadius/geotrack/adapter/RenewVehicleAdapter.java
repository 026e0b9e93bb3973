/*
 * Lists user groups with each one's name and email, lets the user narrow them with filter(), and
 * lets the user pick a group by tapping its row. The constructor keeps the caller's list as the
 * full set and shows a copy of it. filter() rebuilds that copy from the full set and redraws the
 * rows. A tap sends the row's position and the group's id and name to the OnDeviceSelectedListener
 * through selectRenewLicenseDevice.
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
import app.georadius.geotrack.callBack.OnDeviceSelectedListener;
import app.georadius.geotrack.dao_class.UserGroupSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * User groups to filter the renewal devices by; a tap picks the group.
 */
public class RenewVehicleAdapter extends RecyclerView.Adapter<RenewVehicleAdapter.MyViewHolder> {
    Context applicationContext;
    /**
     * The shown list is a copy made in the constructor, which filter() clears and refills. Binding
     * and the row count read this list.
     */
    List<UserGroupSearch> userGroupSearchList;
    /**
     * This is the caller's own list, kept as the full set that filter() searches; filtering never
     * changes it.
     */
    List<UserGroupSearch> filterUserGroupSearchList;
    OnDeviceSelectedListener onDeviceSelectedListener;

    public RenewVehicleAdapter(Context application_context, List<UserGroupSearch> user_group_search_list,
                               OnDeviceSelectedListener onDeviceSelectedListener) {
        this.applicationContext = application_context;
        this.filterUserGroupSearchList = user_group_search_list;
        // The copy keeps filter()'s clear() off the caller's list: with three groups, filtering
        // down to one still leaves all three in the full set. Later changes to the caller's list
        // appear only after the next filter() call.
        this.userGroupSearchList = new ArrayList<>(user_group_search_list);
        this.onDeviceSelectedListener = onDeviceSelectedListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.renew_group_list_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        // position is the index in the filtered list, so the same group reports a different
        // position under a different filter.
        final UserGroupSearch userGroup = userGroupSearchList.get(position);
        myViewHolder.groupName_textView.setText(userGroup.getUserGroupName());
        myViewHolder.email_textView.setText(userGroup.getEmail());
        // Each bind sets a new listener that replaces the one from the row's earlier use, so a
        // recycled row reports the group it now shows.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeviceSelectedListener.selectRenewLicenseDevice(position, userGroup.getUserGroupId(), userGroup.getUserGroupName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return userGroupSearchList.size();
    }

    /**
     * Keeps the groups whose name or email contains the text, ignoring case.
     */
    public void filter(String charText) {
        // Both sides are lowercased with the default locale to make the match ignore case. An
        // empty text matches every group and so restores the full list.
        charText = charText.toLowerCase(Locale.getDefault());
        userGroupSearchList.clear();
        for (UserGroupSearch wp : filterUserGroupSearchList) {
            if (wp.getUserGroupName().toLowerCase(Locale.getDefault()).contains(charText)
                    || wp.getEmail().toLowerCase(Locale.getDefault()).contains(charText)) {
                userGroupSearchList.add(wp);
            }
        }
        // The whole list is redrawn because rows anywhere in it may have come or gone.
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView groupName_textView, email_textView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // Both ids must exist in renew_group_list_layout or the matching field stays null.
            groupName_textView = itemView.findViewById(R.id.groupName_textView);
            email_textView = itemView.findViewById(R.id.email_textView);
        }
    }
}
