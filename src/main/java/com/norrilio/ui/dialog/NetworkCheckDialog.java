/*
 * Provides a network diagnostic panel with two actions. The user can probe the single host and
 * port typed into the edit fields, or run a quick check against a fixed list of endpoints. Each
 * probe's outcome becomes one text line in the result view. Both actions show a loading indicator
 * and run their probes on a background task from XUtils.task(). They then return to the UI thread
 * to dismiss the indicator and display the collected lines. check() is the single probe routine
 * both paths share.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.XUtils;
import com.norrilio.util.socket.Socketer;

public class NetworkCheckDialog extends TitleDialog {
    @ViewId(R.id.mIpEdit)
    private EditText mIpEdit;
    @ViewId(R.id.mPortEdit)
    private EditText mPortEdit;
    @ViewId(R.id.mStartCheckButton)
    private View mStartCheckButton;
    @ViewId(R.id.mQuickCheckButton)
    private View mQuickCheckButton;
    @ViewId(R.id.mLocalIpText)
    private TextView mLocalIpText;
    @ViewId(R.id.mCheckResultText)
    private TextView mCheckResultText;
    public NetworkCheckDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());

        setupView();
    }

    private void setupView() {
        mOkButton.setVisibility(View.GONE);
        setViewClick(mBackButton, mQuickCheckButton, mStartCheckButton);
        // The local IP label is computed once, at construction, and is not refreshed when checks
        // run.
        mLocalIpText.setText("本机IP:" + SystemUtils.getLocalIp());
    }

    @Override
    protected void onViewClick(View v) {
        // Only the three buttons are handled, and super.onViewClick is not called.
        if (v == mBackButton) {
            dismiss();
        } else if (v == mQuickCheckButton) {
            doQuickCheckButtonClick();
        } else if (v == mStartCheckButton) {
            doStartCheckButtonClick();
        }
    }

    private void doStartCheckButtonClick() {
        final String ip = mIpEdit.getText().toString();
        // The port text is parsed before any validation. Whatever int ParseUtils returns must fall
        // in 1..65535, so "0" or "70000" shows port_invalid and no probe starts.
        final int port = ParseUtils.parseInt(mPortEdit.getText().toString());
        // Only emptiness is checked for the host; a malformed address passes here and shows up as
        // a failure line from check().
        if (CheckUtils.isEmpty(ip)) {
            ToastUtils.show(R.string.ip_invalid);
            return;
        }
        if (port < 1 || port > 65535) {
            ToastUtils.show(R.string.port_invalid);
            return;
        }

        // Loading is shown before the task is queued and dismissed only inside the runOnUiThread
        // block, which runs after the probe returns.
        mActivity.showLoading(false);
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                final StringBuffer sb = new StringBuffer();
                sb.append(check(ip, port)).append("\n");
                // Widgets are touched only on the UI thread, so the result text is built in the
                // background and handed over here.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.dismissLoading();
                        mCheckResultText.setText(sb.toString());
                    }
                });
            }
        });
    }

    private void doQuickCheckButtonClick() {
        mActivity.showLoading(false);
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                final StringBuffer sb = new StringBuffer();
                // The five probes run one after another in this order, so an endpoint that hits
                // the 5000 ms timeout delays those after it. Each result ends with a newline,
                // giving one line per endpoint.
                sb.append(check("api.server.example", 80)).append("\n")
                        .append(check("api.server.example", 443)).append("\n")
                        .append(check("203.0.113.10", 80)).append("\n")
                        .append(check("203.0.113.10", 443)).append("\n")
                        .append(check("mq.server.example", 1883)).append("\n");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.dismissLoading();
                        mCheckResultText.setText(sb.toString());
                    }
                });
            }
        });
    }

    /**
     * Opens a test connection with a 5000 ms connect timeout and returns a host:port line
     * reporting success. On any exception it returns a failure line carrying the exception message
     * instead. Either line is also logged. A successful connect is followed by a 400 ms sleep
     * before returning, and the finally block disconnects in both cases.
     */
    private String check(String host, int port) {
        Socketer socketer = null;
        try {
            socketer = new Socketer(host, port);
            socketer.setConnectTimeOut(5000);
            socketer.testConnect();
            SystemUtils.sleep(400);
            String result = String.format("%s:%s connect success...", host, port);
            LogUtils.d(result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            String result = String.format("%s:%s connect failed... %s", host, port, e.getMessage());
            LogUtils.d(result);
            return result;
        } finally {
            socketer.disConnect();
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_network_check;
    }
}
