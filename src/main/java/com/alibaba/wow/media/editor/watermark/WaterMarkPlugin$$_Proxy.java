/*
 * Routes calls from the service framework to a single WaterMarkPlugin instance created along with
 * the proxy. onCall first picks the argument form, preferring the object-style args2 over the
 * array-style args. It then matches the method name, ignoring case, against the two supported
 * operations and forwards the params object and response callback. Lifecycle calls go straight to
 * the plugin, and a false return tells the caller that nothing was dispatched.
 */
package com.alibaba.wow.media.editor.watermark;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WaterMarkPlugin$$_Proxy extends AbsOneServiceProxy {
   private WaterMarkPlugin oneServicePlugin = new WaterMarkPlugin();

   @Override
   public WaterMarkPlugin getPlugin() {
      return this.oneServicePlugin;
   }

   /**
    * Array form: the params object is the first element; optJSONObject yields null when that slot
    * is missing or not an object, and that null is passed on as is.
    */
   private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall oneServiceCall, OneServiceCallback onReponse) {
      JSONArray argsArray = oneServiceCall.args;
      if ("generateWaterMark".equalsIgnoreCase(oneServiceCall.methodName)) {
         this.oneServicePlugin.generateWaterMark(argsArray.optJSONObject(0), onReponse);
         return true;
      } else if ("copyExifInfo".equalsIgnoreCase(oneServiceCall.methodName)) {
         this.oneServicePlugin.copyExifInfo(argsArray.optJSONObject(0), onReponse);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Object form: the params are the nested "params" member, with the same null result from
    * optJSONObject when it is missing.
    */
   private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall oneServiceCall, OneServiceCallback onReponse) {
      JSONObject jSONObject = oneServiceCall.args2;
      if ("generateWaterMark".equalsIgnoreCase(oneServiceCall.methodName)) {
         this.oneServicePlugin.generateWaterMark(jSONObject.optJSONObject("params"), onReponse);
         return true;
      } else if ("copyExifInfo".equalsIgnoreCase(oneServiceCall.methodName)) {
         this.oneServicePlugin.copyExifInfo(jSONObject.optJSONObject("params"), onReponse);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public boolean onCall(OneServiceContext context, OneServiceCall oneServiceCall, OneServiceCallback onReponse) {
      if (oneServiceCall.args2 != null) {
         return this.onJSONObjectCall(context, oneServiceCall, onReponse);
      } else {
         // A call with neither argument form is reported as unhandled rather than dispatched with
         // null params.
         return oneServiceCall.args != null ? this.onJSONArrayCall(context, oneServiceCall, onReponse) : false;
      }
   }

   @Override
   public void onInitialize(OneServiceContext oneServiceContext) {
      this.oneServicePlugin.onInitialize(oneServiceContext);
   }

   @Override
   public void onServiceDestroy() {
      this.oneServicePlugin.onServiceDestroy();
   }
}
