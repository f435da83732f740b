/*
 * Collects the views of a settings card: a frame root, a card view, a linear container, a rounded
 * avatar image, a plain icon, three switches and three text views. The binding only holds the
 * references handed to its constructor; it creates and changes no view itself.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dravorio.island.together.ui.SwitchView;

public final class CardSettingsBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final RoundedImageView avatar;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final LinearLayoutCompat container;

    @NonNull
    public final CardView card;

    /**
     * The music, sound and vibration switches share one type, so only the field name tells them
     * apart.
     */
    @NonNull
    public final SwitchView switchMusic;

    @NonNull
    public final SwitchView switchShock;

    @NonNull
    public final SwitchView switchTheme;

    @NonNull
    public final TextView tvAccountId;

    @NonNull
    public final TextView tvAccountName;

    @NonNull
    public final TextView valueText;

    /**
     * Three switches and three text views arrive as same-typed runs of arguments, so the caller
     * must pass them in this exact order; a swap compiles and silently misroutes toggles or
     * labels.
     */
    public CardSettingsBinding(@NonNull FrameLayout rootView,
                @NonNull RoundedImageView avatar,
                @NonNull ImageView icon,
                @NonNull LinearLayoutCompat container,
                @NonNull CardView card,
                @NonNull SwitchView switchMusic,
                @NonNull SwitchView switchShock,
                @NonNull SwitchView switchTheme,
                @NonNull TextView tvAccountId,
                @NonNull TextView tvAccountName,
            @NonNull TextView valueText) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.icon = icon;
        this.container = container;
        this.card = card;
        this.switchMusic = switchMusic;
        this.switchShock = switchShock;
        this.switchTheme = switchTheme;
        this.tvAccountId = tvAccountId;
        this.tvAccountName = tvAccountName;
        this.valueText = valueText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
