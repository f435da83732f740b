/*
 * Declares another empty ValueFrame subclass, told apart from PrimaryValueFrame by type alone.
 */
package app.model2

import com.selvinor.cas.info.ValueFrame

class SecondaryValueFrame : ValueFrame()
