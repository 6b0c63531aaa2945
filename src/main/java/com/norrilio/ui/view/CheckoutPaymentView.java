/*
 * Builds the checkout screen's column of payment-method buttons, sized from the container's
 * height, which is only known after the first layout pass. The constructor registers a one-shot
 * global layout listener; when it fires it records the height, calls setupView, then calls the
 * listener's onInitFinish. setupView merges the non-cash subjects from the cache with
 * device-specific entries and inflates one row per enabled subject. Member card, on-account and QR
 * pay rows get their own layouts and helper holders, exposed as public fields. Each clickable view
 * is kept in mSubjectViewList with its SubjectVo as tag, which enableViewList, enableView and
 * onViewClick read back.
 */
package com.norrilio.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.ui.view.base.BaseView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;

import java.util.List;

public class CheckoutPaymentView extends BaseView {


    /**
     * Receives every payment row and divider; its measured height is the basis of every row size.
     */
    @ViewId(R.id.mPaymentLayout)
    private ViewGroup mPaymentLayout;

    private OnInitFinishListener mListener;
    /**
     * Pixel height of mPaymentLayout captured in the layout callback; it is still 0 before that,
     * so setupView must run only from there.
     */
    private int mPaymentHeight;

    /**
     * Every view here carries a SubjectVo tag. The QR subject contributes four entries: its three
     * sub-layouts, then the row itself.
     */
    private List<View> mSubjectViewList;

    /**
     * These holders are assigned inside setupView only when the matching subject is enabled, so
     * they stay null before onInitFinish and when that subject is absent.
     */
    public CheckoutMemberView mCheckoutMemberView;
    public CheckoutOnAccountView mCheckoutOnAccountView;
    public CheckoutQrCodeView mCheckoutQrCodeView;

