/*
 * Listener of the board's fade-in; it leaves the view's animator free for the next animation.
 */
package com.app.brain.num.match.layout

import animation.AnimatorEvents

class ViewFadeListener : AnimatorEvents
