/*
 * Holds the outcome of one coverage pass: the calculator class that produced it, the cover rate,
 * whether an input field has focus, and a view reported with it. Each calculator in this package
 * builds one at the end of calculate, and setters allow later changes.
 */
package com.taobao.monitor.impl.data.calculator;

import android.view.View;

public class CalculateResult {
    // 计算类
    private Class calculatorClass;
    // 覆盖率
    private float coverRate;
    // 焦点是否在输入框
    private boolean editFocus;
    /**
     * CanvasCalculator passes the focus view it matched or null, ShadowCalculator the collector's
     * edit view or null.
     */
    private View editView;

    public CalculateResult(Class calculatorClass, float coverRate, boolean editFocus, View editView) {
        this.calculatorClass = calculatorClass;
        this.coverRate = coverRate;
        this.editFocus = editFocus;
        this.editView = editView;
    }

    public Class getCalculatorClass() {
        return calculatorClass;
    }

    public View getEditView() {
        return editView;
    }

    public float getCoverRate() {
        return coverRate;
    }

    public boolean isEditFocus() {
        return editFocus;
    }

    public void setCalculatorClass(Class calculatorClass) {
        this.calculatorClass = calculatorClass;
    }

    public void setEditView(View editView) {
        this.editView = editView;
    }

    public void setEditFocus(boolean editFocus) {
        this.editFocus = editFocus;
    }

    public void setCoverRate(float coverRate) {
        this.coverRate = coverRate;
    }

}
