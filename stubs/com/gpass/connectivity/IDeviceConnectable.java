// Stand-in for the glasses link SDK (com.gpass.connectivity): the transport the host app hands in to reach the glasses.
package com.gpass.connectivity;

public interface IDeviceConnectable {
    boolean supportASync();

    boolean supportSync();

    String onSendData(String data) throws ConnectivityException;

    void onAsyncSendData(String data) throws ConnectivityException;
}
