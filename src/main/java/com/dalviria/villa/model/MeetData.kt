/*
 * Mutable record with flags and counters, whose icon fields accept Any and whose type field
 * accepts any Number.
 */
package com.dalviria.villa.model

class MeetData(
    var isAdd: Boolean,
    var id: Int,
    var type: Number,
    var name: String,
    var account: Int,
    var dateTime: String,
    var icon: Any,
    var envelopesIcon: Any,
    var redNumber: Int,
    var messageType: Int,
    var isReceive: Int,
    var isOpenAd: Boolean,
    var data: String
)
