/*
 * Mutable record of an index, four edge coordinates and a scale, all starting at zero.
 */
package app.model2

class Bounds {
    var index = 0
    var left = 0f
    var top = 0f
    var right = 0f
    var bottom = 0f
    var scale = 0f
}
