// Stand-in for xUtils3's database implementation: a small ORM over android.database.sqlite.
package com.auth.app16.libls.xutils.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.auth.app16.libls.xutils.DbManager
import com.auth.app16.libls.xutils.db.annotation.Column
import com.auth.app16.libls.xutils.db.annotation.Table
import java.lang.reflect.Field

/**
 * Maps classes marked with @Table to tables of the database file [dbName]: a column per @Column
 * field (INTEGER, REAL, BLOB or TEXT by the field's type), the isId column as primary key.
 */
internal class DbManagerImpl(context: Context, dbName: String) : DbManager {
    private val db: SQLiteDatabase = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null)
    private val tables = HashMap<Class<*>, TableInfo>()

    /** A table's name and its columns by name. */
    internal class TableInfo(val name: String, val columns: Map<String, Field>)

    override fun saveOrUpdate(entity: Any) {
        val table = table(entity.javaClass)
        val values = ContentValues()
        for ((name, field) in table.columns) put(values, name, field.get(entity))
        db.insertWithOnConflict(quote(table.name), null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    override fun <T> selector(entityType: Class<T>): Selector<T> = Selector(this, entityType)

    /** The first row of [type]'s table matching [where] (with [args] bound), or null. */
    internal fun <T> findFirst(type: Class<T>, where: String?, args: Array<String>?): T? {
        val table = table(type)
        db.query(quote(table.name), null, where, args, null, null, null, "1").use { cursor ->
            if (!cursor.moveToFirst()) return null
            val constructor = type.getDeclaredConstructor().apply { isAccessible = true }
            val entity = constructor.newInstance()
            for ((name, field) in table.columns) {
                val index = cursor.getColumnIndex(name)
                val value = if (index < 0) null else read(cursor, index, field.type)
                if (value != null || !field.type.isPrimitive) field.set(entity, value)
            }
            return entity
        }
    }

    /** Reads [type]'s table layout, creating the table on first use. */
    @Synchronized
    internal fun table(type: Class<*>): TableInfo = tables.getOrPut(type) {
        val annotation = type.getAnnotation(Table::class.java)
        val columns = LinkedHashMap<String, Field>()
        var idName: String? = null
        for (field in type.declaredFields) {
            val column = field.getAnnotation(Column::class.java) ?: continue
            field.isAccessible = true
            columns[column.name] = field
            if (column.isId) idName = column.name
        }
        val info = TableInfo(annotation?.name ?: type.simpleName, columns)
        if (!exists(info.name)) {
            val defs = columns.entries.joinToString(", ") { (name, field) ->
                quote(name) + " " + sqlType(field.type) + if (name == idName) " PRIMARY KEY" else ""
            }
            // The id column gets a plain PRIMARY KEY; xUtils declares an id marked autoGen, its
            // default there, as INTEGER PRIMARY KEY AUTOINCREMENT and writes the generated value
            // back into the entity after a save.
            db.execSQL("CREATE TABLE ${quote(info.name)} ($defs)")
            val onCreated = annotation?.onCreated.orEmpty()
            // A failing statement (say an index name another table already uses) leaves the table usable.
            if (onCreated.isNotEmpty()) try {
                db.execSQL(onCreated)
            } catch (e: SQLException) {
                // The failure is only logged in this stub; in xUtils the onCreated statement runs
                // unguarded, so its error reaches the caller as a DbException.
                Log.w("DbManager", "onCreated of ${info.name} failed", e)
            }
        }
        info
    }

    private fun exists(name: String): Boolean =
        db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", arrayOf(name)).use { it.moveToFirst() }

    private fun sqlType(type: Class<*>): String = when (type) {
        Int::class.javaPrimitiveType, Int::class.javaObjectType, Long::class.javaPrimitiveType, Long::class.javaObjectType,
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> "INTEGER"
        Double::class.javaPrimitiveType, Double::class.javaObjectType, Float::class.javaPrimitiveType, Float::class.javaObjectType -> "REAL"
        ByteArray::class.java -> "BLOB"
        else -> "TEXT"
    }

    private fun put(values: ContentValues, name: String, value: Any?) {
        when (value) {
            null -> values.putNull(name)
            is Int -> values.put(name, value)
            is Long -> values.put(name, value)
            is Boolean -> values.put(name, if (value) 1 else 0)
            is Double -> values.put(name, value)
            is Float -> values.put(name, value)
            is ByteArray -> values.put(name, value)
            else -> values.put(name, value.toString())
        }
    }

    private fun read(cursor: Cursor, index: Int, type: Class<*>): Any? = when {
        cursor.isNull(index) -> null
        type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> cursor.getInt(index)
        type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType -> cursor.getLong(index)
        type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType -> cursor.getInt(index) != 0
        type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> cursor.getDouble(index)
        type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType -> cursor.getFloat(index)
        type == ByteArray::class.java -> cursor.getBlob(index)
        else -> cursor.getString(index)
    }

    private fun quote(name: String) = "\"" + name.replace("\"", "\"\"") + "\""
}
