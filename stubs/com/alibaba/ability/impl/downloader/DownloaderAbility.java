// Stand-in for the AbilityKit (Mega) runtime: the Downloader ability, done with OkHttp.
package com.alibaba.ability.impl.downloader;

import com.alibaba.ability.IAbility;
import com.alibaba.ability.MegaUtils;
import com.alibaba.ability.callback.AbilityCallback;
import com.alibaba.ability.env.IAbilityContext;
import com.alibaba.ability.impl.utils.SandboxPathUtils;
import com.alibaba.ability.result.ErrorResult;
import com.alibaba.ability.result.ExecuteResult;
import com.alibaba.ability.result.ExecutingResult;
import com.alibaba.ability.result.FinishResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * download: fetches url into path (a sandbox "mega://" path of the business, or a file path);
 * reports onProgress (0-100), then onComplete with the path, or onError.
 */
public class DownloaderAbility implements IAbility {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public ExecuteResult execute(String api, IAbilityContext context, Map<String, Object> params, AbilityCallback callback) {
        if (!"download".equals(api)) {
            return ErrorResult.StandardError.notFound("api not found: " + api);
        }
        String url = MegaUtils.getString(params, "url", null);
        String path = MegaUtils.getString(params, "path", null);
        if (url == null || path == null) {
            return ErrorResult.StandardError.invalidParam("url 与 path 参数必传！");
        }
        String businessId = context.getOrCreateEnv().getBusinessId();
        File target = new File(SandboxPathUtils.d(businessId, path));
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            return ErrorResult.StandardError.invalidParam(e.getMessage());
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(new ErrorResult("NETWORK_ERROR", String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        callback.onError(new ErrorResult("HTTP_" + r.code(), "download failed: " + r.code()));
                        return;
                    }
                    File parent = target.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    long total = r.body().contentLength();
                    long done = 0;
                    int lastProgress = -1;
                    byte[] buf = new byte[32 * 1024];
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                int progress = (int) (done * 100 / total);
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    Map<String, Object> data = new HashMap<>();
                                    data.put("progress", progress);
                                    callback.onExecuting(new ExecutingResult(data, "onProgress"));
                                }
                            }
                        }
                    }
                    Map<String, Object> data = new HashMap<>();
                    data.put("path", path);
                    data.put("size", done);
                    callback.onFinish(new FinishResult(data, "onComplete"));
                } catch (IOException e) {
                    callback.onError(new ErrorResult("IO_ERROR", String.valueOf(e.getMessage())));
                }
            }
        });
        return null;
    }

    @Override
    public void onDestroy() {
    }
}
