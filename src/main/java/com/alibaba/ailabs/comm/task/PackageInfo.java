/*
 * Pairs the package actually in front with a virtual package name for what it shows, and decides
 * whether a new pair counts as a package change.
 */
package com.alibaba.ailabs.comm.task;

import android.text.TextUtils;

/**
 * 包信息
 */

public class PackageInfo {

    public String virtualPackageName;
    public String realPackageName;

    /**
     * Different real packages always differ. With equal reals, a differing virtual name counts
     * unless the other's virtual name equals the shared real package and that package is the
     * constant checked below. For example, {virtual v, real R} against {virtual R, real R} differs
     * unless R is that constant.
     */
    public boolean differsFrom(PackageInfo pkg){
        if(!TextUtils.equals(pkg.realPackageName,realPackageName)){
            return true;
        }

        if(!TextUtils.equals(pkg.virtualPackageName,virtualPackageName)){
            if(TextUtils.equals(pkg.virtualPackageName,realPackageName)){
                return !TextUtils.equals("com.alibaba.ailabs.genie.webapps",realPackageName);
            }else {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "PackageInfo{" +
                "virtualPackageName='" + virtualPackageName + '\'' +
                ", realPackageName='" + realPackageName + '\'' +
                '}';
    }

}
