package com.sytara.algoprocessor.core.utils;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 一个通用的工具类，用于从本地文件读取 JSON 并解析为 Java 对象。
 */
public class JsonFileReader {

    /**
     * 从指定路径的 .json 文件中读取内容，并解析为目标类型。
     *
     * @param filePath  json 文件的路径
     * @param clazz     目标类型的 Class 对象
     * @param <T>       任意目标类型
     * @return          解析后的 Java 对象；若文件不存在或读取失败，则返回 null
     */
    public static <T> T readJsonFromFile(String filePath, Class<T> clazz) {
        // A blank or whitespace-only path is rejected before the file system is touched.
        if (filePath == null || filePath.trim().isEmpty()) {
            System.err.println("文件路径为空");
            return null;
        }

        File jsonFile = new File(filePath);
        if (!jsonFile.exists() || !jsonFile.isFile()) {
            System.err.println("无效的文件路径: " + filePath);
            return null;
        }
        // The extension check ignores case, so "DATA.JSON" is accepted.
        if (!jsonFile.getName().toLowerCase().endsWith(".json")) {
            System.err.println("指定文件不是 JSON 文件: " + jsonFile.getName());
            return null;
        }

        // 使用 UTF-8 读取整个文件内容
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(jsonFile), StandardCharsets.UTF_8)
        )) {
            StringBuilder jsonBuilder = new StringBuilder();
            String line;
            // readLine drops line terminators. The lines are joined directly, which is fine
            // because JSON needs no whitespace between tokens.
            while ((line = reader.readLine()) != null) {
                jsonBuilder.append(line);
            }
            // 使用 FastJson 解析
            return JSON.parseObject(jsonBuilder.toString(), clazz);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 若传入了文件名，则读取文件夹中该文件；否则读取文件夹中唯一的 .json 文件。
     *
     * @param folderPath 存放 JSON 文件的文件夹路径
     * @param name       JSON 文件名，可为空
     * @param clazz      目标类型的 Class 对象
     * @param <T>        任意目标类型
     * @return           解析后的 Java 对象；若文件夹无效、未找到或找到多个 JSON、读取失败，则返回 null
     */
    public static <T> T readJsonFromFolder(String folderPath, String name, Class<T> clazz) {
        // A given name is resolved against folderPath without checking the folder first. The file
        // must still end in .json.
        if (name != null && !name.trim().isEmpty()) {
            // 如果传入了具体文件名，直接拼接成完整路径并调用第一个方法
            File jsonFile = new File(folderPath, name);
            return readJsonFromFile(jsonFile.getAbsolutePath(), clazz);
        } else {
            File folder = new File(folderPath);
            if (!folder.exists() || !folder.isDirectory()) {
                System.err.println("无效的文件夹路径: " + folderPath);
                return null;
            }
            // 过滤出所有 .json 文件
            File[] jsonFiles = folder.listFiles((dir, fileName) -> fileName.toLowerCase().endsWith(".json"));
            if (jsonFiles == null || jsonFiles.length == 0) {
                System.err.println("未找到 JSON 文件");
                return null;
            } else if (jsonFiles.length > 1) {
                System.err.println("找到多个 JSON 文件，请传入具体文件名，或直接使用 readJsonFromFile 方法。");
                return null;
            }
            // 唯一一个 .json 文件，调用第一个方法
            String jsonFilePath = jsonFiles[0].getAbsolutePath();
            return readJsonFromFile(jsonFilePath, clazz);
        }
    }
}
