/*
 * Holds the views of the NumberMatch month-trophy dialog (layout nm_dialog_calendar_trophy_layout), in the order its owner looks them up.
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
import com.app.brain.num.match.ui.ConfettiAnimLayout;
import com.app.brain.num.match.ui.TrophyStaticImageView;

/**
 * Stores eight views, the root included, as final fields that the constructor sets once; the class
 * does no lookup itself.
 */
public final class CalendarTrophyBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * btReward is this dialog's only Button field.
     */
    @NonNull
    public final Button btReward;

    @NonNull
    public final ConfettiAnimLayout confettiAnimLayout;

    @NonNull
    public final AppCompatImageView ivGift;

    @NonNull
    public final LinearLayoutCompat llTargetScore;

    /**
     * TrophyStaticImageView is a different class from the TrophyImageView that the calendar page
     * binding holds.
     */
    @NonNull
    public final TrophyStaticImageView trophyImageView;

    @NonNull
    public final TextView tvGiftReward;

    @NonNull
    public final TextView tvScoreTitle;

    /**
     * Parameters follow field order, root first. tvGiftReward and tvScoreTitle are both TextView,
     * so swapping them compiles but binds the wrong view.
     */
    public CalendarTrophyBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btReward,
            @NonNull ConfettiAnimLayout confettiAnimLayout,
            @NonNull AppCompatImageView ivGift,
            @NonNull LinearLayoutCompat llTargetScore,
            @NonNull TrophyStaticImageView trophyImageView,
            @NonNull TextView tvGiftReward,
            @NonNull TextView tvScoreTitle) {
        // @NonNull does not reject a null here; values are stored as given.
        this.rootView = rootView;
        this.btReward = btReward;
        this.confettiAnimLayout = confettiAnimLayout;
        this.ivGift = ivGift;
        this.llTargetScore = llTargetScore;
        this.trophyImageView = trophyImageView;
        this.tvGiftReward = tvGiftReward;
        this.tvScoreTitle = tvScoreTitle;
    }

    /**
     * Returns the ConstraintLayout root as a plain View for ViewBinding.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
