// Stand-in for xUtils3's @Column: only the members this SDK uses.
package com.auth.app16.libls.xutils.db.annotation

/**
 * Marks a field stored in column [name]; the [isId] column is the table's primary key.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Column(val name: String, val isId: Boolean = false)
