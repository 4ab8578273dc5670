// Stand-in for xUtils3's x: only the members this SDK calls.
package com.auth.app16.libls.xutils

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.auth.app16.libls.xutils.common.TaskController
import com.auth.app16.libls.xutils.db.DbManagerImpl
import java.util.concurrent.Executors

/**
 * Entry point: [Ext.init] once with the application, then [task] and [getDb].
 */
@Suppress("ClassName")
object x {
    private var app: Application? = null
    private val dbs = HashMap<String, DbManager>()

    private val taskController = object : TaskController {
        // One worker keeps background jobs, and so database writes and reads, in call order.
        private val worker = Executors.newSingleThreadExecutor()
        private val main = Handler(Looper.getMainLooper())

        override fun run(runnable: Runnable) {
            worker.execute(runnable)
        }

        override fun post(runnable: Runnable) {
            main.post(runnable)
        }
    }

    object Ext {
        fun init(app: Application) {
            x.app = app
        }
    }

    /** The application given to [Ext.init]. */
    fun app(): Application = app ?: throw IllegalStateException("x.Ext.init(app) was not called")

    fun task(): TaskController = taskController

    /** The database named by [daoConfig], opened once and then shared. */
    @Synchronized
    fun getDb(daoConfig: DbManager.DaoConfig): DbManager =
        dbs.getOrPut(daoConfig.getDbName()) { DbManagerImpl(app(), daoConfig.getDbName()) }
}
