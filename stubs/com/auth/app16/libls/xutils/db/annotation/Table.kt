// Stand-in for xUtils3's @Table: only the members this SDK uses.
package com.auth.app16.libls.xutils.db.annotation

/**
 * Marks a class stored in a table called [name]; [onCreated] is SQL run once right after the
 * table is created (an index, say).
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Table(val name: String, val onCreated: String = "")
