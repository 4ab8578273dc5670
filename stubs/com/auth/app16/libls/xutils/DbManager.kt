// Stand-in for xUtils3's DbManager: only the members this SDK calls.
package com.auth.app16.libls.xutils

import com.auth.app16.libls.xutils.db.Selector

/**
 * One SQLite database holding classes marked with @Table, a table each, created on first use.
 */
interface DbManager {
    /** Inserts [entity], replacing the row with the same id. */
    fun saveOrUpdate(entity: Any)

    /** A query over the table of [entityType]. */
    fun <T> selector(entityType: Class<T>): Selector<T>

    /**
     * Which database to open.
     */
    class DaoConfig {
        private var dbName = "xUtils.db"

        fun getDbName(): String = dbName

        fun setDbName(dbName: String): DaoConfig {
            this.dbName = dbName
            return this
        }
    }
}
