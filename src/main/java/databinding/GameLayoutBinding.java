/*
 * Holds the views of the NumberMatch game page (layout nm_game_layout); bind looks each one up by
 * id under the given root and names the first one missing.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.app.brain.num.match.canvas.GameView;
import com.app.brain.num.match.canvas.ScoreAnimView;
import com.app.brain.num.match.ui.ConfettiAnimLayout;
import com.app.brain.num.match.ui.GameToolsButton;
import com.app.brain.num.match.ui.ImageRedDotView;
import com.app.brain.num.match.ui.TargetScoreTipView;
import com.dravorio.island.together.mi.R;

public final class GameLayoutBinding implements ViewBinding {

    /**
     * rootView is a plain View, so bind accepts a root of any type.
     */
    @NonNull public final View rootView;
    @NonNull public final GameToolsButton btAddNumber;
    @NonNull public final GameToolsButton btTip;
    /**
     * ivGameBack, ivGameSetting, llTargetScore, llGameEnergy and bgGameShare are plain View
     * fields, so their subtype methods need a cast.
     */
    @NonNull public final View ivGameBack;
    @NonNull public final View ivGameSetting;
    /**
     * ivGameRanking is an ImageRedDotView, not a plain ImageView like ivGameDayNight.
     */
    @NonNull public final ImageRedDotView ivGameRanking;
    @NonNull public final ImageView ivGameDayNight;
    @NonNull public final GameView gameView;
    @NonNull public final TextView tvGameScore;
    @NonNull public final TextView tvLevel;
    @NonNull public final TextView tvTargetDesc;
    @NonNull public final TextView tvTargetScore;
    @NonNull public final View llTargetScore;
    @NonNull public final TextView tvTipLevel;
    @NonNull public final View llGameEnergy;
    @NonNull public final TextView tvGameEnergy;
    /**
     * ivGameEnergy and ivGameEnergyTemp are two separate ImageViews, each looked up by its own id.
     */
    @NonNull public final ImageView ivGameEnergy;
    @NonNull public final ImageView ivGameEnergyTemp;
    @NonNull public final View bgGameShare;
    @NonNull public final ImageView ivGameHand;
    @NonNull public final ConfettiAnimLayout confettiAnimLayout;
    /**
     * scoreAnimView is the canvas ScoreAnimView named in this file's imports.
     */
    @NonNull public final ScoreAnimView scoreAnimView;
    @NonNull public final TargetScoreTipView targetScoreTipView;

    /**
     * The constructor is private, so instances come only from bind. Lookups run in field order,
     * and a throw stops construction, so no partly filled binding is ever returned.
     */
    private GameLayoutBinding(@NonNull View rootView) {
        this.rootView = rootView;
        btAddNumber = find(rootView, R.id.btAddNumber);
        btTip = find(rootView, R.id.btTip);
        ivGameBack = find(rootView, R.id.ivGameBack);
        ivGameSetting = find(rootView, R.id.ivGameSetting);
        ivGameRanking = find(rootView, R.id.ivGameRanking);
        ivGameDayNight = find(rootView, R.id.ivGameDayNight);
        gameView = find(rootView, R.id.gameView);
        tvGameScore = find(rootView, R.id.tvGameScore);
        tvLevel = find(rootView, R.id.tvLevel);
        tvTargetDesc = find(rootView, R.id.tvTargetDesc);
        tvTargetScore = find(rootView, R.id.tvTargetScore);
        llTargetScore = find(rootView, R.id.llTargetScore);
        tvTipLevel = find(rootView, R.id.tvTipLevel);
        llGameEnergy = find(rootView, R.id.llGameEnergy);
        tvGameEnergy = find(rootView, R.id.tvGameEnergy);
        ivGameEnergy = find(rootView, R.id.ivGameEnergy);
        ivGameEnergyTemp = find(rootView, R.id.ivGameEnergyTemp);
        bgGameShare = find(rootView, R.id.bgGameShare);
        ivGameHand = find(rootView, R.id.ivGameHand);
        confettiAnimLayout = find(rootView, R.id.confettiAnimLayout);
        scoreAnimView = find(rootView, R.id.scoreAnimView);
        targetScoreTipView = find(rootView, R.id.targetScoreTipView);
    }

    /**
     * The cast to T is unchecked. A view with the right id but the wrong class fails with
     * ClassCastException at the field assignment in the constructor, not inside find.
     */
    private static <T extends View> T find(View rootView, int id) {
        // findChildViewById searches only below the root: it returns null when the root is not a
        // ViewGroup, and it does not match the root's own id.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName gives the id in package:type/name form for the message.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }

    /**
     * bind inflates nothing; the root must already hold the inflated layout.
     */
    @NonNull
    public static GameLayoutBinding bind(@NonNull View rootView) {
        return new GameLayoutBinding(rootView);
    }

    /**
     * Returns the same root that bind was given.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
