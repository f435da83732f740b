/*
 * Holds a reassignable start and end CanvasInfo.Offset pair.
 */
package com.dravorio.island.together.info.game

class TouchLine(var start: CanvasInfo.Offset, var end: CanvasInfo.Offset)
