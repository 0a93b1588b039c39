package com.taobao.themis.kernel.ability.base

/** An object whose methods the container's pages can call by name. */
interface TMSAbility
