/*
 * Parses LRC lyric text into a LyricData holding metadata and a map of lines keyed by
 * milliseconds, then answers playback-time queries against it. loadLyrics hashes the input with
 * MD5 and reparses only when the hash differs from the previous load. parseLrc sends each
 * non-blank line to parseTagLine first, and to parseTimedLine only if parseTagLine does not claim
 * it. After parsing, the map keys are sorted into timestamps, which getLyricAt, getNextLine and
 * getTimeUntilNextLine search, so the map and the sorted list must be replaced together. clear
 * empties the map, metadata, hash and timestamps, so the same text can be loaded again afterwards.
 */
package com.alibaba.wow.audioplay.lyric

import com.taobao.tao.log.TLog
import java.security.MessageDigest
import java.util.Locale

/**
 * 扩展的歌词数据类，支持LRC
 * 
 * LRC格式歌词支持:
 * - 标准时间标签格式: [mm:ss.xx] 或 [mm:ss.xxx]
 * - 多时间标签同行歌词: [00:01.00][00:02.00]歌词内容 (自动展开为多个独立歌词行)
 * - 元数据标签:
 *   - [ti:歌曲名] - 歌曲标题
 *   - [ar:歌手名] - 歌手名称
 *   - [al:专辑名] - 专辑名称
 *   - [by:编者/作词] - LRC编辑者
 * 
 * 多时间标签歌词行处理示例:
 * 输入: [00:01.00][00:15.50][00:30.20]歌词内容
 * 输出: 自动生成三个时间戳的独立歌词条目，都指向"歌词内容"
 * 
 * 数据结构说明:
 * - metadata: 存储歌曲元数据信息 (歌手、专辑、作词方等)
 * - lyrics: 存储时间戳到歌词内容的映射 (Map<Long, String>)
 *   - Key: 时间戳(毫秒)
 *   - Value: 对应的歌词内容
 *   - 同一内容可能对应多个时间戳(多时间标签解析结果)
 * 
 * 数据流转流程:
 * 1. 原始LRC文本输入
 * 2. 按行分割并逐行解析
 * 3. 元数据行优先处理，存储到metadata字段
 * 4. 时间标签行提取所有时间戳，存储到lyrics字段
 * 5. 支持同一歌词内容的多个时间戳(多时间标签解析)
 */
class LyricModel {

    /**
     * loadLyrics replaces this object wholesale, while clear empties it in place.
     */
    private var data = LyricData()

    // LRC格式正则常量
    companion object {
        // 元数据标签正则：[key:value]
        private val METADATA_TAG_REGEX = Regex("""\[([a-zA-Z]+):(.*)]""")
        
        // 时间标签正则：[mm:ss.xx] 或 [mm:ss.xxx]
        private val TIME_TAG_REGEX = Regex("""\[(\d{1,3}):(\d{2})(?:[.:](\d{2,3}))?]""")

        // 空行常量
        private val negativeLine: Pair<Long, String> = Pair(-1L, "")
        // Sentinel for "no line yet": time 0 with empty text. The empty text of negativeLine is
        // what getNextLine returns when there is no next line.
        private val zeroLine: Pair<Long, String> = Pair(0L, "")

        // Hex-encodes each digest byte as two lowercase digits, giving a 32-character signature
        // that is used only to detect unchanged input.
        private fun calculateMD5(content: String): String {
            val md = MessageDigest.getInstance("MD5")
            val bytes = md.digest(content.toByteArray())
            return bytes.joinToString("") { "%02x".format(it) }
        }

        fun getZeroLine(): Pair<Long, String> = zeroLine

        fun getNegativeLine(): Pair<Long, String> = negativeLine
    }

    // 当前歌词文本的MD5签名
    private var sigma: String? = null
    /**
     * Keys of data.lyrics in ascending order, rebuilt by parseLrc. The lookups below rely on this
     * ordering.
     */
    private var timestamps: List<Long> = emptyList()

    fun hasLyrics(): Boolean {
        // Requires at least two entries, so a lone line, such as an unstamped first line placed at
        // 0, does not count as having lyrics.
        return data.lyrics.size >= 2
    }

    /**
     * 清空歌词数据
     */
    fun clear() {
        TLog.logi("AudioPlay", "LRC", "清空歌词数据")
        data.lyrics.clear()
        data.metadata.songName = null
        data.metadata.artist = null
        data.metadata.album = null
        data.metadata.lyricist = null
        data.metadata.duration = null
        sigma = null
        timestamps = emptyList()
    }

