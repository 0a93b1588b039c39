/*
 * Routes intents of one registered type to IntentionController and starts route workflows through
 * FlowsManager. A lazily created singleton builds one IntentHandler in its constructor.
 * registerIntention gives that handler to IntentInterface under the fixed type, and handle calls
 * the same handler directly. startWorkflow chooses the agent workflow or the common one.
 */
package com.pelrilia.glasses.services.route.mobile;

import com.pelrilia.glasses.intention.api.IntentHandler;
import com.pelrilia.glasses.intention.api.IntentInterface;
import com.pelrilia.glasses.services.route.managers.FlowsManager;
import com.pelrilia.glasses.services.route.managers.IntentionController;
import com.pelrilia.glasses.services.route.model.RouteDataWrapper;
import com.pelrilia.glasses.services.route.model.intention.IntentionData;
import com.pelrilia.glasses.services.route.model.sub.BaseData;
import com.pelrilia.glasses.services.route.utils.SRLog;

public class MobileWorkflow {

    private static final String TAG = "MobileWorkflow";
    /**
     * volatile lets other threads see a fully built instance after the unlocked null check.
     */
    private static volatile MobileWorkflow mInstance = null;
    private final String INTENTION_TYPE = "tempKey";
    private IntentHandler intentHandler;


    private MobileWorkflow() {
        intentHandler = new IntentHandler() {
            @Override
            public void handle(final String type, final String data) {
                SRLog.i(TAG, "handle main intent, type: " + type + " data: " + data);
                // Every call is logged, but only the type equal to INTENTION_TYPE is forwarded;
                // other types stop here.
                if(INTENTION_TYPE.equals(type)) {
                    IntentionController.getInstance().handle(type, data);
                }
            }
        };
    }

    public static MobileWorkflow getInstance() {
        if (mInstance == null) {
            synchronized (MobileWorkflow.class) {
                // A second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (mInstance == null) {
                    mInstance = new MobileWorkflow();
                }
            }
        }
        return mInstance;
    }

    public void handle(final String type, final String data) {
        intentHandler.handle(type, data);
    }

    public void registerIntention() {
        IntentInterface.register(INTENTION_TYPE, intentHandler, "");
    }

    public void startWorkflow(RouteDataWrapper dataWrapper, BaseData data) {
        // A null wrapper or null data starts no workflow.
        if((data == null) || (dataWrapper == null)) {
            return;
        }
        // Both conditions must hold: a matching flow name with another BaseData subtype still goes
        // to the common workflow.
        if("FLOW_MOBILE_AGENT_NODE".equals(dataWrapper.flowName) && data instanceof IntentionData) {
            FlowsManager.getInstance().startAgentWorkflow((IntentionData)data);
        } else {
            FlowsManager.getInstance().startCommonWorkflow(dataWrapper, data);
        }
    }
}
