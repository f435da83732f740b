/*
 * Holds the views of the island's land_dialog_noads dialog, in the order its owner looks them up.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * btNext is a RelativeLayout while tvNext and tvSub are both TextViews, so a caller can swap those
 * two without a compile error.
 */
public final class LandDialogNoadsBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final RelativeLayout btNext;

    @NonNull
    public final TextView tvNext;

    @NonNull
    public final TextView tvSub;

    /**
     * Assigns the four arguments once; getRoot returns the FrameLayout given first.
     */
    public LandDialogNoadsBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout btNext, @NonNull TextView tvNext, @NonNull TextView tvSub) {
        this.rootView = rootView;
        this.btNext = btNext;
        this.tvNext = tvNext;
        this.tvSub = tvSub;
    }

    /**
     * Typed as View to match ViewBinding, even though the stored root is a FrameLayout.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
