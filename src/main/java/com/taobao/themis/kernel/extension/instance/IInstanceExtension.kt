package com.taobao.themis.kernel.extension.instance

/** A part added to a container instance. */
interface IInstanceExtension
