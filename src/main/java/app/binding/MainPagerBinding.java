/*
 * Binds a tabbed main screen: a coordinator-layout root, an image button, a tab indicator and a
 * view pager. getRoot returns the coordinator layout.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class MainPagerBinding implements ViewBinding {

    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final AppCompatImageView button;

    @NonNull
    public final MagicIndicator tabIndicator;

    /**
     * Sits beside the tab indicator; nothing here links the two, so any syncing between them is
     * set up outside this binding.
     */
    @NonNull
    public final ViewPager pager;

    public MainPagerBinding(@NonNull CoordinatorLayout rootView,
                @NonNull AppCompatImageView button,
            @NonNull MagicIndicator tabIndicator,
            @NonNull ViewPager pager) {
        this.rootView = rootView;
        this.button = button;
        this.tabIndicator = tabIndicator;
        this.pager = pager;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
