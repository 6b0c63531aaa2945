/*
 * Gives a network printer a new IP address. It moves this device onto the printer's subnet over
 * Ethernet with a static address, sends the printer a command holding the new address, and then
 * turns Wi-Fi back on. The caller sets mCurrentIp and mCurrentPort before show, and must set
 * mIpEdit, which receives the new address after a success.
 */
package com.norrilio.ui.dialog.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EthernetUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.WifiUtils;
import com.norrilio.util.socket.Socketer;

import java.util.Arrays;

public class PrinterChangeIPDialog extends TitleDialog {

    @ViewId(R.id.mCurrentIpEdit)
    private EditText mCurrentIpEdit;
    /**
     * Not bound from this layout; it has to be assigned from outside before a successful change is
     * confirmed, or setText there fails on null.
     */
    public EditText mIpEdit;
    @ViewId(R.id.mNewIpEdit)
    private EditText mNewIpEdit;
    @ViewId(R.id.mChangeButton)
    private View mChangeButton;
    public String mCurrentIp;
    public int mCurrentPort;

    public PrinterChangeIPDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        initView();
    }

    private void initView() {
        // The change button replaces OK, so only back and change are handled.
        mOkButton.setVisibility(View.GONE);
        setViewClick(mBackButton, mChangeButton);
    }

    @Override
    public void show() {
        super.show();
        updateView();
    }

    private void updateView() {
        String defaultNewIP = "";
        String ip = SystemUtils.getLocalIp();
        if (CheckUtils.isIP(ip)) {
            String subIP = ip.substring(0, ip.lastIndexOf("."));
            defaultNewIP = subIP + ".239";
        }
        mCurrentIpEdit.setText(mCurrentIp);
        mNewIpEdit.setText(defaultNewIP);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v == mBackButton) {
            dismiss();
        } else if (v == mChangeButton) {
            startChange();
        }
    }

    /**
     * 开始修改打印机IP
     */
    private void startChange() {
        SystemUtils.hideKeyboard(mActivity);
        // The edited text replaces mCurrentIp, so the field value (not the value set by the
        // caller) is the one that gets connected to.
        mCurrentIp = mCurrentIpEdit.getText().toString();
        String newIp = mNewIpEdit.getText().toString();
        if (!CheckUtils.isValidIP(mCurrentIp)) {
            ToastUtils.show(R.string.ip_invalid);
            return;
        }
        if (!CheckUtils.isValidIP(newIp)) {
            ToastUtils.show(R.string.ip_invalid);
            return;
        }
        startChangeIp(mCurrentIp, mCurrentPort, newIp);
    }

    /**
     * 进行打印机地址修改
     */
    private void startChangeIp(final String currentIP, final int currentPort, final String newIP) {
        final String baseIp = currentIP.substring(0, currentIP.lastIndexOf("."));
        final int currentIPLastNum = ParseUtils.parseInt(currentIP.substring(currentIP.lastIndexOf(".") + 1));

        mActivity.showLoading(R.string.loading_change);
        // Runs off the UI thread because of the fixed sleeps and the socket I/O.
        AsyncTask task = new AsyncTask<Integer, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(Integer... params) {
                boolean success = true;
                // 将本机IP加入到打印机IP的同一网段
                String tempIp = baseIp + "." + getLastIpNumber(currentIPLastNum);
                // 网关地址
                String gateway = baseIp + ".1";
                String[] newIpNum = newIP.split("\\.");
                // 命令数据
                byte[] data = new byte[11];
                data[0] = 0x1f;
                data[1] = 0x1b;
                data[2] = 0x1f;
                data[3] = (byte) 0x91;
                data[4] = 0x00;
                data[5] = 0x49;
                data[6] = 0x50;
                // Bytes 7 to 10 are the four parts of the new IP, each parsed to a byte; the bytes
                // before them are a fixed prefix.
                data[7] = ParseUtils.parseByte(newIpNum[0]);
                data[8] = ParseUtils.parseByte(newIpNum[1]);
                data[9] = ParseUtils.parseByte(newIpNum[2]);
                data[10] = ParseUtils.parseByte(newIpNum[3]);
                LogUtils.d("test:" + Arrays.toString(data));

                WifiUtils.closeWifi();
                EthernetUtils.setEthernetEnabled(true);
                // Each network change is followed by a 3000 ms pause before the next step.
                SystemUtils.sleep(3000);
                // 重设IP
                EthernetUtils.setStaticMode(tempIp,
                        "255.255.255.0",
                        gateway);
                SystemUtils.sleep(3000);

                // 配置打印机连接器
                Socketer socketer = new Socketer(currentIP + ":" + currentPort);
                try {
                    socketer.connect();
                    // 发送命令修改打印机IP
                    socketer.write(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    // The socket is closed even when connecting or writing throws, and Ethernet
                    // off and Wi-Fi on follow whether or not it succeeded.
                    socketer.disConnect();
                }
                EthernetUtils.setEthernetEnabled(false);
                WifiUtils.openWifi();
                return success;
            }

            @Override
            protected void onPostExecute(final Boolean success) {
                mActivity.dismissLoading();
                ConfirmDialog dialog = new ConfirmDialog(mActivity);
                dialog.setTitle(success ? R.string.change_printer_ip_finish : R.string.change_printer_ip_failed);
                dialog.setUseSingleLeftButton();
                dialog.setLeftButton(R.string.i_know);
                dialog.setCancelable(false);
                dialog.show();
                dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only a success closes this dialog and writes the new IP into mIpEdit;
                        // after a failure the user stays here to retry.
                        if (success) {
                            dismiss();
                            mIpEdit.setText(newIP);
                        }
                    }
                });
            }
        };
        task.execute();
    }

    /**
     * 获取ip地址的末位数
     */
    private int getLastIpNumber(int ipNumber) {
        // Picks 249, or 250 when the printer itself ends in 249, so the temporary address never
        // equals the printer's.
        if (ipNumber == 249) {
            return 250;
        }
        return 249;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_printer_change_ip;
    }
}
