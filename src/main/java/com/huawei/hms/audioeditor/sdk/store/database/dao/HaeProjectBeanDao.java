/*
 * Maps HaeProjectBean objects to rows of the HAE_PROJECT_BEAN table, keyed by the string id. The
 * Properties ordinals fix the column order used throughout. createTable declares the columns in
 * that order, and both bindValues overloads bind property n to parameter n+1. Both readEntity
 * forms read property n from cursor column offset+n. Keys come from the entity itself, never from
 * the SQLite row id.
 */
package com.huawei.hms.audioeditor.sdk.store.database.dao;

import callback.AdLoadCallback;

import database.Database;
import database.DatabaseStatement;

import statement.StatementWrapper;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.hms.audioeditor.sdk.store.database.bean.project.HaeProjectBean;
import com.huawei.hms.audioeditor.sdk.util.KeepOriginal;

import config.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

@KeepOriginal
public class HaeProjectBeanDao extends AbstractDao<HaeProjectBean, String> {

    public static final String TABLENAME = "HAE_PROJECT_BEAN";

    @KeepOriginal
    public static class Properties {
        /**
         * The ordinal is the column index and only ID is marked as the primary key; changing an
         * ordinal needs the same change in createTable, bindValues and readEntity.
         */
        public final static Property ID = new Property(0, String.class, "id", true, "ID");
        public final static Property CREATE_TIME = new Property(1, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UPDATE_TIME = new Property(2, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property DURATION = new Property(3, long.class, "duration", false, "DURATION");
        public final static Property STORAGE_SIZE = new Property(4, long.class, "storageSize", false, "STORAGE_SIZE");
        public final static Property NAME = new Property(5, String.class, "name", false, "NAME");
        public final static Property COVER_URL = new Property(6, String.class, "coverUrl", false, "COVER_URL");
        public final static Property PROJECT_URL = new Property(7, String.class, "projectUrl", false, "PROJECT_URL");
    }


    /**
     * Builds the DAO without an owning session.
     */
    public HaeProjectBeanDao(DaoConfig config) {
        super(config, null);
    }
    
    public HaeProjectBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Requires db to be an AdLoadCallback, else the cast throws ClassCastException; the
     * timestamps, duration and size are NOT NULL integers, while name and the two URLs may be
     * NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        ((AdLoadCallback) db).execSQL("CREATE TABLE " + constraint + "\"HAE_PROJECT_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 1: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 2: updateTime
                "\"DURATION\" INTEGER NOT NULL ," + // 3: duration
                "\"STORAGE_SIZE\" INTEGER NOT NULL ," + // 4: storageSize
                "\"NAME\" TEXT," + // 5: name
                "\"COVER_URL\" TEXT," + // 6: coverUrl
                "\"PROJECT_URL\" TEXT);"); // 7: projectUrl
    }


    /**
     * ifExists true turns dropping a missing table into a no-op instead of an SQL error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HAE_PROJECT_BEAN\"";
        ((AdLoadCallback) db).execSQL(sql);
    }

    /**
     * Needs a StatementWrapper whose delegate is a SQLiteStatement. It clears that statement
     * first, so parameters skipped for null fields bind as NULL instead of keeping values from the
     * previous entity.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, HaeProjectBean entity) {
        StatementWrapper wrapper = (StatementWrapper) stmt;
        ((SQLiteStatement) wrapper.delegate).clearBindings();

        // A null id stays unbound, that is NULL, which the NOT NULL primary key rejects on insert.
        String id = entity.getId();
        if (id != null) {
            wrapper.bindString(1, id);
        }
        // The four long fields are primitives, so they are always bound.
        wrapper.bindLong(2, entity.getCreateTime());
        wrapper.bindLong(3, entity.getUpdateTime());
        wrapper.bindLong(4, entity.getDuration());
        wrapper.bindLong(5, entity.getStorageSize());
 
        String name = entity.getName();
        if (name != null) {
            wrapper.bindString(6, name);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            wrapper.bindString(7, coverUrl);
        }
 
        String projectUrl = entity.getProjectUrl();
        if (projectUrl != null) {
            wrapper.bindString(8, projectUrl);
        }
    }


    @Override
    public final void bindValues(SQLiteStatement stmt, HaeProjectBean entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getCreateTime());
        stmt.bindLong(3, entity.getUpdateTime());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getStorageSize());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(7, coverUrl);
        }
 
        String projectUrl = entity.getProjectUrl();
        if (projectUrl != null) {
            stmt.bindString(8, projectUrl);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public HaeProjectBean readEntity(Cursor cursor, int offset) {
        HaeProjectBean entity = new HaeProjectBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getLong(offset + 1), // createTime
            cursor.getLong(offset + 2), // updateTime
            cursor.getLong(offset + 3), // duration
            cursor.getLong(offset + 4), // storageSize
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // coverUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // projectUrl
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HaeProjectBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreateTime(cursor.getLong(offset + 1));
        entity.setUpdateTime(cursor.getLong(offset + 2));
        entity.setDuration(cursor.getLong(offset + 3));
        entity.setStorageSize(cursor.getLong(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCoverUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProjectUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    public final String updateKeyAfterInsert(HaeProjectBean entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(HaeProjectBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HaeProjectBean entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
