/*
 * Holds the views of the NumberMatch home page (layout nm_index_layout), in the order its owner looks them up.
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

/**
 * Implements ViewBinding only through getRoot; every other member is a public final view reference
 * that the constructor fills once and that nothing here changes afterwards.
 */
public final class IndexBinding implements ViewBinding {

    /**
     * Kept apart from the other views because it is the one getRoot returns.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button continueButton;

    @NonNull
    public final Button newGameButton;

    /**
     * homeButton, nativeShowLayout, settingButton, shareButton and trophyButton are all
     * AppCompatImageView, so swapping two of their constructor arguments compiles without error;
     * parameter order is the only guard.
     */
    @NonNull
    public final AppCompatImageView homeButton;

    @NonNull
    public final TextView iconText;

    @NonNull
    public final AppCompatImageView nativeShowLayout;

    @NonNull
    public final AppCompatImageView settingButton;

    @NonNull
    public final AppCompatImageView shareButton;

    @NonNull
    public final AppCompatImageView trophyButton;

    @NonNull
    public final LinearLayoutCompat buttonLayout;

    @NonNull
    public final LinearLayoutCompat rankLayout;

    @NonNull
    public final LinearLayoutCompat targetLayout;

    @NonNull
    public final TextView targetScore;

    /**
     * teamName1..3 and teamScore1..3 form parallel rows, where the same digit pairs a name with a
     * score. All six are plain TextViews, so the positional constructor cannot catch a swapped
     * pair.
     */
    @NonNull
    public final TextView teamName1;

    @NonNull
    public final TextView teamName2;

    @NonNull
    public final TextView teamName3;

    @NonNull
    public final TextView teamScore1;

    @NonNull
    public final TextView teamScore2;

    @NonNull
    public final TextView teamScore3;

    public IndexBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button continueButton,
            @NonNull Button newGameButton,
            @NonNull AppCompatImageView homeButton,
            @NonNull TextView iconText,
            @NonNull AppCompatImageView nativeShowLayout,
            @NonNull AppCompatImageView settingButton,
            @NonNull AppCompatImageView shareButton,
            @NonNull AppCompatImageView trophyButton,
            @NonNull LinearLayoutCompat buttonLayout,
            @NonNull LinearLayoutCompat rankLayout,
            @NonNull LinearLayoutCompat targetLayout,
            @NonNull TextView targetScore,
            @NonNull TextView teamName1,
            @NonNull TextView teamName2,
            @NonNull TextView teamName3,
            @NonNull TextView teamScore1,
            @NonNull TextView teamScore2,
            @NonNull TextView teamScore3) {
        // Plain assignments with no copying or checks; each field keeps the same object for the
        // binding's lifetime.
        this.rootView = rootView;
        this.continueButton = continueButton;
        this.newGameButton = newGameButton;
        this.homeButton = homeButton;
        this.iconText = iconText;
        this.nativeShowLayout = nativeShowLayout;
        this.settingButton = settingButton;
        this.shareButton = shareButton;
        this.trophyButton = trophyButton;
        this.buttonLayout = buttonLayout;
        this.rankLayout = rankLayout;
        this.targetLayout = targetLayout;
        this.targetScore = targetScore;
        this.teamName1 = teamName1;
        this.teamName2 = teamName2;
        this.teamName3 = teamName3;
        this.teamScore1 = teamScore1;
        this.teamScore2 = teamScore2;
        this.teamScore3 = teamScore3;
    }

    /**
     * Returns rootView typed as View, as the ViewBinding interface declares, so callers that need
     * ConstraintLayout methods read rootView directly.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
