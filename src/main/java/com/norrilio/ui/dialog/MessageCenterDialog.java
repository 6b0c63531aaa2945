/*
 * Shows a right-pop panel of three message categories (stock alerts, member birthdays and system
 * messages), whose counts are filled in by setData. A tap on a category opens the activity that
 * handles it. The constructor hides the inherited OK button and registers the back button and the
 * three rows for clicks. onViewClick then picks the action by comparing the clicked view against
 * those fields.
 */
package com.norrilio.ui.dialog;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.MessageCountData;
import com.norrilio.ui.activity.MainMemberActivity;
import com.norrilio.ui.activity.OperationInformationActivity;
import com.norrilio.ui.activity.StockManageActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.ResUtils;

public class MessageCenterDialog extends TitleDialog {
    @ViewId(R.id.mStockAlertLayout)
    private View mStockAlertLayout;
    @ViewId(R.id.mMemberBirthdayLayout)
    private View mMemberBirthdayLayout;
    @ViewId(R.id.mSystemMessageLayout)
    private View mSystemMessageLayout;

    @ViewId(R.id.mStockAlertText)
    private TextView mStockAlertText;
    @ViewId(R.id.mMemberBirthdayText)
    private TextView mMemberBirthdayText;
    @ViewId(R.id.mSystemMessageText)
    private TextView mSystemMessageText;

    public MessageCenterDialog(BaseActivity activity) {
        // setupView runs only after the superclass constructor, because it uses the inherited
        // mOkButton and mBackButton together with the bound layout rows.
        super(activity, HDialog.ShowType.RIGHT_POP, 6);

        setupView();
    }

    private void setupView() {
        mOkButton.setVisibility(View.GONE);
        setViewClick(mBackButton, mStockAlertLayout, mMemberBirthdayLayout, mSystemMessageLayout);
    }

    @Override
    protected void onViewClick(View v) {
        // Superclass handling runs first, then at most one of the four branches matches; any other
        // view gets no extra action here.
        super.onViewClick(v);
        if (v == mBackButton) {
            dismiss();
        } else if (v == mStockAlertLayout) {
            doStockAlertLayoutClick();
        } else if (v == mMemberBirthdayLayout) {
            doMemberBirthdayLayoutClick();
        } else if (v == mSystemMessageLayout) {
            doSystemMessageLayoutClick();
        }
    }

    private void doSystemMessageLayoutClick() {
        // The page URL is built from the cached store id and the logged-in user id, then passed
        // with a localized title as key/value extras.
        String url = Api.getOperationInformationUrl(StoreCache.getStoreId(), LoginManager.getInstance().getUserID());
        mActivity.startActivity(OperationInformationActivity.class, "KEY_TITLE", ResUtils.getString(R.string.operation_information), "KEY_URL", url);
    }

    private void doStockAlertLayoutClick() {
        // Each category row opens a host activity with a KEY_PAGE extra that names the page to
        // show: the stock-alert page here, the birthday member filter below.
        mActivity.startActivity(StockManageActivity.class, "KEY_PAGE", "PAGE_STOCK_ALERT");
    }

    private void doMemberBirthdayLayoutClick() {
        mActivity.startActivity(MainMemberActivity.class, "KEY_PAGE", "PAGE_FILTER_MEMBER_BIRTHDAY");
    }

    public void setData(MessageCountData data) {
        // Each count is formatted into its string resource and rendered through Html.fromHtml, so
        // the format strings may carry markup. data must be non-null, since its fields are read
        // directly.
        mStockAlertText.setText(Html.fromHtml(ResUtils.getString(R.string.stock_alert_fmt, data.stockAlertNumber)));
        mMemberBirthdayText.setText(Html.fromHtml(ResUtils.getString(R.string.member_birthday_fmt, data.memberBirthdayNumber)));
        mSystemMessageText.setText(Html.fromHtml(ResUtils.getString(R.string.system_message_fmt, data.systemMessageNumber)));
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_message_center;
    }
}
