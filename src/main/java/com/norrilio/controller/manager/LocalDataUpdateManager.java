/*
 * Runs a one-time background backfill that fills each store menu's empty spell field with the
 * uppercase pinyin first letters of its name. start launches the work on an XUtils task, and a
 * boolean saved through SPUtils records completion across launches.
 */
package com.norrilio.controller.manager;

import com.norrilio.MyApp;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.PinyinUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.XUtils;

import java.util.List;

public class LocalDataUpdateManager {

    private static final String KEY_UPDATE_MENU_TO_SPELL = "KEY_UPDATE_MENU_TO_SPELL";

    private static final LocalDataUpdateManager mInstance = new LocalDataUpdateManager();

    public static LocalDataUpdateManager getInstance() {
        return mInstance;
    }

    @Autowired
    private IStoreMenuDao mStoreMenuDao;

    /**
     * Guards only against repeated start calls on this instance. The persisted flag is what stops
     * reruns after a restart.
     */
    private boolean isStart;

    private LocalDataUpdateManager() {
    }

    public void start() {
        // 防止重复开启
        if (isStart) {
            return;
        }
        isStart = true;
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    // 执行更新任务
                    startUpdateMenuToSpell();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void startUpdateMenuToSpell() throws Exception {
        boolean updated = SPUtils.getBoolean(MyApp.getInstance(), KEY_UPDATE_MENU_TO_SPELL);
        if (updated) {
            // 更新完毕，不处理
            return;
        }
        // The completion flag is written only after every menu has been updated. An exception
        // mid-loop is caught in start's runnable and leaves the flag unset, so the next start
        // retries the remaining menus.
        List<StoreMenu> menuList = mStoreMenuDao.getStoreMenuEmptyToSpellList();
        if (!CheckUtils.isEmpty(menuList)) {
            for (StoreMenu menu : menuList) {
                String s = PinyinUtils.getFirstLettersUp(menu.MenuName);
                mStoreMenuDao.updateStoreMenuToSpell(menu.MenuID, s);
            }
        }
        // 更新完记录
        SPUtils.putBoolean(MyApp.getInstance(), KEY_UPDATE_MENU_TO_SPELL, true);
    }

}
