/*
 * Keeps the parent's device list and the currently chosen device in memory, in one eagerly created
 * instance that every caller shares; nothing here is saved to storage. Replacing the list
 * re-points the chosen device to the entry in the new list with the same bind ID, so later reads
 * return the new object.
 */
package com.lanveno.lwgj.parent.utils;

import com.melsarel.library.entity.DeviceEntity;

import java.util.ArrayList;

public class ParentTemporaryData {
    private static ParentTemporaryData instance = new ParentTemporaryData();

    private ArrayList<DeviceEntity> deviceEntities;
    private DeviceEntity chooseDeviceEntity;

    private ParentTemporaryData() {
    }

    public static synchronized ParentTemporaryData getInstance() {
        return instance;
    }

    public ArrayList<DeviceEntity> getDeviceEntities() {
        return deviceEntities;
    }

    public void setDeviceEntities(ArrayList<DeviceEntity> deviceEntities) {
        // If either the list or the chosen device is null, or no entry has a matching bind ID, the
        // previously chosen object is kept unchanged.
        this.deviceEntities = deviceEntities;
        if (deviceEntities != null && chooseDeviceEntity != null) {
            int bindId = chooseDeviceEntity.getBindId();
            for (DeviceEntity entity : deviceEntities) {
                if (entity.getBindId() == bindId) {
                    chooseDeviceEntity = entity;
                    break;
                }
            }
        }
    }

    public DeviceEntity getChooseDeviceEntity() {
        return chooseDeviceEntity;
    }

    public void setChooseDeviceEntity(DeviceEntity chooseDeviceEntity) {
        this.chooseDeviceEntity = chooseDeviceEntity;
    }
}
