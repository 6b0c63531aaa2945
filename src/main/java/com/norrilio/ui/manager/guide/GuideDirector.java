/*
 * Drives a full-screen, page-by-page guide. showGuide picks a builder by type string, and the
 * builder links GuideNode objects into a graph through createNode. Each node's params hold its
 * image, arrow states, close-button side, step indicator and up to three next-button images, and
 * show draws one node at a time. Clicks then move through the graph: the left arrow goes to
 * mParent, the right arrow and a background tap go to the last entry of mChildList, and a next
 * button goes to the child at its own index. mGuideNode is the state every handler shares. Closing
 * reports the guide type to GuideManager and finishes the activity.
 */
package com.norrilio.ui.manager.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.support.thirdpart.baidu.BaiduEventEnum;
import com.norrilio.ui.activity.GuideActivity;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.manager.GuideManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;

import java.util.List;

/**
 * View holder for the guide screen. The four ViewId fields are tied to layout ids, while the step
 * indicators and next buttons are collected in setupView with findViewById.
 */
public class GuideDirector extends BaseHolder {

    /**
     * Close button. show moves it between the parent's left and right edges for every node, and
     * the cast there requires its layout params to be RelativeLayout.LayoutParams.
     */
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    /**
     * Back arrow, enabled from mLeftButtonEnable. A disabled view does not fire its click
     * listener, and every builder here turns this arrow off on nodes whose mParent is null.
     */
    @ViewId(R.id.mLeftImage)
    private View mLeftImage;
    /**
     * Forward arrow, enabled from mRightButtonEnable. When clicked it moves to the last child of
     * the current node.
     */
    @ViewId(R.id.mRightImage)
    private View mRightImage;
    /**
     * Shows the current node's image. It is also the background tap target, and show registers or
     * clears its listener for each node from mBgClickEnable.
     */
    @ViewId(R.id.mGuideImage)
    private ImageView mGuideImage;

    /**
     * Node currently on screen, read by every click handler. It stays null until the first show
     * call, which is why the close and right-arrow handlers test it before use.
     */
    private GuideNode mGuideNode;
    /**
     * Activity hosting the guide. doCloseButtonClick finishes it.
     */
    private GuideActivity mGuideActivity;
    /**
     * Seven step indicators in step order. A node's mStepPosition indexes this list, so a guide
     * can mark at most seven distinct steps.
     */
    private List<View> mStepViewList;
    /**
     * The three next buttons. Entry i of a node's mNextButtonResIdList drives button i, so that
     * list must have no more than three entries.
     */
    private List<ImageView> mNextButtonList;

    /**
     * Only wires up views and lists and shows nothing. showGuide must be called afterwards, and
     * until then mGuideNode is null.
     */
    public GuideDirector(View itemView, GuideActivity activity) {
        super(itemView);
        mGuideActivity = activity;
        setupView();
    }

    private void setupView() {
        // Registers the four views that onViewClick tells apart. mGuideImage is included here, but
        // show sets or clears its listener again for each node, so the node on screen decides
        // whether background taps work.
        setViewClick(mCloseButton, mLeftImage, mRightImage, mGuideImage);

        // The next buttons get a shared listener of their own instead of going through
        // onViewClick, because each button's destination lives in its tag rather than in a fixed
        // field.
        setupNextButton();

        // The order here must match step positions: index 0 is the first step. Reordering these
        // lines would change which indicator updateStepView selects for a given mStepPosition.
        mStepViewList = Lists.newArrayList();
        mStepViewList.add(findViewById(R.id.mStep1View));
        mStepViewList.add(findViewById(R.id.mStep2View));
        mStepViewList.add(findViewById(R.id.mStep3View));
        mStepViewList.add(findViewById(R.id.mStep4View));
        mStepViewList.add(findViewById(R.id.mStep5View));
        mStepViewList.add(findViewById(R.id.mStep6View));
        mStepViewList.add(findViewById(R.id.mStep7View));
    }

