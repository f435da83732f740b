/*
 * Holds the app's two colour palettes and a global switch between them. Each palette pairs a
 * BaseColors for general UI with a GameColors for the board and panels. The Theme enum binds one
 * of each, and callers read colours through AppTheme.currentTheme.base or .game. Every getter
 * parses its hex string on each call. Several game colours delegate to other getters or to the
 * base palette, so changing one base colour also moves the game colours built on it.
 */
package com.dravorio.island.together.theme

import android.graphics.Color

public object AppTheme{

    public interface GameColors {
        public fun selectedColor(): Int //选中的颜色
        public fun boardColor(): Int //棋盘的背景色·
        public fun primaryColor(): Int //提示文字
        public fun highlightColor(): Int //高亮颜色，不透明
        public fun disabledColor(): Int //禁用的颜色
        public fun dangerColor(): Int //危险的颜色，提示某个重要提示
        public fun linkColor(): Int //按钮颜色
        public fun lightTextColor(): Int //浅色的文字

        public fun baseAccentColor(): Int
        public fun baseBackgroundColor(): Int

        public fun softAccentColor(): Int

        public fun panelColor(): Int
        public fun borderColor(): Int
        public fun overlayColor(): Int

        // The island board's colours (GameView, IndexBgView), drawn from the palette above
        public val backgroundColor: Int get() = boardColor()
        public val gridColor: Int get() = panelColor()
        public val textColor: Int
        public val ringColor: Int get() = primaryColor()
        public val fillColor: Int get() = baseBackgroundColor()
        public val touchColor: Int get() = overlayColor()
        public val bridgeColor: Int get() = primaryColor()
        public val errorBridgeColor: Int get() = dangerColor()
        // a finished board: grey islands with light numbers
        public val doneFillColor: Int get() = disabledColor()
        public val doneRingColor: Int get() = disabledColor()
        public val doneTextColor: Int get() = lightTextColor()
        // the pressed island and its drag target
        public val activeFillColor: Int get() = highlightColor()
        public val activeRingColor: Int get() = highlightColor()
        public val activeTextColor: Int get() = lightTextColor()
    }

    public interface BaseColors {
        public fun textColor(): Int
        public fun accentColor(): Int
        public fun backgroundColor(): Int

        public fun iconColor(): Int

        // The names the island host and pages read these colours by
        public fun statusBarColor(): Int = backgroundColor()
        public fun baseColor(): Int = iconColor()
        public fun colorValue(): Int = iconColor()
        public val color: Int get() = textColor()
    }

    /**
     * Each constant reads its theme's companion getters once, when the enum is initialised, so it
     * keeps a single palette instance per theme even though those getters build a new object on
     * every access.
     */
    public enum class Theme(public val base: BaseColors, public val game: GameColors) {
        WHITE(WhiteTheme.base,WhiteTheme.game),
        BLACK(BlackTheme.base,BlackTheme.game)
    }

    /**
     * Mutable global selection. Views that copy colours into paints at construction keep the old
     * values after this changes, so only views created later follow the new theme.
     */
    public var currentTheme: Theme = Theme.WHITE

    public class WhiteTheme {
        public class WhiteBaseColors : BaseColors {
            override fun textColor(): Int = Color.parseColor("#313131")
            override fun accentColor(): Int = Color.parseColor("#3D76AC")
            override fun backgroundColor(): Int = Color.parseColor("#ffffff")
            override fun iconColor(): Int {
                return Color.parseColor("#313131")
            }
        }

        public class WhiteGameColors : GameColors {
            override fun selectedColor(): Int = primaryColor()
            /**
             * Here base is WhiteTheme's companion getter, so the board uses the white base
             * background #ffffff and a fresh WhiteBaseColors is built on each call.
             */
            override fun boardColor(): Int = base.backgroundColor()
            override fun primaryColor(): Int = Color.parseColor("#3D76AC")
            override fun highlightColor(): Int = baseAccentColor()
            override fun disabledColor(): Int = Color.parseColor("#9f9f9f")
            override fun dangerColor(): Int = Color.parseColor("#BB0E0E")
            override fun linkColor(): Int = primaryColor()
            override fun lightTextColor(): Int = Color.parseColor("#ffffff")
            override fun baseAccentColor(): Int = base.accentColor()
            override fun baseBackgroundColor(): Int = base.backgroundColor()
            override fun softAccentColor(): Int = Color.parseColor("#99B8D5")
            override fun panelColor(): Int = Color.parseColor("#efefef")
            override fun borderColor(): Int = Color.parseColor("#9c9c9c")
            /**
             * Eight-digit strings are read as #AARRGGBB, so this is the accent blue at alpha 0x33
             * out of 0xFF, a translucent tint.
             */
            override fun overlayColor(): Int = Color.parseColor("#333D76AC")
            override val textColor: Int get() = base.textColor()
        }

        public companion object {
            public val base: BaseColors get() = WhiteBaseColors()
            public val game: GameColors get() = WhiteGameColors()
        }
    }

    public class BlackTheme{
        public class BlackBaseColors : BaseColors {
            override fun textColor(): Int = Color.parseColor("#ffffff")
            override fun accentColor(): Int = Color.parseColor("#3D76AC")
            override fun backgroundColor(): Int = Color.parseColor("#1a1a1a")
            override fun iconColor(): Int {
                return Color.parseColor("#ffffff")
            }
        }

        public class BlackGameColors : GameColors {
            override fun selectedColor(): Int = primaryColor()
            /**
             * This resolves to BlackTheme's companion, so the board takes the dark base background
             * #1a1a1a.
             */
            override fun boardColor(): Int = base.backgroundColor()
            override fun primaryColor(): Int = Color.parseColor("#3D76AC")
            override fun highlightColor(): Int = baseAccentColor()
            override fun disabledColor(): Int = Color.parseColor("#9f9f9f")
            override fun dangerColor(): Int = Color.parseColor("#BB0E0E")
            override fun linkColor(): Int = primaryColor()
            override fun lightTextColor(): Int = Color.parseColor("#ffffff")
            override fun baseAccentColor(): Int = base.accentColor()
            override fun baseBackgroundColor(): Int = base.backgroundColor()
            override fun softAccentColor(): Int = Color.parseColor("#99B8D5")
            override fun panelColor(): Int = Color.parseColor("#efefef")
            override fun borderColor(): Int = Color.parseColor("#9c9c9c")
            /**
             * Same accent blue as the white overlay but at alpha 0x22, a fainter tint over the
             * dark background.
             */
            override fun overlayColor(): Int = Color.parseColor("#223D76AC")
            override val textColor: Int get() = base.textColor()
            // the light panel grey would glare on the dark board
            override val gridColor: Int get() = Color.parseColor("#313131")
        }

        public companion object {
            public val base: BaseColors get() = BlackBaseColors()
            public val game: GameColors get() = BlackGameColors()
        }
    }
}
