/*
 * Groups the views of a list screen: a frame root, top and bottom relative-layout panels, an image
 * view and a recycler view. Every field is final and set once in the constructor, so a binding
 * always points at the same view instances.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class RecyclerListBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final RelativeLayout bottomPanel;

    @NonNull
    public final RelativeLayout topPanel;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final RecyclerView recycler;

    /**
     * No null checks are made here; the NonNull annotations guide tooling only, so a null argument
     * is stored as is.
     */
    public RecyclerListBinding(@NonNull FrameLayout rootView,
                @NonNull RelativeLayout bottomPanel,
                @NonNull RelativeLayout topPanel,
                @NonNull ImageView icon,
            @NonNull RecyclerView recycler) {
        this.rootView = rootView;
        this.bottomPanel = bottomPanel;
        this.topPanel = topPanel;
        this.icon = icon;
        this.recycler = recycler;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
