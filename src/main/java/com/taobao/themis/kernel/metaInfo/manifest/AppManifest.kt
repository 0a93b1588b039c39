package com.taobao.themis.kernel.metaInfo.manifest

/** The app's manifest: name, logo, description, whether it ships preset, and how its pages fall back. */
class AppManifest {
    var appName: String? = null
    var logo: String? = null
    var desc: String? = null
    var preset: Boolean? = null
    var pageFallbackStrategy: PageFallbackStrategy? = null

    /** When a server-rendered page counts as broken: too small a document, or required elements missing. */
    class PageFallbackStrategy {
        var minDocumentSize: Int = 0
        var requiredElementsDetection: List<String> = emptyList()
    }
}
