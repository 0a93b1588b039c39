// Stand-in for ExpectAnim (com.github.florent37:expectanim), not served by Maven Central: the
// expectations gathered for one view.
package com.github.florent37.expectanim;

import android.view.View;

import com.github.florent37.expectanim.core.Expectation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewExpectation {

    private final ExpectAnim expectAnim;
    final View view;
    final List<Expectation> expectations = new ArrayList<>();

    ViewExpectation(ExpectAnim expectAnim, View view) {
        this.expectAnim = expectAnim;
        this.view = view;
    }

    public ViewExpectation toBe(Expectation... list) {
        expectations.addAll(Arrays.asList(list));
        return this;
    }

    public ExpectAnim toAnimation() {
        return expectAnim;
    }
}
