/*
 * Receives a request Payload with its ResultInfo; EMPTY ignores every call, for use where nothing
 * should happen.
 */
package app.command;

public interface CommandResultListener {

    CommandResultListener EMPTY = new CommandResultListener() {
        @Override
        public void onResult(Payload payload, ResultInfo result) {
            // 什么都不做
        }
    };

    void onResult(Payload payload, ResultInfo result);

}
