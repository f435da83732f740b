/*
 * Holds the views of the NumberMatch ranking-name dialog (layout nm_dialog_ranking_edit_layout), in the order its owner looks them up.
 */
package binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class RankingNameEditBinding implements ViewBinding {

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

    public RankingNameEditBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView btCancel,
            @NonNull TextView btContinue,
            @NonNull CardView cardView,
            @NonNull ConstraintLayout container,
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
    public View getRoot() {
        return rootView;
    }
}
