/*
 * Holds the views of the NumberMatch ad countdown dialog (layout nm_dialog_ad_herald_layout), in the order its owner looks them up.
 */
package databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class AdHeraldDialogBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView tvTime;

    public AdHeraldDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.tvTime = tvTime;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
