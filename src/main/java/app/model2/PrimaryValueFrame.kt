/*
 * Declares a subclass of ValueFrame that adds no members, so it differs only by type.
 */
package app.model2

import com.selvinor.cas.info.ValueFrame

class PrimaryValueFrame : ValueFrame()
