/*
 * Holds a code, name and time; the no-argument constructor sets type 1 with empty strings, the
 * other leaves type 0.
 */
package com.dravorio.island.together.info.game

class LayerInfo {
    var type: Int = 0
    var code: String
    var name: String
    var time: String

    constructor(code: String, name: String, time: String) {
        this.code = code
        this.name = name
        this.time = time
    }

    constructor() {
        this.type = 1
        this.code = ""
        this.name = ""
        this.time = ""
    }
}
