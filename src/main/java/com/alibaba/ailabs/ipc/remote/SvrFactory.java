/*
 * Client for a named server exported by another package: getInstance keeps one cached instance per
 * package and server name pair, and onGetCommu resolves the binder through that package's Router
 * whenever CommuClient has no live binder.
 */
package com.alibaba.ailabs.ipc.remote;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.Router;

import java.util.ArrayList;
import java.util.List;

public class SvrFactory extends CommuClient {

    private static final List<SvrFactory> factories = new ArrayList<SvrFactory>();

    private String packageName;

    private String serverName;

    public SvrFactory(Context context, String packageName, String serverName) {
        super(context);
        this.packageName = packageName;
        this.serverName = serverName;
    }

    /**
     * Lookup and insertion share the class lock, so concurrent callers with the same names get one
     * instance; the first caller's context is the one kept, and entries are only ever added.
     */
    public static SvrFactory getInstance(Context context, String packageName, String serverName) {
        synchronized(SvrFactory.class) {
            for(SvrFactory factorie : factories) {
                if(TextUtils.equals(packageName, factorie.packageName) && TextUtils.equals(serverName,
                        factorie.serverName)) {
                    return factorie;
                }
            }
            SvrFactory factorie = new SvrFactory(context, packageName, serverName);
            factories.add(factorie);
            return factorie;
        }
    }

    @Override
    protected IBinder onGetCommu(Context context) {
        Router router = Router.getRouter(context, packageName);
        return (IBinder) router.getServer(serverName);
    }

}
