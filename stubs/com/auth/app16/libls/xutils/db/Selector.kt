// Stand-in for xUtils3's Selector: only the members this SDK calls.
package com.auth.app16.libls.xutils.db

/**
 * A query over one table. Values are bound as arguments, never written into the SQL.
 */
class Selector<T> internal constructor(private val db: DbManagerImpl, private val type: Class<T>) {
    private var where: String? = null
    private var args: Array<String>? = null

    /**
     * Keeps the rows whose [columnName] compares by [op] (=, !=, <>, <, <=, >, >=, like, in,
     * not in) with [value]; "in" and "not in" take an array or a collection.
     */
    fun where(columnName: String, op: String, value: Any?): Selector<T> {
        require(columnName in db.table(type).columns) { "no column $columnName" }
        val operator = op.trim().lowercase()
        val column = "\"" + columnName + "\""
        when (operator) {
            "in", "not in" -> {
                val values = when (value) {
                    is Array<*> -> value.toList()
                    is Iterable<*> -> value.toList()
                    else -> listOf(value)
                }.map(::text)
                where = values.joinToString(", ", "$column $operator (", ")") { "?" }
                args = values.toTypedArray()
            }
            "=", "!=", "<>" -> if (value == null) {
                where = column + if (operator == "=") " IS NULL" else " IS NOT NULL"
                args = null
            } else {
                where = "$column $operator ?"
                args = arrayOf(text(value))
            }
            "<", "<=", ">", ">=", "like" -> {
                where = "$column $operator ?"
                args = arrayOf(text(value))
            }
            else -> throw IllegalArgumentException("unsupported operator $op")
        }
        return this
    }

    /** The first matching row, or null. */
    fun findFirst(): T? = db.findFirst(type, where, args)

    private fun text(value: Any?): String = when (value) {
        is Boolean -> if (value) "1" else "0"
        else -> value.toString()
    }
}
