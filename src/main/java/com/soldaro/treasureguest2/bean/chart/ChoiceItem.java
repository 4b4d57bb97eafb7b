/*
 * Holds one selectable chart item: a name, a description and an int color. All three start null or
 * 0 and are set only through the setters; nothing checks their values.
 */
package com.soldaro.treasureguest2.bean.chart;

public class ChoiceItem {

    private String itemName;
    private String itemDescribe;
    private int color;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDescribe() {
        return itemDescribe;
    }

    public void setItemDescribe(String itemDescribe) {
        this.itemDescribe = itemDescribe;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
