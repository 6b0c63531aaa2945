/*
 * Holds a lazily loaded, in-memory copy of the screen advert images stored in the local database,
 * ordered by their sort field. The first getList call queries and caches the list, and later calls
 * return that same list until clear drops it, so the next call reloads from the database.
 */
package com.norrilio.controller.manager;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StorePosScreenAdvertImage;
import com.norrilio.util.CheckUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdImageManager {

    private static final AdImageManager mInstance;
    static {
        mInstance = new AdImageManager();
    }
    private List<StorePosScreenAdvertImage> mList;

    private AdImageManager() {
    }


    public static AdImageManager getInstance() {
        return mInstance;
    }

    public List<StorePosScreenAdvertImage> getList() {
        if (mList != null) {
            return mList;
        }
        // If the query fails, getLocalList returns null and the cache stays null, so every later
        // call retries the query.
        mList = getLocalList();
        return mList;
    }

    public void clear() {
        mList = null;
    }


    /**
     * A query exception is only printed, and the method carries on with a null list, which is
     * returned unsorted.
     */
    private List<StorePosScreenAdvertImage> getLocalList() {
        List<StorePosScreenAdvertImage> list = null;
        try {
            list = DbUtils.queryList(StorePosScreenAdvertImage.class);
        } catch (MException e) {
            e.printStackTrace();
        }
        if (!CheckUtils.isEmpty(list)) {
            Collections.sort(list, new Comparator<StorePosScreenAdvertImage>() {
                @Override
                public int compare(StorePosScreenAdvertImage o1, StorePosScreenAdvertImage o2) {
                    return CheckUtils.compare(o1.sort, o2.sort);
                }
            });
        }
        return list;
    }
}
