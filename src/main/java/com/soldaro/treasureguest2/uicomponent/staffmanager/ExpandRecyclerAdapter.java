/*
 * Fills the staff rows of an expandable store list: the base ExpandStoreAdapter handles the store
 * groups, and bindChild fills each staff row from the shared device-list row layout. A tap on a
 * staff row starts StaffDetailActivity with that Staff as an extra.
 */
package com.soldaro.treasureguest2.uicomponent.staffmanager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.activity.StaffDetailActivity;
import com.soldaro.treasureguest2.uicomponent.expandrecycle.ExpandStoreAdapter;

import java.util.List;

/**
 * Stores that expand to their staff; a staff tap opens the staff detail. Uses the device list's
 * rows without the state icon and preview.
 */
public class ExpandRecyclerAdapter extends ExpandStoreAdapter<StaffAndStoreBean, StaffAndStoreBean.Staff> {

    public ExpandRecyclerAdapter(Context context, List<StaffAndStoreBean> list) {
        super(context, list, StaffAndStoreBean.Staff.class);
    }

    @Override
    protected void bindChild(View itemView, StaffAndStoreBean.Staff staff) {
        // Hides the row's state icon and preview, so a staff row shows only name, state label and
        // arrival text.
        itemView.findViewById(R.id.img_state).setVisibility(View.GONE);
        itemView.findViewById(R.id.tv_preview).setVisibility(View.GONE);
        ((TextView) itemView.findViewById(R.id.tv_name)).setText(staff.getName());
        ((TextView) itemView.findViewById(R.id.tv_state)).setText(staff.getState() == 0 ? "正常" : "迟到");
        ((TextView) itemView.findViewById(R.id.tv_info)).setText(staff.getArrivalText());
        itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, StaffDetailActivity.class);
            // Staff is Serializable through StaffAndStoreBean, so it goes in as a Serializable
            // extra; whoever reads it must use the same "staffDetail" key.
            intent.putExtra("staffDetail", staff);
            mContext.startActivity(intent);
        });
    }
}
