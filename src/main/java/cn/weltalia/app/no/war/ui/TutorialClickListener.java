/*
 * Click listener of the index page's coin-shop entry (mode 1) and game button (mode 2): unless
 * clicks come too fast, the clicked view goes to the index page's listener, which picks the
 * action by the view's id.
 */
package cn.weltalia.app.no.war.ui;

import android.view.View;

import com.tjbaobao.framework.utils.Tools;

/**
 * Shared click listener for the index screen; the mode names the control it is attached to.
 */
public final class TutorialClickListener implements View.OnClickListener {

    public final IndexLayout layout;
    public final int mode;

    public TutorialClickListener(IndexLayout layout, int i) {
        this.layout = layout;
        this.mode = i;
    }

    @Override
    public final void onClick(View view) {
        if (!Tools.cantOnclik(500L) && layout.getListener() != null) {
            layout.getListener().onClick(view);
        }
    }
}
