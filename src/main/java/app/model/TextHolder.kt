/*
 * Holds one nullable text value, starting as an empty string.
 */
package app.model

class TextHolder {

    var text  :String ?= ""

}
