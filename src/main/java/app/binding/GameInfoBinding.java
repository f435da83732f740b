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
    public final TextView footerText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final GameView gameView;

    @NonNull
    public final AppCompatImageView button;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final LinearLayoutCompat container;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    /**
     * Footer and subtitle come first and title and value last, split by the other views; a caller
     * building this binding must follow that order, since mixed-up TextView arguments still
     * compile.
     */
    public GameInfoBinding(@NonNull FrameLayout rootView,
                @NonNull TextView footerText,
                @NonNull TextView subtitleText,
                @NonNull GameView gameView,
                @NonNull AppCompatImageView button,
                @NonNull ImageView icon,
                @NonNull LinearLayoutCompat container,
                @NonNull TextView titleText,
            @NonNull TextView valueText) {
        this.rootView = rootView;
        this.footerText = footerText;
        this.subtitleText = subtitleText;
        this.gameView = gameView;
        this.button = button;
        this.icon = icon;
        this.container = container;
        this.titleText = titleText;
        this.valueText = valueText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
