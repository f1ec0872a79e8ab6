/*
 * Schema upgrades for the user database, each a Migration from version N to N+1, so chained they
 * lead from version 1 to 10. Most steps add one column or one table. The last one rebuilds the
 * user table so that it gains a userId primary key.
 */
package com.brisavel.sabotage.data.db.user

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val USER_MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite refuses to add a NOT NULL column without a non-null default, so DEFAULT '' is
        // required here, and every existing row gets the empty string.
        database.execSQL("ALTER TABLE user ADD COLUMN email TEXT DEFAULT '' NOT NULL")
    }
}

val USER_MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE `push` (`id` INTEGER NOT NULL, " +
                "`message` TEXT NOT NULL, `group` TEXT NOT NULL, `hide` INTEGER NOT NULL, " +
                "PRIMARY KEY(`id`))")
    }
}

val USER_MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // This column has no NOT NULL, so existing rows read 0 through the default, but the column
        // still accepts null.
        database.execSQL("ALTER TABLE `user_contact` ADD COLUMN `expressDelivery` INTEGER DEFAULT 0")
    }
}

val USER_MIGRATION_4_5 = object : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `token` ADD COLUMN `tokenType` TEXT NOT NULL DEFAULT '' ")
    }
}

val USER_MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `user_contact` ADD COLUMN `activeKyivCity` INTEGER DEFAULT 0")
    }
}

val USER_MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `user` ADD COLUMN `uuid` TEXT NOT NULL DEFAULT '' ")
    }
}

val USER_MIGRATION_7_8 = object : Migration(7, 8) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `news` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    }
}

val USER_MIGRATION_8_9 = object : Migration(8, 9) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `user` ADD COLUMN `sub` TEXT NOT NULL DEFAULT '' ")
    }
}

val USER_MIGRATION_9_10 = object : Migration(9, 10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite cannot turn a column into a primary key in place, so the table is rebuilt.
        // new_user is created, the old columns are copied, user is dropped, and then the copy is
        // renamed. The drop has to come before the rename, because the name user is taken until
        // then. userId is left out of the insert, so its value comes from its column definition.
        database.beginTransaction()
        try {
            // Создаем новую таблицу с правильной структурой
            database.execSQL("""
                CREATE TABLE new_user (
                    userId INTEGER NOT NULL DEFAULT 1 PRIMARY KEY,
                    id INTEGER NOT NULL,
                    uuid TEXT NOT NULL,
                    name TEXT NOT NULL,
                    phone TEXT NOT NULL,
                    email TEXT NOT NULL,
                    sub TEXT NOT NULL
                )
            """)

            // Переносим данные
            database.execSQL("""
                INSERT INTO new_user (id, uuid, name, phone, email, sub)
                SELECT id, uuid, name, phone, email, sub
                FROM user
            """)

            // Удаляем старую таблицу
            database.execSQL("DROP TABLE user")

            // Переименовываем новую таблицу
            database.execSQL("ALTER TABLE new_user RENAME TO user")

            // Success is marked only after all four statements; if any of them throws, this is
            // skipped and endTransaction rolls every step back, which leaves the old user table in
            // place.
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
