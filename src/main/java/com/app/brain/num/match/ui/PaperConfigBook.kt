/*
 * Returns the Paper storage book named game_config each time it is invoked.
 */
package com.app.brain.num.match.ui

import io.paperdb.Book
import io.paperdb.Paper

internal object PaperConfigBook : () -> Book {
    override fun invoke(): Book {
        return Paper.book("game_config")
    }
}
