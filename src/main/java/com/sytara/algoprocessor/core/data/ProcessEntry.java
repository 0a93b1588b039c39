package com.sytara.algoprocessor.core.data;

import com.sytara.algoprocessor.core.processor.server.BaseProcessorServer;
import com.sytara.algoprocessor.core.utils.VideoCodecUtil;

import java.util.List;

/**
 * 处理条目类，承载一次处理请求的输入参数、配置路径、处理结果和处理状态等信息
 *
 */
public class ProcessEntry {
    public static final int INPUT_FORMAT_NV21 = 1;
    public static final int INPUT_FORMAT_HEIC = 2;
    public static final int INPUT_FORMAT_JPEG = 3;

    /**
     * The only final field. The token is fixed at construction, while every other field can be
     * changed by any holder.
     */
    public final String token;   // 处理请求的唯一标识
    public int frameCallbackCounter;    // 输入帧的回调计数器
    public boolean enableAlgoDebug; // 是否开启算法调试模式
    public long handle; // 算法句柄
    public int frameInterval;   // 帧间隔
    public int captureMode;  // 捕获模式
    public int captureModeFrameNum; // 捕获模式帧数
    public boolean isAudioProcessOpen;  // 是否开启音频处理
    public boolean audioInit; // 音频算法是否初始化成功
    public long audioHandle; // 创建的音频算法句柄
    public VideoCodecUtil videoCodecUtil;   // 视频编解码工具类
    public int encoderColorFormat;  // 编码输出颜色格式
    public int decoderColorFormat;  // 解码输出颜色格式
    /**
     * gyroNum and metaNum are stored apart from the sizes of gyroPath and metaPath, and nothing
     * here keeps them equal.
     */
    public int gyroNum; // 陀螺仪数据数量
    public List<String> gyroPath;   // 陀螺仪数据路径
    public int metaNum; // 元数据数量
    public List<String> metaPath;   // 元数据路径
    public int format;  // 数据格式
    public boolean stopped; // 处理是否已停止
    public BaseProcessorServer.ProcessorListenerServer processorListenerServer; // 处理监听服务
    public String processorId;  // 处理ID
    public int width;   // 输入数据宽度
    public int height;  // 输入数据高度
    public int outputWidth; // 输出数据宽度
    public int outputHeight;    // 输出数据高度
    public int frameNum;    // 帧数
    public int logLevel;    // 日志级别
    public int arcLogLevel; // ARC 日志级别
    public int stride;  // 数据行跨度
    public int sliceHeight; // 数据切片高度
    public ImageInputInfo imageInputInfo;   // 图像输入信息
    public VideoInputInfo videoInputInfo;   // 视频输入信息
    public OutputFileInfo outputFileInfo;   // 输出文件信息
    public boolean isNeedColorConvert;  // 是否需要颜色格式转换
    public int inputFormatType; // 输入数据格式类型
    /**
     * Not linked to inputFormatType == INPUT_FORMAT_NV21; each must be set on its own.
     */
    public boolean isNV21;  // 是否为NV21格式
    public boolean hasAddToVideoCodecUtil = false;  // 是否已添加到编解码工具类

    public String screenMediaPath = null;   // 屏幕媒体文件路径
    public String screenMediaConfigPath = null; // 屏幕媒体配置文件路径
    public String iccPath;  // ICC（色彩管理）文件路径
    public String dataListParamPath;    // 数据列表参数文件路径
    public String inputPath;    // 输入文件路径（待处理图像/视频路径）
    public String unrevisedPath;    // 未修改文件路径
    public String maininiPath;  // 主配置文件路径
    public int outputImageType; // 输出图像类型
    public int watermarkType;   // 水印类型
    public String outputPath;   // 输出文件路径（处理后图像/视频路径）
    public List<String> outputPaths;    // 输出文件路径列表（多输出场景）
    public String logPath;  // 日志文件路径
    public String txtPath;  // 文本数据路径
    public String exifPath; // EXIF文件路径
    public int blurStrength;    // 模糊强度
    public String eisImuPath;   // EIS（电子图像稳定）IMU数据路径
    public String ldcPath;  // LDC（镜头畸变校正）参数路径
    public String nightAwkPath; // 夜景算法 AWK 文件路径
    public String modelPath;    // 算法模型路径
    public String debugBinPath; // 算法调试二进制文件路径
    public int delayNum;    // 延迟帧数/延迟时间
    public int cropW;   // 裁剪宽度
    public int cropH;   // 裁剪高度
    public int cropX;   // 裁剪X坐标
    public int cropY;   // 裁剪Y坐标
    /**
     * Separate from cropW and cropH, and nothing here ties the two pairs together.
     */
    public int cropWidth;   // 裁剪后宽度
    public int cropHeight;  // 裁剪后高度
    public int nnaecFlag;   // NNAEC 标志
    public int dumpType;    // 数据 dump 类型
    public String dumpPath; // 数据 dump 路径
    /**
     * Null by default. The three-argument OutputFileInfo constructor also maps null to status 0.
     */
    public String screenTraceId = null; // 屏幕处理 trace ID
    public String screenInputCheckMsg = null;   // 屏幕输入检查消息
    /**
     * 屏幕页面处理结果状态
     * 默认为 0
     */
    public int screenStatus = 0;
    public boolean prioritySwDecode = false; // 是否优先使用软件解码
    public float volumeLevel;   // 音量级别
    public int errorCode;
    public String errorMessage;
    public int audioErrorCode;
    public String audioErrorMessage;
    public int audioLogFlag = 0;
    public int audioLogLevel;

    /**
     * Sets only the token. Other numbers start at 0, booleans at false and references at null,
     * apart from the defaults written above.
     */
    public ProcessEntry(String token) {
        this.token = token;
    }
}
