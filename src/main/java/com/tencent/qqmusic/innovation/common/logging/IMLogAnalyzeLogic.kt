package com.tencent.qqmusic.innovation.common.logging

import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic

/**
 * Names the insight handler for MLog's proxy creation (the fall back from xlog).
 */
interface IMLogAnalyzeLogic : IFunctionHandleLogic
