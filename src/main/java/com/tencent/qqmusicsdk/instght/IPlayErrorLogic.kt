package com.tencent.qqmusicsdk.instght

import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic

/**
 * Names the insight handler that the player's monitored calls route by this interface.
 */
interface IPlayErrorLogic : IFunctionHandleLogic
