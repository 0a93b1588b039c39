// Stand-in for the AbilityKit (Mega) runtime: InternalResult
package com.alibaba.ability.result;

/** A result the runtime itself reports (for example 99: the callback was dropped). */
public class InternalResult extends ExecuteResult {
    public InternalResult(int statusCode) {
        super(statusCode, null, null);
    }
}