    private void setupNextButton() {
        // Fixed order of three buttons. updateNextButton pairs button i with image i of the node's
        // list and with child i of its mChildList.
        mNextButtonList = Lists.newArrayList();
        mNextButtonList.add((ImageView) findViewById(R.id.mNext1Button));
        mNextButtonList.add((ImageView) findViewById(R.id.mNext2Button));
        mNextButtonList.add((ImageView) findViewById(R.id.mNext3Button));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the child node that updateNextButton stored for this button's
                // index, or null when the node has fewer children than buttons. A null tag means
                // the button has no destination, so it closes the guide; this is how a know button
                // on a final page ends it.
                GuideNode node = (GuideNode) v.getTag();
                if (node == null) {
                    doCloseButtonClick();
                } else {
                    // Analytics are sent before show because show rewrites the tags of the buttons
                    // it displays for the next node, and buriedPoint needs the pressed button's
                    // current image id.
                    buriedPoint(v);
                    show(node);
                }
            }
        };
        // One listener serves all three buttons; the pressed view passed in as v tells them apart.
        for (View view : mNextButtonList) {
            view.setOnClickListener(listener);
        }

    }

    /**
     * Maps the pressed button's image resource to an analytics event. The match is by the image
     * shown, not by the button's position.
     */
    private void buriedPoint(View view) {
        // tag_0 holds the image resource id that updateNextButton stores next to the node tag.
        Object resId = view.getTag(R.id.tag_0);
        LogUtils.d("resId:" + resId);
        // A missing tag becomes 0, which matches none of the ids below, so no event is sent.
        int tag = resId == null ? 0 : (Integer) resId;

        // Example: on the second SMS page, button 0 shows back_step and reports
        // GUIDE_CLICK_PREVIOUS, and button 1 shows know and reports GUIDE_CLICK_KNOW. Images
        // without a branch here, such as the store-chain buttons, send nothing.
        if (tag == R.mipmap.ic_guide_know) {
            BDStatManager.getInstance().event(BaiduEventEnum.GUIDE_CLICK_KNOW);
        } else if (tag == R.mipmap.ic_guide_back_step) {
            BDStatManager.getInstance().event(BaiduEventEnum.GUIDE_CLICK_PREVIOUS);
        } else if (tag == R.mipmap.ic_guide_look_barcode_goods) {
            BDStatManager.getInstance().event(BaiduEventEnum.GUIDE_CLICK_BARCODE_GOODS);
        } else if (tag == R.mipmap.ic_guide_look_clothing_goods) {
            BDStatManager.getInstance().event(BaiduEventEnum.GUIDE_CLICK_CLOTHING_GOODS);
        } else if (tag == R.mipmap.ic_guide_look_menu) {
            BDStatManager.getInstance().event(BaiduEventEnum.GUIDE_CLICK_MENU);
        } else if (tag == R.mipmap.ic_guide_look_normal_goods) {
            BDStatManager.getInstance().event(BaiduEventEnum.GUIDE_CLICK_NORMAL_GOODS);
        } else if (tag == R.mipmap.ic_guide_look_set) {
            BDStatManager.getInstance().event(BaiduEventEnum.GUIDE_CLICK_SET);
        } else if (tag == R.mipmap.ic_guide_look_weight_goods) {
            BDStatManager.getInstance().event(BaiduEventEnum.GUIDE_CLICK_WEIGHT_GOODS);
        }
    }

    @Override
    protected void onViewClick(View view) {
        // Base handling runs first. The pressed view is then compared by identity with the four
        // fields, so a view not among them does nothing here.
        super.onViewClick(view);
        // Each branch reports its event before acting, so the event is recorded even when the
        // action finishes the activity.
        if (view == mCloseButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.GUIDE_CLICK_CLOSE);
            doCloseButtonClick();
        } else if (view == mLeftImage) {
            BDStatManager.getInstance().event(BaiduEventEnum.GUIDE_CLICK_LEFT);
            doLeftImageClick();
        } else if (view == mRightImage) {
            BDStatManager.getInstance().event(BaiduEventEnum.GUIDE_CLICK_RIGHT);
            doRightImageClick();
        } else if (view == mGuideImage) {
            BDStatManager.getInstance().event(BaiduEventEnum.GUIDE_CLICK_KNOW);
            doRightImageClick();
        }
    }

    /**
     * Goes back one level by showing mParent, which is passed straight to show. This relies on the
     * left arrow being enabled only on nodes that have a parent.
     */
    private void doLeftImageClick() {
        GuideNode parentNode = mGuideNode.mParent;
        show(parentNode);
    }

    private void doRightImageClick() {
        // Closing is the fallback when no node is shown yet or the current node has no children,
        // so the last node of every chain ends the guide here.
        if (mGuideNode == null
                || CheckUtils.isEmpty(mGuideNode.mChildList)) {
            doCloseButtonClick();
        } else {
            // The last child is taken, not the first, because builders that add the previous page
            // as a back target do so before the next page is appended. Example: in showTakeout,
            // page 2's list is [page 1, page 3]; size 2 gives index 1, so the arrow shows page 3.
            int i = mGuideNode.mChildList.size() - 1;
            GuideNode childNode = mGuideNode.mChildList.get(i);
            show(childNode);
        }
    }

    /**
     * Ends the guide from any handler. GuideManager is told only when a node has been shown, since
     * the guide type comes from mGuideNode; the activity is finished in both cases.
     */
    private void doCloseButtonClick() {
        if (mGuideNode != null) {
            GuideManager.getInstance().finishGuide(mContext, mGuideNode.mGuideType);
        }
        mGuideActivity.finish();
    }

    /**
     * showOrder, showCountingCard and showMain each build a linear chain with their create method
     * and show its first node.
     */
    private void showOrder() {
        GuideNode guideNode = createOrder();
        show(guideNode);
    }

    private void showCountingCard() {
        GuideNode guideNode = createCountingCard();
        show(guideNode);
    }

    private void showMain() {
        GuideNode guideNode = createMain();
        show(guideNode);
    }

    /**
     * Chooses the goods-management tree from StoreCache.getBusinessType(): 11 gives the retail
     * tree, 100 the life tree and 101 the clothing tree. Every other value, including unexpected
     * ones, falls through to the bar tree.
     */
    private void showGoodsManage() {
        GuideNode guideNode;
        if (StoreCache.getBusinessType() == 11) {
            guideNode = createGoodsManageForRetail();
        } else if (StoreCache.getBusinessType() == 100) {
            guideNode = createGoodsManageForLife();
        } else if (StoreCache.getBusinessType() == 101) {
            guideNode = createGoodsManageForClothing();
        } else {
            guideNode = createGoodsManageForBar();
        }
        show(guideNode);
    }

    /**
     * The two stock trees differ only in their first image. CommUtils.onlyOneCategory() returning
     * true selects the retail first page and false selects the bar one; both share pages 2 and 3.
     */
    private void showStockManage() {
        GuideNode guideNode;
        if (CommUtils.onlyOneCategory()) {
            guideNode = createStockManageForRetail();
        } else {
            guideNode = createStockManageForBar();
        }
        show(guideNode);
    }

    /**
     * Entry point that builds and shows the guide for a type string. A type that matches no branch
     * shows nothing and leaves mGuideNode null, so a later close only finishes the activity
     * without calling GuideManager.
     */
    public void showGuide(String guideType) {
        if (CheckUtils.isEquals(guideType, "GUIDE_MAIN")) {
            showMain();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_ORDER")) {
            showOrder();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_COUNTING_CARD")) {
            showCountingCard();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_GOODS_MANAGE")) {
            showGoodsManage();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_STOCK_MANAGE")) {
            showStockManage();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_PROMOTE_SECOND_DISCOUNT_ORDER")) {
            showPromoteSecondDiscountOrder();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_PROMOTE_BUY_GIFT_ORDER")) {
            showPromoteBuyGiftOrder();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_SMS_NOTIFY")) {
            showSmsNotify();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_MEMBER_ROAM")) {
            showMemberRoam();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_WEIGHT_SCALE")) {
            showWeightScale();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_TAKEOUT")) {
            showTakeout();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_QR_ORDER")) {
            // GUIDE_QR_ORDER has two trees. StoreCache.isFoodBusinessType() picks the food one and
            // otherwise the retail one is used. Both tag their nodes with the same type, so
            // finishGuide receives GUIDE_QR_ORDER either way.
            if (StoreCache.isFoodBusinessType()) {
                showQrOrder();
            } else {
                showRetailQrOrder();
            }
        } else if (CheckUtils.isEquals(guideType, "GUIDE_MULTI_LANGUAGE")) {
            showMultiLanguage();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_SCREEN_ADVERT")) {
            showScreenAdvert();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_MULTI_CASHIER")) {
            showMultiCashier();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_MEMBER_FACE")) {
            showMemberFace();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_TAX_RATE")) {
            showTaxRate();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_BILINGUAL_TICKET")) {
            showBilingualTicket();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_SELF_ORDER")) {
            showSelfOrder();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_PORTAL")) {
            showPortal();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_STORE_CHAIN")) {
            showStoreChain();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_MOMENTS_NEAR_PUSH")) {
            showMomentsNearPush();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_CONSUME_MARKET_MEMBER")) {
            showConsumeMarketMember();
        } else if (CheckUtils.isEquals(guideType, "GUIDE_RENRERIA_BUSINESS_MEMBER")) {
            showRenreriaBusinessMember();
        }

    }

    /**
     * Single-page chain. With one image, createSingleNextNode turns both arrows off and adds no
     * children, so the close button and a background tap (which finds no child and closes) are the
     * only ways out.
     */
    private void showRenreriaBusinessMember() {
        GuideNode guideNode = createSingleNextNode("GUIDE_RENRERIA_BUSINESS_MEMBER", 2,
                new int[]{
                        R.mipmap.ic_service_renreria_business_member_ad2
                });
        show(guideNode);
    }

    /**
     * Same single-page form. Gravity 2 is non-zero, so show places the close button on the right.
     */
    private void showConsumeMarketMember() {
        GuideNode guideNode = createSingleNextNode("GUIDE_CONSUME_MARKET_MEMBER", 2,
                new int[]{
                        R.mipmap.ic_service_consume_market_member_ad
                });
        show(guideNode);
    }

    /**
     * Branching guide. The first page has no arrows and no background tap, so the user must pick
     * one of its two buttons or close. Each branch has two more pages, and all five nodes report
     * three steps.
     */
    private void showStoreChain() {
        GuideNode guideNode1 = createNode(null, "GUIDE_STORE_CHAIN");
        GuideNode.GuideParams guideParams1 = guideNode1.getParams();
        guideParams1.mCloseButtonGravity = 2;
        guideParams1.mLeftButtonEnable = false;
        guideParams1.mRightButtonEnable = false;
        guideParams1.mGuideResId = R.mipmap.ic_guide_chain_1;
        // Button i leads to child i of this node. These images have no case in buriedPoint, so
        // choosing a branch sends no analytics event.
        guideParams1.mNextButtonResIdList = Lists.newArrayList(R.mipmap.ic_guide_chain_btn_1,
                R.mipmap.ic_guide_chain_btn_2);
        guideParams1.mBgClickEnable = false;
        guideParams1.mStepCount = 3;
        guideParams1.mStepPosition = 0;

        // guideNode3 is created before guideNode2, so it is child 0 and answers to chain_btn_1,
        // while guideNode2 becomes child 1 and answers to chain_btn_2. Swapping the creation order
        // would swap the branches.
        GuideNode guideNode3 = createNode(guideNode1, "GUIDE_STORE_CHAIN");
        GuideNode.GuideParams guideParams3 = guideNode3.getParams();
        guideParams3.mCloseButtonGravity = 2;
        guideParams3.mLeftButtonEnable = true;
        guideParams3.mRightButtonEnable = true;
        guideParams3.mGuideResId = R.mipmap.ic_guide_chain_2_1;
        guideParams3.mNextButtonResIdList = null;
        guideParams3.mBgClickEnable = true;
        guideParams3.mStepCount = 3;
        guideParams3.mStepPosition = 1;

        // End of the first branch. With the right arrow off and no children, a background tap
        // closes the guide, and the left arrow returns to guideNode3.
        GuideNode guideNode5 = createNode(guideNode3, "GUIDE_STORE_CHAIN");
        GuideNode.GuideParams guideParams5 = guideNode5.getParams();
        guideParams5.mCloseButtonGravity = 2;
        guideParams5.mLeftButtonEnable = true;
        guideParams5.mRightButtonEnable = false;
        guideParams5.mGuideResId = R.mipmap.ic_guide_chain_3_1;
        guideParams5.mNextButtonResIdList = null;
        guideParams5.mBgClickEnable = true;
        guideParams5.mStepCount = 3;
        guideParams5.mStepPosition = 2;

        GuideNode guideNode2 = createNode(guideNode1, "GUIDE_STORE_CHAIN");
        GuideNode.GuideParams guideParams2 = guideNode2.getParams();
        guideParams2.mCloseButtonGravity = 2;
        guideParams2.mLeftButtonEnable = true;
        guideParams2.mRightButtonEnable = true;
        guideParams2.mGuideResId = R.mipmap.ic_guide_chain_2_2;
        guideParams2.mNextButtonResIdList = null;
        guideParams2.mBgClickEnable = true;
        guideParams2.mStepCount = 3;
        guideParams2.mStepPosition = 1;

        // End of the second branch, reached from guideNode2 by its right arrow or a background
        // tap.
        GuideNode guideNode4 = createNode(guideNode2, "GUIDE_STORE_CHAIN");
        GuideNode.GuideParams guideParams4 = guideNode4.getParams();
        guideParams4.mCloseButtonGravity = 2;
        guideParams4.mLeftButtonEnable = true;
        guideParams4.mRightButtonEnable = false;
        guideParams4.mGuideResId = R.mipmap.ic_guide_chain_3_2;
        guideParams4.mNextButtonResIdList = null;
        guideParams4.mBgClickEnable = true;
        guideParams4.mStepCount = 3;
        guideParams4.mStepPosition = 2;

        show(guideNode1);
    }

    /**
     * Two-page linear guide without next buttons. The second page has no child, so a background
     * tap there closes the guide.
     */
    private void showPortal() {
        GuideNode guideNode1 = createNode(null, "GUIDE_PORTAL");
        GuideNode.GuideParams guideParams1 = guideNode1.getParams();
        guideParams1.mCloseButtonGravity = 2;
        guideParams1.mLeftButtonEnable = false;
        guideParams1.mRightButtonEnable = true;
        guideParams1.mGuideResId = R.mipmap.ic_guide_portal_1;
        guideParams1.mNextButtonResIdList = null;
        guideParams1.mBgClickEnable = true;
        guideParams1.mStepCount = 2;
        guideParams1.mStepPosition = 0;

        GuideNode guideNode2 = createNode(guideNode1, "GUIDE_PORTAL");
        GuideNode.GuideParams guideParams2 = guideNode2.getParams();
        guideParams2.mCloseButtonGravity = 2;
        guideParams2.mLeftButtonEnable = true;
        guideParams2.mRightButtonEnable = false;
        guideParams2.mGuideResId = R.mipmap.ic_guide_portal_2;
        guideParams2.mNextButtonResIdList = null;
        guideParams2.mBgClickEnable = true;
        guideParams2.mStepCount = 2;
        guideParams2.mStepPosition = 1;

        show(guideNode1);
    }

    /**
     * Three-page linear chain with the close button on the right and no next buttons on any page.
     */
    private void showMomentsNearPush() {
        GuideNode guideNode = createSingleNextNode("GUIDE_MOMENTS_NEAR_PUSH", 2,
                new int[]{
                        R.mipmap.ic_guide_moments_near_push_1,
                        R.mipmap.ic_guide_moments_near_push_2,
                        R.mipmap.ic_guide_moments_near_push_3
                });
        show(guideNode);
    }

    private void showPromoteBuyGiftOrder() {
        GuideNode guideNode = createPromoteBuyGiftOrder();
        show(guideNode);
    }

    private void showPromoteSecondDiscountOrder() {
        GuideNode guideNode = createPromoteSecondDiscountOrder();
        show(guideNode);
    }

    /**
     * Makes guideNode current and redraws everything from its params. The node must be non-null
     * because its params are read at once. Every call resets the image, close-button side, arrows,
     * indicators, next buttons and background tap, so no state from the previous node carries
     * over.
     */
    private void show(GuideNode guideNode) {
        LogUtils.d("guideNode:" + guideNode);

        // Set before redrawing so that any click after this call acts on the new node.
        mGuideNode = guideNode;
        GuideNode.GuideParams params = guideNode.getParams();
        mGuideImage.setImageResource(params.mGuideResId);

        // Only 0 means left. Any other value, such as the 2 used by several guides, puts the
        // button on the right.
        boolean stickLeft = params.mCloseButtonGravity == 0;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCloseButton
                .getLayoutParams();
        // Clears the opposite alignment before adding the new one. addRule with 0 removes a rule,
        // and keeping both would pin the button to both edges.
        layoutParams.addRule(stickLeft ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, 0);
        layoutParams.addRule(stickLeft ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        // Setting the params back makes the changed rules take effect in the next layout pass.
        mCloseButton.setLayoutParams(layoutParams);

        mLeftImage.setEnabled(params.mLeftButtonEnable);
        mRightImage.setEnabled(params.mRightButtonEnable);

        // Indicators are redrawn from this node's own counts, so branches with different step
        // counts switch the number of dots as the user moves.
        updateStepView(params.mStepCount, params.mStepPosition);
        updateNextButton(guideNode);

        // Pages that turn this off, such as the store-chain first page, force a choice among the
        // next buttons. A cleared listener means taps on the image do nothing.
        if (guideNode.getParams().mBgClickEnable) {
            setViewClick(mGuideImage);
        } else {
            mGuideImage.setOnClickListener(null);
        }

    }

    /**
     * Shows one button per entry in the node's image list. Each shown button is tagged with its
     * image id and with the child at the same index.
     */
    private void updateNextButton(GuideNode guideNode) {
        GuideNode.GuideParams guideParams = guideNode.getParams();
        for (int i = 0; i < mNextButtonList.size(); i++) {
            ImageView imageView = mNextButtonList.get(i);
            // Hiding every button first keeps buttons from the previous node from staying visible
            // when this node has fewer or none.
            imageView.setVisibility(View.GONE);
        }
        List<Integer> resIdList = guideParams.mNextButtonResIdList;
        // For a null or empty list all buttons stay hidden. Their old tags are left as they were,
        // but hidden buttons do not receive clicks.
        if (CheckUtils.isEmpty(resIdList)) {
            return;
        }
        for (int i = 0; i < resIdList.size(); i++) {
            GuideNode childNode = null;
            // More images than children leaves the tag null, which the click listener treats as
            // close. Example: the second SMS page has two images and one child, so back_step (i =
            // 0) gets page 1 and know (i = 1) gets null and ends the guide.
            if (i < guideNode.mChildList.size()) {
                childNode = guideNode.mChildList.get(i);
            }
            int resId = guideNode.getParams().mNextButtonResIdList.get(i);
            // i must stay below three, the size of mNextButtonList, or get throws
            // IndexOutOfBoundsException.
            ImageView imageView = mNextButtonList.get(i);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(resId);
            // The default tag carries the destination node for the click listener, and tag_0
            // carries the image id that buriedPoint reads.
            imageView.setTag(childNode);
            imageView.setTag(R.id.tag_0, resId);
        }
    }

    /**
     * Shows the first stepCount indicators and selects the one at position. Example: stepCount 5
     * and position 2 leave indicators 0 to 4 visible with 2 selected, and hide 5 and 6. A
     * stepCount above seven shows all seven, and a position outside 0 to 6 selects none.
     */
    private void updateStepView(int stepCount, int position) {
        for (int i = 0; i < mStepViewList.size(); i++) {
            View stepView = mStepViewList.get(i);
            boolean visible = i < stepCount;
            stepView.setVisibility(visible ? View.VISIBLE : View.GONE);
            stepView.setSelected(i == position);
        }
    }

    /**
     * Creates a node of the given type and, when parent is non-null, appends it to
     * parent.mChildList. Append order decides how the node is reached: button i goes to child i,
     * and the right arrow goes to the last child.
     */
    private GuideNode createNode(GuideNode parent, String guideType) {
        GuideNode node = new GuideNode();
        node.mGuideType = guideType;
        node.mParent = parent;

        if (parent != null) {
            parent.mChildList.add(node);
        }

        return node;
    }

    /**
     * Two-page guide in which page 2 replaces the right arrow with back_step and know buttons.
     */
    private void showSmsNotify() {
        GuideNode guideNode1 = createNode(null, "GUIDE_SMS_NOTIFY");
        GuideNode.GuideParams params1 = guideNode1.getParams();
        params1.mCloseButtonGravity = 0;
        params1.mLeftButtonEnable = false;
        params1.mRightButtonEnable = true;
        params1.mGuideResId = R.mipmap.ic_guide_sms_notify_1;
        params1.mNextButtonResIdList = null;
        params1.mBgClickEnable = true;
        params1.mStepCount = 2;
        params1.mStepPosition = 0;

        GuideNode guideNode2 = createNode(guideNode1, "GUIDE_SMS_NOTIFY");
        GuideNode.GuideParams params2 = guideNode2.getParams();
        params2.mCloseButtonGravity = 0;
        params2.mLeftButtonEnable = true;
        params2.mRightButtonEnable = false;
        params2.mGuideResId = R.mipmap.ic_guide_sms_notify_2;
        params2.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        params2.mStepCount = 2;
        params2.mStepPosition = 1;

        // Adds page 1 as a child of page 2 so button 0 has a destination. back_step at index 0
        // shows page 1, and know at index 1 has no child and closes. The two nodes are now each
        // other's children; links are followed only one click at a time.
        guideNode2.mChildList.add(guideNode1);
        show(guideNode1);
    }

    private void showMultiLanguage() {
        GuideNode guideNode1 = createNode(null, "GUIDE_MULTI_LANGUAGE");
        GuideNode.GuideParams params1 = guideNode1.getParams();
        params1.mCloseButtonGravity = 2;
        params1.mLeftButtonEnable = false;
        params1.mRightButtonEnable = true;
        params1.mGuideResId = R.mipmap.ic_guide_multi_language_1;
        params1.mNextButtonResIdList = null;
        params1.mBgClickEnable = true;
        params1.mStepCount = 2;
        params1.mStepPosition = 0;

        GuideNode guideNode2 = createNode(guideNode1, "GUIDE_MULTI_LANGUAGE");
        GuideNode.GuideParams params2 = guideNode2.getParams();
        params2.mCloseButtonGravity = 2;
        params2.mLeftButtonEnable = true;
        params2.mRightButtonEnable = false;
        params2.mGuideResId = R.mipmap.ic_guide_multi_language_2;
        params2.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        params2.mStepCount = 2;
        params2.mStepPosition = 1;

        // Same back link as in showSmsNotify. Here gravity 2 places the close button on the right.
        guideNode2.mChildList.add(guideNode1);
        show(guideNode1);
    }

    private void showScreenAdvert() {
        GuideNode guideNode1 = createNode(null, "GUIDE_SCREEN_ADVERT");
        GuideNode.GuideParams params1 = guideNode1.getParams();
        params1.mCloseButtonGravity = 0;
        params1.mLeftButtonEnable = false;
        params1.mRightButtonEnable = true;
        params1.mGuideResId = R.mipmap.ic_guide_screen_advert_1;
        params1.mNextButtonResIdList = null;
        params1.mBgClickEnable = true;
        params1.mStepCount = 2;
        params1.mStepPosition = 0;

        GuideNode guideNode2 = createNode(guideNode1, "GUIDE_SCREEN_ADVERT");
        GuideNode.GuideParams params2 = guideNode2.getParams();
        params2.mCloseButtonGravity = 0;
        params2.mLeftButtonEnable = true;
        params2.mRightButtonEnable = false;
        params2.mGuideResId = R.mipmap.ic_guide_screen_advert_2;
        params2.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        params2.mStepCount = 2;
        params2.mStepPosition = 1;

        // Back link for page 2. Only know, which has no child, ends this guide apart from the
        // close button.
        guideNode2.mChildList.add(guideNode1);
        show(guideNode1);
    }

    private void showMultiCashier() {
        GuideNode guideNode1 = createNode(null, "GUIDE_MULTI_CASHIER");
        GuideNode.GuideParams params1 = guideNode1.getParams();
        params1.mCloseButtonGravity = 0;
        params1.mLeftButtonEnable = false;
        params1.mRightButtonEnable = true;
        params1.mGuideResId = R.mipmap.ic_guide_multi_cashier_1;
        params1.mNextButtonResIdList = null;
        params1.mBgClickEnable = true;
        params1.mStepCount = 2;
        params1.mStepPosition = 0;

        GuideNode guideNode2 = createNode(guideNode1, "GUIDE_MULTI_CASHIER");
        GuideNode.GuideParams params2 = guideNode2.getParams();
        params2.mCloseButtonGravity = 0;
        params2.mLeftButtonEnable = true;
        params2.mRightButtonEnable = false;
        params2.mGuideResId = R.mipmap.ic_guide_multi_cashier_2;
        params2.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        params2.mStepCount = 2;
        params2.mStepPosition = 1;

        // Page 1 becomes child 0 of page 2, giving back_step its destination and leaving know
        // without one.
        guideNode2.mChildList.add(guideNode1);
        show(guideNode1);
    }

    private void showSelfOrder() {
        GuideNode guideNode1 = createNode(null, "GUIDE_SELF_ORDER");
        GuideNode.GuideParams params1 = guideNode1.getParams();
        params1.mCloseButtonGravity = 0;
        params1.mLeftButtonEnable = false;
        params1.mRightButtonEnable = true;
        params1.mGuideResId = R.mipmap.ic_guide_self_order_1;
        params1.mNextButtonResIdList = null;
        params1.mBgClickEnable = true;
        params1.mStepCount = 2;
        params1.mStepPosition = 0;

        GuideNode guideNode2 = createNode(guideNode1, "GUIDE_SELF_ORDER");
        GuideNode.GuideParams params2 = guideNode2.getParams();
        params2.mCloseButtonGravity = 0;
        params2.mLeftButtonEnable = true;
        params2.mRightButtonEnable = false;
        params2.mGuideResId = R.mipmap.ic_guide_self_order_2;
        params2.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        params2.mStepCount = 2;
        params2.mStepPosition = 1;

        // Same two-page back link. The close button sits on the left because gravity is 0.
        guideNode2.mChildList.add(guideNode1);
        show(guideNode1);
    }

    public void showMemberRoam() {
        GuideNode guideNode1 = createNode(null, "GUIDE_MEMBER_ROAM");
        GuideNode.GuideParams params1 = guideNode1.getParams();
        params1.mCloseButtonGravity = 2;
        params1.mLeftButtonEnable = false;
        params1.mRightButtonEnable = true;
        params1.mGuideResId = R.mipmap.ic_guide_member_roam_1;
        params1.mNextButtonResIdList = null;
        params1.mBgClickEnable = true;
        params1.mStepCount = 2;
        params1.mStepPosition = 0;

        GuideNode guideNode2 = createNode(guideNode1, "GUIDE_MEMBER_ROAM");
        GuideNode.GuideParams params2 = guideNode2.getParams();
        params2.mCloseButtonGravity = 2;
        params2.mLeftButtonEnable = true;
        params2.mRightButtonEnable = false;
        params2.mGuideResId = R.mipmap.ic_guide_member_roam_2;
        params2.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        params2.mStepCount = 2;
        params2.mStepPosition = 1;

        // Back link for page 2. Its right arrow is off, so only the buttons and the close button
        // act there.
        guideNode2.mChildList.add(guideNode1);

        show(guideNode1);
    }

    public void showWeightScale() {
        GuideNode guideNode1 = createNode(null, "GUIDE_WEIGHT_SCALE");
        GuideNode.GuideParams params1 = guideNode1.getParams();
        params1.mCloseButtonGravity = 0;
        params1.mLeftButtonEnable = false;
        params1.mRightButtonEnable = true;
        params1.mGuideResId = R.mipmap.ic_guide_weight_scale_1;
        params1.mNextButtonResIdList = null;
        params1.mBgClickEnable = true;
        params1.mStepCount = 2;
        params1.mStepPosition = 0;

        GuideNode guideNode2 = createNode(guideNode1, "GUIDE_WEIGHT_SCALE");
        GuideNode.GuideParams params2 = guideNode2.getParams();
        params2.mCloseButtonGravity = 0;
        params2.mLeftButtonEnable = true;
        params2.mRightButtonEnable = false;
        params2.mGuideResId = R.mipmap.ic_guide_weight_scale_2;
        params2.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        params2.mStepCount = 2;
        params2.mStepPosition = 1;

        // Page 2 lists page 1 as its only child, so its know button closes the guide.
        guideNode2.mChildList.add(guideNode1);

        show(guideNode1);
    }

    public void showTaxRate() {
        GuideNode guideNode1 = createNode(null, "GUIDE_TAX_RATE");
        GuideNode.GuideParams params1 = guideNode1.getParams();
        params1.mCloseButtonGravity = 0;
        params1.mLeftButtonEnable = false;
        params1.mRightButtonEnable = true;
        params1.mGuideResId = R.mipmap.ic_guide_tax_rate_1;
        params1.mNextButtonResIdList = null;
        params1.mBgClickEnable = true;
        params1.mStepCount = 2;
        params1.mStepPosition = 0;

        GuideNode guideNode2 = createNode(guideNode1, "GUIDE_TAX_RATE");
        GuideNode.GuideParams params2 = guideNode2.getParams();
        params2.mCloseButtonGravity = 0;
        params2.mLeftButtonEnable = true;
        params2.mRightButtonEnable = false;
        params2.mGuideResId = R.mipmap.ic_guide_tax_rate_2;
        params2.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        params2.mStepCount = 2;
        params2.mStepPosition = 1;

        // Back link for page 2. The know button at index 1 finds no child and closes.
        guideNode2.mChildList.add(guideNode1);

        show(guideNode1);
    }

    public void showBilingualTicket() {
        GuideNode guideNode1 = createNode(null, "GUIDE_BILINGUAL_TICKET");
        GuideNode.GuideParams params1 = guideNode1.getParams();
        params1.mCloseButtonGravity = 0;
        params1.mLeftButtonEnable = false;
        params1.mRightButtonEnable = true;
        params1.mGuideResId = R.mipmap.ic_guide_bilingual_ticket_1;
        params1.mNextButtonResIdList = null;
        params1.mBgClickEnable = true;
        params1.mStepCount = 2;
        params1.mStepPosition = 0;

        GuideNode guideNode2 = createNode(guideNode1, "GUIDE_BILINGUAL_TICKET");
        GuideNode.GuideParams params2 = guideNode2.getParams();
        params2.mCloseButtonGravity = 0;
        params2.mLeftButtonEnable = true;
        params2.mRightButtonEnable = false;
        params2.mGuideResId = R.mipmap.ic_guide_bilingual_ticket_2;
        params2.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        params2.mStepCount = 2;
        params2.mStepPosition = 1;

        // Page 1 as child 0 of page 2 lets back_step return to the first page.
        guideNode2.mChildList.add(guideNode1);

        show(guideNode1);
    }

    /**
     * Five-page chain. Every page after the first carries back_step and know buttons, and on
     * middle pages both know and the right arrow move forward while back_step returns.
     */
    public void showTakeout() {
        GuideNode guideNode1 = createNode(null, "GUIDE_TAKEOUT");
        GuideNode.GuideParams params1 = guideNode1.getParams();
        params1.mCloseButtonGravity = 2;
        params1.mLeftButtonEnable = false;
        params1.mRightButtonEnable = true;
        params1.mGuideResId = R.mipmap.ic_guide_takeout_1;
        params1.mNextButtonResIdList = null;
        params1.mBgClickEnable = true;
        params1.mStepCount = 5;
        params1.mStepPosition = 0;

        GuideNode guideNode2 = createNode(guideNode1, "GUIDE_TAKEOUT");
        GuideNode.GuideParams params2 = guideNode2.getParams();
        params2.mCloseButtonGravity = 2;
        params2.mLeftButtonEnable = true;
        params2.mRightButtonEnable = true;
        params2.mGuideResId = R.mipmap.ic_guide_takeout_2;
        params2.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        params2.mStepCount = 5;
        params2.mStepPosition = 1;

        // Page 1 is added before page 3 is created below, so page 2's list ends as [page 1, page
        // 3]. back_step (index 0) shows page 1, and know (index 1) and the right arrow (last) both
        // show page 3.
        guideNode2.mChildList.add(guideNode1);

        GuideNode guideNode3 = createNode(guideNode2, "GUIDE_TAKEOUT");
        GuideNode.GuideParams params3 = guideNode3.getParams();
        params3.mCloseButtonGravity = 2;
        params3.mLeftButtonEnable = true;
        params3.mRightButtonEnable = true;
        params3.mGuideResId = R.mipmap.ic_guide_takeout_3;
        params3.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        params3.mStepCount = 5;
        params3.mStepPosition = 2;

        // Same ordering for page 3: [page 2, page 4], so back goes to page 2 and forward to page
        // 4.
        guideNode3.mChildList.add(guideNode2);

        GuideNode guideNode4 = createNode(guideNode3, "GUIDE_TAKEOUT");
        GuideNode.GuideParams params4 = guideNode4.getParams();
        params4.mCloseButtonGravity = 2;
        params4.mLeftButtonEnable = true;
        params4.mRightButtonEnable = true;
        params4.mGuideResId = R.mipmap.ic_guide_takeout_4;
        params4.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        params4.mStepCount = 5;
        params4.mStepPosition = 3;

        guideNode4.mChildList.add(guideNode3);

        GuideNode guideNode5 = createNode(guideNode4, "GUIDE_TAKEOUT");
        GuideNode.GuideParams params5 = guideNode5.getParams();
        params5.mCloseButtonGravity = 2;
        params5.mLeftButtonEnable = true;
        params5.mRightButtonEnable = false;
        params5.mGuideResId = R.mipmap.ic_guide_takeout_5;
        params5.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        params5.mStepCount = 5;
        params5.mStepPosition = 4;

        // Page 5 has only page 4 as a child. back_step returns to page 4, know has no child and
        // closes, and the right arrow is off.
        guideNode5.mChildList.add(guideNode4);

        show(guideNode1);
    }

    /**
     * Five-page chain built like showTakeout, with the close button on the left.
     */
    public void showMemberFace() {
        GuideNode guideNode1 = createNode(null, "GUIDE_MEMBER_FACE");
        GuideNode.GuideParams params1 = guideNode1.getParams();
        params1.mCloseButtonGravity = 0;
        params1.mLeftButtonEnable = false;
        params1.mRightButtonEnable = true;
        params1.mGuideResId = R.mipmap.ic_guide_member_face_1;
        params1.mNextButtonResIdList = null;
        params1.mBgClickEnable = true;
        params1.mStepCount = 5;
        params1.mStepPosition = 0;

        GuideNode guideNode2 = createNode(guideNode1, "GUIDE_MEMBER_FACE");
        GuideNode.GuideParams params2 = guideNode2.getParams();
        params2.mCloseButtonGravity = 0;
        params2.mLeftButtonEnable = true;
        params2.mRightButtonEnable = true;
        params2.mGuideResId = R.mipmap.ic_guide_member_face_2;
        params2.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        params2.mStepCount = 5;
        params2.mStepPosition = 1;

        // Adding the previous page before createNode appends the next one keeps back at index 0
        // and forward at index 1 on every middle page.
        guideNode2.mChildList.add(guideNode1);

        GuideNode childNode3 = createNode(guideNode2, "GUIDE_MEMBER_FACE");
        GuideNode.GuideParams guideParams3 = childNode3.getParams();
        guideParams3.mCloseButtonGravity = 0;
        guideParams3.mLeftButtonEnable = true;
        guideParams3.mRightButtonEnable = true;
        guideParams3.mGuideResId = R.mipmap.ic_guide_member_face_3;
        guideParams3.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        guideParams3.mStepCount = 5;
        guideParams3.mStepPosition = 2;

        childNode3.mChildList.add(guideNode2);

        GuideNode childNode4 = createNode(childNode3, "GUIDE_MEMBER_FACE");
        GuideNode.GuideParams guideParams4 = childNode4.getParams();
        guideParams4.mCloseButtonGravity = 0;
        guideParams4.mLeftButtonEnable = true;
        guideParams4.mRightButtonEnable = true;
        guideParams4.mGuideResId = R.mipmap.ic_guide_member_face_4;
        guideParams4.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        guideParams4.mStepCount = 5;
        guideParams4.mStepPosition = 3;

        childNode4.mChildList.add(childNode3);

        GuideNode childNode5 = createNode(childNode4, "GUIDE_MEMBER_FACE");
        GuideNode.GuideParams guideParams5 = childNode5.getParams();
        guideParams5.mCloseButtonGravity = 0;
        guideParams5.mLeftButtonEnable = true;
        guideParams5.mRightButtonEnable = false;
        guideParams5.mGuideResId = R.mipmap.ic_guide_member_face_5;
        guideParams5.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        guideParams5.mStepCount = 5;
        guideParams5.mStepPosition = 4;

        // Final page: its only child is page 4, so know closes the guide.
        childNode5.mChildList.add(childNode4);

        show(guideNode1);
    }

    /**
     * Three-page form of the same pattern. Page 2's list is [page 1, page 3], and page 3 lists
     * only page 2, so its know button closes.
     */
    public void showQrOrder() {
        GuideNode guideNode1 = createNode(null, "GUIDE_QR_ORDER");
        GuideNode.GuideParams params1 = guideNode1.getParams();
        params1.mCloseButtonGravity = 0;
        params1.mLeftButtonEnable = false;
        params1.mRightButtonEnable = true;
        params1.mGuideResId = R.mipmap.ic_guide_qr_order_1;
        params1.mNextButtonResIdList = null;
        params1.mBgClickEnable = true;
        params1.mStepCount = 3;
        params1.mStepPosition = 0;

        GuideNode guideNode2 = createNode(guideNode1, "GUIDE_QR_ORDER");
        GuideNode.GuideParams params2 = guideNode2.getParams();
        params2.mCloseButtonGravity = 0;
        params2.mLeftButtonEnable = true;
        params2.mRightButtonEnable = true;
        params2.mGuideResId = R.mipmap.ic_guide_qr_order_2;
        params2.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        params2.mStepCount = 3;
        params2.mStepPosition = 1;

        guideNode2.mChildList.add(guideNode1);

        GuideNode childNode3 = createNode(guideNode2, "GUIDE_QR_ORDER");
        GuideNode.GuideParams guideParams3 = childNode3.getParams();
        guideParams3.mCloseButtonGravity = 0;
        guideParams3.mLeftButtonEnable = true;
        guideParams3.mRightButtonEnable = false;
        guideParams3.mGuideResId = R.mipmap.ic_guide_qr_order_3;
        guideParams3.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        guideParams3.mStepCount = 3;
        guideParams3.mStepPosition = 2;

        childNode3.mChildList.add(guideNode2);

        show(guideNode1);
    }

    /**
     * Same three-page shape as showQrOrder but with retail images; the type string is shared with
     * it.
     */
    public void showRetailQrOrder() {
        GuideNode guideNode1 = createNode(null, "GUIDE_QR_ORDER");
        GuideNode.GuideParams params1 = guideNode1.getParams();
        params1.mCloseButtonGravity = 0;
        params1.mLeftButtonEnable = false;
        params1.mRightButtonEnable = true;
        params1.mGuideResId = R.mipmap.ic_guide_retail_qr_order_1;
        params1.mNextButtonResIdList = null;
        params1.mBgClickEnable = true;
        params1.mStepCount = 3;
        params1.mStepPosition = 0;

        GuideNode guideNode2 = createNode(guideNode1, "GUIDE_QR_ORDER");
        GuideNode.GuideParams params2 = guideNode2.getParams();
        params2.mCloseButtonGravity = 0;
        params2.mLeftButtonEnable = true;
        params2.mRightButtonEnable = true;
        params2.mGuideResId = R.mipmap.ic_guide_retail_qr_order_2;
        params2.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        params2.mStepCount = 3;
        params2.mStepPosition = 1;

        guideNode2.mChildList.add(guideNode1);

        GuideNode childNode3 = createNode(guideNode2, "GUIDE_QR_ORDER");
        GuideNode.GuideParams guideParams3 = childNode3.getParams();
        guideParams3.mCloseButtonGravity = 0;
        guideParams3.mLeftButtonEnable = true;
        guideParams3.mRightButtonEnable = false;
        guideParams3.mGuideResId = R.mipmap.ic_guide_retail_qr_order_3;
        guideParams3.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        guideParams3.mStepCount = 3;
        guideParams3.mStepPosition = 2;

        childNode3.mChildList.add(guideNode2);

        show(guideNode1);
    }


    /**
     * Tree that splits at page 2 into a barcode branch of five steps and a weight branch of four
     * steps. Barcode path: parent, childNode2, childNode3, childNode4Parent, childNode6. Weight
     * path: parent, childNode2, childNode5Parent, then its final page. Both branches end on the
     * retail_6 image.
     */
    private GuideNode createGoodsManageForRetail() {
        GuideNode parent = createNode(null, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams params1 = parent.getParams();
        params1.mCloseButtonGravity = 0;
        params1.mLeftButtonEnable = false;
        params1.mRightButtonEnable = true;
        params1.mGuideResId = R.mipmap.ic_guide_goods_manage_retail_1;
        params1.mNextButtonResIdList = null;
        params1.mBgClickEnable = true;
        params1.mStepCount = 5;
        params1.mStepPosition = 0;

        GuideNode childNode2 = createNode(parent, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams guideParams2 = childNode2.getParams();
        guideParams2.mCloseButtonGravity = 0;
        guideParams2.mLeftButtonEnable = true;
        guideParams2.mRightButtonEnable = false;
        guideParams2.mGuideResId = R.mipmap.ic_guide_goods_manage_retail_2;
        // Page 2 has no right arrow, so the user picks a branch. Its list ends as [childNode3,
        // childNode5Parent]: barcode goes to childNode3 and weight to childNode5Parent.
        // childNode4Parent is created under childNode3 and never enters this list.
        guideParams2.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_look_barcode_goods,
                R.mipmap.ic_guide_look_weight_goods);
        guideParams2.mStepCount = 5;
        guideParams2.mStepPosition = 1;

        GuideNode childNode3 = createNode(childNode2, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams guideParams3 = childNode3.getParams();
        guideParams3.mCloseButtonGravity = 0;
        guideParams3.mLeftButtonEnable = true;
        guideParams3.mRightButtonEnable = true;
        guideParams3.mGuideResId = R.mipmap.ic_guide_goods_manage_retail_3;
        // Middle page without buttons. The right arrow or a background tap reaches
        // childNode4Parent, its only child.
        guideParams3.mNextButtonResIdList = null;
        guideParams3.mBgClickEnable = true;
        guideParams3.mStepCount = 5;
        guideParams3.mStepPosition = 2;

        GuideNode childNode4Parent = createNode(childNode3, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams guideParams4Parent = childNode4Parent.getParams();
        guideParams4Parent.mCloseButtonGravity = 0;
        guideParams4Parent.mLeftButtonEnable = true;
        guideParams4Parent.mRightButtonEnable = true;
        guideParams4Parent.mGuideResId = R.mipmap.ic_guide_goods_manage_retail_4;
        guideParams4Parent.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        guideParams4Parent.mStepCount = 5;
        guideParams4Parent.mStepPosition = 3;

        // The back target is childNode2, the branch page, not childNode3. back_step at index 0
        // returns to the branch choice, while know and the right arrow reach childNode6, which is
        // appended next.
        childNode4Parent.mChildList.add(childNode2);

        GuideNode childNode6 = createNode(childNode4Parent, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams guideParams6 = childNode6.getParams();
        guideParams6.mCloseButtonGravity = 0;
        guideParams6.mLeftButtonEnable = true;
        guideParams6.mRightButtonEnable = false;
        guideParams6.mGuideResId = R.mipmap.ic_guide_goods_manage_retail_6;
        guideParams6.mNextButtonResIdList = null;
        guideParams6.mBgClickEnable = true;
        guideParams6.mStepCount = 5;
        guideParams6.mStepPosition = 4;

        GuideNode childNode5Parent = createNode(childNode2, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams guideParams5Parent = childNode5Parent.getParams();
        guideParams5Parent.mCloseButtonGravity = 0;
        guideParams5Parent.mLeftButtonEnable = true;
        guideParams5Parent.mRightButtonEnable = true;
        guideParams5Parent.mGuideResId = R.mipmap.ic_guide_goods_manage_retail_5;
        guideParams5Parent.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        // This branch counts four steps, so the indicator drops from five dots on page 2 to four
        // here, with position 2 selected.
        guideParams5Parent.mStepCount = 4;
        guideParams5Parent.mStepPosition = 2;

        childNode5Parent.mChildList.add(childNode2);

        // Last page of the weight branch, reachable only from childNode5Parent; the variable holds
        // the params, not the node. Its list [childNode2, this page] sends know here.
        GuideNode.GuideParams childNode6Parent = createNode(childNode5Parent, "GUIDE_GOODS_MANAGE").getParams();
        childNode6Parent.mCloseButtonGravity = 0;
        childNode6Parent.mLeftButtonEnable = true;
        childNode6Parent.mRightButtonEnable = false;
        childNode6Parent.mGuideResId = R.mipmap.ic_guide_goods_manage_retail_6;
        childNode6Parent.mNextButtonResIdList = null;
        childNode6Parent.mBgClickEnable = true;
        childNode6Parent.mStepCount = 4;
        childNode6Parent.mStepPosition = 3;

        return parent;
    }

    /**
     * Four-step tree that splits at page 2 into three two-page branches chosen by the
     * normal-goods, weight-goods and set buttons. It reuses the retail first image and the
     * retail_6 last image.
     */
    private GuideNode createGoodsManageForLife() {
        GuideNode parent = createNode(null, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams params1 = parent.getParams();
        params1.mCloseButtonGravity = 0;
        params1.mLeftButtonEnable = false;
        params1.mRightButtonEnable = true;
        params1.mGuideResId = R.mipmap.ic_guide_goods_manage_retail_1;
        params1.mNextButtonResIdList = null;
        params1.mBgClickEnable = true;
        params1.mStepCount = 4;
        params1.mStepPosition = 0;

        GuideNode childNode2 = createNode(parent, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams guideParams2 = childNode2.getParams();
        guideParams2.mCloseButtonGravity = 0;
        guideParams2.mLeftButtonEnable = true;
        guideParams2.mRightButtonEnable = false;
        guideParams2.mGuideResId = R.mipmap.ic_guide_goods_manage_life_2;
        // Children are appended in the order childNode3, childNode4Parent, childNode5Parent, so
        // the three buttons reach them in that order.
        guideParams2.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_look_normal_goods,
                R.mipmap.ic_guide_look_weight_goods,
                R.mipmap.ic_guide_look_set);
        guideParams2.mStepCount = 4;
        guideParams2.mStepPosition = 1;

        GuideNode childNode3 = createNode(childNode2, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams guideParams3 = childNode3.getParams();
        guideParams3.mCloseButtonGravity = 0;
        guideParams3.mLeftButtonEnable = true;
        guideParams3.mRightButtonEnable = true;
        guideParams3.mGuideResId = R.mipmap.ic_guide_goods_manage_life_3;
        guideParams3.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        guideParams3.mStepCount = 4;
        guideParams3.mStepPosition = 2;

        // The back target goes in first and the last page is appended next, giving [childNode2,
        // last page]. back_step reopens the branch choice and know moves on.
        childNode3.mChildList.add(childNode2);

        GuideNode.GuideParams guideParams4 = createNode(childNode3, "GUIDE_GOODS_MANAGE").getParams();
        guideParams4.mCloseButtonGravity = 0;
        guideParams4.mLeftButtonEnable = true;
        guideParams4.mRightButtonEnable = false;
        guideParams4.mGuideResId = R.mipmap.ic_guide_goods_manage_retail_6;
        guideParams4.mNextButtonResIdList = null;
        guideParams4.mBgClickEnable = true;
        guideParams4.mStepCount = 4;
        guideParams4.mStepPosition = 3;

        GuideNode childNode4Parent = createNode(childNode2, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams guideParams4Parent = childNode4Parent.getParams();
        guideParams4Parent.mCloseButtonGravity = 0;
        guideParams4Parent.mLeftButtonEnable = true;
        guideParams4Parent.mRightButtonEnable = true;
        guideParams4Parent.mGuideResId = R.mipmap.ic_guide_goods_manage_life_4;
        guideParams4Parent.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        guideParams4Parent.mStepCount = 4;
        guideParams4Parent.mStepPosition = 2;

        // Weight branch: [childNode2, childNode6], so know and the right arrow reach childNode6.
        childNode4Parent.mChildList.add(childNode2);

        GuideNode childNode6 = createNode(childNode4Parent, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams guideParams6 = childNode6.getParams();
        guideParams6.mCloseButtonGravity = 0;
        guideParams6.mLeftButtonEnable = true;
        guideParams6.mRightButtonEnable = false;
        guideParams6.mGuideResId = R.mipmap.ic_guide_goods_manage_retail_6;
        guideParams6.mNextButtonResIdList = null;
        guideParams6.mBgClickEnable = true;
        guideParams6.mStepCount = 4;
        guideParams6.mStepPosition = 3;

        GuideNode childNode5Parent = createNode(childNode2, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams guideParams5Parent = childNode5Parent.getParams();
        guideParams5Parent.mCloseButtonGravity = 0;
        guideParams5Parent.mLeftButtonEnable = true;
        guideParams5Parent.mRightButtonEnable = true;
        guideParams5Parent.mGuideResId = R.mipmap.ic_guide_goods_manage_life_5;
        guideParams5Parent.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        guideParams5Parent.mStepCount = 4;
        guideParams5Parent.mStepPosition = 2;

        // Set branch, linked the same way, ending on the unnamed last page created next.
        childNode5Parent.mChildList.add(childNode2);

        GuideNode.GuideParams childNode6Parent = createNode(childNode5Parent, "GUIDE_GOODS_MANAGE").getParams();
        childNode6Parent.mCloseButtonGravity = 0;
        childNode6Parent.mLeftButtonEnable = true;
        childNode6Parent.mRightButtonEnable = false;
        childNode6Parent.mGuideResId = R.mipmap.ic_guide_goods_manage_retail_6;
        childNode6Parent.mNextButtonResIdList = null;
        childNode6Parent.mBgClickEnable = true;
        childNode6Parent.mStepCount = 4;
        childNode6Parent.mStepPosition = 3;

        return parent;
    }

    /**
     * Four-step tree with the same three-branch shape as the life tree, entered through the menu,
     * weight-goods and set buttons. Its last pages use the bar_last image.
     */
    private GuideNode createGoodsManageForBar() {
        GuideNode parent = createNode(null, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams params1 = parent.getParams();
        params1.mCloseButtonGravity = 0;
        params1.mLeftButtonEnable = false;
        params1.mRightButtonEnable = true;
        params1.mGuideResId = R.mipmap.ic_guide_goods_manage_bar_1;
        params1.mNextButtonResIdList = null;
        params1.mBgClickEnable = true;
        params1.mStepCount = 4;
        params1.mStepPosition = 0;

        GuideNode childNode2 = createNode(parent, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams guideParams2 = childNode2.getParams();
        guideParams2.mCloseButtonGravity = 0;
        guideParams2.mLeftButtonEnable = true;
        guideParams2.mRightButtonEnable = false;
        guideParams2.mGuideResId = R.mipmap.ic_guide_goods_manage_bar_2;
        // menu reaches childNode3, weight reaches childNode4Parent and set reaches
        // childNode5Parent, following creation order below.
        guideParams2.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_look_menu,
                R.mipmap.ic_guide_look_weight_goods,
                R.mipmap.ic_guide_look_set);
        guideParams2.mStepCount = 4;
        guideParams2.mStepPosition = 1;

        GuideNode childNode3 = createNode(childNode2, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams guideParams3 = childNode3.getParams();
        guideParams3.mCloseButtonGravity = 0;
        guideParams3.mLeftButtonEnable = true;
        guideParams3.mRightButtonEnable = true;
        guideParams3.mGuideResId = R.mipmap.ic_guide_goods_manage_bar_3;
        guideParams3.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        guideParams3.mStepCount = 4;
        guideParams3.mStepPosition = 2;

        // Back link first, so childNode3's list is [childNode2, last page].
        childNode3.mChildList.add(childNode2);

        GuideNode.GuideParams guideParams4 = createNode(childNode3, "GUIDE_GOODS_MANAGE").getParams();
        guideParams4.mCloseButtonGravity = 0;
        guideParams4.mLeftButtonEnable = true;
        guideParams4.mRightButtonEnable = false;
        guideParams4.mGuideResId = R.mipmap.ic_guide_goods_manage_bar_last;
        guideParams4.mNextButtonResIdList = null;
        guideParams4.mBgClickEnable = true;
        guideParams4.mStepCount = 4;
        guideParams4.mStepPosition = 3;

        GuideNode childNode4Parent = createNode(childNode2, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams guideParams4Parent = childNode4Parent.getParams();
        guideParams4Parent.mCloseButtonGravity = 0;
        guideParams4Parent.mLeftButtonEnable = true;
        guideParams4Parent.mRightButtonEnable = true;
        guideParams4Parent.mGuideResId = R.mipmap.ic_guide_goods_manage_bar_4;
        guideParams4Parent.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        guideParams4Parent.mStepCount = 4;
        guideParams4Parent.mStepPosition = 2;

        // Weight branch list becomes [childNode2, childNode6].
        childNode4Parent.mChildList.add(childNode2);

        GuideNode childNode6 = createNode(childNode4Parent, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams guideParams6 = childNode6.getParams();
        guideParams6.mCloseButtonGravity = 0;
        guideParams6.mLeftButtonEnable = true;
        guideParams6.mRightButtonEnable = false;
        guideParams6.mGuideResId = R.mipmap.ic_guide_goods_manage_bar_last;
        guideParams6.mNextButtonResIdList = null;
        guideParams6.mBgClickEnable = true;
        guideParams6.mStepCount = 4;
        guideParams6.mStepPosition = 3;


        GuideNode childNode5Parent = createNode(childNode2, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams guideParams5Parent = childNode5Parent.getParams();
        guideParams5Parent.mCloseButtonGravity = 0;
        guideParams5Parent.mLeftButtonEnable = true;
        guideParams5Parent.mRightButtonEnable = true;
        guideParams5Parent.mGuideResId = R.mipmap.ic_guide_goods_manage_life_5;
        guideParams5Parent.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        guideParams5Parent.mStepCount = 4;
        guideParams5Parent.mStepPosition = 2;

        // Set branch back link. This page reuses the life_5 image.
        childNode5Parent.mChildList.add(childNode2);

        GuideNode.GuideParams childNode6Parent = createNode(childNode5Parent, "GUIDE_GOODS_MANAGE").getParams();
        childNode6Parent.mCloseButtonGravity = 0;
        childNode6Parent.mLeftButtonEnable = true;
        childNode6Parent.mRightButtonEnable = false;
        childNode6Parent.mGuideResId = R.mipmap.ic_guide_goods_manage_bar_last;
        childNode6Parent.mNextButtonResIdList = null;
        childNode6Parent.mBgClickEnable = true;
        childNode6Parent.mStepCount = 4;
        childNode6Parent.mStepPosition = 3;

        return parent;
    }

    /**
     * Four-step tree with two branches: the normal-goods button reaches childNode3 and the
     * clothing-goods button reaches childNode4Parent. Each branch ends on the bar_last image.
     */
    private GuideNode createGoodsManageForClothing() {
        GuideNode parent = createNode(null, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams params1 = parent.getParams();
        params1.mCloseButtonGravity = 0;
        params1.mLeftButtonEnable = false;
        params1.mRightButtonEnable = true;
        params1.mGuideResId = R.mipmap.ic_guide_goods_manage_bar_1;
        params1.mNextButtonResIdList = null;
        params1.mBgClickEnable = true;
        params1.mStepCount = 4;
        params1.mStepPosition = 0;

        GuideNode childNode2 = createNode(parent, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams guideParams2 = childNode2.getParams();
        guideParams2.mCloseButtonGravity = 0;
        guideParams2.mLeftButtonEnable = true;
        guideParams2.mRightButtonEnable = false;
        guideParams2.mGuideResId = R.mipmap.ic_guide_goods_manage_clothing_2;
        guideParams2.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_look_normal_goods,
                R.mipmap.ic_guide_look_clothing_goods);
        guideParams2.mStepCount = 4;
        guideParams2.mStepPosition = 1;

        GuideNode childNode3 = createNode(childNode2, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams guideParams3 = childNode3.getParams();
        guideParams3.mCloseButtonGravity = 0;
        guideParams3.mLeftButtonEnable = true;
        guideParams3.mRightButtonEnable = true;
        guideParams3.mGuideResId = R.mipmap.ic_guide_goods_manage_clothing_3;
        guideParams3.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        guideParams3.mStepCount = 4;
        guideParams3.mStepPosition = 2;

        // childNode3's list becomes [childNode2, last page], so back returns to the branch choice
        // and know goes on.
        childNode3.mChildList.add(childNode2);

        GuideNode.GuideParams guideParams4 = createNode(childNode3, "GUIDE_GOODS_MANAGE").getParams();
        guideParams4.mCloseButtonGravity = 0;
        guideParams4.mLeftButtonEnable = true;
        guideParams4.mRightButtonEnable = false;
        guideParams4.mGuideResId = R.mipmap.ic_guide_goods_manage_bar_last;
        guideParams4.mNextButtonResIdList = null;
        guideParams4.mBgClickEnable = true;
        guideParams4.mStepCount = 4;
        guideParams4.mStepPosition = 3;

        GuideNode childNode4Parent = createNode(childNode2, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams guideParams4Parent = childNode4Parent.getParams();
        guideParams4Parent.mCloseButtonGravity = 0;
        guideParams4Parent.mLeftButtonEnable = true;
        guideParams4Parent.mRightButtonEnable = true;
        guideParams4Parent.mGuideResId = R.mipmap.ic_guide_goods_manage_clothing_4;
        guideParams4Parent.mNextButtonResIdList = Lists.newArrayList(
                R.mipmap.ic_guide_back_step,
                R.mipmap.ic_guide_know);
        guideParams4Parent.mStepCount = 4;
        guideParams4Parent.mStepPosition = 2;

        // Second branch list becomes [childNode2, childNode6].
        childNode4Parent.mChildList.add(childNode2);

        GuideNode childNode6 = createNode(childNode4Parent, "GUIDE_GOODS_MANAGE");
        GuideNode.GuideParams guideParams6 = childNode6.getParams();
        guideParams6.mCloseButtonGravity = 0;
        guideParams6.mLeftButtonEnable = true;
        guideParams6.mRightButtonEnable = false;
        guideParams6.mGuideResId = R.mipmap.ic_guide_goods_manage_bar_last;
        guideParams6.mNextButtonResIdList = null;
        guideParams6.mBgClickEnable = true;
        guideParams6.mStepCount = 4;
        guideParams6.mStepPosition = 3;

        return parent;
    }

    /**
     * Three-page chain with the close button on the left. Only the first image differs from the
     * bar version.
     */
    private GuideNode createStockManageForRetail() {
        GuideNode next = createSingleNextNode("GUIDE_STOCK_MANAGE", 0,
                new int[]{
                        R.mipmap.ic_guide_stock_manage_retail_1,
                        R.mipmap.ic_guide_stock_manage_2,
                        R.mipmap.ic_guide_stock_manage_3
                });
        return next;
    }

    /**
     * Bar-side first page followed by the same two shared pages as the retail version.
     */
    private GuideNode createStockManageForBar() {
        GuideNode next = createSingleNextNode("GUIDE_STOCK_MANAGE", 0,
                new int[]{
                        R.mipmap.ic_guide_stock_manage_bar_1,
                        R.mipmap.ic_guide_stock_manage_2,
                        R.mipmap.ic_guide_stock_manage_3
                });
        return next;
    }

    /**
     * Two-page chain with the close button on the right.
     */
    private GuideNode createPromoteBuyGiftOrder() {
        GuideNode next = createSingleNextNode("GUIDE_PROMOTE_BUY_GIFT_ORDER", 2,
                new int[]{
                        R.mipmap.ic_guide_promote_buy_gift_order_1,
                        R.mipmap.ic_guide_promote_buy_gift_order_2
                });
        return next;
    }

    /**
     * Two-page chain with the close button on the right.
     */
    private GuideNode createPromoteSecondDiscountOrder() {
        GuideNode next = createSingleNextNode("GUIDE_PROMOTE_SECOND_DISCOUNT_ORDER", 2,
                new int[]{
                        R.mipmap.ic_guide_promote_second_discount_order_1,
                        R.mipmap.ic_guide_promote_second_discount_order_2
                });
        return next;
    }

    /**
     * Five-page chain with the close button on the right.
     */
    private GuideNode createMain() {
        GuideNode next = createSingleNextNode("GUIDE_MAIN", 2,
                new int[]{
                        R.mipmap.ic_guide_main_1,
                        R.mipmap.ic_guide_main_2,
                        R.mipmap.ic_guide_main_3,
                        R.mipmap.ic_guide_main_4,
                        R.mipmap.ic_guide_main_5
                });
        return next;
    }

    /**
     * Five-page chain with the close button on the left.
     */
    private GuideNode createCountingCard() {
        GuideNode next = createSingleNextNode("GUIDE_COUNTING_CARD", 0,
                new int[]{
                        R.mipmap.ic_guide_counting_card_1,
                        R.mipmap.ic_guide_counting_card_2,
                        R.mipmap.ic_guide_counting_card_3,
                        R.mipmap.ic_guide_counting_card_4,
                        R.mipmap.ic_guide_counting_card_5
                });
        return next;
    }

    /**
     * 创建可以跳转的节点（横向）
     */
    private GuideNode createOrder() {
        // Seven pages, the longest chain here, which uses all seven step indicators.
        GuideNode next = createSingleNextNode("GUIDE_ORDER", 2,
                new int[]{
                        R.mipmap.ic_guide_order_1,
                        R.mipmap.ic_guide_order_2,
                        R.mipmap.ic_guide_order_3,
                        R.mipmap.ic_guide_order_4,
                        R.mipmap.ic_guide_order_5,
                        R.mipmap.ic_guide_order_6,
                        R.mipmap.ic_guide_order_7
                });
        return next;
    }

    /**
     * @param resIds        图片的资源id
     * @param guideType     引导业务：如下单，记账，管理
     * @param closeGravity  关闭按钮的位置：[0: 标识靠左]
     */
    private GuideNode createSingleNextNode(String guideType, int closeGravity, int[] resIds) {
        // Each pass creates a node under the previous one, so the nodes form a single line with
        // one child each, and the first node is kept for the return. Example with three images:
        // node 0 has left off and right on, node 1 has both on, node 2 has right off, and all
        // report three steps. An empty array skips the loop and returns null; every caller here
        // passes at least one id.
        GuideNode childNode = null;
        GuideNode.GuideParams params = null;
        GuideNode node = null;
        for (int i = 0; i < resIds.length; i++) {
            int resId = resIds[i];
            childNode = createNode(childNode, guideType);
            params = childNode.getParams();
            params.mCloseButtonGravity = closeGravity;
            // Arrow states follow position: left needs a previous page and right a next one. This
            // matches the parent and child links that createNode builds on each pass.
            params.mLeftButtonEnable = (i > 0);
            params.mRightButtonEnable = (i < resIds.length - 1);
            params.mGuideResId = resId;
            params.mNextButtonResIdList = null;
            // There are no buttons, so background taps move forward. On the last page the node has
            // no child, so a tap closes the guide.
            params.mBgClickEnable = true;
            params.mStepCount = resIds.length;
            params.mStepPosition = i;
            // Only the first node is returned; later nodes are reached through the mChildList
            // links.
            if (i == 0) {
                node = childNode;
            }
        }
        return node;
    }
}
