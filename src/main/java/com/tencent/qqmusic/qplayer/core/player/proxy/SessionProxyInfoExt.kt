/*
 * Turns a SessionProxyInfo back into a SessionInfo by creating an empty SessionInfo and setting
 * each listed property from the receiver's property of the same name. It is the inverse of
 * toSessionProxyInfo, which lists the same properties in the same order.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import com.tencent.qqmusic.openapisdk.model.SessionProxyInfo
import com.tencent.qqmusicsdk.protocol.SessionInfo

/**
 * Returns a fresh SessionInfo on every call instead of filling in an existing one, so an older
 * SessionInfo held elsewhere is not updated.
 */
fun SessionProxyInfo.toSessionInfo(): SessionInfo {
    val info = SessionInfo()
    info.wns= wns;
    info.wnsRetry= wnsRetry;
    info.uid= uid;
    info.sid= sid;
    info.openUdid2= openUdid2;
    info.imageDownloadHost= imageDownloadHost;
    info.audioDownloadHost= audioDownloadHost;
    info.updateType= updateType;
    info.updateInfo= updateInfo;
    info.updateUrl= updateUrl;
    info.voiceSearchHttpUrl= voiceSearchHttpUrl;
    info.voiceSearchTcpUrl= voiceSearchTcpUrl;
    info.voiceSearchLogUrl= voiceSearchLogUrl;
    info.monthPay= monthPay;
    info.pushFlag= pushFlag;
    info.isNetworkVelocityReportFlag= isNetworkVelocityReportFlag;
    info.isCanDownload128= isCanDownload128;
    info.isCanDownload320= isCanDownload320;
    info.isCanDownloadSoso= isCanDownloadSoso;
    info.latestplaynum= latestplaynum;
    info.viplatestplaynum= viplatestplaynum;
    info.isAutoDownloadState= isAutoDownloadState;
    // vKey goes through the getvKey and setvKey methods, as in toSessionProxyInfo.
    info.setvKey(getvKey());
    info.shareToplst= shareToplst;
    info.advertFlag= advertFlag;
    info.shareSinger= shareSinger;
    info.shareAlbum= shareAlbum;
    info.shareTheme= shareTheme;
    info.shareMV= shareMV;
    info.shareToplst= shareToplst;
    info.shareTaoge= shareTaoge;
    info.shareSong= shareSong;
    info.shareSongNew= shareSongNew;
    info.buluoUrl= buluoUrl;
    info.dtsUrl= dtsUrl;
    info.dtsVer= dtsVer;
    info.dtsMd5= dtsMd5;
    info.dtsSize= dtsSize;
    info.fingerPrintMatch= fingerPrintMatch;
    info.reScanTime= reScanTime;
    info.reWriteSongInfo= reWriteSongInfo;
    info.cmax= cmax;
    info.gmax= gmax;
    info.smax= smax;
    info.pneed= pneed;
    info.timeSlice= timeSlice;
    info.secondSliceTime= secondSliceTime;
    info.intervalRefreshMVTab= intervalRefreshMVTab;
    info.cacheSongSmallNum= cacheSongSmallNum;
    info.cacheSongNormalNum= cacheSongNormalNum;
    // Properties not assigned above keep whatever SessionInfo() set. A new field must be added
    // here and in toSessionProxyInfo to carry its value through conversion.
    info.cacheSongLargeNum= cacheSongLargeNum;
    return info;
}
