package com.tencent.qqmusic.openapisdk.model.insight

import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic

/**
 * Names the insight handler that monitored calls route by this interface.
 */
interface IPlayerCommandErrorLogic : IFunctionHandleLogic
