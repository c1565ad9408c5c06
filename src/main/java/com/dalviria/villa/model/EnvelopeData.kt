/*
 * Mutable envelope record in which every field is nullable and defaults to null.
 */
package com.dalviria.villa.model

class EnvelopeData(
    var id: String? = null,
    var icon: Any? = null,
    var name: String? = null,
    var date: String? = null,
    var account: String? = null,
    var isBest: Int? = null
)
