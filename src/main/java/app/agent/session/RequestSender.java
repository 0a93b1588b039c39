/*
 * Passes each outgoing request payload and its result callback to a replaceable delegate, which
 * starts as EMPTY.
 */
package app.agent.session;

import app.command.CommandResultListener;
import app.command.Payload;
import app.command.ResultInfo;

public class RequestSender implements CommandResultListener {

    public CommandResultListener delegate = EMPTY;

    @Override
    public void onResult(Payload payload, ResultInfo info) {
        delegate.onResult(payload, info);
    }
}
