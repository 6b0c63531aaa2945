/*
 * Caches the store's member levels from the database, sorts them once after loading, and looks a
 * level up by its id. clear() forces a reload and a new sort on the next access.
 */
package com.norrilio.cache;

import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.util.CheckUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MemberLevelCache {

    private static List<StoreMemberLevel> mMemberLevelList;

    public static List<StoreMemberLevel> getMemberLevelList() {
        checkAndUpdate();
        return mMemberLevelList;
    }

    public static StoreMemberLevel getByLevelID(String levelID) {
        List<StoreMemberLevel> list = getMemberLevelList();
        if (CheckUtils.isEmpty(list)) {
            return null;
        }
        for (StoreMemberLevel level : list) {
            // The first level whose levelID matches is returned; null if none match or no levels
            // are loaded.
            if (CheckUtils.isEquals(level.levelID, levelID)) {
                return level;
            }
        }
        return null;
    }


    public static void clear() {
        mMemberLevelList = null;
    }


    private static void checkAndUpdate() {
        if (mMemberLevelList == null) {
            try {
                mMemberLevelList = DbUtils.queryList(StoreMemberLevel.class);
                // An empty or null result skips sorting; a null one is queried again on the next
                // call.
                if (CheckUtils.isEmpty(mMemberLevelList)) {
                    return;
                }
                //从高到低排序
                Collections.sort(mMemberLevelList, new Comparator<StoreMemberLevel>() {
                    @Override
                    public int compare(StoreMemberLevel o1, StoreMemberLevel o2) {

                        // Sorts descending by discount: levels with discounts 0.9, 0.8 and 0.95
                        // end up ordered 0.95, 0.9, 0.8.
                        return Double.compare(o2.discount, o1.discount);
                    }
                });

            } catch (Exception e) {
                // Any exception is only printed; the field already holds the queried rows even if
                // sorting did not finish.
                e.printStackTrace();
            }
        }
    }

}
