/*
 * Launcher screen that gates entry behind a privacy dialog and copies bundled resources on a
 * background thread. View setup shows the dialog while the stored flag is set and calls enterMain
 * otherwise. Data loading hands a ResourceCopyTask to the IO thread with enterMain as its
 * completion callback.
 */
package cn.weltalia.app.no.war.activity

import android.os.Bundle

import cn.weltalia.app.no.war.NoWarBaseActivity
import cn.weltalia.app.no.war.utils.AppConfigUtil

import com.app.common.PrivacyDialog
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.utils.RxJavaUtil

/**
 * 启动页，入口类
 * 资源拷贝
 */
class LauncherActivity : NoWarBaseActivity() {
    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
    }

    override fun onInitView() {
        setContentView(R.layout.launcher_activity_layout)
        // Stored flag that stays true until the user accepts the dialog.
        val canShowPrivacyDialog: Boolean = AppConfigUtil.CAN_SHOW_PRIVACY_DIALOG.value()
        if(canShowPrivacyDialog){
            PrivacyDialog.show(this,object :PrivacyDialog.Callback{
                override fun onAccept() {
                    // The flag is cleared before entering, so later launches skip the dialog.
                    AppConfigUtil.CAN_SHOW_PRIVACY_DIALOG.setValue(false)
                    enterMain()
                }

                override fun onExit() {
                }
            })
        }else{
            enterMain()
        }
    }

    override fun onLoadData() {
        RxJavaUtil.runOnIOThread(ResourceCopyTask(this) {
            enterMain()
        })
    }

    fun enterMain() {

    }

    override fun onBackPressed() {
        // 禁用返回键和手势识别
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
