/*
 * Keep-annotated listener told the component name when a provider starts or stops.
 */
package com.taobao.aranger.api;

import android.content.ComponentName;

import androidx.annotation.Keep;

@Keep
public interface ProviderStateListener {

  @Keep
  void onProviderStart(ComponentName componentName);

  @Keep
  void onProviderStop(ComponentName componentName);

}
