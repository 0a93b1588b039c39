/*
 * Reads text files from the app's assets and parses JSON text into a given class with fastjson.
 * CloudConfigUtil uses both to load the bundled appInfo.json when no cached config exists.
 */
package com.alibaba.wow.notification.util

import android.content.Context
import com.alibaba.fastjson.JSON
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object LocalJsonResolutionUtil {
    /**
     * 获取assets本地文件
     *
     * @param fileName 文件名
     * @return String
     */
    fun readAssetText(context: Context, fileName: String?): String {
        // A null file name yields an empty string, and an IOException yields whatever was read
        // before it; neither case throws.
        val text = StringBuilder()
        val assetManager = context.assets
        if (fileName != null) {
            try {
                //找到assets文件夹中对应的json文件，返回一个InputStream对象
                val inputStream = assetManager.open(fileName)
                val bufferedReader = BufferedReader(InputStreamReader(inputStream, "utf-8"))
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    text.append(line)
                }
                bufferedReader.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return text.toString()
    }

    /**
     * 把JSON文本parse成指定类型的对象
     *
     * @param json json文本
     * @param type 目标类型
     * @return 解析结果
     */
    fun <T> parseJson(json: String?, type: Class<T>?): T {
        return JSON.parseObject(json, type)
    }
}
