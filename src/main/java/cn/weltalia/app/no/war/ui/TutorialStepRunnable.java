/*
 * Stores the two layouts and a step index, then on run hands both layouts to one of four static
 * welcome-step helpers. Steps 0, 1 and 2 each have their own helper, and any other value,
 * negatives included, goes to the beginWelcomeStep8 helper.
 */
package cn.weltalia.app.no.war.ui;

public final class TutorialStepRunnable implements Runnable {

    public final int step;
    public final TutorialsLayout tutorialsLayout;
    public final GameLayout gameLayout;

    public TutorialStepRunnable(TutorialsLayout tutorialsLayout, GameLayout gameLayout, int step) {
        this.step = step;
        this.tutorialsLayout = tutorialsLayout;
        this.gameLayout = gameLayout;
    }

    @Override
    public final void run() {
        // Step 0 maps to the beginWelcomeStep5 helper, so the index is offset from the step number
        // in the helper names.
        switch (this.step) {
            case 0:
                TutorialsLayout$beginWelcomeStep5$1$1.a(this.tutorialsLayout, this.gameLayout);
                break;
            case 1:
                TutorialsLayout$beginWelcomeStep6$2$1.a(this.tutorialsLayout, this.gameLayout);
                break;
            case 2:
                TutorialsLayout$beginWelcomeStep7$1$1.a(this.tutorialsLayout, this.gameLayout);
                break;
            default:
                TutorialsLayout$beginWelcomeStep8$1$1.a(this.tutorialsLayout, this.gameLayout);
        }
    }
}
