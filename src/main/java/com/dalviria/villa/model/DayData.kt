/*
 * Mutable holder for one day entry, pairing an opened image with a closed image.
 */
package com.dalviria.villa.model

class DayData(
    var id: Int,
    var text: String,
    var value: Int,
    var opened: Boolean,
    var openedImg: Any,
    var closeImg: Any
)
