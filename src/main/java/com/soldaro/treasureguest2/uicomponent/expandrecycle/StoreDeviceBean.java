package com.soldaro.treasureguest2.uicomponent.expandrecycle;

import java.io.Serializable;
import java.util.List;

/**
 * A store group of the device list, holding its devices. getID() is the store id; getId() is the
 * device serial and is set on the Device children only, which are passed to DeviceDetailActivity.
 */
public class StoreDeviceBean implements Serializable, ExpandStoreAdapter.Store {

    private String ID;
    private String storeName;
    private boolean expand;
    private List<Device> childBeanList;
    protected String id;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getId() {
        return id;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public List<Device> getChildBeanList() {
        return childBeanList;
    }

    public void setChildBeanList(List<Device> childBeanList) {
        this.childBeanList = childBeanList;
    }

    public static class Device extends StoreDeviceBean {

        private String inoutType;
        private int deviceState;
        private String deviceSerial;
        private String productName;

        /**
         * @param inoutType position label (进门, 出门...)
         * @param id        the device serial, returned by getId()
         */
        public Device(String inoutType, int deviceState, String deviceSerial, String productName, String id) {
            this.inoutType = inoutType;
            this.deviceState = deviceState;
            this.deviceSerial = deviceSerial;
            this.productName = productName;
            this.id = id;
        }

        public String getInoutType() {
            return inoutType;
        }

        public int getDeviceState() {
            return deviceState;
        }

        public String getDeviceSerial() {
            return deviceSerial;
        }

        public String getProductName() {
            return productName;
        }
    }
}
