/*
 * Holds the views of the island's land_dialog_reset dialog, in the order its owner looks them up.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LandDialogResetBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final FrameLayout btNo;

    public LandDialogResetBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btNo) {
        this.rootView = rootView;
        this.btNo = btNo;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
