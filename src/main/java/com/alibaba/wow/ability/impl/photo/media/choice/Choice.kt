/*
 * Factory contract: create returns an instance of the type parameter, or null.
 */
package com.alibaba.wow.ability.impl.photo.media.choice

/**
 * Choice.
 *
 */
interface Choice<Multiple> {

    fun create(): Multiple?
}
