/*
 * Holds the views of the NumberMatch game-over dialog (layout nm_dialog_index_complete_layout), in the order its owner looks them up.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.app.brain.num.match.ui.ConfettiAnimLayout;
import com.app.brain.num.match.ui.GamePreviewView;
import com.app.brain.num.match.ui.RightBgAnimView;

/**
 * Stores twelve views, the root included, as final fields that the constructor sets once; the
 * class does no lookup itself.
 */
public final class CompleteBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * btHome is a TextView while btReplay is a Button, so a cast from one type to the other would
     * fail.
     */
    @NonNull
    public final TextView btHome;

    @NonNull
    public final Button btReplay;

    @NonNull
    public final ConfettiAnimLayout confettiAnimLayout;

    /**
     * gamePreviewView is the project's GamePreviewView, imported from its ui package.
     */
    @NonNull
    public final GamePreviewView gamePreviewView;

    @NonNull
    public final AppCompatImageView ivGift;

    @NonNull
    public final RightBgAnimView rightBgAnimView;

    @NonNull
    public final TextView tvGiftReward;

    @NonNull
    public final TextView tvProgress;

    /**
     * The three target-score fields run month, today, week, which is alphabetical order rather
     * than order of period length.
     */
    @NonNull
    public final TextView tvTargetScoreMonth;

    @NonNull
    public final TextView tvTargetScoreToday;

    @NonNull
    public final TextView tvTargetScoreWeek;

    /**
     * Twelve parameters come in field order. Six are TextView (btHome, tvGiftReward, tvProgress
     * and the three target scores), so swapping two of them compiles but binds the wrong view.
     */
    public CompleteBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView btHome,
            @NonNull Button btReplay,
            @NonNull ConfettiAnimLayout confettiAnimLayout,
            @NonNull GamePreviewView gamePreviewView,
            @NonNull AppCompatImageView ivGift,
            @NonNull RightBgAnimView rightBgAnimView,
            @NonNull TextView tvGiftReward,
            @NonNull TextView tvProgress,
            @NonNull TextView tvTargetScoreMonth,
            @NonNull TextView tvTargetScoreToday,
            @NonNull TextView tvTargetScoreWeek) {
        // @NonNull does not reject a null here; values are stored as given.
        this.rootView = rootView;
        this.btHome = btHome;
        this.btReplay = btReplay;
        this.confettiAnimLayout = confettiAnimLayout;
        this.gamePreviewView = gamePreviewView;
        this.ivGift = ivGift;
        this.rightBgAnimView = rightBgAnimView;
        this.tvGiftReward = tvGiftReward;
        this.tvProgress = tvProgress;
        this.tvTargetScoreMonth = tvTargetScoreMonth;
        this.tvTargetScoreToday = tvTargetScoreToday;
        this.tvTargetScoreWeek = tvTargetScoreWeek;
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
