/*
 * Holds the views of a NumberMatch team row (layout nm_dialog_rank_team_choose_item_layout), in the order its owner looks them up.
 */
package databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class ChooseTeamItemBinding implements ViewBinding {

    @NonNull
    public final LinearLayoutCompat rootView;

    @NonNull
    public final TextView tvName;

    public ChooseTeamItemBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull TextView tvName) {
        this.rootView = rootView;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
