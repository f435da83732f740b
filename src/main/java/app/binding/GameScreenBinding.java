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

public final class GameScreenBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final FrameLayout bannerLayout;

    /**
     * The custom view where play is drawn, kept beside the plain bannerLayout field, which is a separate
     * bannerLayout from the root.
     */
    @NonNull
    public final GameView gameView;

    @NonNull
    public final HpProgressView hpProgressView;

    @NonNull
    public final AppCompatImageView ivBack;

    @NonNull
    public final AppCompatImageView ivLayer;

    @NonNull
    public final LandToolsButton ivNext;

    /**
     * Two tool buttons share the LandToolsButton type; ivNoads and ivTip are
     * distinct instances set from separate constructor arguments.
     */
    @NonNull
    public final LandToolsButton ivNoads;

    @NonNull
    public final AppCompatImageView ivRank;

    @NonNull
    public final AppCompatImageView ivReset;

    @NonNull
    public final ImageRedDotView ivSetting;

    @NonNull
    public final AppCompatImageView ivSolver;

    @NonNull
    public final LandToolsButton ivTip;

    @NonNull
    public final LinearLayoutCompat llContent;

    /**
     * The only nullable view here, so every use must check for null first.
     */
    @Nullable
    public final LinearLayout llGameTitle;

    @NonNull
    public final LinearLayoutCompat llTip;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView tvScaleTip;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvTitle;

    /**
     * Five image-button arguments of the same type appear in a row, and three text views close the
     * list, so argument order alone decides which field each view lands in; the nullable bar sits
     * between the two linear bars.
     */
    public GameScreenBinding(@NonNull FrameLayout rootView,
                @NonNull FrameLayout bannerLayout,
                @NonNull GameView gameView,
                @NonNull HpProgressView hpProgressView,
                @NonNull AppCompatImageView ivBack,
                @NonNull AppCompatImageView ivLayer,
                @NonNull LandToolsButton ivNext,
                @NonNull LandToolsButton ivNoads,
                @NonNull AppCompatImageView ivRank,
                @NonNull AppCompatImageView ivReset,
                @NonNull ImageRedDotView ivSetting,
                @NonNull AppCompatImageView ivSolver,
                @NonNull LandToolsButton ivTip,
                @NonNull LinearLayoutCompat llContent,
                @Nullable LinearLayout llGameTitle,
                @NonNull LinearLayoutCompat llTip,
                @NonNull ProgressBar progressBar,
                @NonNull TextView tvScaleTip,
                @NonNull TextView tvTime,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.bannerLayout = bannerLayout;
        this.gameView = gameView;
        this.hpProgressView = hpProgressView;
        this.ivBack = ivBack;
        this.ivLayer = ivLayer;
        this.ivNext = ivNext;
        this.ivNoads = ivNoads;
        this.ivRank = ivRank;
        this.ivReset = ivReset;
        this.ivSetting = ivSetting;
        this.ivSolver = ivSolver;
        this.ivTip = ivTip;
        this.llContent = llContent;
        this.llGameTitle = llGameTitle;
        this.llTip = llTip;
        this.progressBar = progressBar;
        this.tvScaleTip = tvScaleTip;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
