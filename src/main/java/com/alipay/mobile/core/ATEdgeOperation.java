/*
 * Sends one edge-computing request over HTTP and hands the outcome to a callback. The request is
 * built by serialising common fields plus the raw dataset into a protobuf body and gzipping it;
 * buildHeaders adds the identifying headers. run parses the protobuf reply and records either the
 * payload or an error code and message in instance fields. It then reports one monitor event and
 * invokes the callback on another thread. Those fields are never reset, so each instance carries
 * the result of a single run.
 */
package com.alipay.mobile.core;

import android.text.TextUtils;

import com.alipay.mobile.common.edge.ATEdgeRunnable;
import com.alipay.mobile.common.edge.utils.ATEdgeAsyncTaskExcutor;
import com.alipay.mobile.common.edge.utils.ATEdgeLogUtil;
import com.alipay.mobile.common.edge.utils.ATEdgeUtil;
import com.alipay.mobile.common.netsdkextdependapi.appinfo.AppInfoUtil;
import com.alipay.mobile.common.netsdkextdependapi.deviceinfo.DeviceInfoUtil;
import com.alipay.mobile.common.netsdkextdependapi.monitorinfo.MonitorInfoUtil;
import com.alipay.mobile.common.netsdkextdependapi.storager.StorageUtil;
import com.alipay.mobile.common.netsdkextdependapi.userinfo.UserInfoUtil;
import com.alipay.mobile.common.transport.http.HttpException;
import com.alipay.mobile.common.transport.logtunnel.LogHttpManager;
import com.alipay.mobile.core.pb.ATEdgeCommonFieldsPB;
import com.alipay.mobile.core.pb.ATEdgeRequestPB;
import com.alipay.mobile.core.pb.ATEdgeResponsePB;
import com.alipay.mobile.core.pb.ResultDirectionPB;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.lui.api.TransportEnvUtil;
import com.squareup.wire.Wire;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import okio.ByteString;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

/**
 * 端计算接口调用Operation
 * 
 */
@MpaasClassInfo(ExportJarName="unknown", Level="base-component", Product="\u57fa\u7840\u7ec4\u4ef6", BundleName="android-phone-mobilesdk-edgenetwork")
public class ATEdgeOperation extends ATEdgeRunnable {

	private static final String logTag = "ATEdgeOperation";
	
	/**
	 * Result state written by run and read later by the callback runnable; until run changes them,
	 * errorCode -1, an empty message and succeeded false describe a failure.
	 */
	private byte[]             responseData = null;
	private int                errorCode    = -1;
	private String             errorMsg     = "";
	private boolean            succeeded    = false;
	
	/**
	 * Returns null rather than throwing when any field lookup or serialisation fails, and run
	 * treats both null and an empty array as SERIALIZE_ERROR.
	 */
	private byte[] buildRequestBody() {
		
		byte[] requestData = null;
		
		try {
			
			ATEdgeCommonFieldsPB commonFields = new ATEdgeCommonFieldsPB();
			commonFields.timestamp     = System.currentTimeMillis();
			commonFields.platformId    = AppInfoUtil.getProductId();
			commonFields.bizType       = method.edgeBizType;
			commonFields.uid           = UserInfoUtil.getUserId();
			commonFields.utdid         = DeviceInfoUtil.getDeviceId();
			commonFields.clientVersion = AppInfoUtil.getProductVersion();
			commonFields.edgeId        = method.edgeId;
			commonFields.sceneCode     = method.sceneCode;
			commonFields.cloudId       = method.cloudId;
			commonFields.md5           = method.md5;
			// Maps by ordinal, so the method's direction enum and ResultDirectionPB must declare
			// their constants in the same order; a longer source enum would index past the end and
			// end up in the catch.
			commonFields.direction     = ResultDirectionPB.values()[ method.direction.ordinal()];
			
			ATEdgeRequestPB request = new ATEdgeRequestPB();
			request.comm  = commonFields;
			request.datas = ByteString.of(dataset);
			
			requestData = request.toByteArray();
			
		} catch (Exception e) {
			ATEdgeLogUtil.e(logTag, e.getMessage());
		}
		
		return requestData;
	}
	
