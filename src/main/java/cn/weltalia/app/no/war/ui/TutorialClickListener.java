/*
 * Runs one of two click actions, chosen by a mode fixed at construction. Mode 0 passes the clicked
 * view to a helper. Every other mode reads IndexLayout.e and calls Tools.cantOnclik without using
 * the view.
 */
package cn.weltalia.app.no.war.ui;

import android.view.View;

import com.tjbaobao.framework.utils.Tools;

/**
 * Shared click listener for the tutorial and index screens; the mode picks the action.
 */
public final class TutorialClickListener implements View.OnClickListener {

    public final int mode;

    public TutorialClickListener(int i) {
        this.mode = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                TutorialsLayout$showTipAnim$1.b(view);
                return;
            case 1:
                int indexValue = IndexLayout.e;
                Tools.cantOnclik();
                return;
            // The same action as mode 1, so any mode other than 0 behaves identically.
            default:
                int defaultIndexValue = IndexLayout.e;
                Tools.cantOnclik();
                return;
        }
    }
}
