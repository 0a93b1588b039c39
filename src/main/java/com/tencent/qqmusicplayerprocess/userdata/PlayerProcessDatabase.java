/*
 * Provides the player process's single Xdb database, which holds the P2P audio stream cache info
 * table and the cache table. The instance is built and created once in the static initializer,
 * when the class is first loaded, so getInstance needs no locking and never returns null. The
 * attached listener only logs lifecycle events and errors.
 */
package com.tencent.qqmusicplayerprocess.userdata;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.xdb.Xdb;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.player.playermanager.cache.CacheTable;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PCacheInfoTable;

public class PlayerProcessDatabase extends Xdb {

    private static final String TAG = "PlayerProcessDatabase";
    public static final String DB_NAME = "player_process_db";

    private static final PlayerProcessDatabase INSTANCE;

    static {
        MLog.info(TAG, "[static initializer] start");
        INSTANCE = new PlayerProcessDatabase();
        // create() runs here, before getInstance can hand out INSTANCE, so every caller gets an
        // instance on which it has already been called.
        INSTANCE.create();
        MLog.info(TAG, "[static initializer] finish");
    }

    public static PlayerProcessDatabase getInstance() {
        return INSTANCE;
    }

    public PlayerProcessDatabase() {
        // The context comes from the player service and the schema version from the config, so
        // both must be available by the time this class is first loaded.
        super(QQPlayerServiceNew.getContext(), DB_NAME, QQMusicConfigNew.getConfigVersion(), new Class[]{
                AudioStreamP2PCacheInfoTable.class, CacheTable.class});
        setDebug(false);
        // Every callback only logs, so upgrades and downgrades perform no table migration here.
        setListener(new DatabaseListener() {
            @Override
            public void onDowngrade(Xdb xdb, int oldVersion, int newVersion) {
                MLog.info(TAG, "[onDowngrade] xdb-PLAYER old = " + oldVersion + " new = " + newVersion);
            }

            @Override
            public void onUpgrade(Xdb xdb, int oldVersion, int newVersion) {
                MLog.info(TAG, "[onUpgrade] xdb-PLAYER old = " + oldVersion + " new = " + newVersion);
            }

            @Override
            public void onError(Throwable e) {
                MLog.info(TAG, "[onRunError] xdb-PLAYER error = " + e);
            }

            @Override
            public void onCreate(Xdb xdb) {
                MLog.info(TAG, "[onCreate] xdb-PLAYER");
            }

            @Override
            public void onOpen(Xdb xdb) {
                MLog.info(TAG, "[onStable] xdb-PLAYER");
            }

            @Override
            public void onInitError(Throwable e) {
                MLog.info(TAG, "[onOpenError] xdb-PLAYER error = " + e);
            }
        });
    }
}
