package app.agent.session;

import app.command.ResultInfo;

import com.amap.llm.agent.core.aid.AIDJniManager;
import com.amap.llm.agent.core.aid.AIDNetworkResponse;

/**
 * Carries one native network request's id, so the response the sender gets hands back to the
 * native agent under that id. Nothing is handed back once the manager is gone.
 */
public class ResultCallbackWrapper implements ResultInfo {
    public final AIDJniManager jniManager;
    public final long requestId;

    public ResultCallbackWrapper(AIDJniManager jniManager, long requestId) {
        this.jniManager = jniManager;
        this.requestId = requestId;
    }

    public void onNetworkResponse(AIDNetworkResponse response) {
        if (jniManager != null) {
            jniManager.onNetworkResponse(requestId, response);
        }
    }
}
