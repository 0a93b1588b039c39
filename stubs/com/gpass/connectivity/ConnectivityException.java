// Stand-in for the glasses link SDK (com.gpass.connectivity): error raised when the device link cannot carry a message.
package com.gpass.connectivity;

public class ConnectivityException extends Exception {
    public String code;
    public String msg;

    public ConnectivityException(String code, String msg) {
        super(code + ": " + msg);
        this.code = code;
        this.msg = msg;
    }
}
