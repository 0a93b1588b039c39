// Stand-in for the UT analytics SDK's request authentication.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();
}
