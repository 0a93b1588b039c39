/*
 * Runs cloud-requested log collection: sessions are opened and closed by SDK commands, log files
 * are gathered per session, and once every session of a task is ready the files are uploaded to
 * OSS one at a time with progress events sent to the cloud. handleLogUploadStartDirect creates a
 * session keyed by instanceId plus the system type derived from the command id.
 * handleLogFileReceived and handleLogFileError attach files to the newest session of a system
 * type. handleLogUploadEndDirect, or a 60-second idle timer, marks a session ended, which triggers
 * checkAndStartBatchUploadIfAllComplete. When the chained upload finishes, completeSession and
 * checkAndCleanupIfAllUploadComplete delete local files, record the instanceId as completed and
 * empty activeSessions, which is shared with currentInstanceId and completedInstanceIds across
 * every entry point.
 */
package com.alibaba.ailabs.tg.agismaster.agis.logupload;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.tg.agismaster.agis.AGISMasterComponent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alibaba.wireless.security.aopsdk.replace.android.provider.Settings;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.TrivialError;
import com.alibaba.wow.network.mtop.Callback;
import com.alibaba.wow.transport.TransportClient;
import com.alibaba.wow.transport.api.ITransportRequest;
import com.alibaba.wow.transport.api.StsRequestDelegate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 日志上传处理器 - 处理云端下发的日志上传请求 异步支持多个session并发，等待所有session完成后统一上传文件到OSS
 */
public class LogUploadHandler
{

	private static final String TAG = "LogUploadHandler";

	// 支持多个session，以instanceId+systemType为key
	private final Map<String, LogUploadSession> activeSessions = new HashMap<>();
	
	// 记录正在执行的任务的instanceId，用于防止多个任务同时执行
	private String currentInstanceId = null;
	
	// 记录已完成的任务的instanceId，用于防止任务重放
	private final Set<String> completedInstanceIds = new HashSet<>();

	// 日志上传会话类 - 支持多个session
	public static class LogUploadSession
	{
		/**
		 * Task id taken from bizParams.instanceId at start; it is the first half of the session
		 * key and groups sessions for the batch upload.
		 */
		public String instanceId;
		public String systemType; // "AR1", "BES2800" or "UNKNOWN"
		/**
		 * Creation time in epoch milliseconds, used only to pick the newest session when several
		 * share a system type.
		 */
		public long startTime;
		/**
		 * Besides the values listed, the start path sets "collecting" and completeSession sets
		 * "completed"; the cleanup checks compare against these exact strings.
		 */
		public String status; // "starting", "collecting", "timeout", "completed"
		public String localDir;
		public OSSConfig ossConfig;
		/**
		 * Base file names, not paths, resolved against getLocalDirectory during upload and
		 * cleanup; addReceivedFile keeps them unique.
		 */
		public List<String> receivedFiles;
		public List<String> failedFiles; // 记录传输失败的文件
		/**
		 * Set by the start handler once authInfo is parsed; canStartBatchUpload needs it together
		 * with endReceived.
		 */
		public boolean startReceived;
		public boolean endReceived;

		// 添加systemInfo相关字段
		public String uuid;
		public String version;
		public String product;

		/**
		 * Posts to the main looper, so handleTimeout runs on the main thread whatever thread
		 * created the session.
		 */
		public Handler timeoutHandler;
		public Runnable timeoutRunnable;

		/**
		 * Idle limit in milliseconds (60 s), used both for the first countdown and for every
		 * reset.
		 */
		public static final long TIMEOUT_DURATION = 60000; // 60秒超时

		/**
		 * Back-reference used only by handleTimeout to report status and trigger the batch check;
		 * when null the timeout just marks the session ended.
		 */
		private LogUploadHandler handler; // 添加handler引用

		public LogUploadSession(String instanceId, String systemType, LogUploadHandler handler)
		{
			this.instanceId = instanceId;
			this.systemType = systemType;
			this.handler = handler; // 保存handler引用
			this.startTime = System.currentTimeMillis();
			this.status = "starting";
			this.receivedFiles = new ArrayList<>();
			this.failedFiles = new ArrayList<>();
			this.startReceived = false;
			this.endReceived = false;

			// 设置本地存储目录
			this.localDir = "logs/" + instanceId;

			// 设置超时 - 使用Android Handler
			this.timeoutHandler = new Handler(Looper.getMainLooper());
			// The countdown starts in the constructor, so a session that never receives a file or
			// an end message still ends itself after 60 s.
			setupTimeout();
		}

