// Stand-in for the AMap SDK (com.amap.api.maps.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.maps.model;


public class Marker {
    private LatLng position;
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng v) { this.position = v; }
    private String title;
    public String getTitle() { return title; }
    public void setTitle(String v) { this.title = v; }
    private String snippet;
    public String getSnippet() { return snippet; }
    public void setSnippet(String v) { this.snippet = v; }
    private boolean visible;
    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { this.visible = v; }
    private boolean removed;
    public Marker(MarkerOptions options) { this.position = options.getPosition(); this.title = options.getTitle(); this.snippet = options.getSnippet(); this.visible = true; }
    /**
     * Only sets the flags here: the marker stays in its AMap's list, while the SDK takes it off
     * the map.
     */
    public void remove() { removed = true; visible = false; }
    public void destroy() { remove(); }
    public boolean isRemoved() { return removed; }
}
