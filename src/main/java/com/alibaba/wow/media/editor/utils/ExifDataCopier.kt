/*
 * Copies a fixed list of EXIF tags from one image file to another with AndroidX ExifInterface,
 * optionally adds caller-supplied tags, then saves the destination. copyExif checks the paths and
 * picks the thread: on the main thread it moves the work to a Dispatchers.IO coroutine and returns
 * at once, otherwise it runs synchronously. doCopyExif opens both files and runs copyAttribute for
 * each listed tag. It writes the extension entries last and calls saveAttributes. Any exception is
 * logged and swallowed, so the caller never learns of a failure.
 */
package com.alibaba.wow.media.editor.utils

import androidx.exifinterface.media.ExifInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

object ExifDataCopier {
    private const val TAG = "ExifDataCopier"

    const val EXIF_DATE_FORMAT: String = "yyyy:MM:dd HH:mm:ss"
    /**
     * Order matters for extension: its entries are set after the copied tags, so a key that is
     * also in the list overrides the source value. The !! assertions rely on copyExif having
     * already rejected null paths.
     */
    private fun doCopyExif(filePathOri: String?, filePathDest: String?, extension: Map<String, String>?, ) {
        try {
            WowLog.w(TAG,"copyExif filePathOri: $filePathOri filePathDest: $filePathDest extension: $extension")
            val oldExif = ExifInterface(filePathOri!!)
            val newExif = ExifInterface(filePathDest!!)
            // Tag names are passed as raw strings; a name ExifInterface does not know returns no
            // value from the source, and copyAttribute then skips it.
            val attributes = listOf(
                "ExposureTime",
                "FNumber",
                "ExposureProgram",
                "SpectralSensitivity",
                "PhotographicSensitivity",
                "OECF",
                "SensitivityType",
                "StandardOutputSensitivity",
                "RecommendedExposureIndex",
                "ISOSpeed",
                "ISOSpeedLatitudeyyy",
                "ISOSpeedLatitudezzz",
                "ExifVersion",
                "DateTimeOriginal",
                "DateTimeDigitized",
                "OffsetTime",
                "OffsetTimeOriginal",
                "OffsetTimeDigitized",
                "ComponentsConfiguration",
                "CompressedBitsPerPixel",
                "ShutterSpeedValue",
                "ApertureValue",
                "BrightnessValue",
                "ExposureBiasValue",
                "MaxApertureValue",
                "SubjectDistance",
                "MeteringMode",
                "LightSource",
                "Flash",
                "FocalLength",
                "SubjectArea",
                "MakerNote",
                "UserComment",
                "SubSecTime",
                "SubSecTimeOriginal",
                "SubSecTimeDigitized",
                "FlashpixVersion",
                "ColorSpace",
                "PixelXDimension",
                "PixelYDimension",
                "RelatedSoundFile",
                "FlashEnergy",
                "SpatialFrequencyResponse",
                "FocalPlaneXResolution",
                "FocalPlaneYResolution",
                "FocalPlaneResolutionUnit",
                "SubjectLocation",
                "ExposureIndex",
                "SensingMethod",
                "FileSource",
                "SceneType",
                "CFAPattern",
                "CustomRendered",
                "ExposureMode",
                "WhiteBalance",
                "DigitalZoomRatio",
                "FocalLengthIn35mmFilm",
                "SceneCaptureType",
                "GainControl",
                "Contrast",
                "Saturation",
                "Sharpness",
                "DeviceSettingDescription",
                "SubjectDistanceRange",
                "ImageUniqueID",
                "CameraOwnerName",
                "BodySerialNumber",
                "LensSpecification",
                "LensMake",
                "LensModel",
                "Gamma",
                "DNGVersion",
                "DefaultCropSize",
                "NewSubfileType",
                "SubfileType",
                "ImageWidth",
                "ImageLength",
                "BitsPerSample",
                "Compression",
                "PhotometricInterpretation",
                "ImageDescription",
                "Make",
                "Model",
                "StripOffsets",
                "Orientation",
                "SamplesPerPixel",
                "RowsPerStrip",
                "StripByteCounts",
                "XResolution",
                "YResolution",
                "PlanarConfiguration",
                "ResolutionUnit",
                "TransferFunction",
                "Software",
                "DateTime",
                "Artist",
                "WhitePoint",
                "PrimaryChromaticities",
                "JPEGInterchangeFormat",
                "JPEGInterchangeFormatLength",
                "YCbCrCoefficients",
                "YCbCrSubSampling",
                "YCbCrPositioning",
                "ReferenceBlackWhite",
                "Copyright",
                "SensorTopBorder",
                "SensorLeftBorder",
                "SensorBottomBorder",
                "SensorRightBorder",
                "ISO",
                "JpgFromRaw",
                "Xmp"
            )
            for (attribute in attributes) {
                copyAttribute(oldExif, newExif, attribute)
            }
            if (!extension.isNullOrEmpty()) {
                for ((key, value) in extension!!) {
                    newExif.setAttribute(key!!, value)
                }
            }
            // Writes the in-memory changes back into the destination file; nothing reaches disk
            // before this call, so an exception earlier leaves the destination untouched.
            newExif.saveAttributes()
        } catch (e: Exception) {
            WowLog.w(TAG, "Error preserving Exif data on selected image: $e")
        }
    }

    /**
     * Missing or empty source values are not written, so the destination keeps its own value for
     * that tag. A LightSource of "0" is skipped the same way.
     */
    private fun copyAttribute(oldExif: ExifInterface, newExif: ExifInterface, property: String) {
        val oldAttribute = oldExif.getAttribute(property)
        if (!oldAttribute.isNullOrEmpty()) {
            if (property == ExifInterface.TAG_LIGHT_SOURCE && oldAttribute == "0") {
                return
            }
            newExif.setAttribute(property, oldExif.getAttribute(property))
        }
    }

    /**
     * Null or empty paths are rejected with a warning. Main-thread callers get no completion
     * signal, so reading the destination's EXIF right after this returns may still show the old
     * values.
     */
    fun copyExif(filePathOri: String?, filePathDest: String?, extension: Map<String, String>?) {
        if (filePathOri.isNullOrEmpty() || filePathDest.isNullOrEmpty()) {
            WowLog.w(TAG,"filePathOri or filePathDest is empty")
            return
        }
        val runnable = Runnable {
            doCopyExif(
                filePathOri,
                filePathDest,
                extension
            )
        }
        if (EditUtils.isMainThread()) {
            WowLog.d(TAG, "[copyExif] mainThread Dispatchers.IO " + Thread.currentThread().id)
            // Each call creates a fresh scope; the finally cancels this coroutine's job once the
            // copy ends, whether it succeeded or threw.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    runnable.run()
                } finally {
                    coroutineContext.cancel()
                }
            }
        } else {
            // Off the main thread, the copy and its file I/O run on the caller's thread before
            // this returns.
            runnable.run()
        }
    }
}
