// Stand-in for the AbilityKit (Mega) runtime: middleware hub (no middleware registered)
package com.alibaba.ability.middleware;

/** Hub of ability middlewares; none are registered in this app. */
public class AbilityMiddlewareHub {
}
