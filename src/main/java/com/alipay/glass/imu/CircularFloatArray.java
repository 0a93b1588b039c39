/*
 * Keeps a fixed-size ring of the most recent float arrays, each rounded to one decimal place on
 * entry; once full, each add overwrites the oldest slot. head marks the next write slot and size
 * the filled count, and getLatest, getOldest and toArray work out positions from both. Every
 * stored and returned array is a copy.
 */
package com.alipay.glass.imu;

import java.util.Arrays;

public class CircularFloatArray {
    private final float[][] buffer;  // 存储float数组的缓冲区
    private final int capacity;      // 缓冲区容量
    private int size;                // 当前存储的元素数量
    /**
     * Next slot to write, one past the newest entry; it wraps to 0 after capacity-1.
     */
    private int head;                // 列表头指针

    /**
     * 构造函数
     * @param capacity 缓冲区容量
     */
    public CircularFloatArray(int capacity) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("Capacity must be positive");
        }
        this.capacity = capacity;
        this.buffer = new float[capacity][];
        this.size = 0;
        this.head = 0;
    }

    /**
     * Rounds half up at one decimal: 1.26f becomes 1.3f and -1.25f becomes -1.2f.
     */
    private float round(float value) {
        return Math.round(value * 10) / 10.0f;
    }

    /**
     * 添加新的float数组到列表
     * @param newData 要添加的float数组
     */
    public void add(float[] newData) {
        if (newData == null) {
            throw new IllegalArgumentException("Data cannot be null");
        }

        // 优化float数据精度,只保留小数点后1位
        for (int i = 0; i < newData.length; i++) {
            // Rounds the caller's own array in place, so the caller sees the rounded values too.
            newData[i] = round(newData[i]);
        }

        // 存储新数据
        buffer[head] = newData.clone();  // 创建防御性拷贝

        // 更新头指针
        head = (head + 1) % capacity;

        // 更新size
        if (size < capacity) {
            size++;
        }
    }

    /**
     * 清空缓冲区
     */
    public void clear() {
        Arrays.fill(buffer, null);  // 清空所有引用
        size = 0;
        head = 0;
    }

    /**
     * 获取列表容量
     */
    public int getCapacity() {
        return capacity;
    }

    /**
     * 获取最新添加的float数组
     * @return 最新的float数组,如果列表为空则返回null
     */
    public float[] getLatest() {
        if (size == 0) {
            return null;
        }
        int latestIndex = (head - 1 + capacity) % capacity;
        return buffer[latestIndex].clone();  // 返回防御性拷贝
    }

    /**
     * 获取最旧的float数组
     * @return 最旧的float数组,如果列表为空则返回null
     */
    public float[] getOldest() {
        if (size == 0) {
            return null;
        }
        // With capacity 4, size 4 and head 1 this gives slot 1, the entry just after the newest in
        // slot 0; adding capacity keeps the modulo non-negative.
        int oldestIndex = (head - size + capacity) % capacity;
        return buffer[oldestIndex].clone();  // 返回防御性拷贝
    }

    /**
     * 检查缓冲区是否已满
     */
    public boolean isFull() {
        return size == capacity;
    }

    /**
     * 获取当前存储的元素数量
     */
    public int size() {
        return size;
    }

    /**
     * 将数组转换为float二维数组
     * @return 包含所有有效数据的float二维数组,按从旧到新的顺序排列
     */
    public float[][] toArray() {
        float[][] result = new float[size][];
        int startIndex = (head - size + capacity) % capacity;

        for (int i = 0; i < size; i++) {
            int currentIndex = (startIndex + i) % capacity;
            result[i] = buffer[currentIndex].clone();  // 返回防御性拷贝
        }
        return result;
    }
}
