/*
 * Clears the activity's isSettingOpen flag when the settings page finishes closing.
 */
package cn.weltalia.app.no.war

class SettingClosedAction(private val activity:NoWarActivity):() -> Unit{
    override fun invoke() {
        activity.isSettingOpen=false
    }
}
