package com.taobao.themis.kernel.extension.controller

/** What a host may control of a running page. */
interface IControllerExtension
