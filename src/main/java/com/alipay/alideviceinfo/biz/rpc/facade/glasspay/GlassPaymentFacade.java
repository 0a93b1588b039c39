/*
 * RPC calls of the glass pay server. initCloudEnv opens the cloud jobs of a pay session,
 * closeCloudEnv closes one job by its ids, and createAuthToken asks for a token for a tid.
 */
package com.alipay.alideviceinfo.biz.rpc.facade.glasspay;

import com.alipay.alideviceinfo.core.model.glasspay.CreateAuthTokenReq;
import com.alipay.alideviceinfo.core.model.glasspay.CreateAuthTokenRes;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayBaseResponse;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayCloudEnvCloseReq;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayCloudEnvInitReq;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayCloudEnvInitRes;

/** The glass pay server's RPC facade: cloud environment of a session and web-sync tokens. */
public interface GlassPaymentFacade {
    GlassPayCloudEnvInitRes initCloudEnv(GlassPayCloudEnvInitReq req);

    GlassPayBaseResponse closeCloudEnv(GlassPayCloudEnvCloseReq req);

    CreateAuthTokenRes createAuthToken(CreateAuthTokenReq req);
}