    public CheckoutPaymentView(BaseActivity activity, OnInitFinishListener listener) {
        super(activity);
        mListener = listener;

        mSubjectViewList = Lists.newArrayList();

        // Rows are built in this callback rather than directly, because the container's height is
        // 0 until it has been laid out.
        mPaymentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first because the addView calls in setupView trigger further layout
                // passes, which would otherwise run setupView again and add duplicate rows.
                mPaymentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mPaymentHeight = mPaymentLayout.getHeight();

                LogUtils.d("mPaymentHeight:" + mPaymentHeight);

                setupView();

                if (listener != null) {
                    listener.onInitFinish();
                }
            }
        });
    }

    private void setupView() {
        // One unit is a tenth of the container height, floored; for example 850 px gives 85 px per
        // unit.
        int unitHeight = (int) Math.floor(0.1f * mPaymentHeight);

        List<SubjectVo> vos = SubjectCache.getSubjectVoListNotCash();
        if (vos == null) {
            vos = Lists.newArrayList();
        }

        // Each extra entry is inserted at the front. With all three store flags set, the final
        // order is the SxPay QR entry, the Yun bank entry, the Yun QR entry, the XGD entry, then
        // the cached subjects.
        if (StoreCache.isXinGuoDuFrom()) {
            SubjectVo vo = MSubjectEnum.XGD_POS_BANK_PAY.getSubjectVo();
            vo.isEnable = BooleanEnum.toInt(true);
            vos.add(0, vo);
        }

        // The YunZhuo entries are skipped while the preference YUNZHUO_BOX_CLOSE_KEY is true.
        if(StoreCache.isYunZhuoFrom() && !SPUtils.getBoolean(null,"YUNZHUO_BOX_CLOSE_KEY")){
            SubjectVo vo = MSubjectEnum.YUN_POS_BANK_PAY.getSubjectVo();
            vo.isEnable = BooleanEnum.toInt(true);

            SubjectVo vo3 = MSubjectEnum.YUN_POS_QRCODE_PAY.getSubjectVo();
            vo3.isEnable = BooleanEnum.toInt(true);

            vos.add(0, vo);
            vos.add(1, vo3);
        }

        if (StoreCache.isSxPayFrom()){
            SubjectVo vo2 = MSubjectEnum.QR_PAY.getSubjectVo();
            // SxPay reuses the QR_PAY subject under the subject_jx_pay name, so it is built by the
            // QR branch of the loop below.
            vo2.SubjectName = ResUtils.getString(R.string.subject_jx_pay);
            vo2.isEnable = BooleanEnum.toInt(true);
            vos.add(0, vo2);
        }

        // With no subjects, no rows are added, but the layout callback still calls onInitFinish.
        if (CheckUtils.isEmpty(vos)) {
            return;
        }

        // Looks at every subject, including disabled ones, so a disabled on-account entry still
        // keeps the member button at half size.
        boolean isMemberOnly = CommUtils.getItem(vos, "SubjectID", MSubjectEnum.ON_ACCOUNT.getId()) == null;

        for (SubjectVo vo : vos) {
            // Disabled subjects get no row and no entry in mSubjectViewList.
            if (!BooleanEnum.toBoolean(vo.isEnable)) {
                continue;
            }
            View view = null;

            if (CheckUtils.isEquals(vo.SubjectID, MSubjectEnum.MEMBER_CARD.getId())) {
                view = newMemberView(vo, unitHeight, isMemberOnly);

            } else if (CheckUtils.isEquals(vo.SubjectID, MSubjectEnum.ON_ACCOUNT.getId())) {
                view = newAccountView(vo, unitHeight);

            } else if (CheckUtils.isEquals(vo.SubjectID, MSubjectEnum.QR_PAY.getId())) {
                // The three QR sub-layouts share the QR subject's tag, so enableViewList toggles
                // them together with the row.
                view = newQrPayView(unitHeight);
                mCheckoutQrCodeView.mSubjectNameText.setText(vo.SubjectName);
                mCheckoutQrCodeView.mFacePayLayout.setTag(vo);
                mCheckoutQrCodeView.mFacePayLayout.setEnabled(BooleanEnum.toBoolean(vo.isEnable));
                mSubjectViewList.add(mCheckoutQrCodeView.mFacePayLayout);

                mCheckoutQrCodeView.mWechatFacePayLayout.setTag(vo);
                mCheckoutQrCodeView.mWechatFacePayLayout.setEnabled(BooleanEnum.toBoolean(vo.isEnable));
                mSubjectViewList.add(mCheckoutQrCodeView.mWechatFacePayLayout);

                mCheckoutQrCodeView.mQrCodePayLayout.setTag(vo);
                mCheckoutQrCodeView.mQrCodePayLayout.setEnabled(BooleanEnum.toBoolean(vo.isEnable));
                mSubjectViewList.add(mCheckoutQrCodeView.mQrCodePayLayout);

            } else {
                view = newPaymentItemView(vo, unitHeight);

            }

            // The tag is how onViewClick and both enable methods map a view back to its subject.
            view.setTag(vo);
            view.setEnabled(BooleanEnum.toBoolean(vo.isEnable));
            mPaymentLayout.addView(view);
            // A divider follows every row, including the last one.
            mPaymentLayout.addView(newPaymentItemLine());

            mSubjectViewList.add(view);

            setViewClick(view);
        }
    }

    /**
     * Member card views are skipped and keep their state. Other views end up enabled only when
     * both their subject and the flag are enabled.
     */
    public void enableViewList(boolean enable) {
        for (View view : mSubjectViewList) {
            SubjectVo vo = (SubjectVo) view.getTag();
            if (CheckUtils.isEquals(vo.SubjectID, MSubjectEnum.MEMBER_CARD.getId())) {
                continue;
            }
            view.setEnabled(BooleanEnum.toBoolean(vo.isEnable) && enable);
        }
    }

    /**
     * Unlike enableViewList, this ignores the subject's own isEnable and changes only the first
     * view whose tag has subjectId.
     */
    public void enableView(boolean enable, String subjectId) {
        for (View view : mSubjectViewList) {
            SubjectVo vo = (SubjectVo) view.getTag();
            if (CheckUtils.isEquals(vo.SubjectID, subjectId)) {
                view.setEnabled(enable);
                break;
            }
        }
    }

    @Override
    protected void onViewClick(View view) {
        if (mListener != null) {
            mListener.onItemClick(view, (SubjectVo) view.getTag());
        }
    }

    /**
     * The QR row is two units high; with 85 px units that is 170 px. The loop then fills the
     * returned holder with the subject's text and tags.
     */
    private View newQrPayView(int unitHeight) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_checkout_payment_code, mPaymentLayout, false);

        //2/4
        int height = (int) Math.floor(2 * unitHeight);
        view.getLayoutParams().height = height;

        mCheckoutQrCodeView = new CheckoutQrCodeView(view);

        return view;
    }

    /**
     * Only the inner button is sized, to round(4/3 × unit − 1); for 85 px units that is
     * round(112.33) = 112, so three such buttons take about four units.
     */
    private View newPaymentItemView(SubjectVo vo, int unitHeight) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_checkout_payment_item, mPaymentLayout, false);

        ImageView imageView = view.findViewById(R.id.mImageView);
        View buttonView = view.findViewById(R.id.mPaymentItemButton);
        TextView titleTextView = view.findViewById(R.id.mPaymentItemText);

        titleTextView.setText(vo.SubjectName);

        int height = Math.round(unitHeight * 4 * (1 / 3f) - 1);
        buttonView.getLayoutParams().height = height;

        // When the subject has no positive icon resource, the layout's own image is kept.
        if (vo.iconResId > 0) {
            imageView.setImageResource(vo.iconResId);
        }

        return view;
    }

    private View newPaymentItemLine() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_checkout_payment_line, mPaymentLayout, false);

        return view;
    }

    /**
     * The member button is four units high when there is no on-account subject and two otherwise;
     * with 85 px units that is 340 or 170 px. The holder's mMemberCardButton is set to this
     * button.
     */
    private View newMemberView(SubjectVo vo, int unitHeight, boolean isMemberOnly) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_checkout_payment_member, mPaymentLayout, false);

        ImageView imageView = view.findViewById(R.id.mImageView);
        View buttonView = view.findViewById(R.id.mMemberCardButton);

        //not have OnAccount, then 4/4 else 2/4
        int height = (int) Math.floor(isMemberOnly ? 4 * unitHeight : 2 * unitHeight);
        buttonView.getLayoutParams().height = height;

        mCheckoutMemberView = new CheckoutMemberView(view);
        mCheckoutMemberView.mMemberCardButton = buttonView;

        if (vo.iconResId > 0) {
            imageView.setImageResource(vo.iconResId);
        }

        return view;
    }

    /**
     * The button is two units high and its container twice that; with 85 px units that is 170 and
     * 340 px.
     */
    private View newAccountView(SubjectVo vo, int unitHeight) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_checkout_payment_account, mPaymentLayout, false);

        ImageView imageView = view.findViewById(R.id.mImageView);
        View buttonView = view.findViewById(R.id.mOnAccountButton);
        View containerView = view.findViewById(R.id.mOnAccountContainer);

        //2/4
        int height = (int) Math.floor(2 * unitHeight);
        buttonView.getLayoutParams().height = height;
        containerView.getLayoutParams().height = height * 2;

        mCheckoutOnAccountView = new CheckoutOnAccountView(view);
        mCheckoutOnAccountView.mOnAccountButton = buttonView;

        if (vo.iconResId > 0) {
            imageView.setImageResource(vo.iconResId);
        }

        return view;
    }

    /**
     * onInitFinish follows the first layout-driven setup; onItemClick receives the clicked view
     * and the subject from its tag.
     */
    public interface OnInitFinishListener {
        public void onInitFinish();

        public void onItemClick(View view, SubjectVo vo);
    }
}
