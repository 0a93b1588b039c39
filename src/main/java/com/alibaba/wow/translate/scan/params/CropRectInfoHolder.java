package com.alibaba.wow.translate.scan.params;

public class CropRectInfoHolder {

    private static int cropParamA = 0;
    private static int cropParamB = 0;
    private static int cropParamC = 0;
    private static int cropParamD = 0;
    private static int cropParamE = 0;
    private static int cropParamF = 0;
    private static CropRecoParams params;


    /**
     * Builds the shared CropRecoParams on first call from the current values, using double-checked
     * locking. Every later call returns that same object, whatever setParams has changed since.
     */
    public static CropRecoParams getParams() {
        if (params == null) {
            synchronized (CropRectInfoHolder.class) {
                if (params == null) {
                    params = new CropRecoParams(cropParamA, cropParamB, cropParamC, cropParamD, cropParamE, cropParamF);
                }
            }
        }
        return params;
    }

    /**
     * Stores the values used by getParams. Only values set before the first getParams call take
     * effect, because that call builds and caches the CropRecoParams once.
     */
    public static void setParams(int a, int b, int c, int d, int e, int f) {
        cropParamA = a;
        cropParamB = b;
        cropParamC = c;
        cropParamD = d;
        cropParamE = e;
        cropParamF = f;
    }
}
