/*
 * Builds a SessionProxyInfo from a SessionInfo by setting each listed property of a new
 * SessionProxyInfo from the receiver's property of the same name. The mirror function,
 * toSessionProxyInfo's inverse toSessionInfo, copies the same names in the same order, so the two
 * lists must match for fields to cross in both directions.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import com.tencent.qqmusic.openapisdk.model.SessionProxyInfo
import com.tencent.qqmusicsdk.protocol.SessionInfo

/**
 * Each call builds a new object, and also hands it back once the block has assigned its
 * properties.
 */
fun SessionInfo.toSessionProxyInfo(): SessionProxyInfo {
    return SessionProxyInfo().also {
        it.wns= wns;
        it.wnsRetry= wnsRetry;
        it.uid= uid;
        it.sid= sid;
        it.openUdid2= openUdid2;
        it.imageDownloadHost= imageDownloadHost;
        it.audioDownloadHost= audioDownloadHost;
        it.updateType= updateType;
        it.updateInfo= updateInfo;
        it.updateUrl= updateUrl;
        it.voiceSearchHttpUrl= voiceSearchHttpUrl;
        it.voiceSearchTcpUrl= voiceSearchTcpUrl;
        it.voiceSearchLogUrl= voiceSearchLogUrl;
        it.monthPay= monthPay;
        it.pushFlag= pushFlag;
        it.isNetworkVelocityReportFlag= isNetworkVelocityReportFlag;
        it.isCanDownload128= isCanDownload128;
        it.isCanDownload320= isCanDownload320;
        it.isCanDownloadSoso= isCanDownloadSoso;
        it.latestplaynum= latestplaynum;
        it.viplatestplaynum= viplatestplaynum;
        it.isAutoDownloadState= isAutoDownloadState;
        // vKey is set through the getvKey and setvKey methods instead of property syntax.
        it.setvKey(getvKey());
        it.shareToplst= shareToplst;
        it.advertFlag= advertFlag;
        it.shareSinger= shareSinger;
        it.shareAlbum= shareAlbum;
        it.shareTheme= shareTheme;
        it.shareMV= shareMV;
        it.shareToplst= shareToplst;
        it.shareTaoge= shareTaoge;
        it.shareSong= shareSong;
        it.shareSongNew= shareSongNew;
        it.buluoUrl= buluoUrl;
        it.dtsUrl= dtsUrl;
        it.dtsVer= dtsVer;
        it.dtsMd5= dtsMd5;
        it.dtsSize= dtsSize;
        it.fingerPrintMatch= fingerPrintMatch;
        it.reScanTime= reScanTime;
        it.reWriteSongInfo= reWriteSongInfo;
        it.cmax= cmax;
        it.gmax= gmax;
        it.smax= smax;
        it.pneed= pneed;
        it.timeSlice= timeSlice;
        it.secondSliceTime= secondSliceTime;
        it.intervalRefreshMVTab= intervalRefreshMVTab;
        it.cacheSongSmallNum= cacheSongSmallNum;
        it.cacheSongNormalNum= cacheSongNormalNum;
        // Any property not assigned in this block keeps the value SessionProxyInfo() gave it. A
        // field added to either class is therefore dropped until it is added here and in
        // toSessionInfo.
        it.cacheSongLargeNum= cacheSongLargeNum;
    }
}
