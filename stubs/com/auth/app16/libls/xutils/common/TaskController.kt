// Stand-in for xUtils3's TaskController: only the members this SDK calls.
package com.auth.app16.libls.xutils.common

/**
 * Runs jobs off and on the main thread.
 */
interface TaskController {
    /** Runs [runnable] on a background thread. */
    fun run(runnable: Runnable)

    /** Runs [runnable] on the main thread. */
    fun post(runnable: Runnable)
}