    val album: String? get() = data.metadata.album
    
    val artist: String? get() = data.metadata.artist
    
    fun getLyricAt(currentTime: Long): Pair<Long, String> {
        if (data.lyrics.isEmpty()) {
            TLog.logv("AudioPlay", "LRC", "歌词数据为空，返回空字符串")
            return zeroLine
        }
        
        // 查找当前时间应该显示的歌词（不晚于当前时间的最后一个时间戳）
        var currentLyricTime: Long? = null
        
        // Walks back from the latest timestamp to the first one not after currentTime. For
        // example, with [0, 1500, 3000] and a time of 2000, it stops at 1500.
        for (i in timestamps.indices.reversed()) {
            val timestamp = timestamps[i]
            if (timestamp <= currentTime) {
                currentLyricTime = timestamp
                break
            }
        }
        
        // 如果找不到合适的时间戳，返回空字符串
        if (currentLyricTime == null) {
            // Reached when currentTime comes before every timestamp, for example 500 when the
            // first line is at 1000.
            return zeroLine
        }
        
        return Pair(currentLyricTime, data.lyrics[currentLyricTime] ?: "")
    }
    
    val duration: Long? get() = data.metadata.duration

    fun getNextLine(currentTime: Long): String {
        if (data.lyrics.isEmpty()) {
            TLog.logi("AudioPlay", "LRC", "歌词数据为空，返回空字符串")
            return negativeLine.second
        }

        // 在已排序的时间戳中查找下一句歌词
        val nextTimestamp = timestamps.firstOrNull { it > currentTime }

        // No timestamp is later than currentTime, so playback is at or past the last line.
        if (nextTimestamp == null) {
            TLog.logi("AudioPlay", "LRC", "未找到下一句歌词的时间戳，无下一句. ${currentTime}")
            return negativeLine.second
        }

        return data.lyrics[nextTimestamp] ?: ""
    }

    val songName: String? get() = data.metadata.songName
    
    fun getTimeUntilNextLine(currentTime: Long): Long {
        if (data.lyrics.isEmpty()) {
            return 0
        }

        // 在已排序的时间戳中查找下一句歌词的时间
        val nextTimestamp = timestamps.firstOrNull { it > currentTime }
        
        // With [0, 1500, 3000] and a currentTime of 2000, the next timestamp is 3000 and the
        // result is 1000. A result of 0 also means there is no next line.
        return if (nextTimestamp != null) {
            // 计算当前时间到下一句歌词的间隔时间
            (nextTimestamp - currentTime).coerceAtLeast(0)
        } else {
            // 没有下一句歌词
            0
        }
    }
    
    val isEmpty: Boolean get() = data.lyrics.isEmpty()
    
    /**
     * 处理歌词数据，如果签名发生变化则重新加载
     */
    fun loadLyrics(lrc: String): Boolean {
        // 计算新歌词数据的签名
        val newSigma = calculateMD5(lrc)

        // 如果签名相同，跳过处理
        if (sigma != null && sigma == newSigma) {
            // False tells the caller that nothing changed; the existing data and timestamps are
            // kept.
            return false
        }

        // 更新LRC歌词数据
        data = parseLrc(lrc)

        // 更新签名
        sigma = newSigma

        return true
    }

    // 解析LRC歌词文件 支持标准LRC格式及多时间标签歌词行
    private fun parseLrc(content: String): LyricData {
        val data = LyricData()
        val lines = content.lines()

        TLog.logv("AudioPlay", "LRC", "开始解析LRC歌词, 总行数: ${lines.size}\n${content}")

        for (line in lines) {
            if (line.isBlank()) continue

            // 首先尝试解析元数据标签
            if (parseTagLine(line, data)) {
                // A line matched as a metadata tag is never also read as a timed line, even when
                // its tag is unknown or its value is empty.
                continue
            }

            // 然后解析时间标签和歌词内容
            parseTimedLine(line, data)
        }
        // Sets the shared timestamps as a side effect, before loadLyrics assigns the returned
        // data, so both come from the same map.
        this.timestamps = data.lyrics.keys.sorted()
        return data
    }

