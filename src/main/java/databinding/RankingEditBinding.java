/*
 * Holds the views of the ranking name editor (layout app_common_dialog_ranking_edit_layout): the
 * ConstraintLayout root, which is also the faded container, the cancel and continue buttons, the
 * card and the name field. getRoot returns the root.
 */
package databinding;

import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class RankingEditBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView btCancel;

    @NonNull
    public final TextView btContinue;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final EditText etName;

    public RankingEditBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btCancel,
            @NonNull TextView btContinue, @NonNull CardView cardView, @NonNull ConstraintLayout container,
            @NonNull EditText etName) {
        this.rootView = rootView;
        this.btCancel = btCancel;
        this.btContinue = btContinue;
        this.cardView = cardView;
        this.container = container;
        this.etName = etName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
