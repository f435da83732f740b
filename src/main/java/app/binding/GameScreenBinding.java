/*
 * Holds every view of the main game screen: the game view, an HP progress view, the top and bottom
 * bars, hint, menu, pause, settings and undo buttons, two tool buttons, a tip image, a red-dot
 * image, a progress bar and three text views. Fields are final and assigned once in the
 * constructor, so code that drives the game reads each view from here instead of looking it up by
 * id. getRoot returns the outer frame.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.app.brain.num.match.ui.ImageRedDotView;
import com.dravorio.island.together.ui.GameView;
import com.dravorio.island.together.ui.HpProgressView;
import com.dravorio.island.together.ui.LandToolsButton;
import com.dravorio.island.together.ui.TipImageView;

public final class GameScreenBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final FrameLayout frame;

    /**
     * The custom view where play is drawn, kept beside the plain frame field, which is a separate
     * frame from the root.
     */
    @NonNull
    public final GameView gameView;

    @NonNull
    public final HpProgressView hpProgress;

    @NonNull
    public final AppCompatImageView hintButton;

    @NonNull
    public final AppCompatImageView menuButton;

    @NonNull
    public final TipImageView tipImage;

    /**
     * Two tool buttons share the LandToolsButton type; landToolsButton and secondToolsButton are
     * distinct instances set from separate constructor arguments.
     */
    @NonNull
    public final LandToolsButton landToolsButton;

    @NonNull
    public final AppCompatImageView pauseButton;

    @NonNull
    public final AppCompatImageView settingsButton;

    @NonNull
    public final ImageRedDotView redDot;

    @NonNull
    public final AppCompatImageView undoButton;

    @NonNull
    public final LandToolsButton secondToolsButton;

    @NonNull
    public final LinearLayoutCompat bottomBar;

    /**
     * The only nullable view here, so every use must check for null first.
     */
    @Nullable
    public final LinearLayout optionalBar;

    @NonNull
    public final LinearLayoutCompat topBar;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    /**
     * Five image-button arguments of the same type appear in a row, and three text views close the
     * list, so argument order alone decides which field each view lands in; the nullable bar sits
     * between the two linear bars.
     */
    public GameScreenBinding(@NonNull FrameLayout rootView,
                @NonNull FrameLayout frame,
                @NonNull GameView gameView,
                @NonNull HpProgressView hpProgress,
                @NonNull AppCompatImageView hintButton,
                @NonNull AppCompatImageView menuButton,
                @NonNull TipImageView tipImage,
                @NonNull LandToolsButton landToolsButton,
                @NonNull AppCompatImageView pauseButton,
                @NonNull AppCompatImageView settingsButton,
                @NonNull ImageRedDotView redDot,
                @NonNull AppCompatImageView undoButton,
                @NonNull LandToolsButton secondToolsButton,
                @NonNull LinearLayoutCompat bottomBar,
                @Nullable LinearLayout optionalBar,
                @NonNull LinearLayoutCompat topBar,
                @NonNull ProgressBar progressBar,
                @NonNull TextView subtitleText,
                @NonNull TextView titleText,
            @NonNull TextView valueText) {
        this.rootView = rootView;
        this.frame = frame;
        this.gameView = gameView;
        this.hpProgress = hpProgress;
        this.hintButton = hintButton;
        this.menuButton = menuButton;
        this.tipImage = tipImage;
        this.landToolsButton = landToolsButton;
        this.pauseButton = pauseButton;
        this.settingsButton = settingsButton;
        this.redDot = redDot;
        this.undoButton = undoButton;
        this.secondToolsButton = secondToolsButton;
        this.bottomBar = bottomBar;
        this.optionalBar = optionalBar;
        this.topBar = topBar;
        this.progressBar = progressBar;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.valueText = valueText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
