/*
 * The answer to an asynchronous NetworkHelper request: its result, or an error message.
 */
package app.dev.watermark.network.api;

public interface ResultCallback<T> {
    void onSuccess(T data);

    void onError(String error);
}
