/*
 * Holds the views of the NumberMatch calendar-day result dialog (layout nm_dialog_calendar_complete_layout), in the order its owner looks them up.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.app.brain.num.match.ui.CalendarMedalProgressView;
import com.app.brain.num.match.ui.ConfettiAnimLayout;

/**
 * Stores ten views that the caller has already found and exposes them as final fields; the class
 * does no lookup itself.
 */
public final class AdHeraldBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * btHome is typed TextView, not Button, so only TextView methods apply without a cast.
     */
    @NonNull
    public final TextView btHome;

    @NonNull
    public final Button btReplay;

    @NonNull
    public final ConfettiAnimLayout confettiAnimLayout;

    @NonNull
    public final AppCompatImageView ivGift;

    @NonNull
    public final LinearLayoutCompat llTargetScore;

    /**
     * medalProgressView is the project's CalendarMedalProgressView, imported from its ui package.
     */
    @NonNull
    public final CalendarMedalProgressView medalProgressView;

    @NonNull
    public final TextView tvGiftReward;

    @NonNull
    public final TextView tvProgress;

    @NonNull
    public final TextView tvScoreTitle;

    /**
     * Parameters come in field order, root first. btHome, tvGiftReward, tvProgress and
     * tvScoreTitle are all TextView, so swapping two of them compiles but binds the wrong view.
     */
    public AdHeraldBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView btHome,
            @NonNull Button btReplay,
            @NonNull ConfettiAnimLayout confettiAnimLayout,
            @NonNull AppCompatImageView ivGift,
            @NonNull LinearLayoutCompat llTargetScore,
            @NonNull CalendarMedalProgressView medalProgressView,
            @NonNull TextView tvGiftReward,
            @NonNull TextView tvProgress,
            @NonNull TextView tvScoreTitle) {
        // Values are stored as given; @NonNull is only an annotation and does not reject a null
        // here.
        this.rootView = rootView;
        this.btHome = btHome;
        this.btReplay = btReplay;
        this.confettiAnimLayout = confettiAnimLayout;
        this.ivGift = ivGift;
        this.llTargetScore = llTargetScore;
        this.medalProgressView = medalProgressView;
        this.tvGiftReward = tvGiftReward;
        this.tvProgress = tvProgress;
        this.tvScoreTitle = tvScoreTitle;
    }

    /**
     * Returns the ConstraintLayout root as the plain View that ViewBinding asks for.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
