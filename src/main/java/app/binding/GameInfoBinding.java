/*
 * Holds the views of a game info screen: a frame root, a game view, an image button, an icon, a
 * linear container and four text views for footer, subtitle, title and value. Fields are final and
 * set once in the constructor.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.dravorio.island.together.ui.GameView;

public final class GameInfoBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    /**
     * Four text fields share one type, so the field name is the only clue to which label each
     * holds.
     */
    @NonNull
    public final TextView btLast;

    @NonNull
    public final TextView btNext;

    @NonNull
    public final GameView gameView;

    @NonNull
    public final AppCompatImageView ivBack;

    @NonNull
    public final ImageView ivX;

    @NonNull
    public final LinearLayoutCompat llContent;

    @NonNull
    public final TextView tvStepContent;

    @NonNull
    public final TextView tvStepTitle;

    /**
     * Footer and subtitle come first and title and value last, split by the other views; a caller
     * building this binding must follow that order, since mixed-up TextView arguments still
     * compile.
     */
    public GameInfoBinding(@NonNull FrameLayout rootView,
                @NonNull TextView btLast,
                @NonNull TextView btNext,
                @NonNull GameView gameView,
                @NonNull AppCompatImageView ivBack,
                @NonNull ImageView ivX,
                @NonNull LinearLayoutCompat llContent,
                @NonNull TextView tvStepContent,
            @NonNull TextView tvStepTitle) {
        this.rootView = rootView;
        this.btLast = btLast;
        this.btNext = btNext;
        this.gameView = gameView;
        this.ivBack = ivBack;
        this.ivX = ivX;
        this.llContent = llContent;
        this.tvStepContent = tvStepContent;
        this.tvStepTitle = tvStepTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
