/*
 * Click listener chosen by a mode fixed at construction. Mode 0 is NoWar's settings "tutorial"
 * row: it resets the tutorial overlay, so its steps run from the start the next time level "001"
 * opens. Other modes have no action.
 */
package cn.weltalia.app.no.war;

import android.view.View;

import cn.weltalia.app.no.war.ui.MultiActionClickListener;
import cn.weltalia.app.no.war.ui.TutorialsLayout;

import com.dravorio.island.together.mi.R;
import com.tjbaobao.framework.utils.Tools;

/**
 * Shared click listener; the mode picks which screen's handler runs.
 */
public final class NoWarClickListener implements View.OnClickListener {

    /**
     * Set once in the constructor.
     */
    public final int mode;

    public NoWarClickListener(int i) {
        this.mode = i;
    }

    @Override
    public final void onClick(View view) {
        if (this.mode == 0 && !Tools.cantOnclik(500L)) {
            TutorialsLayout tutorialsLayout = view.getRootView().findViewById(R.id.tutorialsLayout);
            new MultiActionClickListener(tutorialsLayout, MultiActionClickListener.TUTORIALS_TIP).onClick(view);
        }
    }
}
