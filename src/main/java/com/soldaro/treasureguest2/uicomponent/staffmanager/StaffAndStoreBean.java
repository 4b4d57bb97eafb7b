/*
 * Holds one store group of the staff list: its name, id, open or closed flag and its list of
 * Staff. Staff extends this bean, so each child is also Serializable and a Store, and it can
 * travel in an Intent. A child is built with a null store name and collapsed.
 */
package com.soldaro.treasureguest2.uicomponent.staffmanager;

import com.soldaro.treasureguest2.uicomponent.expandrecycle.ExpandStoreAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * A store group of the staff list, holding its staff. The Staff children are passed to
 * StaffDetailActivity.
 */
public class StaffAndStoreBean implements Serializable, ExpandStoreAdapter.Store {

    /**
     * Stays null until setID is called, because the constructor does not set it.
     */
    private String ID;
    private String storeName;
    /**
     * Whether the group is open; setExpand changes it in place on the same object.
     */
    private boolean expand;
    /**
     * Null until setChildBeanList is called; the getter hands back that same list, not a copy.
     */
    private List<Staff> childBeanList;

    public StaffAndStoreBean(String storeName, boolean expand) {
        this.storeName = storeName;
        this.expand = expand;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getStoreName() {
        return storeName;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public List<Staff> getChildBeanList() {
        return childBeanList;
    }

    public void setChildBeanList(List<Staff> childBeanList) {
        this.childBeanList = childBeanList;
    }

    /**
     * Inherits the store fields, which stay null or false for a staff item; it has its own name,
     * state, arrival text and int id.
     */
    public static class Staff extends StaffAndStoreBean {

        private String name;
        /**
         * Only 0 shows as 正常 in the adapter; nothing here limits the value.
         */
        private int state;
        private String arrivalText;
        /**
         * Separate from the inherited String ID, which stays null for a staff item.
         */
        private int id;

        /**
         * @param state 0 正常, 1 迟到
         */
        public Staff(String name, int state, String arrivalText, int id) {
            super(null, false);
            this.name = name;
            this.state = state;
            this.arrivalText = arrivalText;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public int getState() {
            return state;
        }

        public String getArrivalText() {
            return arrivalText;
        }

        public int getId() {
            return id;
        }
    }
}
