/*
 * Client-side Binder stub that puts a 1000-entry LRU cache and a WorkPoolManager of pending async
 * writes in front of an IpcTransfer.Server. Reads look at pending work first, then the cache, then
 * the server, and a server miss is stored as the EMPTY_UNIT marker so repeated misses skip the
 * IPC. Writes update the cache at once, then go to the work pool when async or straight to the
 * server otherwise. Remote change events evict the touched keys and drop outdated pool work, and
 * the entries of all files share one int key space built by getCacheKey.
 */
package com.tencent.qqmusic.splib.impl;

import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.FastLruCache;
import com.tencent.qqmusic.splib.IKeyValueFile;
import com.tencent.qqmusic.splib.IpcTransactor;
import com.tencent.qqmusic.splib.IpcTransfer;
import com.tencent.qqmusic.splib.OpUnit;
import com.tencent.qqmusic.splib.OpUnitPool;
import com.tencent.qqmusic.splib.Transaction;
import com.tencent.qqmusic.splib.logging.Logger;
import com.tencent.qqmusic.splib.workpool.WorkPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 1.监听数据改变
 * 2.缓存-提高全局可读性
 */
public class CacheIpcClientTransfer extends IpcTransactor.Stub {

    private static final String TAG = Logger.buildTag("CacheIpcClientTransfer");

    private final static int CACHE_SIZE = 1000;               //LRU 缓存的最大容量

    /**
     * read compares entries to this instance by identity, so only it means a cached miss; its null
     * data also makes contains ask the server.
     */
    private static final OpUnit EMPTY_UNIT = new OpUnit(1, "", null, 0); //用于标记表明不存在的缓存项

    @NonNull
    private final IpcTransfer.Server server;                                 // 服务端实现

    WorkPoolManager mWorker; //工作池管理器

    @NonNull
    private final FastLruCache<Integer, OpUnit> cache = new FastLruCache<>(CACHE_SIZE); //缓存映射表

    @NonNull
    private final List<IKeyValueFile.Listener> listeners;                 //监听者列表

    /**
     * 自动更新
     * 自动缓存（内存）
     */
    public CacheIpcClientTransfer(@NonNull IpcTransfer.Server server) {
        this.server = server;
        mWorker = new WorkPoolManager(server);
        listeners = new ArrayList<>();
    }

    /**
     * 根据sp文件名与键名创建缓存Key
     */
    static int getCacheKey(String spName, String key) {
        // Example: spName "a" (hash 97) and key "b" (hash 98) give 97 * 31 + 98 = 3105. The
        // multiplication wraps on int overflow.
        return spName.hashCode() * 31 + key.hashCode();
    }

    @Override
    public boolean contains(@NonNull String spName, @NonNull String key) throws RemoteException {
        // A pending REMOVE answers false at once, and any pending or cached non-null value answers
        // true without IPC. Otherwise, including for the EMPTY_UNIT marker, the server decides.
        OpUnit work = mWorker.findOpUnit(spName, key);
        Object localData = null;
        //这里不会区分类型，要求可以自行校验
        if (work == null) {
            OpUnit unit = cache.get(getCacheKey(spName, key));
            localData = unit != null ? unit.data : null;
        } else {
            if (work.operation == 2) { // REMOVE
                return false;
            }
            localData = work.data;
        }
        return localData != null || server.contains(spName, key);
    }

    /**
     * 结束工作池管理器
     */
    void destroy(long timeout, TimeUnit unit) throws InterruptedException {
        mWorker.clearCache(timeout, unit);
        cache.clear();
    }

    @Override
    public void flush() throws RemoteException {
        mWorker.flush();   //立即刷新工作池中的所有操作代理
        server.flush();
    }

    FastLruCache<Integer, OpUnit> getCache() {
        return cache;
    }

    @Override
    public boolean isAlive() {
        return server.isAlive();
    }

    @Override
    public void onClientConnection(@NonNull IBinder server, int callingProcess) throws RemoteException {
        this.server.onClientConnection(server, callingProcess);
    }

    /**
     * 接收到服务器传来的远程改变事件
     * 通过事务操作指令改变激活缓存。
     */
    @Override
    public void onRemoteValueChanged(@NonNull String spName, @NonNull List<OpUnit> opUnits) throws RemoteException {
        if (Logger.isLoggable(2)) {
            Logger.verbose(TAG, "[onRemoteValueChanged] enter. spName: %s, keys: %s", spName, opUnits);
        }
        // 更新事务池
        mWorker.removeOutdated(spName, opUnits);

        // 更新缓存
        for (OpUnit op : opUnits) {
            // Touched keys are evicted rather than updated, so the next read fetches the value
            // through the pool or the server.
            cache.remove(getCacheKey(spName, op.key));
        }

        Transaction transaction = new Transaction(opUnits);
        synchronized (listeners) {
            for (IKeyValueFile.Listener listener : listeners) {
                listener.onTransactCommitted(spName, transaction, true); //回调监听器
            }
        }
    }

