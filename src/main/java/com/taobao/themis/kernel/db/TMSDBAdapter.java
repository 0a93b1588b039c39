package com.taobao.themis.kernel.db;

import com.taobao.themis.kernel.basic.TMSAdapter;
import com.taobao.themis.kernel.metaInfo.manifest.storage.AppManifestDao;

/** The container's store of fetched manifests. */
public interface TMSDBAdapter extends TMSAdapter {
    /** Stores (or replaces) one manifest; true when it was written. */
    boolean b0(AppManifestDao appManifestDao);
}
