/*
 * Declares an empty class whose only member is an unnamed companion object.
 */
package cn.weltalia.app.no.war.ui.menu

class PrivacyLayout {
    companion object
}
