/*
 * Runs the nickname word check for the ranking name editor; checking is raised by the editor
 * while a check runs and cleared here once it ends.
 */
package com.app.common.utils

import com.app.brain.num.match.utils.NameCheckTask

object NameCheckGuard {
    @Volatile
    var checking: Boolean = false

    fun verify(name: String?, callback: (Boolean) -> Unit?) {
        try {
            NameCheckTask(0, name, callback).run()
        } finally {
            checking = false
        }
    }
}
