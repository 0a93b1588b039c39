package com.taobao.themis.web.runtime

/** Scripts the web runtime evaluates in a page. */
object TMSWebScripts {
    /** Evaluates to true when every selector matches an element of the document. */
    @JvmStatic
    fun requiredElementsDetectionScript(selectors: List<String>): String {
        val list = selectors.joinToString(",") { "'" + it.replace("\\", "\\\\").replace("'", "\\'") + "'" }
        return "(function(){var s=[$list];for(var i=0;i<s.length;i++){if(!document.querySelector(s[i]))return false;}return true;})()"
    }
}
