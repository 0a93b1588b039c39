// Stand-in for the AMap SDK (com.amap.api.maps.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.maps.model;


public class Polyline {
    private String id;
    public String getId() { return id; }
    public void setId(String v) { this.id = v; }
    private boolean visible;
    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { this.visible = v; }
}
