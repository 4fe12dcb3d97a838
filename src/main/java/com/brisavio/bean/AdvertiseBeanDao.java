/*
 * Maps AdvertiseBean objects to rows of the ADVERTISE_BEAN SQLite table for greenDAO. createTable
 * and dropTable manage the schema. The two bindValues methods write an entity into a statement.
 * readKey and the readEntity methods rebuild keys and entities from a cursor. A column's position
 * is fixed in four places: the Properties ordinal, the CREATE TABLE order, the bind index (ordinal
 * plus one) and the cursor offset. Adding or reordering a field means changing all four together.
 */
package com.brisavio.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ADVERTISE_BEAN".
 */
public class AdvertiseBeanDao extends AbstractDao<AdvertiseBean, Long> {

    public static final String TABLENAME = "ADVERTISE_BEAN";

    /**
     * Properties of entity AdvertiseBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only primary-key property. Its ordinal 0 matches cursor offset 0 and bind
         * index 1.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property ImageUuid = new Property(1, String.class, "imageUuid", false, "IMAGE_UUID");
        public final static Property InnerPage = new Property(2, int.class, "innerPage", false, "INNER_PAGE");
        public final static Property OuterUrl = new Property(3, String.class, "outerUrl", false, "OUTER_URL");
        public final static Property SortPosition = new Property(4, int.class, "sortPosition", false, "SORT_POSITION");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        /**
         * INDEX is an SQL keyword. The DDL double-quotes every column name, which lets SQLite
         * accept it as a column.
         */
        public final static Property Index = new Property(6, int.class, "index", false, "INDEX");
    }


    public AdvertiseBeanDao(DaoConfig config) {
        super(config);
    }

    public AdvertiseBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "ADVERTISE_BEAN"
        // (...), so running it on an existing table does not raise an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADVERTISE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"IMAGE_UUID\" TEXT," + // 1: imageUuid
                "\"INNER_PAGE\" INTEGER NOT NULL ," + // 2: innerPage
                "\"OUTER_URL\" TEXT," + // 3: outerUrl
                "\"SORT_POSITION\" INTEGER NOT NULL ," + // 4: sortPosition
                "\"TITLE\" TEXT," + // 5: title
                "\"INDEX\" INTEGER NOT NULL );"); // 6: index
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADVERTISE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdvertiseBean entity) {
        // Clearing first matters when a statement is reused. A null string field is skipped below,
        // so without the clear it would keep the previous entity's bound value instead of NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String imageUuid = entity.getImageUuid();
        // A null string is not bound, leaving that parameter NULL, which the nullable TEXT column
        // accepts.
        if (imageUuid != null) {
            stmt.bindString(2, imageUuid);
        }
        stmt.bindLong(3, entity.getInnerPage());

        String outerUrl = entity.getOuterUrl();
        if (outerUrl != null) {
            stmt.bindString(4, outerUrl);
        }
        stmt.bindLong(5, entity.getSortPosition());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
        stmt.bindLong(7, entity.getIndex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdvertiseBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String imageUuid = entity.getImageUuid();
        if (imageUuid != null) {
            stmt.bindString(2, imageUuid);
        }
        stmt.bindLong(3, entity.getInnerPage());

        String outerUrl = entity.getOuterUrl();
        if (outerUrl != null) {
            stmt.bindString(4, outerUrl);
        }
        stmt.bindLong(5, entity.getSortPosition());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
        stmt.bindLong(7, entity.getIndex());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. For example, with offset 3, id is read
        // from cursor column 3.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public AdvertiseBean readEntity(Cursor cursor, int offset) {
        // Text columns are checked with isNull so a SQL NULL becomes a Java null. The integer
        // columns are NOT NULL in the schema and are read directly.
        AdvertiseBean entity = new AdvertiseBean( //
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // imageUuid
                cursor.getInt(offset + 2), // innerPage
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // outerUrl
                cursor.getInt(offset + 4), // sortPosition
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
                cursor.getInt(offset + 6) // index
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, AdvertiseBean entity, int offset) {
        // Refills an existing entity in place, using the same column order as the constructing
        // readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setImageUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInnerPage(cursor.getInt(offset + 2));
        entity.setOuterUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSortPosition(cursor.getInt(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIndex(cursor.getInt(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(AdvertiseBean entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, so in SQLite it equals the row id, which is written
        // back into the entity after insert.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(AdvertiseBean entity) {
        // A null entity gives a null key. Otherwise the primitive id is boxed.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AdvertiseBean entity) {
        // Always throws. With a primitive long id there is no null value to show that an entity
        // has no key yet.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
