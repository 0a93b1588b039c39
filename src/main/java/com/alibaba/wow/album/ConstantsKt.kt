/*
 * Holds string keys and their values for the album module, and JvmName fixes the generated Java
 * class name as ConstantsKt.
 */
@file:JvmName("ConstantsKt")

package com.alibaba.wow.album

const val ALBUM_PROCESS = "album_process"

const val TRACKING_APP_ID = "a21i1n.26180038.0.0.22307ac1uhARgg"

const val DURATION_KEY = "duration"

const val TYPE_KEY = "type"

const val FILE_SIZE_KEY = "fileSize"

const val ALGO_KEY = "algo"

const val ALGO_PROCESS_NAME = "wow_album_algo_process"

const val SGP_DENOISE_KEY = "sgpDenoise"
/**
 * Switches are passed as the strings "1" and "0", not as booleans.
 */
const val SGP_DENOISE_ON = "1"
const val SGP_DENOISE_OFF = "0"

const val EIS_PROGRESS_INTERVAL_KEY = "eisProgressInterval"
const val EIS_PROGRESS_INTERVAL_VALUE = "0"

const val PAUSE_PROCESSING_KEY = "pauseProcessing"
const val PAUSE_PROCESSING_ON = "1"
const val PAUSE_PROCESSING_OFF = "0"
