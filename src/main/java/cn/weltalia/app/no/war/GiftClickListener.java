/*
 * Routes each click to one of several static handlers chosen by an integer fixed at construction.
 * Only mode 3 and the default branch pass the clicked view on. The other modes ignore it and only
 * read a static field or call a no-argument helper.
 */
package cn.weltalia.app.no.war;

import android.view.View;

import com.app.brain.num.match.layout.IndexLayout;
import com.app.core.tools.AppTools;
import com.weltalia.page.PageActivity;
import com.weltalia.page.PageActivityWindows;
import com.calrevex.pop.NumPopGameActivity;
import com.tjbaobao.framework.utils.Tools;

/**
 * Shared click listener; the mode picks which screen's handler runs.
 */
public final class GiftClickListener implements View.OnClickListener {

    /**
     * Set once in the constructor. Values 0 to 4 pick their own branch, and any other value,
     * including a negative one, takes the default branch.
     */
    public final int mode;

    public GiftClickListener(int i) {
        this.mode = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                NoWarActivity.Companion companion = NoWarActivity.q;
                Tools.cantOnclik();
                return;
            case 1:
                int indexValue = IndexLayout.f;
                AppTools.a();
                return;
            case 2:
                int otherIndexValue = IndexLayout.f;
                return;
            case 3:
                PageActivity.a(view);
                return;
            case 4:
                int windowsValue = PageActivityWindows.g;
                return;
            // Reached by every mode outside 0 to 4, so a mistyped mode still ends up here rather
            // than doing nothing.
            default:
                NumPopGameActivity.d(view);
                return;
        }
    }
}
