/*
 * Supplies the device-row binding for the generic store list. The base adapter treats a row as a
 * device when it is an instance of StoreDeviceBean.Device, the class passed up in the constructor,
 * and calls bindChild only for those rows. bindChild fills the name and info texts, turns the
 * numeric device state into an icon and a label, and starts one of two activities from the row or
 * from its preview button.
 */
package com.soldaro.treasureguest2.uicomponent.expandrecycle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.activity.CameraWebViewActivity;
import com.soldaro.treasureguest2.activity.DeviceDetailActivity;

import java.util.List;

/**
 * Stores that expand to their devices. A device tap opens its detail, and 预览 opens its camera
 * preview.
 */
public class ExpandRecyclerAdapter extends ExpandStoreAdapter<StoreDeviceBean, StoreDeviceBean.Device> {

    public ExpandRecyclerAdapter(Context context, List<StoreDeviceBean> list) {
        super(context, list, StoreDeviceBean.Device.class);
    }

    @Override
    protected void bindChild(View itemView, StoreDeviceBean.Device device) {
        ((TextView) itemView.findViewById(R.id.tv_name)).setText(device.getInoutType());
        ((TextView) itemView.findViewById(R.id.tv_info)).setText(device.getProductName());
        TextView tv_state = itemView.findViewById(R.id.tv_state);
        ImageView img_state = itemView.findViewById(R.id.img_state);
        // Any state outside 1 to 5 falls through to 未知. States 1 and 4 use the same default icon
        // as unknown values, so only the label tells them apart.
        switch (device.getDeviceState()) {
            case 1:
                img_state.setImageResource(R.mipmap.img_monitor_default);
                tv_state.setText("未激活");
                break;
            case 2:
                img_state.setImageResource(R.mipmap.img_monitor_online);
                tv_state.setText("在线");
                break;
            case 3:
                img_state.setImageResource(R.mipmap.ing_monitor_caution);
                tv_state.setText("离线");
                break;
            case 4:
                img_state.setImageResource(R.mipmap.img_monitor_default);
                tv_state.setText("维修中");
                break;
            case 5:
                img_state.setImageResource(R.mipmap.img_monitor_retreat);
                tv_state.setText("恢复正常");
                break;
            default:
                img_state.setImageResource(R.mipmap.img_monitor_default);
                tv_state.setText("未知");
                break;
        }
        // Listeners are set again on every bind because rows are recycled; each lambda captures
        // the device from this bind, so a reused row opens the device it now shows.
        itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, DeviceDetailActivity.class);
            // The whole Device is put into the Intent, which works because StoreDeviceBean, the
            // class it extends, is Serializable.
            intent.putExtra("storeDeviceBean", device);
            mContext.startActivity(intent);
        });
        itemView.findViewById(R.id.tv_preview).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, CameraWebViewActivity.class);
            // The preview screen receives only the serial string, not the Device object.
            intent.putExtra("deviceId", device.getDeviceSerial());
            mContext.startActivity(intent);
        });
    }
}