    private fun parseTimedLine(line: String, data: LyricData) {
        // 查找所有时间标签
        val tagMatches = TIME_TAG_REGEX.findAll(line).toList()
        // An untagged line is kept at time 0 only if it does not start with '[' and nothing has
        // been stored yet. Any other untagged line is logged and dropped.
        if (tagMatches.isEmpty()) {
            // 如果没有时间标签, 可能是不规范的格式, 尝试直接放在0号位置
            if (!line.startsWith("[") && data.lyrics.isEmpty()) {
                TLog.logw("AudioPlay", "LRC", "歌词时间解析错误, 首行歌词: ${line}")
                data.lyrics[0] = line.trim()
            } else {
                TLog.loge("AudioPlay", "LRC", "歌词时间解析错误: ${line}")
            }
            return
        }

        // An exception is logged and the rest of the line is abandoned. Entries already added from
        // this line remain.
        try {
            // 提取歌词内容（最后一个时间标签之后的部分）
            val lastTagEnd = tagMatches.lastOrNull()?.range?.last?.plus(1) ?: 0
            // The lyric is the text after the end of the last time tag. A line that ends in a tag
            // gives empty text, and all of its timestamps are then discarded.
            val lyricText = if (lastTagEnd >= 0 && lastTagEnd < line.length)
                line.substring(lastTagEnd).trim() else ""

            // 只有当歌词内容不为空时才处理
            if (lyricText.isNotBlank()) {
                // 处理每个时间戳
                for (tagMatch in tagMatches) {
                    // 解析时间戳
                    val minutes = tagMatch.groupValues[1].toIntOrNull() ?: 0
                    // Minutes may have up to three digits. For example, [01:02.50] gives 1*60000 +
                    // 2*1000 + 50*10 = 62500 ms.
                    val seconds = tagMatch.groupValues[2].toIntOrNull() ?: 0
                    // The fraction group is empty when absent. Two digits are hundredths and are
                    // multiplied by 10, three digits are milliseconds, and any other length counts
                    // as 0.
                    val millis = tagMatch.groupValues.getOrNull(3)?.let {
                        when (it.length) {
                            2 -> (it.toIntOrNull() ?: 0) * 10
                            3 -> it.toIntOrNull() ?: 0
                            else -> 0
                        }
                    } ?: 0

                    // 计算总毫秒数
                    val totalMillis = minutes * 60 * 1000L + seconds * 1000L + millis

                    // 将歌词添加到映射中
                    if (!data.lyrics.containsKey(totalMillis)) {
                        // The first line to claim a timestamp keeps it; later lines with the same
                        // time are ignored.
                        data.lyrics[totalMillis] = lyricText
                    }
                }
            }
        } catch (e: Exception) {
            TLog.logi("AudioPlay", "LRC", "解析歌词行时发生错误: ${e.message}")
        }
    }

    private fun parseTagLine(
        line: String,
        data: LyricData
    ): Boolean {
        // The whole line must have the form [letters:value], so time tags (digits before the
        // colon) and tags followed by lyric text never match.
        val match = METADATA_TAG_REGEX.matchEntire(line) ?: return false
        if (match.groupValues.size < 3) return false

        val tag = match.groupValues[1]
        // An empty value still returns true, so the line is consumed without being stored. For ti,
        // ar, al and by/au, the first value wins, and tag names are compared case-insensitively.
        val value = match.groupValues[2].trim()

        // 值为空的标签直接跳过
        if (tag.isNotEmpty() && value.isEmpty()) return true

        // 记录元数据
        when (tag.lowercase(Locale.getDefault())) {
            "ti" -> if (data.metadata.songName == null) {
                data.metadata.songName = value
                TLog.logi("AudioPlay", "LRC", "设置歌曲名称: $value")
            }
            "ar" -> if (data.metadata.artist == null) {
                data.metadata.artist = value
                TLog.logi("AudioPlay", "LRC", "设置歌手名称: $value")
            }
            "al" -> if (data.metadata.album == null) {
                data.metadata.album = value
                TLog.logi("AudioPlay", "LRC", "设置专辑名称: $value")
            }
            "by", "au" -> if (data.metadata.lyricist == null) {
                data.metadata.lyricist = value
                TLog.logi("AudioPlay", "LRC", "设置歌词作者: $value")
            }
            "length" -> {
                // length must parse as a whole number, and a non-numeric value is ignored. Unlike
                // the other tags, each later valid value overwrites the earlier one.
                value.toLongOrNull()?.let {
                    data.metadata.duration = it
                    TLog.logi("AudioPlay", "LRC", "设置歌曲时长: ${data.metadata.duration}ms")
                }
            }
        }

        // Unrecognised letter-only tags are consumed here too, so they never reach parseTimedLine.
        return true
    }
}
