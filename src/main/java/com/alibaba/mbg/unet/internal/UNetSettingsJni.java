/*
 * Static bridge that passes app identity, storage locations and feature switches to the UNet
 * native library, with one native setter per setting. The class cannot be instantiated. Each call
 * hands its single argument straight to native code, with no checking or storage on the Java side.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.JNINamespace;

/**
 * Global settings of the UNet native library, set before UNetJni.nativeInitUNet.
 */
@JNINamespace("unet")
@Api
public class UNetSettingsJni {

    /**
     * Private constructor: the class only holds static native methods.
     */
    private UNetSettingsJni() {
    }

    /**
     * The String setters take values as given, such as an id, file paths or directory paths;
     * nothing here checks for null or empty strings.
     */
    public static native void native_set_appid(String value);

    public static native void native_set_cookie_file(String value);

    public static native void native_set_dns_cache_file(String value);

    public static native void native_set_http_cache_path(String value);

    public static native void native_set_http_server_properties_persistence_file(String value);

    public static native void native_set_leveldb_path(String value);

    public static native void native_set_missile_migrate_path(String value);

    public static native void native_set_missile_path(String value);

    public static native void native_set_os(String value);

    public static native void native_set_platform(String value);

    public static native void native_set_predictor_file(String value);

    public static native void native_set_process_name(String value);

    public static native void native_set_stat_leveldb_path(String value);

    public static native void native_set_sve(String value);

    public static native void native_set_transport_security_persistence_file(String value);

    public static native void native_set_ve(String value);

    public static native void native_set_vlog(String value);

    public static native void native_set_wsg_number(String value);

    /**
     * Each boolean switch acts on its own; the *_enable_persistence switches share a prefix with
     * one of the file or path setters above.
     */
    public static native void native_set_cookie_enable_persistence(boolean enable);

    public static native void native_set_dns_cache_enable_persistence(boolean enable);

    public static native void native_set_http_cache_enable_persistence(boolean enable);

    public static native void native_set_http_server_properties_enable_persistence(boolean enable);

    public static native void native_set_missile_enable(boolean enable);

    public static native void native_set_network_quality_estimator_enable(boolean enable);

    public static native void native_set_predictor_enable_persistence(boolean enable);

    public static native void native_set_stat_enable(boolean enable);

    public static native void native_set_transport_security_enable_persistence(boolean enable);

    /**
     * The only numeric setting, a duration in milliseconds according to its parameter name.
     */
    public static native void native_set_boot_optimize_duration(long durationMs);
}
