// Stand-in for the AMap SDK (com.amap.api.maps): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.maps;


public class AMapException extends Exception {
    public AMapException() { super(); }
    public AMapException(String message) { super(message); }
    public String getErrorMessage() { return getMessage(); }
}
