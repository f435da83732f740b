/*
 * Saves the given UserGameConfig through LevelRepository when run; both mode branches perform the
 * same save, so mode does not change the result.
 */
package com.dravorio.island.together.ui

import app.game.LevelRepository
import com.dravorio.island.together.info.game.UserGameConfig

class ConfigRunnable(val config: UserGameConfig, val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                LevelRepository.saveUserConfig(config)
            }
            else -> {
                LevelRepository.saveUserConfig(config)
            }
        }
    }
}
