/*
 * Pairs a file path with an int operation code whose OPERATION_BIT constants are distinct powers
 * of two (1, 2, 4, 8), so codes can be combined with bitwise OR. Equality and hashing use both
 * fields, which lets instances serve as set elements or map keys.
 */
package com.tencent.qqmusicplayerprocess.audio.playermanager;

public class FileOperation {
    public static final int OPERATION_BIT_1 = 1;
    public static final int OPERATION_BIT_2 = OPERATION_BIT_1 << 1;
    public static final int OPERATION_BIT_4 = OPERATION_BIT_2 << 1;
    public static final int OPERATION_BIT_8 = OPERATION_BIT_4 << 1;

    public final String filePath;
    public final int operation;

    public FileOperation(String filePath, int operation) {
        this.filePath = filePath;
        this.operation = operation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FileOperation that = (FileOperation) o;

        if (operation != that.operation) return false;
        // A null path equals only another null path.
        return filePath != null ? filePath.equals(that.filePath) : that.filePath == null;
    }

    @Override
    public int hashCode() {
        int result = filePath != null ? filePath.hashCode() : 0;
        // Example: a null path with operation 3 hashes to 31 * 0 + 3 = 3.
        result = 31 * result + operation;
        return result;
    }

    @Override
    public String toString() {
        return "FileOperation{"
                + "filePath='" + filePath + '\''
                + ", operation=" + operation
                + '}';
    }
}
