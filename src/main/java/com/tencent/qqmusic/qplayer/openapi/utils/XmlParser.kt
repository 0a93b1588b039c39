/*
 * Turns a singer wiki XML string into a SingerWiki by walking it with one pull parser pass. Start
 * tags switch on section flags for basic, other, group and member. Key and value tags inside an
 * active section fill one shared buffer map. Matching end tags copy that buffer into the wiki and
 * clear it. Any parse exception is logged, and the partly filled wiki is returned instead of
 * failing.
 */
package com.tencent.qqmusic.qplayer.openapi.utils

import android.util.Xml
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.model.SingerWiki
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser

object XmlParser {
    private const val TAG = "XmlParser"

    fun parseSingerWiki(strSinger: String): SingerWiki {
        // Empty input skips the parser and yields a default SingerWiki.
        if (strSinger.isEmpty()) {
            return SingerWiki()
        }
        val singerWiki = SingerWiki()
        try {
            val parser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(StringReader(strSinger))
            var isOther = false
            var isBasicInfo = false
            var isGroup = false
            var isMember = false;
            // Holds the text of the latest key tag until its value tag arrives. A value with no
            // key before it reuses the previous key.
            var name = ""
            // A single buffer is shared by every section, so a section's pairs must be copied out
            // and cleared at its end tag before the next section starts.
            val tempMap = LinkedHashMap<String, String>()
            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        val tagName = parser.name
                        if (tagName == "desc") {
                            // nextText moves the parser onto the closing tag, so the END_TAG
                            // branch never sees desc, key or value.
                            singerWiki.desc = parser.nextText()
                        } else if (tagName == "basic") {
                            isBasicInfo = true
                        } else if (tagName == "other") {
                            isOther = true
                        } else if (tagName == "group") {
                            // Each group start tag replaces any earlier list, so only members from
                            // the last group survive.
                            singerWiki.groupListInfo = ArrayList()
                            isGroup = true
                        } else if (tagName == "member") {
                            isMember = true;
                        }
                        if (isBasicInfo || isOther || (isGroup && isMember)) {
                            if (tagName == "key") {
                                name = parser.nextText()
                            } else if (tagName == "value") {
                                val text = parser.nextText()
                                // A repeated key in the same section overwrites the earlier value
                                // but keeps its first position. For example,
                                // <basic><key>a</key><value>1</value><key>a</key><value>2</value></basic>
                                // gives basicInfo {a=2}.
                                tempMap[name] = text
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        val tagName = parser.name
                        if (tagName == "basic") {
                            singerWiki.basicInfo = LinkedHashMap(tempMap)
                            tempMap.clear()
                            isBasicInfo = false
                        } else if (tagName == "other") {
                            singerWiki.otherInfo = LinkedHashMap(tempMap)
                            tempMap.clear()
                            isOther = false
                        } else if (tagName == "group") {
                            isGroup = false
                        } else if (tagName == "member") {
                            if (isGroup && isMember) {
                                // Each member becomes its own map in the group list, in document
                                // order.
                                singerWiki.groupListInfo?.add(LinkedHashMap(tempMap))
                                tempMap.clear()
                                isMember = false
                            }
                        }
                    }
                }
                eventType = parser.next()
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/utils/XmlParser", "parseSingerWikiXML")
            MLog.errorThrowable(TAG, "parseXML error", e)
        }
        return singerWiki
    }
}
