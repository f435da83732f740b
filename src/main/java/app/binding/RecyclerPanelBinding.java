/*
 * Holds the views of a panel that shows a list: a frame root with top and bottom frames, three
 * icons, a linear container, a recycler view and a title. The binding stores references only, and
 * getRoot yields the frame.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class RecyclerPanelBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final FrameLayout bottomFrame;

    @NonNull
    public final FrameLayout topFrame;

    /**
     * The three icons share one type and differ only by field name and by their place in the
     * constructor.
     */
    @NonNull
    public final AppCompatImageView firstIcon;

    @NonNull
    public final AppCompatImageView ivRank;

    @NonNull
    public final AppCompatImageView ivReset;

    @NonNull
    public final LinearLayoutCompat container;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final TextView titleText;

    /**
     * Bottom comes before top among the frame arguments, and three image views follow in a row;
     * callers must keep this order, because same-typed views swapped by mistake still compile.
     */
    public RecyclerPanelBinding(@NonNull FrameLayout rootView,
                @NonNull FrameLayout bottomFrame,
                @NonNull FrameLayout topFrame,
                @NonNull AppCompatImageView firstIcon,
                @NonNull AppCompatImageView ivRank,
                @NonNull AppCompatImageView ivReset,
                @NonNull LinearLayoutCompat container,
            @NonNull RecyclerView recycler,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.bottomFrame = bottomFrame;
        this.topFrame = topFrame;
        this.firstIcon = firstIcon;
        this.ivRank = ivRank;
        this.ivReset = ivReset;
        this.container = container;
        this.recycler = recycler;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
