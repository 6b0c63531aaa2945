/*
 * Holds one static, shared three-level menu tree: first categories keyed by DepartTypeID, each
 * holding second categories keyed by MenuTypeID, each holding menu items keyed by MenuID. Callers
 * install the tree with setMenuFirstCategoryVoList, then query it or edit it in place. The add and
 * remove methods change the stored lists directly, so anyone holding a list or object taken from
 * the cache sees those changes. The filtering getters skip entries whose id is "0". Until a list
 * is set, every method does nothing or returns an empty list or null.
 */
package com.norrilio.ui.cache;

import com.google.common.collect.Lists;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

/**
 * 菜品相关数据缓存
 */
@Deprecated
public class MenuCache {
    /**
     * Null until setMenuFirstCategoryVoList is called. The add methods do nothing while it is
     * null; removals and lookups also treat an empty list as nothing to do.
     */
    private static List<MenuFirstCategoryVo> mMenuFirstCategoryList;

    public static void setMenuFirstCategoryVoList(List<MenuFirstCategoryVo> list) {
        // The list is stored by reference, so the caller's list and the cache are the same object.
        mMenuFirstCategoryList = list;
    }

    /**
     * Returns a new list without the first categories whose DepartTypeID is "0". The category
     * objects in it are the cached ones, so editing them edits the cache.
     */
    public static List<MenuFirstCategoryVo> getMenuFirstCategoryVoList() {
        List<MenuFirstCategoryVo> firstCategoryVoList = Lists.newArrayList();
        if (CheckUtils.isEmpty(mMenuFirstCategoryList)) {
            return firstCategoryVoList;
        }
        for (MenuFirstCategoryVo firstCategoryVo : mMenuFirstCategoryList) {
            if (CheckUtils.isEquals(firstCategoryVo.DepartTypeID, "0")) {
                continue;
            }
            firstCategoryVoList.add(firstCategoryVo);
        }
        return firstCategoryVoList;
    }

    // 菜品设置选择类别，需要筛掉套餐，自定义套餐，多单位
    public static List<MenuFirstCategoryVo> getMenuSetSelectFirstCategoryList(boolean isFilter) {
        // Builds a trimmed copy of the tree for the picker without touching the cached lists.
        // Categories and subcategories with id "0" are skipped, and so are items with MenuID "0".
        // When isFilter is false, items with several units are kept.
        List<MenuFirstCategoryVo> firstCategoryVoList = Lists.newArrayList();
        if (CheckUtils.isEmpty(mMenuFirstCategoryList)) {
            return firstCategoryVoList;
        }
        for (MenuFirstCategoryVo firstCategoryVo : mMenuFirstCategoryList) {
            if (CheckUtils.isEquals(firstCategoryVo.DepartTypeID, "0")) {
                continue;
            }
            // Only the copy's child list is replaced below; the cached category keeps its full
            // list.
            MenuFirstCategoryVo firstCopy = MappingUtils.mapping(firstCategoryVo, MenuFirstCategoryVo.class);
            firstCategoryVoList.add(firstCopy);
            // A category with no subcategories is still added, carrying whatever child list the
            // mapping gave its copy.
            if (CheckUtils.isEmpty(firstCategoryVo.secondCategoryList)) {
                continue;
            }
            firstCopy.secondCategoryList = Lists.newArrayList();
            for (MenuSecondCategoryVo secondCategoryVo : firstCategoryVo.secondCategoryList) {
                if (CheckUtils.isEquals(secondCategoryVo.MenuTypeID, "0")) {
                    continue;
                }
                MenuSecondCategoryVo secondCopy = MappingUtils.mapping(secondCategoryVo, MenuSecondCategoryVo.class);
                firstCopy.secondCategoryList.add(secondCopy);
                if (CheckUtils.isEmpty(secondCategoryVo.menuList)) {
                    continue;
                }
                secondCopy.menuList = Lists.newArrayList();
                for (MenuVo menuVo : secondCategoryVo.menuList) {
                    // Example: an item with IsMenuSets 1 is dropped. An item with both flags 0 and
                    // MenuID "12" stays, unless isFilter is true and it has 2 or more units.
                    if (!CheckUtils.isOrEquals(1L, menuVo.IsMenuSets, menuVo.IsCustomSets) && !CheckUtils.isEquals(menuVo.MenuID, "0")) {
                        if (isFilter && !CheckUtils.isEmpty(menuVo.menuUnitList) && menuVo.menuUnitList.size() > 1) {
                            continue;
                        }
                        // The item itself is not copied, so changes to it reach the cache.
                        secondCopy.menuList.add(menuVo);
                    }
                }
            }
        }
        return firstCategoryVoList;
    }

