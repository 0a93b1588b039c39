/*
 * Holds the details of one taxi ride in private fields, each with a plain getter and setter that
 * do no checks. Every string starts empty and every number starts at zero, so a field that was
 * never set reads as an empty string or 0 rather than null.
 */
package com.amap.llm.agent.api;

/**
 * 打车信息
 */
public class TaxiInfo {
    /**
     * A plain int with no range check; no code in this class gives its values any meaning.
     */
    private int state = 0;
    private String title = "";
    private String subTitle = "";
    private String carType = "";
    private String licensePlate = "";
    private String color = "";
    private String pictureUrl = "";
    /**
     * Distance and travel time are stored as given, distance as a whole int and travel time as a
     * double; the class records no units for them.
     */
    private int distance = 0;
    private double travelTime = 0.0;
    /**
     * Start and end names also default to empty and accept null through their setters.
     */
    private String startName = "";  //出发地
    private String endName = ""; //目的地


    public String getCarType() {
        return carType;
    }

    public String getColor() {
        return color;
    }

    public int getDistance() {
        return distance;
    }

    public String getEndName() {
        return endName;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getStartName() {
        return startName;
    }

    public int getState() {
        return state;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public double getTravelTime() {
        return travelTime;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTravelTime(double travelTime) {
        this.travelTime = travelTime;
    }

    /**
     * Prints every field: strings inside single quotes and numbers without quotes. A string set to
     * null prints as the word null inside the quotes.
     */
    @Override
    public String toString() {
        return "TaxiInfo{" +
                "state=" + state +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", carType='" + carType + '\'' +
                ", licensePlate='" + licensePlate + '\'' +
                ", color='" + color + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", distance=" + distance +
                ", travelTime=" + travelTime +
                ", startName='" + startName + '\'' +
                ", endName='" + endName + '\'' +
                '}';
    }
}
