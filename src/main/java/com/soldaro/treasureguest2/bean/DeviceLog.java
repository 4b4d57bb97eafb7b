package com.soldaro.treasureguest2.bean;

/**
 * One state change of a device: toState 2 online, 3 disconnected, 4 under repair.
 */
public class DeviceLog {

    private int id;
    private int deviceId;
    private int toState;
    private long timestamp;

    public int getId() {
        return id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getToState() {
        return toState;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
