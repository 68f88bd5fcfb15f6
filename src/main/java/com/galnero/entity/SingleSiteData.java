/*
 * Tracks up to two chosen stops on a line, a boarding point and an alighting point. Each instance
 * records a stop's position on the line, id, type as boarding, alighting or both, the label it
 * shows and when it was added. addSiteData updates a caller-owned list, keeping the boarding entry
 * first and replacing, ordering or evicting entries as stops are picked, and returns a flag set
 * per branch; the judgeHas methods read that same list to report which points are chosen.
 */
package com.galnero.entity;

import android.util.Log;

import com.galnero.utils.TimePickUtils;

import java.util.List;

/**
 * @describe 本类是可安排行程上车点数据
 */
public class SingleSiteData {
    public static final String TAG_UP = "上";
    public static final String TAG_DOWN = "下";
    public static final String TAG_UP_DOWN = "上/下";

    public int siteIndex;//上车点下标
    public long siteId;//上车点id
    public int siteTypeInt = 0;//0:上车点 1:下车点2:上车点&下车点
    /**
     * Always one of the three TAG constants, fixed at construction; showSiteType may later be
     * rewritten by addSiteData to 上 or 下 depending on the role a both-way stop plays.
     */
    public String trueSiteType;//真实标签
    public String showSiteType;//展示标签
    public int adapterDataIndex;//适配器数据下标
    /**
     * Set at construction and refreshed when a chosen both-way stop is picked again; when the list
     * is full the entry with the smaller value is evicted.
     */
    public long dataAddTime = 0;//添加时间

    /**
     * Any siteTypeInt other than 0 or 1 maps to 上/下, e.g. 2 or -1; a both-way stop shows 上 until
     * addSiteData pairs it with another stop.
     */
    public SingleSiteData(int siteIndex, int siteTypeInt, long siteId, int adapterDataIndex) {
        this.siteId = siteId;
        this.siteIndex = siteIndex;
        this.siteTypeInt = siteTypeInt;
        this.adapterDataIndex = adapterDataIndex;
        trueSiteType = intTypeFormatString(siteTypeInt);
        showSiteType = trueSiteType.equals(TAG_UP_DOWN) ? TAG_UP : trueSiteType;
        dataAddTime = TimePickUtils.getTimeNow();
    }

    /**
     * description 测试log
     */
    public static void testLog(String where, List<SingleSiteData> data) {
        Log.e("测试提示: ", "-------------------" + where);
        for (int i = 0; i < data.size(); i++) {
            Log.e("测试提示: ", "第" + i + "个数据,trueSiteType=" + data.get(i).trueSiteType + ",showSiteType=" + data.get(i).showSiteType);
        }
    }