    public static void removeMenuFirstCategoryVo(String depId) {
        // Removes only the first category with this id. Breaking right after remove stops the
        // for-each over the changed list, which would otherwise throw
        // ConcurrentModificationException.
        if (CheckUtils.isEmpty(mMenuFirstCategoryList)) {
            return;
        }
        for (MenuFirstCategoryVo firstCategoryVo : mMenuFirstCategoryList) {
            if (CheckUtils.isEquals(firstCategoryVo.DepartTypeID, depId)) {
                mMenuFirstCategoryList.remove(firstCategoryVo);
                break;
            }
        }
    }

    public static void removeMenuSecondCategoryVo(String menuId) {
        // The argument is compared with MenuTypeID. Only the first match in the whole tree is
        // removed, and the labeled break leaves both loops at once so iteration never resumes over
        // the changed list.
        if (CheckUtils.isEmpty(mMenuFirstCategoryList)) {
            return;
        }
        label: for (MenuFirstCategoryVo firstCategoryVo : mMenuFirstCategoryList) {
            if (CheckUtils.isEmpty(firstCategoryVo.secondCategoryList)) {
                continue;
            }

            for (MenuSecondCategoryVo secondCategoryVo : firstCategoryVo.secondCategoryList) {
                if (CheckUtils.isEquals(secondCategoryVo.MenuTypeID, menuId)) {
                    firstCategoryVo.secondCategoryList.remove(secondCategoryVo);
                    break label;
                }
            }
        }
    }

    public static void removeMenuVo(String menuId) {
        // Removes the first item with this MenuID anywhere in the tree. The labeled break exits
        // all three loops right after the removal.
        if (CheckUtils.isEmpty(mMenuFirstCategoryList)) {
            return;
        }
        label: for (MenuFirstCategoryVo firstCategoryVo : mMenuFirstCategoryList) {
            if (CheckUtils.isEmpty(firstCategoryVo.secondCategoryList)) {
                continue;
            }
            for (MenuSecondCategoryVo secondCategoryVo : firstCategoryVo.secondCategoryList) {
                if (CheckUtils.isEmpty(secondCategoryVo.menuList)) {
                    continue;
                }
                for (MenuVo menuVo : secondCategoryVo.menuList) {
                    if (CheckUtils.isEquals(menuVo.MenuID, menuId)) {
                        secondCategoryVo.menuList.remove(menuVo);
                        break label;
                    }
                }
            }
        }
    }

    public static void addMenuFirstCategoryVo(int index, MenuFirstCategoryVo firstCategoryVo) {
        // No bounds check is made: index must be between 0 and the list size, or List.add throws
        // IndexOutOfBoundsException.
        if (mMenuFirstCategoryList == null) {
            return;
        }
        mMenuFirstCategoryList.add(index, firstCategoryVo);
    }

    public static void addMenuSecondCategoryVo(int index, MenuSecondCategoryVo secondCategoryVo) {
        // Adds the subcategory only to the first category with a matching DepartTypeID whose child
        // list is not null. A category with a null child list is skipped rather than given one; if
        // no category qualifies, nothing is added.
        if (mMenuFirstCategoryList == null) {
            return;
        }
        label: for (MenuFirstCategoryVo firstCategoryVo : mMenuFirstCategoryList) {
            if (firstCategoryVo.secondCategoryList == null) {
                continue;
            }
            if (!CheckUtils.isEquals(firstCategoryVo.DepartTypeID, secondCategoryVo.DepartTypeID)) {
                continue;
            }
            firstCategoryVo.secondCategoryList.add(index, secondCategoryVo);
            break label;
        }
    }

    public static void addMenuVo(int index, MenuVo menuVo) {
        // There is no break, so the item is inserted into every subcategory whose DepartTypeID and
        // MenuTypeID both match and whose item list is not null.
        if (mMenuFirstCategoryList == null) {
            return;
        }
        for (MenuFirstCategoryVo firstCategoryVo : mMenuFirstCategoryList) {
            if (firstCategoryVo.secondCategoryList == null) {
                continue;
            }
            if (!CheckUtils.isEquals(firstCategoryVo.DepartTypeID, menuVo.DepartTypeID)) {
                continue;
            }
            for (MenuSecondCategoryVo secondCategoryVo : firstCategoryVo.secondCategoryList) {
                if (secondCategoryVo.menuList == null) {
                    continue;
                }
                if (!CheckUtils.isEquals(secondCategoryVo.MenuTypeID, menuVo.MenuTypeID)) {
                    continue;
                }
                secondCategoryVo.menuList.add(index, menuVo);
            }
        }
    }

