/*
 * Lets an implementer receive an eKey, which may be null.
 */
package com.tencent.qqmusicsdk.player.playermanager

interface EKeySettable{
    fun setEKey(eKey: String?)
}