    /**
     * description 添加一个
     */
    public static boolean addSiteData(List<SingleSiteData> currentSelectSiteList, SingleSiteData singleSiteData) {
        //如果当前为0个，直接添加
        if (currentSelectSiteList.size() == 0) {
            // An empty list takes any stop as its first entry, even a 下 one, and returns true.
            currentSelectSiteList.add(singleSiteData);
            testLog("存储第一组数据", currentSelectSiteList);
            return true;
        }
        //如果当前为1个
        if (currentSelectSiteList.size() == 1) {
            //如果相邻两个标签相同
            if (currentSelectSiteList.get(0).trueSiteType.equals(singleSiteData.trueSiteType)) {
                // Same true type, single-type stop: the new one replaces the held one, returning
                // true for 上 and false for 下.
                if (!singleSiteData.trueSiteType.equals(TAG_UP_DOWN)) {//单个替换
                    currentSelectSiteList.set(0, singleSiteData);
                    testLog("存储第二组数据（上替换上、下替换下）", currentSelectSiteList);
                    if (singleSiteData.trueSiteType.equals(TAG_UP)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {//上/下 上/下
                    // Two both-way stops with the same siteId: the list is left as is and true is
                    // returned.
                    if (currentSelectSiteList.get(0).siteId == singleSiteData.siteId) {//上下车点一致，不再添加
                        return true;
                    }
                    //根据index大小判断先后
                    if (currentSelectSiteList.get(0).siteIndex < singleSiteData.siteIndex) {
                        //前面是上,后面1个下,展示选中下
                        currentSelectSiteList.get(0).showSiteType = TAG_UP;
                        // Position on the line decides roles. Example: held stop at siteIndex 2,
                        // new at 5: the held one shows 上, the new one shows 下 and is appended,
                        // returning false. An equal siteIndex with a different id takes the else
                        // branch.
                        singleSiteData.showSiteType = TAG_DOWN;
                        currentSelectSiteList.add(singleSiteData);
                        testLog("存储第二组数据（2个上/下：前上，后下1）", currentSelectSiteList);
                        return false;
                    } else {
                        //前下后上,第二个按上显示，第一个下显示
                        currentSelectSiteList.get(0).showSiteType = TAG_DOWN;
                        // Example: held at 5, new at 2: the new stop goes first keeping its
                        // constructor label 上, the held one shows 下, and true is returned.
                        currentSelectSiteList.add(0, singleSiteData);
                        testLog("存储第二组数据（2个上/下：前上，后下2）", currentSelectSiteList);
                        return true;
                    }
                }
            } else {//两种标签,上/下
                // Different true types: a new 上 always goes first, and a held both-way stop is
                // switched to show 下 since it now plays the alighting role.
                if (singleSiteData.trueSiteType.equals(TAG_UP)) {

                    if (currentSelectSiteList.get(0).trueSiteType.equals(TAG_UP_DOWN)) {
                        currentSelectSiteList.get(0).showSiteType = TAG_DOWN;
                        testLog("存储第二组数据（新增不同真实属性：之前上/下）", currentSelectSiteList);
                    }
                    //上
                    currentSelectSiteList.add(0, singleSiteData);
                    testLog("存储第二组数据（新增不同真实属性：调用）", currentSelectSiteList);
                    return true;
                } else if (singleSiteData.trueSiteType.equals(TAG_UP_DOWN)) {
                    // New both-way stop: after a held 上 it is appended showing 下 and returns
                    // false; before a held 下 it goes first, still showing 上, and returns true.
                    if (currentSelectSiteList.get(0).trueSiteType.equals(TAG_UP)) {
                        singleSiteData.showSiteType = TAG_DOWN;
                        currentSelectSiteList.add(singleSiteData);
                        testLog("存储第二组数据（新增：上/下,之前上）", currentSelectSiteList);
                        return false;
                    } else {
                        currentSelectSiteList.add(0, singleSiteData);
                        testLog("存储第二组数据（新增：上/下,之前下）", currentSelectSiteList);
                        return true;
                    }
                } else {
                    // The remaining case is a new 下 after a held stop of another type: it is
                    // appended second and false is returned.
                    currentSelectSiteList.add(singleSiteData);
                    testLog("存储第二组数据（新增：下）", currentSelectSiteList);
                    return false;
                }
            }
        } else if (currentSelectSiteList.size() == 2) {//当前已为2
            // Full-list fast paths replace by slot: a new 上 replaces slot 0 only if that entry's
            // true type is 上, a new 下 replaces slot 1 only if that entry is a true 下.
            if (singleSiteData.trueSiteType.equals(TAG_UP)) {//新加的一个是上
                if (currentSelectSiteList.get(0).trueSiteType.equals(TAG_UP)) {
                    //直接替换
                    currentSelectSiteList.set(0, singleSiteData);
                    testLog("存储第三组数据（新增：上）", currentSelectSiteList);
                    return true;
                } else {
                    testLog("存储第三组数据（新增：上，重新遍历）", currentSelectSiteList);
                }
            } else if (singleSiteData.trueSiteType.equals(TAG_UP_DOWN)) {
                for (int i = 0; i < currentSelectSiteList.size(); i++) {
                    // Re-picking a chosen both-way stop only refreshes its dataAddTime, so the
                    // other entry becomes the older one at the next eviction; roles stay and true
                    // is returned whatever its slot.
                    if (currentSelectSiteList.get(i).siteId == singleSiteData.siteId) {//已选中则更新添加时间
                        currentSelectSiteList.get(i).dataAddTime = TimePickUtils.getTimeNow();
                        return true;
                    }
                }
                testLog("存储第三组数据（新增：上/下，重新遍历）", currentSelectSiteList);
            } else {//新加的一个是下
                if (currentSelectSiteList.get(1).trueSiteType.equals(TAG_DOWN)) {//（上，下）替换下
                    currentSelectSiteList.set(1, singleSiteData);
                    testLog("存储第三组数据（新增：下）", currentSelectSiteList);
                    return false;
                } else {
                    testLog("存储第三组数据（新增：下，重新遍历）", currentSelectSiteList);
                }
            }
            //判断哪个旧，移除旧的一个，再添加
            int removePosition = currentSelectSiteList.get(0).dataAddTime <= currentSelectSiteList.get(1).dataAddTime ? 0 : 1;
            currentSelectSiteList.remove(removePosition);
            return addSiteData(currentSelectSiteList, singleSiteData);
        }
        // Reached only for a list of more than two entries, which is left unchanged.
        return false;
    }

    /**
     * description 是否有上车点数据
     */
    public static boolean judgeHasOnSite(List<SingleSiteData> currentSelectSiteList) {
        // A single 下 entry means only the alighting point is set; otherwise any non-empty list
        // counts as having a boarding point, and a null or empty list gives false.
        if (currentSelectSiteList != null && currentSelectSiteList.size() == 1 && currentSelectSiteList.get(0).trueSiteType.equals(TAG_DOWN)) {
            return false;
        }
        return currentSelectSiteList != null && currentSelectSiteList.size() >= 1;
    }

    /**
     * description 是否有下车点数据
     */
    public static boolean judgeHasOffSite(List<SingleSiteData> currentSelectSiteList) {
        // A single 下 entry counts as the alighting point; otherwise two entries are needed, e.g. a
        // lone 上/下 stop gives false here but true in judgeHasOnSite.
        if (currentSelectSiteList != null && currentSelectSiteList.size() == 1 && currentSelectSiteList.get(0).trueSiteType.equals(TAG_DOWN)) {
            return true;
        }
        return currentSelectSiteList != null && currentSelectSiteList.size() >= 2;
    }

    /**
     * description 是否有上下车点数据
     */
    public static boolean judgeHasOnOffSite(List<SingleSiteData> currentSelectSiteList) {
        // True only once the list holds two entries; a null list reads as nothing chosen.
        return currentSelectSiteList != null && currentSelectSiteList.size() >= 2;
    }

    public static boolean useTestData = false;

    private String intTypeFormatString(int siteTypeInt) {
        if (siteTypeInt == 0) {
            return TAG_UP;
        } else if (siteTypeInt == 1) {
            return TAG_DOWN;
        } else {
            return TAG_UP_DOWN;
        }
    }
}
