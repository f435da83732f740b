/*
 * Holds the views of the leaderboard dialog (layout app_common_dialog_ranking_layout): the
 * ConstraintLayout root, close button, card, progress bar, list, empty label, player name, the
 * month, today and week tabs and the title. getRoot returns the root.
 */
package databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Twelve views; tvEmpty, tvMonth, tvToday, tvWeek and tvTitle are all plain TextViews, so the
 * constructor's positional order is the only thing keeping them apart.
 */
public final class RankingDialogBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btCancel;

    @NonNull
    public final CardView cardView;

    /**
     * A second ConstraintLayout besides rootView. Nothing here says whether it is the same object,
     * so code that styles one should not assume it affects the other.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvEmpty;

    /**
     * Typed AppCompatTextView, unlike the other text fields, so callers get the AppCompat text
     * methods on it without a cast.
     */
    @NonNull
    public final AppCompatTextView tvName;

    @NonNull
    public final TextView tvMonth;

    @NonNull
    public final TextView tvToday;

    @NonNull
    public final TextView tvWeek;

    @NonNull
    public final TextView tvTitle;

    public RankingDialogBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btCancel,
            @NonNull CardView cardView, @NonNull ConstraintLayout rootLayout, @NonNull ProgressBar progressBar,
            @NonNull RecyclerView recyclerView, @NonNull TextView tvEmpty, @NonNull AppCompatTextView tvName,
            @NonNull TextView tvMonth, @NonNull TextView tvToday, @NonNull TextView tvWeek,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btCancel = btCancel;
        this.cardView = cardView;
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.tvEmpty = tvEmpty;
        this.tvName = tvName;
        this.tvMonth = tvMonth;
        this.tvToday = tvToday;
        this.tvWeek = tvWeek;
        this.tvTitle = tvTitle;
    }

    /**
     * Narrows the return type to ConstraintLayout, which Java allows for an overriding method.
     * Callers holding this class get the layout type, while ViewBinding callers still see a View.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