    @Nullable
    @Override
    public Object read(@NonNull String spName, @NonNull String key, int valueType, @Nullable Object defaultValue)
            throws RemoteException {
        if (Logger.isLoggable(2)) {
            Logger.verbose(TAG, "read. sp: " + spName + ";key " + key + ";valueType " + valueType + ";default "
                    + defaultValue);
        }

        // 从工作池中读取数据
        Object dataInPool = mWorker.getData(spName, key);
        if (dataInPool != null) {
            OpUnit opUnit = OpUnitPool.obtain(1, key, dataInPool, valueType);
            cache.put(getCacheKey(spName, key), opUnit);

            return dataInPool;
        }

        // Cache?
        int cacheKey = getCacheKey(spName, key);
        OpUnit opUnit = cache.get(cacheKey);
        Object ret;
        if (opUnit != null) {
            if (opUnit == EMPTY_UNIT) {
                return defaultValue;
            }

            // On a type mismatch the cached value is not used; it is fetched again from the
            // server, and the new result replaces the entry.
            if (opUnit.valueType == valueType) {
                ret = opUnit.data;
                return ret;
            } else {
                Logger.warn(TAG, "[read] valueType mismatch! cache: %d, expect: %d.", opUnit.valueType, valueType);
                // valueType 不一致，继续往服务端请求
            }
        }
        // 否则取服务端数据
        ret = server.read(spName, key, valueType, null);
        if (ret != null) {
            OpUnit newOp = OpUnitPool.obtain(1, key, ret, valueType);
            cache.put(cacheKey, newOp);
        } else {
            cache.put(cacheKey, EMPTY_UNIT);
            ret = defaultValue;
        }

        if (Logger.isLoggable(2)) {
            Logger.verbose(TAG, "readResultFromIPC. sp: " + spName + ";key " + key + ";valueType " + valueType + ";default "
                    + defaultValue + ";result " + ret);
        }

        return ret;
    }

    @NonNull
    @Override
    public Map<String, ?> readAll(@NonNull String spName) throws RemoteException {
        //获取工作池中正在操作的sp文件
        List<OpUnit> opUnits = new ArrayList<>();
        // Pending units are copied, then replayed in order over the server's map, so writes still
        // in the pool show in the result. The cache is not consulted.
        opUnits.addAll(mWorker.getOpUnits(spName));

        //获取该sp文件全部键值对
        Map<String, Object> map = (Map<String, Object>) server.readAll(spName);

        //将操作代理集中的数据更新至map中
        for (int i = 0; i < opUnits.size(); i++) {
            OpUnit unit = opUnits.get(i);
            if (unit.operation == 1) { // PUT
                map.put(unit.key, unit.data);
            } else if (unit.operation == 2) { // REMOVE
                if (map.containsKey(unit.key)) {
                    map.remove(unit.key);
                }
            } else if (unit.operation == 3) { // CLEAR
                map.clear();
            }
        }

        if (Logger.isLoggable(2)) {
            Logger.verbose(TAG, "[readAll] sp: %s, ret: %s", spName, map);
        }

        return map;
    }

    @Override
    public void registerListener(@NonNull IKeyValueFile.Listener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
    }

    @Override
    public boolean transact(@NonNull String spName, @NonNull Transaction transaction, boolean async) throws RemoteException {
        if (Logger.isLoggable(2)) {
            Logger.verbose(TAG, "transact: " + transaction + " async:" + async);
        }
        //把改变存入缓存
        for (OpUnit ou : transaction.opUnits) {
            int cacheKey = getCacheKey(spName, ou.key);
            switch (ou.operation) {
                // Replacing a cached value or an EMPTY_UNIT marker keeps later reads from
                // returning the old value or the default. Keys never cached stay absent and are
                // read through on demand.
                case 1: // PUT
                    //检查后写入需为原子操作，所以加锁；只更新已缓存的键（值或未命中标记）
                    synchronized (cache) {
                        if (!cache.isAbsent(cacheKey)) {
                            cache.put(cacheKey, ou);
                        }
                    }
                    break;
                // Evicting instead of caching a miss sends the next read through the pool and the
                // server.
                case 2: // REMOVE
                    cache.remove(cacheKey);
                    break;
                // This empties the entries of every sp file, not only spName, since all files
                // share this cache.
                case 3: // CLEAR
                    cache.clear();
                    break;
            }
        }

        boolean success;
        // The cache already holds the change, so reads in this process see an async write while it
        // is still in the pool.
        if (async) {
            //异步操作交给工作池
            success = mWorker.dispatch(spName, transaction, true);
        } else {
            success = server.transact(spName, transaction, async);
        }

        // Listeners only hear of writes that the pool or the server accepted, with the caller's
        // async flag.
        if (success) {
            synchronized (listeners) {
                for (IKeyValueFile.Listener listener : listeners) {
                    listener.onTransactCommitted(spName, transaction, async);
                }
            }
        }

        return success;
    }

    @Override
    public void unregisterListener(@NonNull IKeyValueFile.Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

}
