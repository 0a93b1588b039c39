/*
 * Maps a test, pre-release or release environment to a sync server.
 */
package com.uc.base.sync;

/**
 * 按环境给出同步服务
 */
public interface SyncServerProvider {

    enum EnvType {
        TEST, PRE_RELEASE, RELEASE
    }

    SyncServer getServerByEnvType(EnvType envType);
}
