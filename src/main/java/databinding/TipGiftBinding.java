/*
 * Holds the views of the NumberMatch gift dialog (layout nm_dialog_tip_gift_layout), in the order its owner looks them up.
 */
package databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * btCancel and btContinue are both AppCompatButton, and rootView and rootLayout are both
 * ConstraintLayout, so each pair relies on argument position alone to land in the right field.
 */
public final class TipGiftBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btCancel;

    @NonNull
    public final AppCompatButton btContinue;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Stores the five views once; the fields are final, so a binding cannot be pointed at new
     * views after it is built.
     */
    public TipGiftBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton btCancel,
            @NonNull AppCompatButton btContinue,
            @NonNull CardView cardView,
            @NonNull ConstraintLayout rootLayout) {
        this.rootView = rootView;
        this.btCancel = btCancel;
        this.btContinue = btContinue;
        this.cardView = cardView;
        this.rootLayout = rootLayout;
    }

    /**
     * Gives back rootView, the first constructor argument.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
