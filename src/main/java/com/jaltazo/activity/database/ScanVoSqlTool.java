/*
 * Gives the rest of the app one shared helper for the scan records stored through the
 * application-wide scanVoDao: saving by barcode, listing, single lookup and clearing.
 */
package com.jaltazo.activity.database;

import com.jaltazo.activity.PointApplication;
import com.jaltazo.activity.bean.ScanVo;

import java.util.List;

/**
 * 条码相关操作
 */
public class ScanVoSqlTool {
    private static ScanVoSqlTool sqlTool;

    private ScanVoSqlTool() {

    }

    /**
     * Lazily creates the single instance on the first call and returns that same object
     * afterwards.
     */
    public static ScanVoSqlTool getInstance() {
        if (sqlTool == null) {
            sqlTool = new ScanVoSqlTool();
        }
        return sqlTool;
    }

    /**
     * 新增或替换条码
     * @param scanVo
     */
    public void insertOrReplaceScanVo(ScanVo scanVo) {
        // Because the barcode is the primary key, saving a record whose barcode already exists
        // overwrites that row.
        PointApplication.scanVoDao.insertOrReplace(scanVo);
    }

    public List<ScanVo> loadAll() {
        // Returns every stored record, sorted ascending by the CH_DESCRIPTION column.
        return PointApplication.scanVoDao.queryBuilder().orderAsc(ScanVoDao.Properties.ChDescription).list();
    }

    /**
     * get ScanVo by barcode, null if not found or the query fails
     * @param code
     */
    public ScanVo getScanVo(String code) {
        ScanVo scanVo = null;
        try {
            // unique() returns null when no row matches. The barcode is the primary key, so at
            // most one row can match.
            scanVo = PointApplication.scanVoDao.queryBuilder().where(ScanVoDao.Properties.Barcode.eq(code)).build().unique();
        } catch (Exception e) {
        }
        return scanVo;
    }

    /**
     * 删除所有条码
     */
    public void deleteAll() {
        PointApplication.scanVoDao.deleteAll();
    }
}
