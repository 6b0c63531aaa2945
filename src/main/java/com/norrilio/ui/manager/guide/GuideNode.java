/*
 * Holds one node of a tree of guide steps: a type string, parent and child links, and a display
 * parameter object made in the constructor. The tree is linked only through the public fields; no
 * method here adds or removes nodes.
 */
package com.norrilio.ui.manager.guide;

import java.util.ArrayList;
import java.util.List;

// 引导节点信息
public class GuideNode {
    // 引导类型
    public String mGuideType;
    // 引导参数
    private GuideParams mGuideParams;
    // 父节点，以及子节点列表
    public GuideNode mParent;
    /**
     * Never null on a newly built node, so children can be added without a null check.
     */
    public List<GuideNode> mChildList;

    public GuideNode() {
        mChildList = new ArrayList<>();
        mGuideParams = new GuideParams();
    }

    /**
     * Returns the same parameter object on each call, so writes to its fields change this node's
     * display settings.
     */
    public GuideParams getParams() {
        return mGuideParams;
    }

    // 前端展示参数
    public class GuideParams {
        // 步骤资源id
        public int mGuideResId;
        // 当前步骤
        public int mStepPosition;
        // 全部步骤
        public int mStepCount;

        // 按钮资源Id
        public List<Integer> mNextButtonResIdList;
        // 关闭按钮位置
        public int mCloseButtonGravity;

        // 是否允许点击背景
        public boolean mBgClickEnable;
        // 左侧按钮是否显示
        public boolean mLeftButtonEnable;
        // 右侧按钮是否显示
        public boolean mRightButtonEnable;
    }

    // 位置常量
    public class Gravity {
        /**
         * Close button positions; the code shown does not check that mCloseButtonGravity holds one
         * of these values.
         */
        public static final int TOP_LEFT = 0;
        public static final int TOP_CENTER = 1;
        public static final int TOP_RIGHT = 2;
    }
}