	/**
	 * Content-Encoding claims gzip because run only ever posts the gzipped form of the body built
	 * above.
	 */
	private Map<String,String> buildHeaders() {
		
		Map<String, String> headers = new HashMap<String, String>();
		
		headers.put("X-Content-Type", "application/x-protobuf");
		headers.put("Content-Encoding", "gzip");
		headers.put("userId", UserInfoUtil.getUserId());
		headers.put("productId", AppInfoUtil.getProductId());
		headers.put("edgeBizType", method.edgeBizType);
		headers.put("clientVersion", AppInfoUtil.getProductVersion());
		headers.put("utdId", DeviceInfoUtil.getDeviceId());
		headers.put("edgeId", method.edgeId);
		// The scene code header is sent only when non-empty, while the request body carries it
		// regardless.
		if (!TextUtils.isEmpty(method.sceneCode)) {
			headers.put("sceneCode", method.sceneCode);
		}
		headers.put("timeout", "30000");
		headers.put("edgeLevel", String.valueOf(method.levelType.getValue()));
		return headers;
		
	}
	
	@Override
	public void run() {
		
		// Returns before the try block, so an empty dataset produces no monitor event and no
		// callback at all.
		if (dataset == null || dataset.length <= 0) {
			return;
		}

        String          traceId            = "";
        String          resultStatus       = "";
		int             responseCode       = -1;
		int             responseStatusCode = -1;
		long            consumeTime        = 0;
		Map<String,String>  options = new HashMap<String,String>();
		Map<String,String>  extInfo = new HashMap<String,String>();
		
		try {
		    
			byte[]                requestBody    = buildRequestBody();
			byte[]    				gzipBody;
			// A return inside this try still runs the finally block, so every failure below is
			// both logged and delivered to onFailed.
			if( null == requestBody || 0 == requestBody.length ) {
				errorCode = ATEdgeResultErrorCode.SERIALIZE_ERROR.getValue();
				errorMsg  = "serialize error";
				return;
			}
			Map<String, String> headers = buildHeaders();
			gzipBody = StorageUtil.gzipDataByBytes(requestBody, 0, requestBody.length);
			if (null==gzipBody || 0 == gzipBody.length ) {
				errorCode = ATEdgeResultErrorCode.GZIP_ERROR.getValue();
				errorMsg  = "gzip error";
				return;
			}
			
			// Records the uncompressed size, not the size of the gzipped bytes actually sent.
			options.put("req_size", String.valueOf(requestBody.length));
			
			// The timing covers only the HTTP execute call, not serialisation or compression.
			long startTime = System.currentTimeMillis();
			
			HttpPost request = new HttpPost(ATEdgeUtil.edgeURL(method.urlType, method.url));

			request.setEntity(new ByteArrayEntity(gzipBody));
			
			if( headers.size() > 0 ) {
                
                Iterator<Entry<String, String>> iter = headers.entrySet().iterator();
                while (iter.hasNext()) {
                    Entry<String, String> header = (Entry<String, String>)iter.next();
                    request.addHeader(header.getKey(), header.getValue());
                }
            }
			
			LogHttpManager client   = new LogHttpManager( TransportEnvUtil.getContext() );
			HttpResponse   response = client.execute(request);
			
			long endTime = System.currentTimeMillis();
			consumeTime = endTime - startTime;
			
			if (null == response) {
				
				errorCode = ATEdgeResultErrorCode.RESPONSE_EMPTY.getValue();
				errorMsg  = "http response in NULL";
				return;
			}
			
			StatusLine statusLine = response.getStatusLine();
			// With no status line the code stays -1, which fails the 200 check and reports "-1" as
			// the message.
			if (statusLine != null) {
				responseStatusCode = statusLine.getStatusCode();
			}
			
			if( responseStatusCode != 200 ) {
				errorCode = ATEdgeResultErrorCode.HTTP_STATUS_ERROR.getValue();
				errorMsg  = String.valueOf( responseStatusCode );
				return;
			} else {
			
				Header resultStatusHeader;
				Header traceIdHeader;

				resultStatusHeader = response.getFirstHeader("Result-Status");
				if (resultStatusHeader != null) {
					resultStatus = resultStatusHeader.getValue();
				}

				traceIdHeader = response.getFirstHeader("Traceid");
				if (traceIdHeader != null) {
					traceId = traceIdHeader.getValue();
				}
			}

			// An empty or missing body is treated as an error even after a 200 status.
			HttpEntity    entity = response.getEntity();
			byte[]        responseBody = null;
			if (null != entity) {
				responseBody = EntityUtils.toByteArray(entity);
			}
			if (null == responseBody || 0 == responseBody.length) {
				errorCode = ATEdgeResultErrorCode.RESPONSE_CONTENT_EMPTY.getValue();
				errorMsg  = "response is null";
				return;
			}
			
			options.put("resp_size", String.valueOf(responseBody.length));
			
			// A body that is not a valid ATEdgeResponsePB throws, and the Throwable handler
			// reports it as DERIALIZE_ERROR.
			ATEdgeResponsePB resp = new Wire().parseFrom(responseBody, ATEdgeResponsePB.class);

			// If parsing returns null, succeeded stays false with errorCode -1 and an empty
			// message, so onFailed receives those defaults.
			if (null != resp) {
				
				responseCode = resp.code.intValue();
				
				extInfo.put("edge_max_qps", String.valueOf(resp.maxQPS));
				extInfo.put("edge_current_qps", String.valueOf(resp.currentQPS));
				extInfo.put("edge_cost", String.valueOf(resp.edgeCost));
				
				// Only code 1000 counts as success; a success with empty datas leaves responseData
				// null but still calls onResponse.
				if( resp.code.intValue() == 1000 ) {
                    ByteString datas = resp.datas;
                    if( null != datas && datas.size() > 0 ){
                        responseData = datas.toByteArray();
                    }
                    succeeded = true;
                } else {
                    String message = resp.errMsg;
                    if (message == null) {
                        message = "";
                    }
                    // The server's own code becomes the error code, so callers see both transport
                    // codes and service codes in the same field.
                    errorCode = responseCode;
                    errorMsg  = message;
                }
			}
			
		} catch( HttpException ex ) {
			errorCode = ex.getCode();
			errorMsg  = ex.getMsg();
		} catch( Throwable ex) {
			errorCode = ATEdgeResultErrorCode.DERIALIZE_ERROR.getValue();
			errorMsg  = ex.getMessage();
		} finally{
			options.put("req_type", "request");
			options.put("edge_biz_type", method.edgeBizType);
			if (method.sceneCode != null && !method.sceneCode.isEmpty()) {
				options.put("scene_code", method.sceneCode);
			}
			options.put("result", succeeded ? "success" : "fail");
			options.put("http_code", String.valueOf(responseStatusCode));
			options.put("code", String.valueOf(responseCode));
			if (!TextUtils.isEmpty(method.bizLog)) {
				options.put("biz_log", method.bizLog);
			}
			if (resultStatus != null && !resultStatus.isEmpty()) {
				options.put("result_status", resultStatus);
			}
			
			if (traceId != null && !traceId.isEmpty()) {
				options.put("trace_id", traceId);
			}
			
			if (errorMsg != null && !errorMsg.isEmpty()) {
				options.put("msg", errorMsg);
			}
			
			// Skips the default -1, so a failure that never set a positive code logs no
			// error_code.
			if (errorCode > 0) {
				options.put("error_code", String.valueOf(errorCode));
			}
			
			// all_time is added to extInfo rather than options, so it reaches the callback as well
			// as the monitor event through the merge below.
			if (consumeTime > 0) {
				extInfo.put("all_time", String.valueOf(consumeTime));
			}
			
			if (extInfo.size() > 0) {
				options.putAll(extInfo);
			}
            
            // Runs once per request that passed the dataset check, whatever the outcome, because
            // it sits in the finally block.
            MonitorInfoUtil.antEventSend(options,"1007125","antedge", 2);
            ATEdgeLogUtil.i(logTag, "edge request response,"+options.toString());

			// The callback runs on the parallel executor, not the calling thread, and reads the
			// instance fields, which are all final by this point.
			ATEdgeAsyncTaskExcutor.executeParallel(new Runnable() {

				@Override
				public void run() {
					
					if (succeeded) {
						callback.onResponse(method, responseData, extInfo);
					} else {
						callback.onFailed  (method, errorCode, errorMsg, extInfo);
					}
				}
				
			});
		}
	}
    
}
