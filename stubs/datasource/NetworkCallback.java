// Stand-in for the device cloud SDK's (datasource) request callback: one answer or one failure.
package datasource;

public interface NetworkCallback<T> {
    void onSuccess(T result);

    void onFailure(String errorCode, String errorMessage);
}
