/*
 * Fixed error code values, each a number written as a string.
 */
package com.alibaba.wow.media.editor.watermark

const val codeZero = "0"
const val codeOne = "1"
const val codeTwo = "2"
const val codeThree = "3"
const val codeFour = "4"
const val codeMinusFive = "-5"
const val codeSix = "6"
const val codeSeven = "7"
