/*
 * Holds the views of the NumberMatch tutorial-complete dialog (layout nm_dialog_tutorial_complete_layout), in the order its owner looks them up.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.app.brain.num.match.ui.CalendarMedalProgressView;
import com.app.brain.num.match.ui.ConfettiAnimLayout;

/**
 * Mixes platform views with ConfettiAnimLayout and CalendarMedalProgressView; the binding only
 * keeps references and neither starts nor reads any of them.
 */
public final class TutorialCompleteBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * btHome is a TextView while btReplay is a Button, a TextView subclass. Code that treats both
     * the same way can rely only on the TextView methods they share.
     */
    @NonNull
    public final TextView btHome;

    @NonNull
    public final Button btReplay;

    @NonNull
    public final ConfettiAnimLayout confettiAnimLayout;

    @NonNull
    public final LinearLayoutCompat llTargetScore;

    @NonNull
    public final CalendarMedalProgressView medalProgressView;

    /**
     * tvProgress and tvScoreTitle are both TextViews and adjacent in the constructor, so swapping
     * them compiles without warning.
     */
    @NonNull
    public final TextView tvProgress;

    @NonNull
    public final TextView tvScoreTitle;

    public TutorialCompleteBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView btHome,
            @NonNull Button btReplay,
            @NonNull ConfettiAnimLayout confettiAnimLayout,
            @NonNull LinearLayoutCompat llTargetScore,
            @NonNull CalendarMedalProgressView medalProgressView,
            @NonNull TextView tvProgress,
            @NonNull TextView tvScoreTitle) {
        this.rootView = rootView;
        this.btHome = btHome;
        this.btReplay = btReplay;
        this.confettiAnimLayout = confettiAnimLayout;
        this.llTargetScore = llTargetScore;
        this.medalProgressView = medalProgressView;
        this.tvProgress = tvProgress;
        this.tvScoreTitle = tvScoreTitle;
    }

    /**
     * Returns the ConstraintLayout root typed as View.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
