package com.taobao.themis.kernel.extension.instance

/** Present when the instance was launched from an outside link code. */
interface IAFCCodeLaunchExtension : IInstanceExtension
