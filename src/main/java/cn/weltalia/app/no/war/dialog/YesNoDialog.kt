/*
 * Yes/no confirmation dialog that only supplies its layout to BaseDialog.
 */
package cn.weltalia.app.no.war.dialog

import android.content.Context

import com.dravorio.island.together.mi.R

open class YesNoDialog(context: Context) : BaseDialog(context, R.layout.dialog_yes_or_no_layout)
