/*
 * Maps ScanVo objects to rows of the SCAN_VO table, using the barcode text as the primary key. The
 * Properties ordinals, the column order in createTable, the bind indexes (ordinal + 1) and the
 * cursor offsets (offset + ordinal) all follow the same eight-column order. The greenDAO base
 * class calls bindValues when writing and readEntity or readKey when reading. A column added or
 * moved has to change in all of these places together.
 */
package com.jaltazo.activity.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jaltazo.activity.bean.ScanVo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SCAN_VO".
 */
public class ScanVoDao extends AbstractDao<ScanVo, String> {

    /**
     * Table name that must stay equal to the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SCAN_VO";

    /**
     * Properties of entity ScanVo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Barcode has the primary-key flag set to true, and its ordinal 0 is the first bind
         * index (1) and the first cursor column (offset + 0).
         */
        public final static Property Barcode = new Property(0, String.class, "barcode", true, "BARCODE");
        public final static Property Brand = new Property(1, String.class, "brand", false, "BRAND");
        public final static Property ChDescription = new Property(2, String.class, "chDescription", false, "CH_DESCRIPTION");
        public final static Property FactoryType = new Property(3, String.class, "factoryType", false, "FACTORY_TYPE");
        public final static Property Figure = new Property(4, String.class, "figure", false, "FIGURE");
        public final static Property Measure = new Property(5, String.class, "measure", false, "MEASURE");
        public final static Property Specifications = new Property(6, String.class, "specifications", false, "SPECIFICATIONS");
        public final static Property TireCode = new Property(7, String.class, "tireCode", false, "TIRE_CODE");
    }


    public ScanVoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session-aware constructor. The base class receives the DaoSession here, while the
     * single-argument form above passes only the configuration.
     */
    public ScanVoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the SQL reads CREATE TABLE IF NOT EXISTS "SCAN_VO" ..., so
        // calling it again on an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is TEXT and only BARCODE is NOT NULL, so inserting an entity whose barcode
        // is null is rejected by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"SCAN_VO\" (" + //
                "\"BARCODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: barcode
                "\"BRAND\" TEXT," + // 1: brand
                "\"CH_DESCRIPTION\" TEXT," + // 2: chDescription
                "\"FACTORY_TYPE\" TEXT," + // 3: factoryType
                "\"FIGURE\" TEXT," + // 4: figure
                "\"MEASURE\" TEXT," + // 5: measure
                "\"SPECIFICATIONS\" TEXT," + // 6: specifications
                "\"TIRE_CODE\" TEXT);"); // 7: tireCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is already gone makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCAN_VO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScanVo entity) {
        // The statement can be reused between rows, and null fields below are skipped rather than
        // bound. Clearing first makes a skipped field become SQL NULL instead of keeping the
        // previous row's value.
        stmt.clearBindings();
 
        // Parameter index = Property ordinal + 1: barcode goes to 1 and tireCode to 8.
        String barcode = entity.getBarcode();
        if (barcode != null) {
            stmt.bindString(1, barcode);
        }
 
        String brand = entity.getBrand();
        if (brand != null) {
            stmt.bindString(2, brand);
        }
 
        String chDescription = entity.getChDescription();
        if (chDescription != null) {
            stmt.bindString(3, chDescription);
        }
 
        String factoryType = entity.getFactoryType();
        if (factoryType != null) {
            stmt.bindString(4, factoryType);
        }
 
        String figure = entity.getFigure();
        if (figure != null) {
            stmt.bindString(5, figure);
        }
 
        String measure = entity.getMeasure();
        if (measure != null) {
            stmt.bindString(6, measure);
        }
 
        String specifications = entity.getSpecifications();
        if (specifications != null) {
            stmt.bindString(7, specifications);
        }
 
        String tireCode = entity.getTireCode();
        if (tireCode != null) {
            stmt.bindString(8, tireCode);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload but for the raw Android statement. The two
     * must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ScanVo entity) {
        stmt.clearBindings();
 
        String barcode = entity.getBarcode();
        if (barcode != null) {
            stmt.bindString(1, barcode);
        }
 
        String brand = entity.getBrand();
        if (brand != null) {
            stmt.bindString(2, brand);
        }
 
        String chDescription = entity.getChDescription();
        if (chDescription != null) {
            stmt.bindString(3, chDescription);
        }
 
        String factoryType = entity.getFactoryType();
        if (factoryType != null) {
            stmt.bindString(4, factoryType);
        }
 
        String figure = entity.getFigure();
        if (figure != null) {
            stmt.bindString(5, figure);
        }
 
        String measure = entity.getMeasure();
        if (measure != null) {
            stmt.bindString(6, measure);
        }
 
        String specifications = entity.getSpecifications();
        if (specifications != null) {
            stmt.bindString(7, specifications);
        }
 
        String tireCode = entity.getTireCode();
        if (tireCode != null) {
            stmt.bindString(8, tireCode);
        }
    }

    @Override
    protected final String updateKeyAfterInsert(ScanVo entity, long rowId) {
        // The key is the barcode the caller already set, so the SQLite rowId is ignored.
        return entity.getBarcode();
    }
    
    @Override
    public String getKey(ScanVo entity) {
        // A null entity yields a null key here, while hasKey below dereferences the entity
        // directly and needs it non-null.
        if(entity != null) {
            return entity.getBarcode();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ScanVo entity) {
        return entity.getBarcode() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets readEntity(cursor, entity, offset) refresh an existing object in
        // place.
        return true;
    }
    
    @Override
    public ScanVo readEntity(Cursor cursor, int offset) {
        // Each column is read at offset + ordinal. For example, with offset 8 (columns after
        // another entity in a join), barcode comes from column 8 and tireCode from column 15. SQL
        // NULL becomes a Java null.
        ScanVo entity = new ScanVo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // barcode
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // brand
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chDescription
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // factoryType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // figure
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // measure
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // specifications
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // tireCode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ScanVo entity, int offset) {
        // Overwrites all eight fields of the given entity, including the barcode, from the same
        // column positions as the constructor version.
        entity.setBarcode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBrand(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFactoryType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFigure(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMeasure(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSpecifications(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTireCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the barcode column, offset + 0, without building an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
    

}
