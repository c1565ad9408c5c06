/*
 * A shared no-op callback that takes any value and ignores it.
 */
package com.dalviria.villa.fragments

internal object PkFragmentOnResumeClosure : (Any) -> Unit {
    override fun invoke(data: Any) {
    }
}
