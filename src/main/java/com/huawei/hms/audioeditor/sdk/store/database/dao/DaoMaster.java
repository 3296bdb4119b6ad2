/*
 * Sets up the greenDAO schema for two entity tables and hands out sessions. The constructor
 * registers both DAO classes so their configs land in daoConfigMap, which every session built by
 * newDaoSession reads. createAllTables and dropAllTables run each table's DDL in a fixed order.
 * The open helpers call them when the database is created or upgraded.
 */
package com.huawei.hms.audioeditor.sdk.store.database.dao;

import callback.AdLoadCallback;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.hms.audioeditor.sdk.util.KeepOriginal;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import database.Database;
import database.DatabaseOpenHelper;

import identityscope.IdentityScopeType;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;

@KeepOriginal
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Logged when the helper creates the tables.
     */
    public static final int SCHEMA_VERSION = 3;

    /**
     * ifNotExists adds IF NOT EXISTS to each CREATE TABLE, so passing true lets this run on a
     * database that already has the tables.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        MaterialsCutContentBeanDao.createTable(db, ifNotExists);
        HaeProjectBeanDao.createTable(db, ifNotExists);
    }

    /**
     * ifExists is passed on to each DAO's dropTable; the upgrade path passes true so a missing
     * table does not stop the drop.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        MaterialsCutContentBeanDao.dropTable(db, ifExists);
        HaeProjectBeanDao.dropTable(db, ifExists);
    }

    /**
     * Builds a DevOpenHelper for the named database, so a schema upgrade drops every table; the
     * returned session uses the Session identity scope.
     */
    public static DaoSession newDevSession(Context context, String name) {
        DevOpenHelper helper = new DevOpenHelper(context, name);
        Database database = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(database);
        DaoSession daoSession = daoMaster.newDaoSession();
        return daoSession;
    } 

	@Override
	public AbstractDaoSession newSession() {
		return newDaoSession();
	}
	
	@Override
	public AbstractDaoSession newSession(IdentityScopeType type) {
		return newDaoSession(type);
	}

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        public OpenHelper(Context context, String name) {
            this(context, name, null);
        }

        @Override
        public void onCreate(Database db) {
            SmartLog.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false, so CREATE TABLE fails if a table already exists.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops with IF EXISTS and then recreates through onCreate, so every stored row is
            // lost on upgrade; the drop must come first because onCreate creates without IF NOT
            // EXISTS.
            SmartLog.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw SQLiteDatabase in AdLoadCallback, the Database type that the DAOs cast to
        // when they run SQL.
        this(new AdLoadCallback(db, 23));
    }

    public DaoMaster(Database db) {
        super(db);
        // Registration fills daoConfigMap, and DaoSession looks up both classes there, so each DAO
        // that a session builds must be registered here.
        registerDaoClass(MaterialsCutContentBeanDao.class);
        registerDaoClass(HaeProjectBeanDao.class);
    }

    public DaoSession newDaoSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }


    public DaoSession newDaoSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
