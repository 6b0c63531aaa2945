/*
 * Collects click "buried point" events into event IDs, sends each one to the statistics manager,
 * and can gather them into a CSV file that is emailed. A hidden trigger view opens a floating
 * BuriedPointTopView panel after enough taps. The panel's OK button starts collection, and the
 * same button later stops it and sends the file. While collecting, eventClick adds each distinct
 * event ID to mMap. startSendToEmail turns mMap into BuriedPointExcel rows, writes them with
 * toExcelCsvFile, and mails the file off the UI thread; resetCollect runs after a successful send.
 */
package com.norrilio.ui.manager.buried;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.R;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.common.EmailInputDialog;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EmailUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ReflectUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.excel.annotations.ExcelContent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BuriedPointManager {
    /**
     * Eagerly created singleton, so every caller shares the same map, counters and panel.
     */
    private static final BuriedPointManager mInstance = new BuriedPointManager();
    /**
     * Number of taps on the trigger view needed to open the collection panel.
     */
    private static final int DEFAULT_COUNT = 8;
    private static final String KEY_BP_EMAIL = "KEY_BP_EMAIL";
    /**
     * Keyed by event ID, so repeated clicks collapse into one entry and rows keep first-click
     * order; the value is the same string as the key.
     */
    private Map<String, String> mMap;
    private int mClickCount;
    private View mClickView;
    /**
     * Only while true does eventClick record IDs into mMap; every click is still reported to the
     * statistics manager either way.
     */
    private boolean mIsStartCollect;
    /**
     * Fixed target for the generated CSV on external storage; the same path is attached to the
     * email.
     */
    private String mExcelPath;
    /**
     * Non-null exactly while the panel is open; the close button and showCollectView rely on this
     * to avoid a second overlay.
     */
    private BuriedPointTopView mBuriedPointTopView;

    private BuriedPointManager() {
        mMap = Maps.newLinkedHashMap();
        mExcelPath = Environment.getExternalStorageDirectory().toString() + "/renreria/collect/data.csv";
    }

    public static BuriedPointManager getInstance() {
        return mInstance;
    }

    /**
     * Derives the names from the view's context class, the calling object's class and the view's
     * resource entry name.
     */
    public void viewClick(Object obj, View view) {
        String className = view.getContext().getClass().getSimpleName();
        String fileName = obj.getClass().getSimpleName();
        String viewId;
        try {
            // A view without a resource ID makes getResourceEntryName throw, so the click is
            // logged and dropped.
            viewId = view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
            return;
        }
        eventClick(className, fileName, viewId);
    }

    /**
     * Same as the two-argument form but takes the view name directly, so views without an ID can
     * still be tracked.
     */
    public void viewClick(Object obj, View view, String viewName) {
        String className = view.getContext().getClass().getSimpleName();
        String fileName = obj.getClass().getSimpleName();
        String viewId = viewName;
        eventClick(className, fileName, viewId);
    }

    /**
     * Builds a compact event ID from the three names, keeping it at 30 characters or fewer.
     */
    public void eventClick(String className, String fileName, String viewId) {
        if (className == null || CheckUtils.isOrEmpty(fileName, viewId)) {
            return;
        }
        // String.replace removes every occurrence, so "MainTabActivity" becomes "Tab" and
        // "OrderDetailActivity" becomes "OrderDetail".
        className = className.replace("Main", "").replace("Activity", "");
        fileName = fileName.replace("Main", "").replace("Activity", "").replace("Fragment", "").replace("Dialog", "").replace("Adapter", "").replace("Holder", "").replace("View", "");
        viewId = viewId.replace("Button", "").replace("Text", "").replace("Layout", "");
        // Removes only the first "m" of a member-style name, e.g. "mSubmitButton" becomes
        // "mSubmit", then "Submit".
        if (viewId.startsWith("m")) {
            viewId = viewId.replaceFirst("m", "");
        }
        String eventId;
        // When the screen and caller reduce to the same name, it appears only once, e.g.
        // "OrderDetail_Submit" instead of "OrderDetail_OrderDetail_Submit".
        if (CheckUtils.isEquals(className, fileName)) {
            eventId = String.format("%s_%s", className, viewId);
        } else {
            eventId = String.format("%s_%s_%s", className, fileName, viewId);
        }
        // Over 30 chars, each part is truncated: "ShoppingCartCheckout_ConfirmPay" (31) becomes
        // "ShoppingCartChe_ConfirmPay"; the caps 15+1+14 and 10+1+9+1+9 both total 30.
        if (eventId.length() > 30) {
            if (CheckUtils.isEquals(className, fileName)) {
                fileName = "";
            }
            if (CheckUtils.isEmpty(fileName)) {
                eventId = String.format("%s_%s", cutString(className, 15), cutString(viewId, 14));
            } else {
                eventId = String.format("%s_%s_%s", cutString(className, 10), cutString(fileName, 9), cutString(viewId, 9));
            }
        }
        LogUtils.d("eventId:" + eventId);
        BDStatManager.getInstance().event(eventId);
        if (!mIsStartCollect) {
            return;
        }
        // Putting the ID as both key and value keeps the map size equal to the count of distinct
        // IDs shown on the panel.
        mMap.put(eventId, eventId);
        if (mBuriedPointTopView != null) {
            mBuriedPointTopView.mCountText.setText(String.format("已采集到：%s个点", mMap.size()));
        }
    }

    /**
     * Resets the tap counter and replaces any earlier listener on the view; the listener keeps a
     * reference to the activity.
     */
    public void setClickView(final BaseActivity activity, View view) {
        mClickCount = 0;
        mClickView = view;
        mClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is never lowered, so after the panel is closed the next tap reopens
                // it at once.
                mClickCount++;
                if (mClickCount >= DEFAULT_COUNT) {
                    showCollectView(activity);
                }
            }
        });
    }

    public void clearClickView() {
        if (mClickView != null) {
            mClickView = null;
        }
    }

    /**
     * Called after a successful send; clears collected IDs and returns the panel's button to its
     * initial state.
     */
    private void resetCollect() {
        mMap.clear();
        mIsStartCollect = false;
        if (mBuriedPointTopView != null) {
            mBuriedPointTopView.mCountText.setText("已采集到：0个点");
            mBuriedPointTopView.mOkButton.setEnabled(true);
            mBuriedPointTopView.mOkButton.setText("开始采集");
        }
    }


    private void showCollectView(final BaseActivity activity) {
        if (mBuriedPointTopView != null) {
            return;
        }
        // The overlay is inflated with the application context but added through the activity's
        // window manager.
        mBuriedPointTopView = new BuriedPointTopView(activity.getApplicationContext(), activity.getWindowManager());
        mBuriedPointTopView.show();
        mBuriedPointTopView.mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles: the first press only turns collection on, and a later press
                // sends what has been gathered.
                if (mIsStartCollect) {
                    startSendToEmail();
                } else {
                    mIsStartCollect = true;
                    mBuriedPointTopView.mOkButton.setText("停止采集，并发送");
                }
            }
        });
        // Closing only removes the overlay; mMap and mIsStartCollect are left as they are.
        mBuriedPointTopView.mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBuriedPointTopView != null) {
                    mBuriedPointTopView.remove();
                    mBuriedPointTopView = null;
                }
            }
        });
        // Prefills the email field with the address saved from an earlier dialog entry.
        String email = SPUtils.getString(activity, KEY_BP_EMAIL);
        mBuriedPointTopView.mEmailText.setText(CheckUtils.isEmpty(email) ? "" : email);
        mBuriedPointTopView.mEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmailInputDialog(activity, mBuriedPointTopView.mEmailText);
            }
        });
    }

    private void showEmailInputDialog(final BaseActivity activity, final TextView textView) {
        EmailInputDialog dialog = new EmailInputDialog(activity);
        dialog.setTitle(R.string.input_qq);
        dialog.show();
        // The chosen address both updates the panel field and is stored under KEY_BP_EMAIL for the
        // next time the panel opens.
        dialog.setOnEmailInputListener(new EmailInputDialog.OnEmailInputListener() {
            @Override
            public void onEmailInput(String email) {
                textView.setText(email);
                SPUtils.putString(activity, KEY_BP_EMAIL, email);
            }
        });
    }

    /**
     * Validates the address and data, writes the CSV, then sends it in the background; any
     * exception from these steps is printed and the send is abandoned.
     */
    private void startSendToEmail() {
        final String email = mBuriedPointTopView.mEmailText.getText().toString();
        if (!CheckUtils.isEmail(email)) {
            ToastUtils.show("请输入有效的邮箱地址");
            return;
        }
        if (CheckUtils.isEmpty(mMap)) {
            ToastUtils.show("没有收集到埋点数据，请重试");
            return;
        }
        try {
            List<BuriedPointExcel> excels = parseToExcel(mMap);
            // The second argument to FileUtils.createFile is passed as true; the CSV is then
            // written with a FileWriter opened in append mode.
            File file = FileUtils.createFile(mExcelPath, true);
            boolean isSuccess = toExcelCsvFile(file, excels);
            if (!isSuccess) {
                ToastUtils.show("生成excel表失败");
                return;
            }
            // Stays disabled until the send finishes; re-enabled on failure or by resetCollect.
            mBuriedPointTopView.mOkButton.setEnabled(false);
            mBuriedPointTopView.mOkButton.setText("正在发送...");
            AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
                @Override
                public Result doInBackground() {
                    // Runs off the UI thread; the file at mExcelPath is sent as the only
                    // attachment.
                    List<String> paths = new ArrayList<>();
                    paths.add(mExcelPath);
                    return EmailUtils.sendEmail(email, "数据采集埋点表", "数据采集埋点表", paths);
                }

                @Override
                public void onPostExecute(Result result) {
                    if (ResultHelper.isFailed(result)) {
                        ToastUtils.show("发送邮件失败");
                        // The panel may have been closed while the send was running, so it is
                        // checked before restoring the button.
                        if (mBuriedPointTopView != null) {
                            mBuriedPointTopView.mOkButton.setEnabled(true);
                            mBuriedPointTopView.mOkButton.setText("停止采集，并发送");
                        }
                        return;
                    }
                    ToastUtils.show("发送邮件成功，请前往查收！！！");
                    resetCollect();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One row per collected ID; the event name repeats the ID, and both parameter columns get
     * fixed labels with type "1".
     */
    private List<BuriedPointExcel> parseToExcel(Map<String, String> map) {
        LogUtils.d("map:" + map);
        List<BuriedPointExcel> list = Lists.newArrayList();
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            BuriedPointExcel buriedPointExcel = new BuriedPointExcel();
            buriedPointExcel.setEventId(key);
            buriedPointExcel.setEventName(key);
            buriedPointExcel.setParam1("店铺类型");
            buriedPointExcel.setParam1Type(String.valueOf(1));
            buriedPointExcel.setParam2("店铺号");
            buriedPointExcel.setParam2Type(String.valueOf(1));
            list.add(buriedPointExcel);
        }
        LogUtils.d("list:" + list);
        return list;
    }

    /**
     * Writes a header from ExcelContent titles, then one comma-joined line per row; returns false
     * only on IOException.
     */
    private boolean toExcelCsvFile(File file, List<BuriedPointExcel> list) {
        try {
            // Only fields carrying ExcelContent become columns; their annotation supplies both the
            // title and the position.
            List<Field> fieldList = ReflectUtils.getAllFieldList(BuriedPointExcel.class);
            List<Field> excelFieldList = Lists.newArrayList();
            List<CsvTitle> titles = Lists.newArrayList();
            for (Field field : fieldList) {
                if (field.isAnnotationPresent(ExcelContent.class)) {
                    excelFieldList.add(field);
                    ExcelContent ec = field.getAnnotation(ExcelContent.class);
                    titles.add(new CsvTitle(ec.titleName(), ec.sort()));
                }
            }
            // Header columns and row values both follow the ExcelContent sort value.
            Collections.sort(titles, new Comparator<CsvTitle>() {
                @Override
                public int compare(CsvTitle lhs, CsvTitle rhs) {
                    return CheckUtils.compare(lhs.sort, rhs.sort);
                }
            });
            Collections.sort(excelFieldList, new Comparator<Field>() {
                @Override
                public int compare(Field lhs, Field rhs) {
                    return CheckUtils.compare(lhs.getAnnotation(ExcelContent.class).sort(),
                            rhs.getAnnotation(ExcelContent.class).sort());
                }
            });
            String head = "";
            for (CsvTitle csvTitle : titles) {
                head = head + csvTitle.name + ",";
            }
            // Drops the trailing comma. With no annotated fields the header is empty and
            // substring(0, -1) throws, which reaches startSendToEmail's catch.
            head = head.substring(0, head.length() - 1);

            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, true));
            bufferedWriter.write(head);
            bufferedWriter.newLine();

            for (BuriedPointExcel buriedPointExcel : list) {
                String object = "";
                for (Field field : excelFieldList) {
                    String value = ReflectUtils.getFieldString(buriedPointExcel, field.getName());
                    // A null field value becomes an empty cell, so each line keeps the same number
                    // of columns as the header.
                    if (value == null) {
                        value = "";
                    }
                    object = object + value + ",";
                }
                object = object.substring(0, object.length() - 1);
                bufferedWriter.write(object);
                bufferedWriter.newLine();
            }
            bufferedWriter.flush();
            bufferedWriter.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Pairs a header title with its sort key so titles can be ordered the same way as the fields.
     */
    private class CsvTitle {
        public String name;
        public int sort;

        public CsvTitle(String name, int sort) {
            this.name = name;
            this.sort = sort;
        }
    }


    /**
     * Returns null, empty or shorter text unchanged; otherwise keeps the first len characters.
     */
    private String cutString(String text, int len) {
        if (CheckUtils.isEmpty(text) || text.length() < len) {
            return text;
        }
        return text.substring(0, len);
    }
}
