/*
 * Stand-in for com.tjbaobao.framework.base.BaseActivity (tjbaobao framework, served by no registry): the activity
 * type that dialogs take, with `context` giving the activity itself.
 */
package com.tjbaobao.framework.base

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {
    val context: BaseActivity
        get() = this
}