    public static void addMenuVo(int index, String menuTypeId, List<MenuVo> menuList) {
        // Inserts the whole list at index into every subcategory with this MenuTypeID, in any
        // category, without checking DepartTypeID. If several subcategories match, they share the
        // same item objects.
        if (mMenuFirstCategoryList == null) {
            return;
        }
        for (MenuFirstCategoryVo firstCategoryVo : mMenuFirstCategoryList) {
            if (firstCategoryVo.secondCategoryList == null) {
                continue;
            }
            for (MenuSecondCategoryVo secondCategoryVo : firstCategoryVo.secondCategoryList) {
                if (secondCategoryVo.menuList == null) {
                    continue;
                }
                if (!CheckUtils.isEquals(secondCategoryVo.MenuTypeID, menuTypeId)) {
                    continue;
                }
                secondCategoryVo.menuList.addAll(index, menuList);
            }
        }
    }

    public static MenuFirstCategoryVo getMenuFirstCategoryVo(String depId) {
        // Returns the cached object itself, or null when nothing matches or nothing is cached.
        if (CheckUtils.isEmpty(mMenuFirstCategoryList)) {
            return null;
        }
        for (MenuFirstCategoryVo firstCategoryVo : mMenuFirstCategoryList) {
            if (CheckUtils.isEquals(firstCategoryVo.DepartTypeID, depId)) {
                return firstCategoryVo;
            }
        }
        return null;
    }

    public static List<MenuSecondCategoryVo> getMenuSecondCategoryVoList(String depId) {
        // Collects the subcategories of each first category with this DepartTypeID, except those
        // with MenuTypeID "0". A matching category with an empty child list ends the whole search
        // through break, so later matches are never visited.
        List<MenuSecondCategoryVo> secondCategoryVoList = Lists.newArrayList();
        if (CheckUtils.isEmpty(mMenuFirstCategoryList)) {
            return secondCategoryVoList;
        }
        for (MenuFirstCategoryVo firstCategoryVo : mMenuFirstCategoryList) {
            if (CheckUtils.isEquals(firstCategoryVo.DepartTypeID, depId)) {
                if (CheckUtils.isEmpty(firstCategoryVo.secondCategoryList)) {
                    break;
                }
                for (MenuSecondCategoryVo secondCategoryVo : firstCategoryVo.secondCategoryList) {
                    if (CheckUtils.isEquals(secondCategoryVo.MenuTypeID, "0")) {
                        continue;
                    }
                    secondCategoryVoList.add(secondCategoryVo);
                }
            }
        }
        return secondCategoryVoList;
    }

    public static MenuSecondCategoryVo getMenuSecondCategoryVo(String menuTypeId) {
        // If several subcategories share the id, the first one in category order is returned.
        if (CheckUtils.isEmpty(mMenuFirstCategoryList)) {
            return null;
        }
        for (MenuFirstCategoryVo firstCategoryVo : mMenuFirstCategoryList) {
            if (CheckUtils.isEmpty(firstCategoryVo.secondCategoryList)) {
                continue;
            }
            for (MenuSecondCategoryVo secondCategoryVo : firstCategoryVo.secondCategoryList) {
                if (CheckUtils.isEquals(secondCategoryVo.MenuTypeID, menuTypeId)) {
                    return secondCategoryVo;
                }
            }
        }
        return null;
    }

    public static MenuVo getMenuVo(String menuTypeId, String menuId){
        // The lookup goes through the subcategory first, so an item filed under a different
        // subcategory is not found even when its MenuID matches.
        MenuSecondCategoryVo secondCategoryVo = getMenuSecondCategoryVo(menuTypeId);
        if (secondCategoryVo == null || CheckUtils.isEmpty(secondCategoryVo.menuList)) {
            return null;
        }
        for (MenuVo menuVo : secondCategoryVo.menuList) {
            if (CheckUtils.isEquals(menuVo.MenuID, menuId)) {
                return menuVo;
            }
        }
        return null;
    }
}
