/*
 * Mutable ranking row in which all fields are nullable and default to null, with account kept as a
 * String.
 */
package com.dalviria.villa.model

class RankingData(
    var icon: Any? = null,
    var name: String? = null,
    var account: String? = null
)
