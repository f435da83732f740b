/*
 * Binds an HP bar: a root container, nine icon slots and one text label. getRoot returns the root,
 * so the bar attaches as a single view.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.dravorio.island.together.ui.HpProgressView;

public final class HpBarBinding implements ViewBinding {

    /**
     * Declared as LinearLayoutCompat while the constructor takes an HpProgressView; the assignment
     * compiles only because HpProgressView is a LinearLayoutCompat subtype, so callers keep the
     * general type.
     */
    @NonNull
    public final LinearLayoutCompat rootView;

    /**
     * The nine icons are held as separate fields rather than an array, so code that walks them in
     * order has to name each one from first to ninth.
     */
    @NonNull
    public final AppCompatImageView firstIcon;

    @NonNull
    public final AppCompatImageView secondIcon;

    @NonNull
    public final AppCompatImageView thirdIcon;

    @NonNull
    public final AppCompatImageView fourthIcon;

    @NonNull
    public final AppCompatImageView fifthIcon;

    @NonNull
    public final AppCompatImageView sixthIcon;

    @NonNull
    public final AppCompatImageView seventhIcon;

    @NonNull
    public final AppCompatImageView eighthIcon;

    @NonNull
    public final AppCompatImageView ninthIcon;

    @NonNull
    public final TextView label;

    /**
     * Nine AppCompatImageView arguments in a row leave position as the only guard; passing them
     * out of order compiles and shuffles which slot each icon fills.
     */
    public HpBarBinding(@NonNull HpProgressView rootView,
                @NonNull AppCompatImageView firstIcon,
                @NonNull AppCompatImageView secondIcon,
                @NonNull AppCompatImageView thirdIcon,
                @NonNull AppCompatImageView fourthIcon,
                @NonNull AppCompatImageView fifthIcon,
                @NonNull AppCompatImageView sixthIcon,
                @NonNull AppCompatImageView seventhIcon,
                @NonNull AppCompatImageView eighthIcon,
                @NonNull AppCompatImageView ninthIcon,
            @NonNull TextView label) {
        this.rootView = rootView;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
        this.sixthIcon = sixthIcon;
        this.seventhIcon = seventhIcon;
        this.eighthIcon = eighthIcon;
        this.ninthIcon = ninthIcon;
        this.label = label;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
