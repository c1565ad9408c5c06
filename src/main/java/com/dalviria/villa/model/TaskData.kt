/*
 * Mutable record for one task: an id, an icon of any type, a message, two integer counts, two
 * boolean flags and a gold count. All eight fields are non-null and have no defaults, so every one
 * must be passed to the constructor.
 */
package com.dalviria.villa.model

class TaskData {
    var id : Int
    var icon : Any
    var taskMessage: String
    var allAccount: Int
    var account: Int
    var isReceive: Boolean
    var isComplete: Boolean
    var goldCount: Int

    constructor(
        id: Int,
        icon: Any,
        taskMessage: String,
        allAccount: Int,
        account: Int,
        isReceive: Boolean,
        isComplete: Boolean,
        goldCount: Int
    ) {
        this.id = id
        this.icon = icon
        this.taskMessage = taskMessage
        this.allAccount = allAccount
        this.account = account
        this.isReceive = isReceive
        this.isComplete = isComplete
        this.goldCount = goldCount
    }
}
