/*
 * Collects query results by sequence until the final one arrives, then reports completion and
 * clears itself. add stores a result under sequence - 1 in okResults. flush counts the entries in
 * both maps and finishes when a stored result is marked done and its sequence equals that count.
 * For example, with sequences 1 and 3 (done) stored, the count is 2 and nothing fires. Once 2
 * arrives the count is 3, and finish fires with code 0, or -1 if errorResults holds any entry.
 */
package app.agent.session;

import com.amap.llm.agent.core.aid.AIDQueryResult;

import java.util.HashMap;
import java.util.Map;

public class QueryBuffer {

    public final Map<Integer, AIDQueryResult> okResults = new HashMap<>();
    public final Map<Integer, AIDQueryResult> errorResults = new HashMap<>();

    public final ResultCallback forwarder;
    public boolean autoListen;

    public interface ResultCallback {
        void onFinish(int code, String msg, String taskId, boolean autoListen);
    }

    public QueryBuffer(ResultCallback callback) {
        this.forwarder = new ResultForwarder(callback);
    }

    public final void flush() {
        int size = okResults.size() + errorResults.size();
        for (int i = 0; i < size; i++) {
            AIDQueryResult aidQueryResult = okResults.get(i) == null
                    ? errorResults.get(i) : okResults.get(i);
            if (aidQueryResult != null && aidQueryResult.isDone && aidQueryResult.sequence == size) {
                if (forwarder != null) {
                    int code = errorResults.isEmpty() ? 0 : -1;
                    String msg = "";
                    forwarder.onFinish(code, msg, aidQueryResult.taskId, autoListen);
                }
            }
        }
    }

    public void fail(int code, String msg) {
        if (forwarder != null) {
            forwarder.onFinish(code, msg, "", false);
        }
    }

    public void add(AIDQueryResult result) {
        if (result == null) {
            return;
        }
        okResults.put(result.sequence - 1, result);
        flush();
    }

    public class ResultForwarder implements ResultCallback {

        public final ResultCallback target;

        public ResultForwarder(ResultCallback callback) {
            this.target = callback;
        }

        @Override
        public void onFinish(int code, String msg, String taskId, boolean autoListen) {
            target.onFinish(code, msg, taskId, autoListen);
            // reset
            okResults.clear();
            errorResults.clear();
            QueryBuffer.this.autoListen = false;
        }
    }
}
