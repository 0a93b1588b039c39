// Stand-in for ExpectAnim (com.github.florent37:expectanim), not served by Maven Central: end listener.
package com.github.florent37.expectanim.listener;

import com.github.florent37.expectanim.ExpectAnim;

public interface AnimationEndListener {
    void onAnimationEnd(ExpectAnim expectAnim);
}
