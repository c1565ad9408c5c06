/*
 * Tracks live activities in one shared list so code anywhere can finish one by class name, all but
 * one, or all of them. Entries are added and removed by callers, and finish() is only called on
 * activities not already finishing.
 */
package com.dalviria.villa.common

import android.app.Activity

/**
 * @instructions Activity管理类
 */
object ActivityCollector {
    var activities: MutableList<Activity> = ArrayList()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun finishOneActivity(activityName: String) {
        val iterator = activities.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next()
            // Matching uses the fully qualified class name, so a simple name never matches.
            if (activity.javaClass.name == activityName) {
                if (activity.isFinishing) {
                    // Only an activity that is already finishing is dropped here; one that is just
                    // asked to finish stays listed until removeActivity is called.
                    iterator.remove()
                } else {
                    activity.finish()
                }
            }
        }
    }

    /**
     * 关闭除了指定名称的activity外的所有activity
     */
    fun finishOtherActivity(activityName: String) {
        var activity: Activity? = null
        for (i in activities.indices) {
            if (activities[i].javaClass.name == activityName) {
                activity = activities[i]
                continue
            }
            if (!activities[i].isFinishing) {
                activities[i].finish()
            }
        }
        // The list is rebuilt to hold only the kept activity; if several share the name, the last
        // match is the one kept.
        activities.clear()
        if (null != activity) {
            activities.add(activity)
        }
    }

    /**
     * 结束所有Activity
     */
    fun finishAll() {
        for (activity in activities) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
        activities.clear()
    }
}
