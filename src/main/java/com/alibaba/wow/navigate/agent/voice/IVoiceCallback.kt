/*
 * An empty class with no members, so it declares nothing to call or override.
 */
package com.alibaba.wow.navigate.agent.voice

class IVoiceCallback
