/*
 * Holds the views of an arc-shaped picker: a frame root, the ArcSelectList, left and right side
 * frames, a button and a red-dot image. Each reference is fixed at construction, and getRoot
 * returns the frame.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.app.brain.num.match.ui.ImageRedDotView;
import com.dravorio.island.together.ui.ArcSelectList;

public final class ArcSelectBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ArcSelectList arcList;

    @NonNull
    public final FrameLayout leftFrame;

    @NonNull
    public final FrameLayout rightFrame;

    @NonNull
    public final AppCompatImageView button;

    @NonNull
    public final ImageRedDotView redDot;

    /**
     * The left and right frames share a type and sit next to each other, so swapping them compiles
     * without error but mirrors the layout wiring.
     */
    public ArcSelectBinding(@NonNull FrameLayout rootView,
                @NonNull ArcSelectList arcList,
                @NonNull FrameLayout leftFrame,
                @NonNull FrameLayout rightFrame,
            @NonNull AppCompatImageView button,
            @NonNull ImageRedDotView redDot) {
        this.rootView = rootView;
        this.arcList = arcList;
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
        this.button = button;
        this.redDot = redDot;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
