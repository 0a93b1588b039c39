// Stand-in for the efs reporting SDK's ILogProtocol (not served by any registry): a log the reporter sends.
package com.efs.sdk.base.protocol;

public interface ILogProtocol {
    String getLogType();

    byte[] generate();

    String generateString();

    String getExtraInfo();

    String getExtraTag();

    void putParam(String group, String key, Object value);
}
