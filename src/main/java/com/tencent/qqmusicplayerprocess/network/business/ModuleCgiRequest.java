/*
 * Sends several module requests in one CGI call and merges the per-module replies across retries.
 * getRequestBody stores the module arguments, tags the URL with the module keys and encodes the
 * body. parseResponse parses each reply into moduleResp, merges its keys into any earlier result
 * and empties the raw data. On requeue, only the modules with no reply yet are re-encoded,
 * re-signed and re-tagged before the base requeue is called. addRetryRecord appends a report
 * string per unanswered key to retryInfo, and with verbose logging a summary to debugInfo, which
 * putLogInfo hands to the response as headers.
 */
package com.tencent.qqmusicplayerprocess.network.business;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.url.UrlUtil;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusiccommon.cgi.response.ModuleRespParser;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse;
import com.tencent.qqmusicplayerprocess.network.param.CommonParamPacker;
import com.tencent.qqmusicplayerprocess.network.util.NetworkInfoWriter;
import com.lordaren.cyclone.Cyclone;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ModuleCgiRequest extends CgiRequest {
    private static final String TAG = "ModuleRequest#ModuleCgiRequest";
    /**
     * Parsed replies gathered so far; null until a reply first parses, after which later replies
     * add or replace keys in its map.
     */
    @Nullable
    public ModuleResp moduleResp;
    /**
     * Set from the request arguments in getRequestBody; while null, module parsing and retry
     * recording do nothing and getRetryRequestArgs returns an empty set.
     */
    @Nullable
    public ModuleRequestArgs moduleRequestArgs;
    // 每个模块key对应的重试记录
    @NonNull
    public Map<String, List<String>> retryInfo = new HashMap<>();
    // verbose时记录的每个模块key的请求摘要
    @NonNull
    private final Map<String, List<String>> debugInfo = new HashMap<>();


    public ModuleCgiRequest(RequestArgs args) {
        super(args);
    }

    // 在url后拼接各模块的cgiKey
    private void appendCgiKeyToUrl() {
        // The key tag is skipped when Cyclone is inactive, when there are no module arguments, or
        // when isUseIpDomain reports true.
        if (!isCycloneEnabled() || moduleRequestArgs == null || isUseIpDomain()) {
            return;
        }
        // Keys are joined with underscores in map iteration order, e.g. keys a and b give
        // cgiKey=a_b; the trailing underscore is removed, and an empty map leaves the builder
        // empty.
        StringBuilder cgiKeyBuilder = new StringBuilder();
        Collection<ModuleRequestItem> collection = moduleRequestArgs.map().values();
        for (ModuleRequestItem moduleItem : collection) {
            cgiKeyBuilder.append(moduleItem.getKey());
            cgiKeyBuilder.append("_");
        }

        if (cgiKeyBuilder.length() > 0) {
            cgiKeyBuilder.deleteCharAt(cgiKeyBuilder.length() - 1);
        }
        url = UrlUtil.appendQueryParam(url, "cgiKey", cgiKeyBuilder.toString());
    }

    // 只保留尚未收到回包的模块请求用于重试
    private ModuleRequestArgs getRetryRequestArgs() {
        // A fresh argument set that collects only the keys missing from moduleResp.
        ModuleRequestArgs retryRequestArgs = ModuleRequestArgs.get();
        if (moduleRequestArgs == null) {
            logInfo(TAG, "[getRetryRequestArgs] moduleRequestArgs is null");
            return retryRequestArgs;
        }
        // With no reply parsed yet, every module is resent by reusing the original arguments
        // object.
        if (moduleResp == null) {
            logInfo(TAG, "[getRetryRequestArgs] mModuleResp is null");
            return moduleRequestArgs;
        }
        Map<String, ModuleResp.ModuleItemResp> respMap = moduleResp.respMap();
        for (Map.Entry<String, ModuleRequestItem> entry : moduleRequestArgs.map().entrySet()) {
            String key = entry.getKey();
            // Only keys absent from the reply map are resent, e.g. keys a, b and c with replies
            // for a and c resend only b.
            if (!respMap.containsKey(key)) {
                retryRequestArgs.put(entry.getValue());
                logInfo(TAG, "[getRetryRequestArgs] add key:" + key + " empty ModuleItemResp");
            }
        }
        return retryRequestArgs;
    }

    public static boolean isCycloneEnabled() {
        return Cyclone.current.isActive();
    }

    private byte[] packRequestBody(ModuleRequestArgs moduleArgs) {
        // Merges the request's common parameters through CommonParamPacker; the arguments' own
        // request converter then encodes modules and parameters into bytes.
        Map<String, String> defEncodeParams = CommonParamPacker.getInstance().mergeParams(args.commonParams);
        return moduleArgs.converter().reqConverter.encodeRequest(moduleArgs, defEncodeParams);
    }


    private void handleModuleResponse(CommonResponse commonResponse) {
        if (moduleRequestArgs == null) {
            return;
        }
        ModuleResp tmpModuleResp = ModuleRespParser.parse(commonResponse.getData(), moduleRequestArgs);
        // A null parse result leaves moduleResp untouched, so replies from earlier attempts
        // survive a failed one.
        if (tmpModuleResp == null) {
            return;
        }
        if (isJceConverter(this)) {
            NetworkInfoWriter.getInstance().pushJceResponse(this, null, tmpModuleResp);
        }

        // Iterates over a copy of the key set; each item reply whose request item has a listener
        // is tagged with that listener's class name.
        HashSet<String> respKeySet = new HashSet<>(tmpModuleResp.respMap().keySet());
        for (String key : respKeySet) {
            ModuleResp.ModuleItemResp moduleItemResp = tmpModuleResp.respMap().get(key);
            ModuleRequestItem moduleItem = moduleRequestArgs.map().get(key);
            if (moduleItemResp != null && moduleItem != null && moduleItem.respListener != null) {
                moduleItemResp.setClassName(moduleItem.respListener.getClassName());
            }
        }

        // The first parsed reply becomes moduleResp and keeps its other fields; later replies only
        // overwrite same keys in its map, so a retry that answers missing modules fills them in.
        if (moduleResp == null) {
            moduleResp = tmpModuleResp;
        } else {
            moduleResp.respMap().putAll(tmpModuleResp.respMap());
        }
    }

    @NonNull
    @Override
    public CommonResponse parseResponse(NetworkResponse networkResp) {
        CommonResponse commonResponse = super.parseResponse(networkResp);

        handleModuleResponse(commonResponse);

        // 模块回包只保存在moduleResp中，清空原始数据
        commonResponse.setData(new byte[0]);
        // The merged result of all attempts is attached, not just this one; it is null if nothing
        // has parsed yet.
        commonResponse.moduleResp = moduleResp;
        return commonResponse;
    }

    @Override
    protected void reportDelivered(CommonResponse commonResponse) {
        Cyclone.controller.reportController.reportModule(this, commonResponse);
    }

    @Override
    protected void addRetryRecord(CommonResponse commonResponse) {
        if (moduleRequestArgs == null) {
            logError(TAG, "[addRetryInfo] mModuleReq is null");
            return;
        }
        for (Map.Entry<String, ModuleRequestItem> entry : moduleRequestArgs.map().entrySet()) {
            String key = entry.getKey();
            ModuleResp.ModuleItemResp itemResp = moduleResp == null ? null : moduleResp.respMap().get(key);
            if (itemResp != null) {
                // 已有回包，不再记录
                continue;
            }
            // Lists are created lazily per key, and each call appends one record, so a list grows
            // by one for every call in which that module still had no reply.
            List<String> cycloneRecord = retryInfo.get(key);
            if (cycloneRecord == null) {
                cycloneRecord = new ArrayList<>();
                retryInfo.put(key, cycloneRecord);
            }
            // itemResp is always null here, because keys with a reply were skipped above.
            String record = Cyclone.controller.reportController.buildModuleItemReport(this,
                    entry.getValue(), itemResp, commonResponse);
            cycloneRecord.add(record);
            // Per-key log summaries are kept only when verbose logging is requested.
            if (args.verboseLog) {
                List<String> respInfoList = debugInfo.get(key);
                if (respInfoList == null) {
                    respInfoList = new ArrayList<>();
                    debugInfo.put(key, respInfoList);
                }
                String networkInfo = CgiRequest.buildLogSummary(this, commonResponse);
                respInfoList.add(networkInfo);
            }
        }
    }

    @Override
    public void requeue() {

        // The body is rebuilt from the unanswered modules and signed before it is set, and the
        // cgiKey is appended again, all before the base requeue.
        ModuleRequestArgs retryReq = getRetryRequestArgs();
        byte[] retryModuleBody = packRequestBody(retryReq);
        SignRequestHelper.signRequest(this, retryModuleBody);
        setBody(retryModuleBody);
        appendCgiKeyToUrl();

        super.requeue();
    }

    @Override
    protected void putLogInfo(CommonResponse commonResponse) {
        commonResponse.setHeaders(debugInfo);
    }

    @NonNull
    @Override
    protected byte[] getRequestBody(RequestArgs args) {
        // The field is stored first because the URL tag and the body encoding both read it;
        // without module arguments the base body is used.
        ModuleRequestArgs moduleArgs = args.moduleRequestArgs;
        if (moduleArgs != null) {
            this.moduleRequestArgs = moduleArgs;
            appendCgiKeyToUrl();
            return packRequestBody(moduleRequestArgs);
        }
        return super.getRequestBody(args);
    }
}
