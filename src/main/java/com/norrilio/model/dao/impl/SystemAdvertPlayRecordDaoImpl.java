/*
 * Stores advert play records, where each row counts plays for one launch record on one play date.
 * The methods look a record up by date and launch id, add to its play count, delete it by id, and
 * read pages of records.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.ISystemAdvertPlayRecordDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.SystemAdvertPlayRecord;

import java.util.List;

/**
 * 广告单次播放记录实现类<br>
 */
public class SystemAdvertPlayRecordDaoImpl implements ISystemAdvertPlayRecordDao {
    public SystemAdvertPlayRecordDaoImpl() {};

    /**
     * 获取指定日期的广告点播记录<br>
     *
     * @param playDate
     * @param launchRecordId
     * @return
     */
    @Override
    public SystemAdvertPlayRecord getSystemAdvertPlayRecordByPlayDate(String playDate, long launchRecordId) throws MException {
        // Both conditions must match, so at most the row for that date and launch record is
        // expected.
        return DbUtils.queryObject(SystemAdvertPlayRecord.class,
                "select * from SystemAdvertPlayRecord where playDate=? and launchRecordId=?", playDate, String.valueOf(launchRecordId));
    }

    /**
     * 增加广告点播记录的点播次数<br>
     *
     * @param recordCode
     * @param playCount
     * @throws MException
     */
    @Override
    public void addSystemAdvertPlayRecordPlayCount(String recordCode, int playCount) throws MException {
        // The count is added inside SQL (playCount + ?), so the increment is applied to the stored
        // value in the database rather than to a value read earlier. A negative playCount would
        // lower the total.
        DbUtils.execSql("update SystemAdvertPlayRecord set playCount=playCount+? where recordCode=?",
                String.valueOf(playCount), recordCode);
    }

    /**
     * 删除广告点播记录
     *
     * @param id
     * @throws MException
     */
    @Override
    public void delete(String id) throws MException {
        DbUtils.deleteById(SystemAdvertPlayRecord.class, id);
    }

    @Override
    public List<SystemAdvertPlayRecord> getList(int page, int count) throws MException {
        // Page numbers are 1-based, and zero or negative pages are clamped to the first page.
        if (page <= 0) {
            page = 1;
        }

        // The offset is (page-1)*count, so page 3 with count 20 skips 40 rows and returns up to
        // 20.
        return DbUtils.queryList(SystemAdvertPlayRecord.class, "select * from SystemAdvertPlayRecord", (page-1) * count, count);
    }
}
