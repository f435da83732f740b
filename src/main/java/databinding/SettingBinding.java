/*
 * Holds the views of the NumberMatch settings dialog (layout nm_dialog_setting_layout), in the order its owner looks them up.
 */
package databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.app.brain.num.match.ui.SwitchView;

/**
 * The six LinearLayoutCompat rows and the two SwitchView fields share types, so a swapped
 * constructor argument compiles and silently changes which row or switch a caller touches.
 */
public final class SettingBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btCancel;

    @NonNull
    public final CardView cardView;

    /**
     * A second ConstraintLayout next to rootView; the two arrive as separate arguments and may or
     * may not be the same object.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final LinearLayoutCompat llFeedback;

    @NonNull
    public final LinearLayoutCompat llGame;

    @NonNull
    public final LinearLayoutCompat llPrivacy;

    @NonNull
    public final LinearLayoutCompat llRate;

    @NonNull
    public final LinearLayoutCompat llTerm;

    @NonNull
    public final LinearLayoutCompat llTutorial;

    /**
     * This binding only holds the SwitchView reference and reads no state from it.
     */
    @NonNull
    public final SwitchView switchMusic;

    @NonNull
    public final SwitchView switchSound;

    /**
     * Argument order equals field order. A caller building the binding by hand must keep
     * llFeedback through llTutorial, and then the two switches, in this alphabetical sequence.
     */
    public SettingBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton btCancel,
            @NonNull CardView cardView,
            @NonNull ConstraintLayout rootLayout,
            @NonNull LinearLayoutCompat llFeedback,
            @NonNull LinearLayoutCompat llGame,
            @NonNull LinearLayoutCompat llPrivacy,
            @NonNull LinearLayoutCompat llRate,
            @NonNull LinearLayoutCompat llTerm,
            @NonNull LinearLayoutCompat llTutorial,
            @NonNull SwitchView switchMusic,
            @NonNull SwitchView switchSound) {
        this.rootView = rootView;
        this.btCancel = btCancel;
        this.cardView = cardView;
        this.rootLayout = rootLayout;
        this.llFeedback = llFeedback;
        this.llGame = llGame;
        this.llPrivacy = llPrivacy;
        this.llRate = llRate;
        this.llTerm = llTerm;
        this.llTutorial = llTutorial;
        this.switchMusic = switchMusic;
        this.switchSound = switchSound;
    }

    /**
     * Returns rootView as a View, so code that needs ConstraintLayout methods must use the field
     * instead of getRoot.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
