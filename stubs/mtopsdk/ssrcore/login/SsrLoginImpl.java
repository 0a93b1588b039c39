// Stand-in for the Mtop SSR login adapter: answers not signed in.
package mtopsdk.ssrcore.login;

import android.content.Context;

import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.onLoginListener;

public class SsrLoginImpl implements IRemoteLogin {
    private final String instanceId;

    private SsrLoginImpl(String instanceId) {
        this.instanceId = instanceId;
    }

    /** The login adapter of an instance. */
    public static SsrLoginImpl a(Context context, String instanceId) {
        return new SsrLoginImpl(instanceId);
    }

    public String getInstanceId() {
        return instanceId;
    }

    @Override
    public void login(onLoginListener listener, boolean showLoginUI) {
        if (listener != null) listener.onLoginFail();
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public boolean isLogining() {
        return false;
    }

    @Override
    public LoginContext getLoginContext() {
        return null;
    }
}
