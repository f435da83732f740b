/*
 * Generic one-method callback that receives a result of type T.
 */
package ad.listener;

public interface ResultCallback<T> {
    void onCallback(T result);
}
