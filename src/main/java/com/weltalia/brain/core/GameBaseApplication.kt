package com.weltalia.brain.core

import android.app.Application

// 游戏应用的基类
open class GameBaseApplication : Application()
