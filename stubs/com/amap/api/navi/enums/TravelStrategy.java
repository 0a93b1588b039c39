// Stand-in for the AMap SDK (com.amap.api.navi.enums): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.enums;

public enum TravelStrategy { SINGLE, MULTIPLE }
