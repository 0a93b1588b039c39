package com.taobao.android.abilitykit.ability.pop.render

/**
 * 渲染过程的回调，由弹层容器交给渲染器
 */
interface IAKPopRenderCallback