		private void setupTimeout()
		{
			timeoutRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					LogUtils.w(TAG, "Session timeout for instanceId: " + instanceId
							+ " (60 seconds without activity)");
					handleTimeout();
				}
			};
			// A single Runnable instance is kept so resetTimeout and cancelTimeout can remove
			// exactly this pending callback.
			timeoutHandler.postDelayed(timeoutRunnable, TIMEOUT_DURATION);
		}

		public void resetTimeout()
		{
			// Removing and reposting moves the deadline: a file arriving 50 s after start pushes
			// the timeout to 110 s after start.
			if (timeoutHandler != null && timeoutRunnable != null) {
				timeoutHandler.removeCallbacks(timeoutRunnable);
				timeoutHandler.postDelayed(timeoutRunnable, TIMEOUT_DURATION);
				LogUtils.d(TAG, "Timeout reset for session: " + instanceId + " (60 seconds from now)");
			}
		}

		public void cancelTimeout()
		{
			if (timeoutHandler != null && timeoutRunnable != null) {
				timeoutHandler.removeCallbacks(timeoutRunnable);
			}
		}

		public void addReceivedFile(String filename)
		{
			// A repeated name is not added twice, but the timer below is still reset, so any
			// arrival counts as activity.
			if (!receivedFiles.contains(filename)) {
				receivedFiles.add(filename);
				LogUtils.d(TAG, "Added received file: " + filename + ", total: " + receivedFiles.size());
			}
			// 重置超时计时器
			resetTimeout();
		}

		public File getLocalDirectory()
		{
			// Only "AR1" maps to the ar1 folder; "BES2800" and "UNKNOWN" both resolve to the 2800
			// folder under the app cache directory.
			String systemDir = "AR1".equals(systemType) ? "ar1" : "2800";
			return new File(AGISMasterComponent.getAppContext().getCacheDir() + "/logs/" + systemDir);
		}

		/**
		 * 处理超时 - 超过60秒无新文件到达时，视为收到结束消息
		 */
		private void handleTimeout()
		{
			LogUtils.w(TAG, "Processing timeout for session: " + instanceId + ", system: " + systemType);

			LogUtils.w(TAG, "60 seconds timeout reached, treating as end message received");

			// 模拟收到结束消息
			status = "timeout";
			// Setting endReceived here makes canStartBatchUpload true, so a timed-out session is
			// treated exactly like one that got its end message.
			endReceived = true;

			// 上报超时状态
			String timeoutMessage = String.format("%s collection timeout: %d files received, %d files failed (auto-ending after 60s)",
					systemType, receivedFiles.size(), failedFiles.size());

			// 通过handler上报超时状态
			if (handler != null) {
				// The status report goes out first, then the batch check, which may start
				// uploading if every session of this instanceId is now ready.
				handler.reportUploadStatus(this, "collection_completed", timeoutMessage);
				handler.checkAndStartBatchUploadIfAllComplete();
			}
		}

		/**
		 * 添加失败文件记录
		 */
		public void addFailedFile(String filename)
		{
			// Duplicates are ignored; unlike addReceivedFile this does not reset the idle timer.
			if (!failedFiles.contains(filename)) {
				failedFiles.add(filename);
				LogUtils.w(TAG, "Added failed file: " + filename + ", total failed: " + failedFiles.size());
			}
		}

		/**
		 * 检查是否需要开始批量上传
		 */
		public boolean canStartBatchUpload()
		{
			// 当收到start且收到end消息（或超时）时，开始批量上传
			return startReceived && (endReceived || status.equals("timeout"));
		}

		/**
		 * 清理session相关文件
		 */
		public void cleanup()
		{
			// Deletes only the files named in receivedFiles and failedFiles; other files and the
			// directory itself remain. Any exception is logged and the timer is still cancelled
			// below.
			try
			{
				// 清理本地文件
				File dir = getLocalDirectory();
				if (dir.exists())
				{
					LogUtils.d(TAG, "Cleaning up files in directory: " + dir.getAbsolutePath());

					// 删除所有接收的文件
					for (String filename : receivedFiles)
					{
						File file = new File(dir, filename);
						if (file.exists())
						{
							boolean deleted = file.delete();
							LogUtils.d(TAG, "Deleted file: " + filename + ", success: " + deleted);
						}
					}

					// 同时清理失败的文件
					for (String filename : failedFiles) {
						File file = new File(dir, filename);
						if (file.exists()) {
							boolean deleted = file.delete();
							LogUtils.d(TAG, "Deleted failed file: " + filename + ", success: " + deleted);
						}
					}

					LogUtils.d(TAG, "Cleaned up session files for system: " + systemType + ", instanceId: " + instanceId);
				}
			}
			catch (Exception e)
			{
				LogUtils.e(TAG, "Failed to cleanup session files: " + e.getMessage());
			}

			// 取消超时计时器
			cancelTimeout();
		}
	}

	// OSS配置类
	public static class OSSConfig
	{
		/**
		 * All six values come from the start command's authInfo except ossPath, which
		 * generateOssPath builds from uuid and instanceId.
		 */
		private String accessKeyId;
		private String accessKeySecret;
		private String bucket;
		private String endPoint;
		private String ossPath;
		/**
		 * Defaults to an empty string so an authInfo without a securityToken key still yields a
		 * non-null token.
		 */
		private String securityToken = "";

		// getters and setters
		public String getAccessKeyId()
		{
			return accessKeyId;
		}

		public String getAccessKeySecret()
		{
			return accessKeySecret;
		}

		public String getBucket()
		{
			return bucket;
		}

		public String getEndPoint()
		{
			return endPoint;
		}

		public String getOssPath()
		{
			return ossPath;
		}

		public String getSecurityToken()
		{
			return securityToken;
		}

		public void setAccessKeyId(String accessKeyId)
		{
			this.accessKeyId = accessKeyId;
		}

		public void setAccessKeySecret(String accessKeySecret)
		{
			this.accessKeySecret = accessKeySecret;
		}

		public void setBucket(String bucket)
		{
			this.bucket = bucket;
		}

		public void setEndPoint(String endPoint)
		{
			this.endPoint = endPoint;
		}

		public void setOssPath(String ossPath)
		{
			this.ossPath = ossPath;
		}

		public void setSecurityToken(String securityToken)
		{
			this.securityToken = securityToken;
		}
	}

	// OSS StsRequestDelegate 实现
	public static class LogOSSRequest implements StsRequestDelegate
	{
		private OSSConfig config;

		public LogOSSRequest(OSSConfig config)
		{
			this.config = config;
		}

		@Override
		public void acquireToken(@NonNull OnResult onResult)
		{
			LogUtils.d(TAG, "LogOSSRequest.acquireToken called");
			LogUtils.d(TAG, "Config - endpoint: " + config.getEndPoint() + ", bucket: " + config.getBucket() +
					", accessKeyId: " + (config.getAccessKeyId() != null ? "***" : "null") + ", hasSecurityToken: " + (config.getSecurityToken() != null));
			// The request object reads the config lazily on each accessor call and turns any null
			// field into an empty string, since every accessor is declared non-null.
			try {
				ITransportRequest request = new ITransportRequest() {
					@NonNull
					@Override
					public String endpoint() {
						String endpoint = config.getEndPoint();
						LogUtils.d(TAG, "Returning endpoint: " + endpoint);
						return endpoint != null ? endpoint : "";
					}

					@NonNull
					@Override
					public String accessKeyId() {
						String keyId = config.getAccessKeyId();
						LogUtils.d(TAG, "Returning accessKeyId: " + (keyId != null ? "***" : "null"));
						return keyId != null ? keyId : "";
					}

					@NonNull
					@Override
					public String accessKeySecret() {
						String keySecret = config.getAccessKeySecret();
						LogUtils.d(TAG, "Returning accessKeySecret: " + (keySecret != null ? "***" : "null"));
						return keySecret != null ? keySecret : "";
					}

					@NonNull
					@Override
					public String securityToken() {
						String token = config.getSecurityToken();
						LogUtils.d(TAG, "Returning securityToken: " + (token != null ? "***" : "null"));
						return token != null ? token : "";
					}

					@Override
					public long expireAt() {
						// Computed at call time, so each call reports a deadline one hour
						// (3,600,000 ms) after that moment.
						long expireTime = System.currentTimeMillis() + 3600000; // 1 hour from now
						LogUtils.d(TAG, "Returning expireAt: " + expireTime);
						return expireTime;
					}
				};
				LogUtils.d(TAG, "Calling onResult.success with request");
				// Token delivery is synchronous; building the anonymous request is the only step
				// inside the try.
				onResult.onTokenReady(request);
			} catch (Exception e) {
				LogUtils.e(TAG, "Error in acquireToken: " + e.getMessage());
				e.printStackTrace();
				// Any exception while building the request is passed to the callback as error code
				// "-1" instead of being thrown.
				onResult.onError("-1", "Error creating token: " + e.getMessage());
			}
		}

		public OSSConfig getConfig() {
			return config;
		}
	}

	/**
	 * 根据传输工具号获取系统类型
	 */
	public String getSystemTypeFromTransactionId(int transactionId)
	{
		// Maps the command id to a system type: 8, 9, 0x31 and 0x32 give "BES2800"; 10, 11, 0x3A
		// and 0x3B give "AR1"; e.g. 0x3A yields "AR1". Any other id gives "UNKNOWN", which still
		// creates a session.
		switch (transactionId)
		{
			case 8:
			case 9:
				return "BES2800";
			case 0x31:
			case 0x32:
				return "BES2800";
			case 10:
			case 11:
				return "AR1";
			case 0x3A:
			case 0x3B:
				return "AR1";
			default:
				LogUtils.w(TAG, "Unknown transaction ID: " + String.format("0x%02X", transactionId));
				return "UNKNOWN";
		}
	}

	/**
	 * 处理LOG_FILE_ERROR回调
	 */
	public void handleLogFileError(String filename, String systemType, TrivialError error)
	{
		// error.toString() runs outside the try, so error must be non-null.
		LogUtils.e(TAG, "File transfer error for " + systemType + " file " + filename + ": " + error.toString());
		try {
			// 根据系统类型找到对应的session
			LogUploadSession session = findActiveSessionBySystemType(systemType);
			if (session != null) {
				// 将失败的文件添加到session的失败列表中
				String fileBaseName = new File(filename).getName();
				// Only the base name is stored, e.g. "/x/y/a.log" becomes "a.log", matching how
				// received files are recorded.
				session.addFailedFile(fileBaseName);

				LogUtils.e(TAG, "Added failed file due to transfer error: " + fileBaseName);

				// 上报失败状态
				String failMessage = String.format("File transfer failed: %s (%s: %d files failed) - %s",
						fileBaseName, session.systemType, session.failedFiles.size(), error.getMessage());
				// "file_transfer_failed" falls in the in-progress group of reportUploadStatus and
				// is reported with code 2, not as a final failure.
				reportUploadStatus(session, "file_transfer_failed", failMessage);
			} else {
				LogUtils.w(TAG, "No active session found for " + systemType + " when handling error for file: " + filename);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "Error handling file transfer error: " + e.getMessage());
		}
	}

	/**
	 * 处理LOG_FILE_RECEIVED回调
	 */
	public void handleLogFileReceived(String filename, String systemType)
	{
		LogUtils.d(TAG, "Processing file received for system: " + systemType + ", file: " + filename);

		try {
			// 根据系统类型找到对应的session
			LogUploadSession session = findActiveSessionBySystemType(systemType);
			// Files are matched by system type only, to the most recently started session; with no
			// such session the file is ignored.
			if (session == null) {
				LogUtils.w(TAG, "No active session found for " + systemType + " when handling file: " + filename);
				return;
			}

			// 将完整路径转换为文件名
			String relativePath = new File(filename).getName();

			// 添加到对应session的文件列表
			session.addReceivedFile(relativePath);

			LogUtils.d(TAG, "File received successfully for " + systemType + ": " + relativePath + " (total files for " + systemType + ": " + session.receivedFiles.size() + ")");

			// 上报文件接收状态
			String receiveMessage = String.format("Received file: %s (%s: %d files received)",
					relativePath, session.systemType, session.receivedFiles.size());
			// Each received file produces a cloud event with code 2; the upload itself waits for
			// checkAndStartBatchUploadIfAllComplete.
			reportUploadStatus(session, "file_received", receiveMessage);

			// 不立即上传，而是等待所有session完成后统一上传
			LogUtils.d(TAG, "File received for " + systemType + ", waiting for all sessions to complete before upload");

		} catch (Exception e) {
			LogUtils.e(TAG, "Error handling log file received: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 处理LOG_UPLOAD_START_REQUEST指令 - SDK直接调用方式
	 */
	public String handleLogUploadStartDirect(byte commandId, String payload)
	{
		// Every path returns a JSON string whose "result" is 0 on success and 1 on any rejection
		// or exception, including malformed payloads caught below.
		try
		{
			// payload中含有authInfo凭证，不输出到日志
			LogUtils.d(TAG, "Log upload start request direct");

			JSONObject command = JSON.parseObject(payload);

			// 从payload中提取instanceId和authInfo
			JSONObject bizParams = command.getJSONObject("bizParams");
			// The start command carries the task id inside bizParams, while the end command
			// carries it as a top-level "logid".
			String instanceId = (bizParams != null) ? bizParams.getString("instanceId") : null;

			if (instanceId == null)
			{
				LogUtils.e(TAG, "No instanceId found in bizParams");
				JSONObject result = new JSONObject();
				result.put("result", 1); // fail
				return result.toJSONString();
			}

			// 检查instanceId是否已经完成过（防止任务重放）
			if (completedInstanceIds.contains(instanceId)) {
				// Ids recorded by checkAndCleanupIfAllUploadComplete or by the abandoned-task
				// branch below can never be started again.
				LogUtils.w(TAG, "instanceId " + instanceId + " already completed, rejecting reuse");
				JSONObject result = new JSONObject();
				result.put("result", 1); // fail
				return result.toJSONString();
			}
			
			// 检查是否有其他任务正在进行
			if (currentInstanceId != null && !currentInstanceId.equals(instanceId)) {
				// 检查当前任务是否还有活跃的session
				boolean hasActiveSessionForCurrentTask = false;
				// The other task counts as running only while one of its sessions has a status
				// other than "completed" or "failed"; collecting and timeout both count.
				for (LogUploadSession session : activeSessions.values()) {
					if (currentInstanceId.equals(session.instanceId)) {
						// 只有当session既不是completed也不是failed时，才认为任务还在进行
						if (!"completed".equals(session.status) && !"failed".equals(session.status)) {
							hasActiveSessionForCurrentTask = true;
							break;
						}
					}
				}
				
				// A second command for the same instanceId skips this block entirely, which is how
				// a task's second system joins it.
				if (hasActiveSessionForCurrentTask) {
					LogUtils.w(TAG, "Current task " + currentInstanceId + " is still in progress, rejecting new task: " + instanceId);
					JSONObject result = new JSONObject();
					result.put("result", 1); // fail
					return result.toJSONString();
				} else {
					// 当前任务没有活跃的session了，但没有正常完成，允许新任务开始
					LogUtils.w(TAG, "Current task " + currentInstanceId + " has no active sessions, cleaning up and allowing new task: " + instanceId);
					// 清理旧任务的状态
					completedInstanceIds.add(currentInstanceId);
					// 清理可能残留的session
					List<String> keysToRemove = new ArrayList<>();
					// Keys are collected first and removed after the loop so the map is not
					// modified while it is being iterated.
					for (Map.Entry<String, LogUploadSession> entry : activeSessions.entrySet()) {
						if (currentInstanceId.equals(entry.getValue().instanceId)) {
							entry.getValue().cleanup();
							keysToRemove.add(entry.getKey());
						}
					}
					for (String key : keysToRemove) {
						activeSessions.remove(key);
					}
					// After a full cleanup activeSessions is empty but currentInstanceId still
					// holds the old id; a new id then reaches this branch, finds no sessions, and
					// clears it here.
					currentInstanceId = null;
				}
			}
			
			// 设置当前执行的任务
			currentInstanceId = instanceId;
			
			// 根据传输工具号确定系统类型
			String systemType = getSystemTypeFromTransactionId(commandId);

			// 检查该instanceId是否已经有同系统的session在进行
			LogUploadSession existingSession = findActiveSessionByInstanceIdAndSystemType(instanceId, systemType);
			// Rejects a second start for the same instanceId and system type, e.g. a repeated AR1
			// start for task "i9" finds key "i9_AR1".
			if (existingSession != null) {
				LogUtils.w(TAG, "instanceId " + instanceId + " already has active session for system " + systemType + ", rejecting duplicate");
				JSONObject result = new JSONObject();
				result.put("result", 1); // fail
				return result.toJSONString();
			}

			// 检查同一个instanceId下已经有多少个session在进行
			int currentSessionCount = countActiveSessionsByInstanceId(instanceId);
			// At most two sessions per instanceId, one per distinct system type, e.g. one AR1 and
			// one BES2800.
			if (currentSessionCount >= 2) {
				LogUtils.w(TAG, "instanceId " + instanceId + " already has maximum sessions (2), rejecting new session");
				JSONObject result = new JSONObject();
				result.put("result", 1); // fail
				return result.toJSONString();
			}

			LogUtils.d(TAG, "Starting log upload for system: " + systemType + ", instanceId: " + instanceId);

			// 检查是否有重复的session（不应该发生）
			for (LogUploadSession session : activeSessions.values()) {
				// Only logs; a session for the same system under another instanceId does not block
				// this one.
				if (systemType.equals(session.systemType)) {
					LogUtils.w(TAG, "System " + systemType + " already has active session (instanceId: " + session.instanceId + "), new session instanceId: " + instanceId);
				}
			}

			// 在创建新会话之前，清理对应系统的日志文件目录
			File dir = null;
			// "UNKNOWN" leaves dir null, so its shared 2800 folder is not emptied here.
			if ("AR1".equals(systemType)) {
				dir = new File(AGISMasterComponent.getAppContext().getCacheDir() + "/logs/ar1/");
			} else if ("BES2800".equals(systemType)) {
				dir = new File(AGISMasterComponent.getAppContext().getCacheDir() + "/logs/2800/");
			}

			// Deletes every regular file, not just names from earlier sessions, so the folder
			// starts empty; subdirectories are left.
			if (dir != null && dir.exists() && dir.isDirectory()) {
				File[] files = dir.listFiles();
				if (files != null) {
					for (File file : files) {
						if (file.isFile()) {
							boolean deleted = file.delete();
							LogUtils.d(TAG, "Deleted file in " + dir.getAbsolutePath() + ": " + file.getName() + ", success: " + deleted);
						}
					}
				}
			}

			// 创建日志上传会话
			LogUploadSession session = new LogUploadSession(instanceId, systemType, this);

			// 解析authInfo
			session.ossConfig = new OSSConfig();

			// 从命令的顶层获取authInfo，而不是从bizParams
			JSONObject authInfo = command.getJSONObject("authInfo");

			// Without authInfo the request is rejected and the session is never put in
			// activeSessions.
			if (authInfo != null)
			{
				session.ossConfig.setAccessKeyId(authInfo.getString("accessKeyId"));
				session.ossConfig.setBucket(authInfo.getString("bucket"));
				session.ossConfig.setEndPoint(authInfo.getString("endPoint"));
				// Key names are read exactly as written; a missing key stores null, which
				// LogOSSRequest later turns into an empty string.
				session.ossConfig.setAccessKeySecret(authInfo.getString("accessKeySecret"));

				// 字段key可能为securityToken，注意命名风格！
				if (authInfo.containsKey("securityToken"))
					session.ossConfig.setSecurityToken(authInfo.getString("securityToken"));

				LogUtils.d(TAG, "Parsed authInfo in direct method - bucket: " + session.ossConfig.getBucket() + ", endpoint: " + session.ossConfig.getEndPoint());

				// 从systemInfo中解析设备信息
				JSONObject systemInfo = command.getJSONObject("systemInfo");
				// When systemInfo is present, its uuid, version and product are taken as given;
				// any missing one stays null and the report methods fall back to local values.
				if (systemInfo != null) {
					session.uuid = systemInfo.getString("uuid");
					session.version = systemInfo.getString("version");
					session.product = systemInfo.getString("product");
					LogUtils.d(TAG, "Device info parsed: uuid=" + session.uuid +
							", version=" + session.version + ", product=" + session.product);
				} else {
					// 如果没有systemInfo则从payload直接获取uuid，其余使用本机信息
					session.uuid = command.getString("uuid");
					// Fallback order for uuid: top-level "uuid" in the payload, then the Android
					// ID via getDeviceUuid, then "unknown".
					if (session.uuid == null) {
						session.uuid = getDeviceUuid();
					}
					session.version = getSystemVersion(systemType);
					session.product = getDeviceModel();
					LogUtils.w(TAG, "No systemInfo in direct method payload, using local device info");
				}

				// 设置OSS路径
				String ossPath = generateOssPath(session.uuid, instanceId);
				// Every file of this session is uploaded under this prefix, e.g. uuid "u1" and
				// instanceId "i9" give "log/u1/i9/".
				session.ossConfig.setOssPath(ossPath);
			}
			else
			{
				LogUtils.e(TAG, "No authInfo found in direct method payload");
				JSONObject result = new JSONObject();
				result.put("result", 1); // fail
				return result.toJSONString();
			}

			// Marked before the session is added to the map, so any later batch check sees
			// startReceived already set.
			session.startReceived = true;
			session.status = "collecting";

			// 添加session到管理集合
			String sessionKey = generateSessionKey(instanceId, systemType);
			// The key is instanceId + "_" + systemType, e.g. "i9_BES2800"; the end handler
			// rebuilds the same key to find the session.
			activeSessions.put(sessionKey, session);

			// 立即上报开始收集状态
			reportUploadStatus(session, "collecting", systemType + " started collecting log files");

			LogUtils.d(TAG, "Log upload session created for " + systemType + " with instanceId: " + instanceId);

			JSONObject result = new JSONObject();
			result.put("result", 0); // success
			return result.toJSONString();

		}
		catch (Exception e)
		{
			LogUtils.e(TAG, "Error handling log upload start: " + e.getMessage());
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("result", 1); // fail
			return result.toJSONString();
		}
	}

	/**
	 * 处理LOG_UPLOAD_END_REQUEST消息 - SDK直接调用方式
	 */
	public String handleLogUploadEndDirect(byte commandId, String payload)
	{
		try
		{
			LogUtils.d(TAG, "Log upload end request direct: " + payload);

			JSONObject command = JSON.parseObject(payload);
			// A null parse result yields a null id and a failure result rather than an exception.
			String instanceId = (command != null) ? command.getString("logid") : null;

			if (instanceId == null)
			{
				LogUtils.e(TAG, "No instanceId found in logid");
				JSONObject result = new JSONObject();
				result.put("result", 1); // fail
				return result.toJSONString();
			}

			// 根据传输工具号确定系统类型
			String systemType = getSystemTypeFromTransactionId(commandId);

			LogUtils.d(TAG, "Processing END message for system: " + systemType + " (commandId: 0x" + String.format("%02X", commandId) + "), instanceId: " + instanceId);

			// 根据instanceId和systemType查找对应的session
			String sessionKey = generateSessionKey(instanceId, systemType);
			// The end message must carry the same instanceId and map to the same system type as
			// its start, otherwise no session is found.
			LogUploadSession session = activeSessions.get(sessionKey);

			if (session != null)
			{
				// The status stays "collecting"; endReceived alone makes the session ready for
				// upload.
				session.endReceived = true;
				// 取消超时计时器
				session.cancelTimeout();

				LogUtils.d(TAG, systemType + " end message received for instanceId: " + instanceId);

				// 上报结束收集状态
				String endMessage = String.format("%s collection completed: %d files received, %d files failed",
						systemType, session.receivedFiles.size(), session.failedFiles.size());
				// Reported with code 2 because "collection_completed" is in the in-progress group.
				reportUploadStatus(session, "collection_completed", endMessage);

				// 检查是否可以开始批量上传（当前session也完成了，且收到end消息）
				checkAndStartBatchUploadIfAllComplete();

				JSONObject result = new JSONObject();
				result.put("result", 0); // success
				return result.toJSONString();
			}
			else
			{
				LogUtils.w(TAG, "No active session found for " + systemType + " instanceId: " + instanceId);
				JSONObject result = new JSONObject();
				result.put("result", 1); // fail
				return result.toJSONString();
			}

		}
		catch (Exception e)
		{
			LogUtils.e(TAG, "Error handling log upload end: " + e.getMessage());
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("result", 1); // fail
			return result.toJSONString();
		}
	}

	// 定义全局文件信息类
	private static class GlobalUploadFile
	{
		/**
		 * Pairs a file with its owning session so each upload uses that session's OSS credentials
		 * and path prefix.
		 */
		public final LogUploadSession session;
		public final File file;

		public GlobalUploadFile(LogUploadSession session, File file)
		{
			this.session = session;
			this.file = file;
		}
	}

	/**
	 * 合并所有session的文件，按文件名顺序逐个上传到OSS
	 */
	private void startGlobalBatchUpload(List<LogUploadSession> sessions)
	{
		// 重要：合并所有session的文件，在最后阶段统一进行上传
		LogUtils.d(TAG, "startGlobalBatchUpload: 合并所有session文件，统一上传");

		// 收集所有需要上传的文件
		List<GlobalUploadFile> allFiles = new ArrayList<>();

		// Only names in receivedFiles are uploaded; other files in the folder are skipped, and
		// names whose file is gone are moved to the failed list without a report.
		for (LogUploadSession session : sessions)
		{
			File localDir = session.getLocalDirectory();
			// 添加成功接收的文件
			for (String filename : session.receivedFiles)
			{
				File file = new File(localDir, filename);
				if (file.exists())
				{
					allFiles.add(new GlobalUploadFile(session, file));
				}
				else
				{
					// 文件不存在，记录为失败文件
					session.addFailedFile(filename);
				}
			}
		}

		// With nothing to upload each session is completed at once, which also drives the final
		// cleanup.
		if (allFiles.isEmpty())
		{
			LogUtils.w(TAG, "No files found to upload in global batch");
			// 清理所有session的文件并完成
			for (LogUploadSession session : sessions)
			{
				completeSession(session, "No files found to upload");
			}
			return;
		}

		// 按文件名排序，确保上传顺序一致
		allFiles.sort((a, b) -> a.file.getName().compareTo(b.file.getName()));

		// Files of all sessions are sorted together by name, so uploads interleave across systems;
		// equal names from two systems are both kept.
		int totalFiles = allFiles.size();
		LogUtils.d(TAG, "Global batch upload total files: " + totalFiles);

		// 开始上传第一个文件
		uploadNextGlobalFile(allFiles, 0, totalFiles);
	}

	/**
	 * 上传下一个全局文件
	 */
	private void uploadNextGlobalFile(List<GlobalUploadFile> allFiles, final int currentIndex, final int totalFiles)
	{
		// Reached once the index passes the end. It completes every non-completed session in
		// activeSessions, not only the sessions in this batch.
		if (currentIndex >= allFiles.size())
		{
			// 所有文件上传完成，现在才完成所有session的状态
			LogUtils.d(TAG, "All global files uploaded successfully");

			// 收集所有session用于清理和状态更新
			List<LogUploadSession> allSessions = new ArrayList<>();
			for (LogUploadSession session : activeSessions.values())
			{
				if (!"completed".equals(session.status))
					allSessions.add(session);
			}

			for (LogUploadSession session : allSessions)
			{
				completeSession(session, "All files uploaded");
			}

			return;
		}

		// Each step handles one file and starts the next step from its callback, so uploads run
		// strictly one after another.
		final GlobalUploadFile globalFile = allFiles.get(currentIndex);
		final LogUploadSession session = globalFile.session;
		final File file = globalFile.file;
		final String fileName = file.getName();
		final String filePath = file.getAbsolutePath();
		// The object key is the session prefix plus the base name, e.g. "log/u1/i9/" + "a.log".
		final String ossPath = session.ossConfig.getOssPath() + fileName;
		final int fileIndex = currentIndex + 1;
		final int finalTotalFiles = totalFiles; // 使用最终的总文件数

		LogUtils.d(TAG, "Uploading global file " + fileIndex + "/" + finalTotalFiles + ": " + fileName);

		try
		{
			// 上报单个文件上传状态
			reportUploadStatusWithProgress(session, ossPath, "uploading", "Uploading file " + fileName, fileName, fileIndex, finalTotalFiles);

			// 创建TransportClient用于上传
			final TransportClient transportClient = new TransportClient();
			final LogOSSRequest ossRequest = new LogOSSRequest(session.ossConfig);

			// 异步创建OSS client
			final TransportClient.ClientListener clientListener = new TransportClient.ClientListener() {
				@Override
				public void onClientReady(@NonNull OSS ossClient) {
					LogUtils.d(TAG, "OSS client ready for file: " + fileName);

					// 上传单个文件
					transportClient.upload(ossClient, session.ossConfig.getBucket(),
							filePath, ossPath, new Callback<String>() {
								@Override
								public void onSuccess(String result) {
									LogUtils.d(TAG, "File uploaded successfully: " + fileName);

									// 上报该文件上传成功
									reportUploadStatusWithProgress(session, ossPath, "uploaded", "File uploaded successfully: " + fileName, fileName, currentIndex + 1, finalTotalFiles);

									// 继续上传下一个文件
									uploadNextGlobalFile(allFiles, currentIndex + 1, finalTotalFiles);
								}

								// A failed file is reported with code 2 and the chain continues,
								// so one bad file never stops the batch or its completion.
								@Override
								public void onFailure(String errorCode, String errorMessage) {
									LogUtils.e(TAG, "File upload failed: " + fileName + ", errorCode: " + errorCode + ", errorMessage: " + errorMessage);

									// 构建错误状态消息
									String statusMessage = "File upload failed: " + fileName;
									if (errorCode != null && !errorCode.isEmpty()) {
										statusMessage += " (code: " + errorCode + ")";
									}
									if (errorMessage != null && !errorMessage.isEmpty()) {
										statusMessage += " - " + errorMessage;
									}

									// 上报该文件上传失败
									reportUploadStatusWithProgress(session, ossPath, "file_failed", statusMessage, fileName, currentIndex + 1, finalTotalFiles);

									// 继续上传下一个文件（即使当前文件失败也要继续）
									uploadNextGlobalFile(allFiles, currentIndex + 1, finalTotalFiles);
								}
							});
				}

				// A failure to build the OSS client is handled like an upload failure: report,
				// then move to the next index.
				@Override
				public void onClientError(String errorCode, String errorMessage) {
					LogUtils.e(TAG, "OSS client error for file: " + fileName + ", errorCode: " + errorCode + ", errorMessage: " + errorMessage);

					// 构建错误状态消息
					String statusMessage = "OSS client error for file: " + fileName;
					if (errorCode != null && !errorCode.isEmpty()) {
						statusMessage += " (code: " + errorCode + ")";
					}
					if (errorMessage != null && !errorMessage.isEmpty()) {
						statusMessage += " - " + errorMessage;
					}

					// 上报客户端错误
					reportUploadStatusWithProgress(session, ossPath, "file_failed", statusMessage, fileName, currentIndex + 1, finalTotalFiles);

					// 继续上传下一个文件
					uploadNextGlobalFile(allFiles, currentIndex + 1, finalTotalFiles);
				}
			};

			// The callbacks above carry the chain forward; this method returns right after
			// starting the asynchronous build.
			transportClient.buildOssClientAsync(ossRequest, clientListener);

		}
		catch (Exception e)
		{
			// Covers synchronous exceptions before the async step; the next file is started
			// directly on the current call stack.
			LogUtils.e(TAG, "Error uploading file: " + fileName + ", error: " + e.getMessage());
			e.printStackTrace();
			reportUploadStatusWithProgress(session, ossPath, "file_failed", "Upload exception for file: " + fileName + " - " + e.getMessage(), fileName, fileIndex, finalTotalFiles);
			// 异常时也继续上传下一个文件
			uploadNextGlobalFile(allFiles, currentIndex + 1, finalTotalFiles);
		}
	}

	/**
	 * 上报上传状态到云端 - 支持进度信息
	 */
	private void reportUploadStatusWithProgress(LogUploadSession session, String ossPath, String status, String message,
			String currentFile, int currentIndex, int totalCount)
	{
		// Builds the same event body as reportUploadStatus plus a statusParams object with
		// currentFile, currentIndex and totalCount, and takes ossPath as an argument instead of
		// from the session.
		try
		{
			JSONObject statusParams = new JSONObject();
			statusParams.put("ossPath", ossPath != null ? ossPath : "");
			statusParams.put("uuid", session.uuid != null ? session.uuid : getDeviceUuid());

			// 添加systemInfo对象
			JSONObject systemInfo = new JSONObject();
			systemInfo.put("version", session.version != null ? session.version : getSystemVersion(session.systemType));
			systemInfo.put("product", session.product != null ? session.product : getDeviceModel());
			statusParams.put("systemInfo", systemInfo);

			// 根据状态映射错误码
			int code = 0; // 默认成功
			// Code mapping here: "completed" and "uploaded" give 0, "uploading" and "file_failed"
			// give 2, anything else gives 1. Unlike reportUploadStatus, "uploaded" counts as
			// success.
			if ("completed".equals(status) || "uploaded".equals(status)) {
				code = 0; // 完成状态或上传成功为成功
			} else if ("uploading".equals(status) || "file_failed".equals(status)) {
				code = 2; // 上传中或文件上传失败
			} else {
				code = 1; // 其他状态为错误(包括失败状态)
			}
			statusParams.put("code", code);

			// 添加消息（如果有）
			if (message != null && !message.isEmpty()) {
				statusParams.put("message", message);
			}

			// 添加bizParams
			JSONObject bizParams = new JSONObject();
			bizParams.put("instanceId", session.instanceId != null ? session.instanceId : "");
			statusParams.put("bizParams", bizParams);

			// 添加statusParams用于子状态和进度
			JSONObject progressParams = new JSONObject();
			// Indexes passed in are 1-based, e.g. the third of five files reports currentIndex 3
			// and totalCount 5.
			progressParams.put("currentFile", currentFile != null ? currentFile : "");
			progressParams.put("currentIndex", currentIndex);
			progressParams.put("totalCount", totalCount);
			statusParams.put("statusParams", progressParams);

			// 使用云端API发送ThingEvent
			String eventNS = "AliGenie.Notify";
			String eventName = "ILogUploadStatus";
			String payload = statusParams.toJSONString();

			LogUtils.d(TAG, "Sending event to cloud with progress - eventNS: " + eventNS + ", eventName: " + eventName);
			LogUtils.d(TAG, "Event payload: " + payload);

			try {
				// A send failure is logged and swallowed so that reporting never interrupts the
				// upload chain.
				int messageId = AiLabsCore.getInstance().sendEventToCloud(
						eventNS,
						eventName,
						payload,
						false
				);
				LogUtils.d(TAG, "Event sent successfully, sessionId: " + messageId);
			} catch (Exception e) {
				LogUtils.e(TAG, "Failed to send event to cloud: " + e.getMessage());
				e.printStackTrace();
			}

			LogUtils.d(TAG, "Reported upload status: " + payload);

		}
		catch (Exception e)
		{
			LogUtils.e(TAG, "Error reporting upload status with progress: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 上报上传状态到云端
	 */
	private void reportUploadStatus(LogUploadSession session, String status, String message)
	{
		// Sends one status event for a session; session and its ossConfig must be non-null or the
		// exception is logged and nothing is sent.
		try
		{
			JSONObject statusParams = new JSONObject();
			statusParams.put("ossPath", session.ossConfig.getOssPath() != null ? session.ossConfig.getOssPath() : "");
			statusParams.put("uuid", session.uuid != null ? session.uuid : getDeviceUuid());

			// 添加systemInfo对象
			JSONObject systemInfo = new JSONObject();
			systemInfo.put("version", session.version != null ? session.version : getSystemVersion(session.systemType));
			systemInfo.put("product", session.product != null ? session.product : getDeviceModel());
			statusParams.put("systemInfo", systemInfo);

			// 根据状态映射错误码
			int code = 0; // 默认成功
			// Code mapping: "completed" gives 0; the listed collection and transfer statuses give
			// 2; any other string gives 1.
			if ("completed".equals(status)) {
				code = 0; // 完成状态为成功
			} else if ("uploading".equals(status) || "uploaded".equals(status) ||
					"collecting".equals(status) || "file_received".equals(status) ||
					"collection_completed".equals(status) || "file_failed".equals(status) ||
					"file_save_failed".equals(status) || "file_transfer_failed".equals(status)) {
				code = 2; // 进行中状态(包括文件传输进度状态)
			} else {
				code = 1; // 其他状态为错误(包括失败状态)
			}
			statusParams.put("code", code);

			// 添加消息（如果有）
			if (message != null && !message.isEmpty()) {
				statusParams.put("message", message);
			}

			// 添加bizParams
			JSONObject bizParams = new JSONObject();
			bizParams.put("instanceId", session.instanceId != null ? session.instanceId : "");
			statusParams.put("bizParams", bizParams);

			// 使用云端API发送ThingEvent
			String eventNS = "AliGenie.Notify";
			String eventName = "ILogUploadStatus";
			String payload = statusParams.toJSONString();

			LogUtils.d(TAG, "Sending event to cloud - eventNS: " + eventNS + ", eventName: " + eventName);
			LogUtils.d(TAG, "Event payload: " + payload);

			try {
				int messageId = AiLabsCore.getInstance().sendEventToCloud(
						eventNS,
						eventName,
						payload,
						false
				);
				LogUtils.d(TAG, "Event sent successfully, sessionId: " + messageId);
			} catch (Exception e) {
				LogUtils.e(TAG, "Failed to send event to cloud: " + e.getMessage());
				e.printStackTrace();
			}

			LogUtils.d(TAG, "Reported upload status: " + payload);

		} catch (Exception e) {
			LogUtils.e(TAG, "Error reporting upload status: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 生成OSS上传路径
	 */
	private String generateOssPath(String uuid, String instanceId)
	{
		// The trailing slash lets the uploader append a file name directly.
		return "log/" + uuid + "/" + instanceId + "/";
	}

	/**
	 * 生成session的唯一key
	 */
	private String generateSessionKey(String instanceId, String systemType)
	{
		// Keys rely on the "_" separator; countActiveSessionsByInstanceId matches on the same
		// prefix.
		return instanceId + "_" + systemType;
	}

	/**
	 * 检查是否所有session都完成收集，如果是则开始批量上传
	 */
	private void checkAndStartBatchUploadIfAllComplete()
	{
		// Runs after every end message and every timeout; it may start uploads for several
		// instanceIds in one call.
		LogUtils.d(TAG, "Checking if sessions are complete for batch upload...");

		// 按instanceId分组session
		Map<String, List<LogUploadSession>> instanceSessions = new HashMap<>();
		for (LogUploadSession session : activeSessions.values()) {
			// 打印每个session的状态用于调试
			LogUtils.d(TAG, "Session " + session.systemType + " (instanceId: " + session.instanceId + ") status: " +
					"startReceived=" + session.startReceived +
					", endReceived=" + session.endReceived +
					", status=" + session.status +
					", files=" + session.receivedFiles.size());

			// Groups sessions so each task is judged on its own sessions only.
			instanceSessions.computeIfAbsent(session.instanceId, k -> new ArrayList<>()).add(session);
		}

		for (Map.Entry<String, List<LogUploadSession>> entry : instanceSessions.entrySet()) {
			String instanceId = entry.getKey();
			List<LogUploadSession> sessions = entry.getValue();

			// 检查每个instanceId下是否所有session都准备好了，遇到未准备好的即停止
			List<LogUploadSession> readySessions = new ArrayList<>();
			// The loop stops at the first session that is not ready, so readySessions is complete
			// only when allSessionsReady stays true.
			boolean allSessionsReady = true;
			for (LogUploadSession session : sessions) {
				if (!session.canStartBatchUpload()) {
					allSessionsReady = false;
					break;
				}
				readySessions.add(session);
			}

			LogUtils.d(TAG, "InstanceId " + instanceId + " ready sessions: " + readySessions.size() + "/" + sessions.size());

			// 所有session都准备好时才开始上传
			if (allSessionsReady && !readySessions.isEmpty()) {
				LogUtils.d(TAG, "All sessions for instanceId " + instanceId + " completed! Starting batch upload...");
				startGlobalBatchUpload(readySessions);
			} else {
				LogUtils.d(TAG, "Waiting for more sessions to complete for instanceId " + instanceId + "...");
			}
		}
	}

	/**
	 * 根据instanceId和systemType查找激活的session
	 */
	private LogUploadSession findActiveSessionByInstanceIdAndSystemType(String instanceId, String systemType)
	{
		// Direct map lookup using the same key format as the start handler.
		String sessionKey = generateSessionKey(instanceId, systemType);
		return activeSessions.get(sessionKey);
	}

	/**
	 * 根据systemType查找激活的session，有多个时取最近启动的一个
	 */
	private LogUploadSession findActiveSessionBySystemType(String systemType)
	{
		// Strict greater-than keeps the first session found on equal start times, and map
		// iteration order is unspecified.
		LogUploadSession latest = null;
		long latestStartTime = 0L;
		for (LogUploadSession session : activeSessions.values()) {
			if (systemType.equals(session.systemType) && (latest == null || session.startTime > latestStartTime)) {
				latestStartTime = session.startTime;
				latest = session;
			}
		}
		return latest;
	}

	/**
	 * 计算指定instanceId下的活跃session数量
	 */
	private int countActiveSessionsByInstanceId(String instanceId)
	{
		// Counts keys beginning with instanceId + "_", e.g. "i9" counts both "i9_AR1" and
		// "i9_BES2800".
		int count = 0;
		for (String key : activeSessions.keySet()) {
			if (key.startsWith(instanceId + "_")) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 完成指定instanceId的session，并检查是否需要统一上报完成状态
	 */
	private void completeSession(LogUploadSession session, String message)
	{
		LogUtils.d(TAG, "Completing session: " + session.instanceId + " (" + session.systemType + "), message: " + message);

		try {
			// The status is set before reporting so that the cleanup check below already counts
			// this session as completed.
			session.status = "completed";

			// 上报该session的完成状态
			reportUploadStatus(session, "completed", message);
			LogUtils.d(TAG, "Session marked as completed: " + session.instanceId + " (" + session.systemType + ")");

			// 检查是否所有session都完成了上传，如果是则清理所有session并移除
			checkAndCleanupIfAllUploadComplete();
		} catch (Exception e) {
			LogUtils.e(TAG, "Error completing session: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 检查是否所有session都完成了上传，如果是则清理所有session并从管理中移除
	 */
	private void checkAndCleanupIfAllUploadComplete()
	{
		// Compares completed sessions against the whole map, not per instanceId; cleanup happens
		// only when every session of every task is completed.
		LogUtils.d(TAG, "Checking if all sessions have completed upload...");

		// 统计完成状态
		int totalSessions = activeSessions.size();
		int completedSessions = 0;
		for (Map.Entry<String, LogUploadSession> entry : activeSessions.entrySet()) {
			String sessionKey = entry.getKey();
			LogUploadSession session = entry.getValue();
			LogUtils.d(TAG, "Upload check - Session " + session.systemType + " (key: " + sessionKey + ") status: " + session.status);
			if ("completed".equals(session.status)) {
				completedSessions++;
			}
		}

		// An empty map never triggers cleanup because totalSessions must be greater than zero.
		LogUtils.d(TAG, "Upload completion status: " + completedSessions + "/" + totalSessions + " sessions completed");

		// 如果所有session都完成了上传，则清理并移除所有session
		if (completedSessions == totalSessions && totalSessions > 0) {
			LogUtils.d(TAG, "All sessions have completed upload! Starting cleanup...");

			// 清理所有session的文件并移除
			for (LogUploadSession session : activeSessions.values()) {
				try {
					// 记录任务的instanceId为已完成
					completedInstanceIds.add(session.instanceId);
					// Each instanceId is recorded as completed before its files are deleted, so it
					// cannot be started again even if cleanup throws.
					session.cleanup();
					LogUtils.d(TAG, "Cleaned up session: " + session.instanceId + " (" + session.systemType + ")");
				} catch (Exception e) {
					LogUtils.e(TAG, "Error cleaning up session " + session.systemType + ": " + e.getMessage());
				}
			}

			// 清空所有session
			activeSessions.clear();
			
			LogUtils.d(TAG, "All sessions cleaned up and removed, instanceIds marked as completed");
		} else {
			LogUtils.d(TAG, "Still waiting for more sessions to complete upload...");
		}
	}

	/**
	 * 获取设备UUID
	 */
	private String getDeviceUuid()
	{
		// Returns the Android ID, or "unknown" when it is null or the lookup throws.
		try {
			String androidId = Settings.Secure.getString(
					AGISMasterComponent.getAppContext().getContentResolver(),
					"android_id"
			);
			return androidId != null ? androidId : "unknown";
		} catch (Exception ex) {
			LogUtils.e(TAG, "Error getting device UUID: " + ex.getMessage());
			return "unknown";
		}
	}

	/**
	 * 获取系统版本号
	 */
	private String getSystemVersion(String systemType)
	{
		// Fixed labels per system type, used only when the command gave no version; "UNKNOWN" maps
		// to "unknown".
		if ("AR1".equals(systemType)) {
			return "AR1_v1.0";
		} else if ("BES2800".equals(systemType)) {
			return "BES2800_v1.0";
		}
		return "unknown";
	}

	/**
	 * 获取设备型号
	 */
	private String getDeviceModel()
	{
		// Model of the phone running this code, used as the product when the command gave none.
		return Build.getMODEL();
	}

}
