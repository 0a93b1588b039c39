// Stand-in for the glasses link SDK (com.gpass.connectivity): handler of one incoming action.
package com.gpass.connectivity;

import com.gpass.connectivity.mode.AGSRequireData;
import com.gpass.connectivity.mode.AGSResponseData;

public interface OnReceivedListener {
    AGSResponseData onReceiveData(AGSRequireData data) throws ConnectivityException;
}
