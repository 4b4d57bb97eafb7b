/*
 * Carries one chart slice's label and count, fixed at construction, plus a percentage text and an
 * image resource that are filled in later through setters; until then radio is null and imageSrc
 * is 0.
 */
package com.soldaro.treasureguest2.bean;

/**
 * A chart slice and its legend row: label, count, percentage text and tag image.
 */
public class ChartDescription {

    private String desc;
    private Integer value;
    private String radio;
    private int imageSrc;

    /**
     * The int count is autoboxed into the Integer value, so getValue never returns null for an
     * object built here.
     */
    public ChartDescription(String desc, int count) {
        this.desc = desc;
        this.value = count;
    }

    public String getDesc() {
        return desc;
    }

    public Integer getValue() {
        return value;
    }

    public String getRadio() {
        return radio;
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }

    public int getImageSrc() {
        return imageSrc;
    }

    public void setImageSrc(int imageSrc) {
        this.imageSrc = imageSrc;
    }
}
