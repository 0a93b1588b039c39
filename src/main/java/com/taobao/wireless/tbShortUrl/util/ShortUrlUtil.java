/*
 * Converts between long item URLs and short URLs in four modes: local rules read from an XML
 * config, a remote HTTP service, a hybrid that tries local rules first and asks the remote service
 * when the URL came back unchanged, and an original short-URL server. decode, encode and
 * encodeWithTimeout call ensureLoaded first. Under a lock, ensureLoaded starts the config parse on
 * a background thread once. Because that parse runs asynchronously, local mode checks
 * XmlParseTask.isInitialized and returns the input untouched until parsing has finished. Each step
 * writes its output into the shared CodeResult as the item URL, and isChanged compares that with
 * the source URL.
 */
package com.taobao.wireless.tbShortUrl.util;

import android.os.AsyncTask;
import android.util.Log;

import com.taobao.wireless.tbShortUrl.entity.CodeResult;
import com.taobao.wireless.tbShortUrl.entity.DecodeEntity;
import com.taobao.wireless.tbShortUrl.entity.EncodeEntity;
import com.taobao.wireless.tbShortUrl.entity.MEContainer;
import com.taobao.wireless.tbShortUrl.helper.HttpAsyncTask;
import com.taobao.wireless.tbShortUrl.helper.HttpHelper;
import com.taobao.wireless.tbShortUrl.helper.URLHandler;
import com.taobao.wireless.tbShortUrl.helper.XmlParseTask;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortUrlUtil {
	/**
	 * Monitor held by initialize so that only one thread at a time can decide whether to start the
	 * config load.
	 */
	private static final Long lock = 1111L;
	private static final String configFileName = "shortURL.xml";

	/**
	 * Mode codes are compared with equals, so any Integer with the same value selects the mode.
	 */
	public static final Integer MODE_LOCAL = 0;
	public static final Integer MODE_REMOTE = 1;
	public static final Integer MODE_ORIGINAL = 3;
	public static final Integer MODE_HYBRID = 2;// local first.

	/**
	 * Becomes true once initialize has started the config load; that does not mean parsing has
	 * finished.
	 */
	public static AtomicBoolean xmlLoaded = new AtomicBoolean(false);

	/**
	 * 混合模式解码接口
	 */
	public static CodeResult decode(String srcShortUrl, Integer model) {
		ensureLoaded();
		// Built from the input so that each early return, and each step that finds nothing, hands
		// back the input URL.
		CodeResult result = new CodeResult(srcShortUrl, model, srcShortUrl);
		if (null == srcShortUrl || "" == srcShortUrl || null == model)
			return result;

		if (model.equals(MODE_LOCAL)) {
			if (!XmlParseTask.isInitialized())
				return result;

			result = decodeLocal(result, srcShortUrl);
		} else if (model.equals(MODE_REMOTE))
			result = decodeRemote(result, srcShortUrl);
		else if (model.equals(MODE_HYBRID)) {
			// Hybrid does not wait for the parse; a local miss leaves the URL unchanged, isChanged
			// returns false, and the remote service is asked.
			result = decodeLocal(result, srcShortUrl);
			if (!isChanged(result))
				result = decodeRemote(result, srcShortUrl);
		} else if (model.equals(MODE_ORIGINAL))
			result = decodeOriginal(result,srcShortUrl);

		return result;
	}

	/**
	 * 旧版解码接口，仅使用本地配置
	 */
	@Deprecated
	public static String decodeLegacy(String srcShortUrl) {
		if (null == srcShortUrl || "" == srcShortUrl)
			return srcShortUrl;

		// Reads the container without calling ensureLoaded, so it depends on an earlier call
		// having started the config load.
		DecodeEntity entity = MEContainer.getInstance().findDecodeEntity(
				srcShortUrl);
		if (null == entity)
			return srcShortUrl;
		else
			return URLHandler.decodeByEntity(entity, srcShortUrl);
	}

	/**
	 * 混合模式编码接口
	 */
	public static CodeResult encode(String itemUrl, Integer model) {
		ensureLoaded();
		CodeResult result = new CodeResult(itemUrl, model, itemUrl);
		if (null == itemUrl || "" == itemUrl)
			return result;

		if (null == model)
			return result;

		// Any other mode, MODE_ORIGINAL included, returns the input unchanged.
		if (model.equals(MODE_LOCAL)) {
			if (!XmlParseTask.isInitialized()) {
				Log.e("xml-parse:", "xml parse not done,return input param");
				return result;
			}

			result = encodeLocal(result, itemUrl);
		} else if (model.equals(MODE_REMOTE))
			result = encodeRemote(result, itemUrl);
		else if (model.equals(MODE_HYBRID)) {
			result = encodeLocal(result, itemUrl);
			if (!isChanged(result))
				result = encodeRemote(result, itemUrl);
		}

		return result;
	}

	/**
	 * 旧版编码接口，仅使用本地配置
	 */
	@Deprecated
	public static String encodeLegacy(String itemUrl, boolean appendParams) {
		if (null == itemUrl || "" == itemUrl)
			return itemUrl;

		// without appendParams no short url is returned.
		if (!appendParams)
			return null;

		EncodeEntity entity = MEContainer.getInstance().findEncodeEntity(
				itemUrl);
		if (null == entity)
			return itemUrl;

		// Unlike encodeLocal, no host is put in front of the short URL, and the query is built by
		// buildQueryExcluding instead of buildQueryFor.
		String shortUrl = URLHandler.encodeByEntity(entity, itemUrl);
		if (null == shortUrl || "" == shortUrl)
			return itemUrl;

		String resultQuery = URLHandler.buildQueryExcluding(entity, itemUrl);
		if (null == resultQuery || "" == resultQuery)
			return shortUrl;
		else
			return (shortUrl + "?" + resultQuery);
	}

	/**
	 * 支持超时的编码接口
	 */
	public static CodeResult encodeWithTimeout(String itemUrl,
			Long timeoutMs, Integer model) {
		CodeResult timeoutResult = new CodeResult(itemUrl, model, itemUrl);
		if (null == itemUrl || "" == itemUrl || null == model)
			return timeoutResult;

		ensureLoaded();

		// a special case,if timeout value <=0,do not try encode from http
		// server.
		if (timeoutMs <= 0)
			return encodeLocal(timeoutResult, itemUrl);
		// HttpAsyncTask receives timeoutMs, but get blocks the calling thread for at most 2000 ms
		// whatever timeoutMs is.
		AsyncTask<Object, Object, Object> task = new HttpAsyncTask(itemUrl,
				model, timeoutMs);
		CodeResult encodeResult = null;
		try {
			encodeResult = (CodeResult) task.execute(new Object()).get(2000,
					TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			Log.e("http-action:", "request to ori server url timeout!");
			// if request timeout,try encode local
			encodeResult = encodeLocal(timeoutResult, itemUrl);
			Log.e("match-action:", encodeResult.toString());
		} catch (Exception e1) {
			// Any other failure, such as an interrupt or an exception inside the task, also falls
			// back to local encoding.
			Log.e("http-action:",
					"request to ori server url exception:" + e1.getMessage());
			encodeResult = encodeLocal(timeoutResult, itemUrl);
			return encodeResult;
		}

		return encodeResult;
	}
	
	// encode via the original short url server
	public static CodeResult encodeOriginal(String itemUrl, Long timeoutMs, Integer model){
		CodeResult encodeResult = new CodeResult(itemUrl, model, itemUrl);
		// Runs synchronously on the calling thread; if the parser returns null or nothing, the
		// item URL stays the input.
		String result = HttpHelper.encodeUrl(itemUrl);
		String shortUrl = parseOriginalEncodeResult(result);
		
		if (null == shortUrl || "" == shortUrl)
			encodeResult.setItemUrl(itemUrl);
		else
			encodeResult.setItemUrl(shortUrl);
		
		return encodeResult;
	}

	/**
	 * Parses replies shaped like {"code":0,"url":"..."}. A code of 1 or more logs msg and yields
	 * null; for example {"code":2,"msg":"bad"} logs "bad". A missing key makes getInt or getString
	 * throw JSONException, which also yields null. Remote decode and remote encode both use this
	 * format.
	 */
	private static String parseDecodeResult(String httpResult) {
		if (null != httpResult && "" != httpResult) {
			try {
				JSONObject result = new JSONObject(httpResult);
				Integer code = result.getInt("code");
				if (null != code && code.intValue() >= 1) {
					Log.e("http-action:",
							"http encode or decode action fail,detail:"
									+ result.getString("msg"));
					return null;
				}
				String url = result.getString("url");
				if (null != url && "" != url)
					return url;
				else
					Log.e("http-action:", "http encode or decode result is null!");

			} catch (JSONException e1) {
				Log.e("http-action:",
						"http encode or decode result to json error,result:"
								+ httpResult);
				e1.printStackTrace();
			}
		}

		return null;
	}
	
	/**
	 * Same pattern for the original server's decode reply, keyed errorcode and sourceurl; an
	 * errorcode below 1 means success.
	 */
	private static String parseOriginalDecodeResult(String httpResult) {
		if (null != httpResult && "" != httpResult) {
			try {
				JSONObject result = new JSONObject(httpResult);
				Integer code = result.getInt("errorcode");
				if (null != code && code.intValue() >= 1) {
					Log.e("http-action:",
							"ori http decode action fail!");
					return null;
				}
				String url = result.getString("sourceurl");
				if (null != url && "" != url)
					return url;
				else
					Log.e("http-action:", "ori http  decode result is null!");

			} catch (JSONException e1) {
				Log.e("http-action:",
						"ori http encode or decode result to json error,result:"
								+ httpResult);
				e1.printStackTrace();
			}
		}

		return null;
	}
	
	private static String parseOriginalEncodeResult(String httpResult) {
		if (null != httpResult && "" != httpResult) {
			try {
				JSONObject result = new JSONObject(httpResult);
				Integer code = result.getInt("code");
				if (null != code && code.intValue() >= 1) {
					String shortUrl = result.getString("shortUrl");
					if (null != shortUrl && "" != shortUrl){
						String resultUrl = shortUrl.replaceAll("http://long.example", "http://short.example");
						return resultUrl;
					}
					else
						Log.e("http-action:", "ori http encode or decode result is null!");
				}else
					Log.e("http-action:",
							"ori http encode or decode action fail,detail:"
									+ result.getString("msg"));

			} catch (JSONException e1) {
				Log.e("http-action:","ori http encode or decode result to json error,result:" + httpResult);
				e1.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Only starts the parse of /config/shortURL.xml on a new thread and returns at once; the catch
	 * sees errors from creating or starting the task, not from parsing.
	 */
	private static void loadXmlConfig() {
		XmlParseTask task = null;
		try {
			task = new XmlParseTask("/config/" + configFileName);
			new Thread(task).start();
		} catch (Exception e) {
			Log.e("xml-parse:", "default xml parse error,detail:", e);
		}

	}

	// local decode util
	private static CodeResult decodeLocal(CodeResult param, String srcShortUrl) {
		// Mutates and returns the given result; with no matching rule, the result is returned as
		// it was.
		DecodeEntity entity = MEContainer.getInstance().findDecodeEntity(
				srcShortUrl);
		if (null == entity)
			return param;
		else
			param.setItemUrl(URLHandler
					.decodeByEntity(entity, srcShortUrl));

		return param;
	}

	// remote decode util
	private static CodeResult decodeRemote(CodeResult param, String srcShortUrl) {
		// An empty or failed reply resets the item URL to the input, so a hybrid call where both
		// steps miss ends with the input.
		String result = HttpHelper.decodeUrlImplicit(srcShortUrl);
		String url = parseDecodeResult(result);

		if (null == url || "" == url)
			param.setItemUrl(srcShortUrl);
		else
			param.setItemUrl(url);

		return param;

	}

	// original server decode util
	private static CodeResult decodeOriginal(CodeResult param, String srcShortUrl) {
		String result = HttpHelper.decodeShortUrl(srcShortUrl);
		String url = parseOriginalDecodeResult(result);

		if (null == url || "" == url)
			param.setItemUrl(srcShortUrl);
		else
			param.setItemUrl(url);

		return param;
	}

	// remote encode util
	private static CodeResult encodeRemote(CodeResult param, String itemUrl) {
		// The encode endpoint answers in the same JSON shape as decode, hence parseDecodeResult.
		String result = HttpHelper.encodeUrlImplicit(itemUrl);
		String url = parseDecodeResult(result);

		if (null == url || "" == url)
			param.setItemUrl(itemUrl);
		else
			param.setItemUrl(url);

		return param;
	}

	// local encode util
	private static CodeResult encodeLocal(CodeResult param, String itemUrl) {

		EncodeEntity entity = MEContainer.getInstance().findEncodeEntity(
				itemUrl);
		if (null == entity) {
			Log.e("match-action:", "not found match entity");
			return param;
		}

		String shortUrl = URLHandler.encodeByEntity(entity, itemUrl);
		if (null == shortUrl || "" == shortUrl) {
			Log.e("http-action:", "URLHandler.encodeURL result is null!");
			return param;
		}

		if (!shortUrl.equalsIgnoreCase(itemUrl))
			shortUrl = "http://short.example" + shortUrl;
		
		param.setItemUrl(shortUrl);

		String resultQuery = URLHandler.buildQueryFor(entity, itemUrl);
		if (null != resultQuery && "" != resultQuery)
			param.setItemUrl(shortUrl + "?" + resultQuery);

		return param;
	}

	/**
	 * Checked again under the lock so that concurrent first calls start the load only once.
	 * xmlLoaded is replaced after loadXmlConfig returns, which happens before parsing ends.
	 */
	public static void initialize() {
		synchronized (lock) {
			if (xmlLoaded.get())
				return;
			loadXmlConfig();
			xmlLoaded = new AtomicBoolean(true);
		}
	}

	private static boolean isChanged(CodeResult result) {
		if (null == result.getItemUrl() || "" == result.getItemUrl())
			return false;
		else
			return !(result.getItemUrl().equalsIgnoreCase(result.getSrcUrl()));
	}

	/**
	 * A fast path without the lock; once the flag is true, initialize is skipped.
	 */
	private static void ensureLoaded() {
		if (!xmlLoaded.get())
			initialize();
	}
}
