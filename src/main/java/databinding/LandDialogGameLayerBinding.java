/*
 * Holds the views of the island's land_dialog_game_layer dialog, in the order its owner looks them up.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Four child views plus the FrameLayout root; btReset and btSavet share the RelativeLayout type,
 * so only argument position tells them apart in the constructor.
 */
public final class LandDialogGameLayerBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final RelativeLayout btReset;

    @NonNull
    public final RelativeLayout btSavet;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Stores the five arguments as given, with no null or type checks beyond the declared
     * parameter types; getRoot then returns the first one.
     */
    public LandDialogGameLayerBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout btReset, @NonNull RelativeLayout btSavet, @NonNull ImageView ivClose, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.btReset = btReset;
        this.btSavet = btSavet;
        this.ivClose = ivClose;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
