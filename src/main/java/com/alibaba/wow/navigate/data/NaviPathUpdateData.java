/*
 * Carries an updated navigation path as serializable plain values: total length and time, start
 * and end POI strings, label text, two corner strings, an optional route id and traffic light
 * count, and one polyline string per step. It only stores and returns what callers set, with no
 * parsing or checking.
 */
package com.alibaba.wow.navigate.data;

import java.io.Serializable;
import java.util.List;

public class NaviPathUpdateData implements Serializable {

    private int allLength;
    private int allTime;
    private String endPoi;
    private String labels;
    private String northeast;
    /**
     * Boxed, like trafficLightCount, so an unset value reads as null and can be told apart from 0,
     * while unset allLength and allTime read as 0.
     */
    private Integer routeId;
    private String southwest;
    private String startPoi;
    /**
     * The setter stores the caller's list reference as given, so later changes to that list show
     * through here; it is null until set.
     */
    private List<UpdateAMapNaviStep> steps;
    private Integer trafficLightCount;

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }

    public String getEndPoi() {
        return endPoi;
    }

    public String getLabels() {
        return labels;
    }

    public String getNortheast() {
        return northeast;
    }

    public Integer getRouteId() {
        return routeId;
    }

    public String getSouthwest() {
        return southwest;
    }

    public String getStartPoi() {
        return startPoi;
    }

    public List<UpdateAMapNaviStep> getSteps() {
        return steps;
    }

    public Integer getTrafficLightCount() {
        return trafficLightCount;
    }

    public void setAllLength(int allLength) {
        this.allLength = allLength;
    }

    public void setAllTime(int allTime) {
        this.allTime = allTime;
    }

    public void setEndPoi(String endPoi) {
        this.endPoi = endPoi;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public void setNortheast(String northeast) {
        this.northeast = northeast;
    }

    public void setRouteId(Integer routeId) {
        this.routeId = routeId;
    }

    public void setSouthwest(String southwest) {
        this.southwest = southwest;
    }

    public void setStartPoi(String startPoi) {
        this.startPoi = startPoi;
    }

    public void setSteps(List<UpdateAMapNaviStep> steps) {
        this.steps = steps;
    }

    public void setTrafficLightCount(Integer trafficLightCount) {
        this.trafficLightCount = trafficLightCount;
    }

    /**
     * Non-static inner class: each step keeps a reference to its enclosing NaviPathUpdateData,
     * which is serialized along with it.
     */
    public class UpdateAMapNaviStep implements Serializable {
        private String polyline;

        public String getPolyline() {
            return polyline;
        }

        public void setPolyline(String polyline) {
            this.polyline = polyline;
        }
    }
}
