/*
 * Holds a frame root, a relative-layout panel and two text views for a title and subtitle pair.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TwoTextBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final RelativeLayout panel;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    /**
     * The subtitle comes before the title; both are TextView, so swapping the two arguments still
     * compiles but wires each label to the wrong view.
     */
    public TwoTextBinding(@NonNull FrameLayout rootView,
                @NonNull RelativeLayout panel,
                @NonNull TextView subtitleText,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.panel = panel;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
