/*
 * Calculators receive root and focus views through setViews, then calculate returns a
 * CalculateResult.
 */
package com.taobao.monitor.impl.data.calculator;

import android.view.View;

public interface ICalculator {

    CalculateResult calculate();

    void setViews(View rootView, View focusView);
}
