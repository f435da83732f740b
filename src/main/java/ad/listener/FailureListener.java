/*
 * Callback for a failure, given an error message that may be null.
 */
package ad.listener;

import androidx.annotation.Nullable;

public interface FailureListener {
    void onFail(@Nullable String error);
}
