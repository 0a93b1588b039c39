package com.taobao.themis.kernel.ability.base

import com.taobao.themis.kernel.Node

/** Where an ability call came from. */
class ApiContext(val node: Node)
