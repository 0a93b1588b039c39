/*
 * Names the navigation data sources, each with a fixed integer code.
 */
package app.navi.source;

public enum NaviDataSource {
    AMAP_NAVI_DATA_SOURCE_OPEN(0),

    AMAP_NAVI_DATA_SOURCE_OPEN_AGENT(1),

    AMAP_NAVI_DATA_SOURCE_AMAP(2);

    private final int value;

    NaviDataSource(int value) {
        this.value = value;
    }

    /**
     * AmapLinkManager passes AMAP_NAVI_DATA_SOURCE_AMAP's value, 2, to handleInteractiveData.
     */
    public int getValue() {
        return value;
    }
}
