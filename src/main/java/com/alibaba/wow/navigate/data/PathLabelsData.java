/*
 * Serializable pair of a label string and the route id it belongs to; the primitive routeId reads
 * 0 until set.
 */
package com.alibaba.wow.navigate.data;

import java.io.Serializable;

public class PathLabelsData implements Serializable {

    private String labels;
    private int routeId;

    public String getLabels() {
        return labels;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }
}
