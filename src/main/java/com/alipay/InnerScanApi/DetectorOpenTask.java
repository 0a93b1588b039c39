/*
 * Opens the detector through AiGlassDetector.DetectorOpen with the CPU model path for the given
 * activity, copying the model file first unless a static flag on the activity class says it is
 * already copied, then stores and logs the result.
 */
package com.alipay.InnerScanApi;

import com.alipay.api.AiGlassDetector;
import com.alipay.util.LocalLogUtils;

class DetectorOpenTask implements Runnable {
        final GlassesTransparentActivity activity;

        DetectorOpenTask(final GlassesTransparentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {

            String cpuModelPath = QnnLoadUtil.getQnnFingerCpuModel(this.activity.getApplicationContext());

            // The copy result is kept in the static flag, so later tasks skip copying and a failed
            // copy is tried again next time.
            if(GlassesTransparentActivity.mHasCopyModelBin){
            }else{
                GlassesTransparentActivity.mHasCopyModelBin= QnnLoadUtil.copyQnnFingerCpuModel(this.activity.getApplicationContext());
            }
            this.activity.mHasOpenFingerModel = AiGlassDetector.DetectorOpen(0, cpuModelPath, "", "", "");

            LocalLogUtils.log(GlassesTransparentActivity.TAG, "DetectorOpen cpumodel ret=" + this.activity.mHasOpenFingerModel);


        }
    }
