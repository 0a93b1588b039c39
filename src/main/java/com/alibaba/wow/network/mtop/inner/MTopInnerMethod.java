/*
 * Turns one call of an annotated service-interface method into an MTopRequest plus the response
 * type to parse into. Builder.build reads the method's annotations, checks that the return type is
 * a concrete Call<T>, and maps the call's arguments into the request params. The constructor then
 * copies the builder's results into public fields. The builder is kept so refreshMethodParams can
 * later refill the same request from new arguments. The builder's paramType is the state shared
 * between building and refreshing.
 */
package com.alibaba.wow.network.mtop.inner;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.wow.network.mtop.Call;
import com.alibaba.wow.network.mtop.api.ApiName;
import com.alibaba.wow.network.mtop.api.ApiVersion;
import com.alibaba.wow.network.mtop.api.NeedEcode;
import com.alibaba.wow.network.mtop.api.NeedRawResponse;
import com.alibaba.wow.network.mtop.api.NeedSession;
import com.alibaba.wow.network.mtop.api.ParamType;
import com.alibaba.wow.network.mtop.api.Parameter;
import com.alibaba.wow.network.mtop.api.ParameterBody;
import com.alibaba.wow.network.mtop.data.MTopRequest;
import com.alibaba.wow.network.mtop.utils.NetworkLog;
import com.alibaba.wow.network.mtop.utils.TypeUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MTopInnerMethod {
    /**
     * Kept after construction so refreshMethodParams can reread the same Method's parameter
     * annotations when new arguments arrive.
     */
    private final Builder builder;

    /**
     * The type argument T of the method's Call<T> return type, set at the end of build.
     */
    public Type responseType;
    public MTopRequest request;

    public String requestMethod;
    public ParamType paramType;

    public Object[] args;


    public MTopInnerMethod(Builder builder) {
        this.builder = builder;
        responseType = builder.responseType;
        request = builder.request;
        requestMethod = builder.requestMethod;
        paramType = builder.paramType;
        args = builder.args;
    }

    /**
     * Writes new arguments into the request's existing params map, replacing a null map first
     * because the builder writes into it directly. The map is not cleared, so keys from earlier
     * arguments stay unless they are overwritten. Only the builder's paramType is updated, not
     * this object's copy.
     */
    void refreshMethodParams(Object[] args) {
        if (request.getParams() == null) {
            request.setParams(new HashMap<>());
        }
        builder.refreshMethodParams(args, request.getParams());
    }

    public static final class Builder {

        /**
         * Source of every annotation read by build and refreshMethodParams.
         */
        final Method method;

        public Object[] args;

        public MTopRequest request;

        public String requestMethod;
        Type responseType;
        /**
         * Reset to NONE at the start of each refresh; set to MAP or PARAMS from the parameter
         * annotations seen.
         */
        public ParamType paramType = ParamType.NONE;


        public Builder(Method method, Object[] args) {
            this.method = method;
            this.args = args;
        }

        /**
         * Copies each entry of a Map argument into the params, turning its key into a string with
         * toString, so key 1 becomes "1". A non-Map argument adds nothing, and a repeated key
         * overwrites the earlier value.
         */
        private void putArgBodyIntoParams(@NonNull Map<String, Object> paramsMap, Object arg) {
            if (!(arg instanceof Map)) {
                return;
            }
            Map<?, ?> bodyMap = (Map<?, ?>) arg;
            Set<?> set = bodyMap.entrySet();
            for (Object next : set) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) next;
                paramsMap.put(entry.getKey().toString(), entry.getValue());
            }
        }

        private void putArgItemIntoParams(@NonNull Map<String, Object> paramsMap, String key, Object arg) {
            paramsMap.put(key, arg);
        }

        private void refreshMethodParams(Object[] values, Map<String, Object> paramsMap) {
            paramType = ParamType.NONE;
            int count;
            Annotation[][] parameterAnnotationsArray = method.getParameterAnnotations();
            if (values != null) {
                count = values.length;
                // A value count that differs from the declared parameter count is rejected before
                // any param is written.
                if (count != parameterAnnotationsArray.length) {
                    throw new IllegalArgumentException("Each param must be annotated with @Parameter or @ParameterBody");
                }
                for (int i = 0; i < count; i++) {
                    Object arg = values[i];
                    Annotation[] parameterAnnotations = parameterAnnotationsArray[i];
                    if (parameterAnnotations == null || parameterAnnotations.length > 1) {
                        throw new IllegalArgumentException("MtopParams can only have one annotation");
                    }
                    Annotation annotation = parameterAnnotations[0];
                    // The first @ParameterBody ends the loop, so parameters after it are neither
                    // checked nor added; a non-Map value at that position throws instead.
                    if (annotation instanceof ParameterBody) {
                        if ((arg instanceof Map)) {
                            paramType = ParamType.MAP;
                            putArgBodyIntoParams(paramsMap, arg);
                            break;
                        } else {
                            throw new IllegalArgumentException("Param with @ParameterBody must be Map<String, Object>");
                        }
                    } else if (annotation instanceof Parameter) {
                        if (paramType == ParamType.MAP) {
                            throw new IllegalArgumentException("Parameters could not contain both @ParameterBody and @Parameter");
                        }
                        // For example, @Parameter("id") with value 7 puts "id" -> 7.
                        paramType = ParamType.PARAMS;
                        putArgItemIntoParams(paramsMap, ((Parameter) annotation).value(), arg);
                    } else {
                        throw new IllegalArgumentException("Parameters must contain ParametersMap annotations");
                    }
                }
            }
        }

        public MTopInnerMethod build() {
            /**
             * 从 @Method 这个 annotation 获取 requestMethod 也就是请求方式
             */
            com.alibaba.wow.network.mtop.api.Method methodAnnotation = method.getAnnotation(com.alibaba.wow.network.mtop.api.Method.class);
            if (methodAnnotation == null) {
                requestMethod = "GET";
            } else {
                requestMethod = methodAnnotation.value();
            }
            request = new MTopRequest();
            request.setMethod(requestMethod);

            /**
             * 添加其他的属性
             */
            NeedEcode ecodeAnnotation = method.getAnnotation(NeedEcode.class);
            // Both branches set false; the annotation only adds a warning.
            if (ecodeAnnotation == null) {
                request.setNeedEcode(false);
            } else {
                NetworkLog.w("build", "needEcode = true is not supported! use false by default");
                request.setNeedEcode(false);
            }
            NeedSession sessionAnnotation = method.getAnnotation(NeedSession.class);
            if (sessionAnnotation == null) {
                request.setNeedSession(false);
            } else {
                NetworkLog.w("build", "needEcode = true is not supported! use false by default");
                request.setNeedSession(false);
            }

            /**
             * 获取ApiName，也就是接口名
             */
            ApiName apiNameAnnotation = method.getAnnotation(ApiName.class);
            if (apiNameAnnotation == null) {
                throw new IllegalArgumentException("must have " + "@ApiName");
            }
            if (TextUtils.isEmpty(apiNameAnnotation.value())) {
                throw new IllegalArgumentException("@ApiName" + " value is empty");
            }
            String apiName = apiNameAnnotation.value();
            request.setApiName(apiName);

            /**
             * 获取ApiVersion，也就是接口版本
             */
            ApiVersion apiVersionAnnotation = method.getAnnotation(ApiVersion.class);
            // A missing annotation and an empty value both fall back to "1.0".
            if (apiVersionAnnotation == null || TextUtils.isEmpty(apiVersionAnnotation.value())) {
                request.setApiVersion("1.0");
            } else {
                request.setApiVersion(apiVersionAnnotation.value());
            }

            /**
             * 获取是否需要返回原始数据，默认为false
             */
            NeedRawResponse needRawResponseAnnotation = method.getAnnotation(NeedRawResponse.class);
            if (needRawResponseAnnotation == null) {
                request.setNeedRawResponse(false);
            } else {
                request.setNeedRawResponse(needRawResponseAnnotation.value());
            }
            Type returnType = method.getGenericReturnType();
            // For example, Call<?> or Call<List<T>> is rejected here, because the response type
            // must be fully concrete.
            if (TypeUtils.hasUnresolvableType(returnType)) {
                throw new RuntimeException(
                        "Method return type must not include a type variable or wildcard: "
                                + returnType);
            }
            if (returnType == void.class) {
                throw new RuntimeException("Service methods cannot return void.");
            }

            Type rawType = TypeUtils.getRawType(returnType);
            if (rawType != Call.class) {
                throw new RuntimeException("Service methods return type must be Call<T>.");
            }

            /**
             * 获取 params 参数
             */
            Map<String, Object> paramsMap = new HashMap<>(4);
            refreshMethodParams(args, paramsMap);
            request.setParams(paramsMap);


            // For a return type of Call<Foo>, responseType becomes Foo.
            responseType = TypeUtils.getCallResponseType(returnType);
            return new MTopInnerMethod(this);
        }
    }
}
