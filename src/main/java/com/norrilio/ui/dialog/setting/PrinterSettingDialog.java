/*
 * Drives a settings dialog that adds, edits or test-prints one printer. The chosen printer kind
 * lives in int fields (interface type, scenario, line width, direction, density, part print type,
 * send type) plus the picked USB or Bluetooth device. Each picker writes one field, then calls
 * updateView or a single text update; updateView reshows only the rows that interface type needs
 * and rebuilds the ticket-type and custom-content grids for the scenario. setData loads an
 * existing PrinterVo into those fields first. Save and Test both run doOkButtonClick, which checks
 * the inputs for the current interface type and builds a PrinterAttributeConfig; Test prints a
 * sample on a background task, while Save sends the config as JSON through the controller and
 * passes the result to mSettingListener.
 */
package com.norrilio.ui.dialog.setting;

import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDevice;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.renreria.service.PlatformUtils;

import com.google.common.collect.Lists;
import com.gprinter.command.LabelCommand;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CloudPrinterCache;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.PartPrintTypeEnum;
import com.norrilio.constant.res.PrintCustomContentEnum;
import com.norrilio.constant.res.PrintDirectionEnum;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.constant.res.PrinterInterfaceTypeEnum;
import com.norrilio.constant.res.PrinterSendTypeEnum;
import com.norrilio.constant.res.PrinterTypeEnum;
import com.norrilio.controller.IPrinterSettingController;
import com.norrilio.controller.entity.PrinterAttributeConfig;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.setting.PrinterSettingVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCloudPrinterConfig;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterDevice;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.support.printer.UsbPrinterManager;
import com.norrilio.ui.activity.FittingMarketActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.PrintTypeSettingListAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.entity.KeyValueItem;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.BluetoothUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印机设置界面
 */
public class PrinterSettingDialog extends BaseSettingDialog<PrinterVo> {

    /**
     * Each setting row comes as a layout, a divider line and an input or text view;
     * selectInterfaceTypeView and the update methods switch a row's layout and line together.
     */
    @ViewId(R.id.mInterfaceTypeLayout)
    private View mInterfaceTypeLayout;
    @ViewId(R.id.mInterfaceTypeLine)
    private View mInterfaceTypeLine;
    @ViewId(R.id.mInterfaceTypeText)
    private TextView mInterfaceTypeText;

    @ViewId(R.id.mDeviceLayout)
    private View mDeviceLayout;
    @ViewId(R.id.mDeviceLine)
    private View mDeviceLine;
    @ViewId(R.id.mDeviceText)
    private TextView mDeviceText;

    @ViewId(R.id.mLineCharNumberLayout)
    private View mLineCharNumberLayout;
    @ViewId(R.id.mLineCharNumberLine)
    private View mLineCharNumberLine;
    @ViewId(R.id.mLineCharNumberText)
    private TextView mLineCharNumberText;

    @ViewId(R.id.mSendTypeLayout)
    private View mSendTypeLayout;
    @ViewId(R.id.mSendTypeLine)
    private View mSendTypeLine;
    @ViewId(R.id.mSendTypeText)
    private TextView mSendTypeText;

    /**
     * Shown only for interface types 1 and 2 through showChangeIpButton. It opens
     * PrinterChangeIPDialog once the current IP and port pass their checks.
     */
    @ViewId(R.id.mChangeIpButton)
    private View mChangeIpButton;

    @ViewId(R.id.mIpLayout)
    private View mIpLayout;
    @ViewId(R.id.mIpLine)
    private View mIpLine;
    /**
     * setData fills this with a partial prefix when the stored ip is empty. showChangeIpHintDialog
     * hands this same EditText instance to PrinterChangeIPDialog.
     */
    @ViewId(R.id.mIpEdit)
    private EditText mIpEdit;

    @ViewId(R.id.mPortLayout)
    private View mPortLayout;
    @ViewId(R.id.mPortLine)
    private View mPortLine;
    /**
     * Port text; setData writes 9100 here when the stored port is 0, and the checks parse it with
     * ParseUtils.parseInt.
     */
    @ViewId(R.id.mPortEdit)
    private EditText mPortEdit;

    @ViewId(R.id.mPagerWidthLayout)
    private View mPagerWidthLayout;
    @ViewId(R.id.mPagerWidthLine)
    private View mPagerWidthLine;
    /**
     * Paper width and height rows are shown only for interface types 2, 4 and 9. setData writes 40
     * and 30 when the stored values are 0, and save rejects parsed values of 0 or below.
     */
    @ViewId(R.id.mPagerWidthEdit)
    private EditText mPagerWidthEdit;
    @ViewId(R.id.mPagerHeightLayout)
    private View mPagerHeightLayout;
    @ViewId(R.id.mPagerHeightLine)
    private View mPagerHeightLine;
    @ViewId(R.id.mPagerHeightEdit)
    private EditText mPagerHeightEdit;

    @ViewId(R.id.mPrintDirectionLayout)
    private View mPrintDirectionLayout;
    @ViewId(R.id.mPrintDirectionLine)
    private View mPrintDirectionLine;
    @ViewId(R.id.mPrintDirectionText)
    private TextView mPrintDirectionText;

    @ViewId(R.id.mPrintDensityLayout)
    private View mPrintDensityLayout;
    @ViewId(R.id.mPrintDensityLine)
    private View mPrintDensityLine;
    @ViewId(R.id.mPrintDensityText)
    private TextView mPrintDensityText;

    @ViewId(R.id.mPartPrintTypeLayout)
    private View mPartPrintTypeLayout;

    @ViewId(R.id.mPartPrintTypeLine)
    private View mPartPrintTypeLine;
    @ViewId(R.id.mPartPrintTypeText)
    private TextView mPartPrintTypeText;

    @ViewId(R.id.mPrintTypeLayout)
    private View mPrintTypeLayout;
    @ViewId(R.id.mPrintTypeLine)
    private View mPrintTypeLine;
    /**
     * Grid of ticket types for this printer; a cell click flips its KeyValueItem.isSelect, and the
     * flagged keys are saved as ticketList.
     */
    @ViewId(R.id.mPrintTypeGridView)
    private GridView mPrintTypeGridView;

    @ViewId(R.id.mPrintCustomContentLayout)
    private View mPrintCustomContentLayout;
    @ViewId(R.id.mPrintCustomContentLine)
    private View mPrintCustomContentLine;
    /**
     * Same toggle grid for custom content options; flagged keys are saved as customContentList.
     */
    @ViewId(R.id.mPrintCustomContentGridView)
    private GridView mPrintCustomContentGridView;

    @ViewId(R.id.mTestButton)
    private View mTestButton;
    /**
     * Saved as the printer's DepartName. updatePrinterTypeText overwrites it with a default built
     * from interface type and scenario whenever it is passed no name.
     */
    @ViewId(R.id.mPrinterNameEdit)
    private EditText mPrinterNameEdit;

    @ViewId(R.id.mPrinterTypeText)
    private TextView mPrinterTypeText;

    /**
     * Hint showing this device's own IP; visible only for interface types 1 and 2, which take an
     * IP and port.
     */
    @ViewId(R.id.mLocalIpText)
    private TextView mLocalIpText;

    /**
     * Set through the Autowired annotation, not in the constructor; used only inside the add and
     * edit background tasks.
     */
    @Autowired
    private IPrinterSettingController mPrinterSettingController;

    @ViewId(R.id.mGPRSDeviceNoLayout)
    private View mGPRSDeviceNoLayout;
    @ViewId(R.id.mGPRSDeviceNoLine)
    private View mGPRSDeviceNoLine;
    /**
     * Device code for interface type 8. It is filled by setData, by the cloud printer picker, or
     * from the cache default when its row is shown while empty.
     */
    @ViewId(R.id.mGPRSDeviceNoEdit)
    private EditText mGPRSDeviceNoEdit;
    @ViewId(R.id.mGPRSDeviceNoSelectText)
    private View mGPRSDeviceNoSelectText;

    @ViewId(R.id.mGotoFittingMarketButton)
    private View mGotoFittingMarketButton;

    //打印机接口类型
    private int mInterfaceType;
    //打印方向
    private int mPrintDirection = PrintDirectionEnum.BACKWARD.getId();
    /**
     * Density as given by the label command library's DENSITY values; its row is shown only for
     * interface types 2, 4 and 9, and the stored number is getValue().
     */
    private int mPrintDensity = LabelCommand.DENSITY.DNESITY5.getValue();
    /**
     * Characters per printed line. The width picker only sets 32, 34, 42 or 48, and
     * updateLineCharNumberText shows text only for those four.
     */
    private int mLineCharNumber = 32;

    //部分打印方式
    private int mPartPrintType = PartPrintTypeEnum.ALONE.getId();

    //数据发送方式
    private int mSendType = PrinterSendTypeEnum.CMD.getId();

    /**
     * "front", "pass" and "kitchen" choose which ticket types and custom content are offered; null
     * or empty hides the ticket-type row and clears the custom content grid.
     */
    private String mScenarios;

    /**
     * Picked USB device for interface types 3 and 4; null until chosen, or until setData finds it
     * again by pid, vid and serial number.
     */
    private UsbDevice mUsbDevice;
    /**
     * Picked Bluetooth device for interface types 5 and 9; save reads its name and address.
     */
    private BluetoothDevice mBluetoothDevice;

    /**
     * Sent as departID. The constructor makes a fresh id for a new printer; setData replaces it
     * with the edited printer's DepartID.
     */
    private String mDepartId;

    /**
     * Keys that start ticked when the ticket grid is built. It begins as PrintTypeEnum.toIdList()
     * and setData replaces it only with a non-empty stored list.
     */
    private List<String> mTicketList;
    private PrintTypeSettingListAdapter mPrintTypeSettingListAdapter;

    /**
     * Keys that start ticked in the custom content grid. Unlike mTicketList, setData sets it to an
     * empty list when the stored one is empty, so an edited printer with none saved shows nothing
     * ticked.
     */
    private List<String> mPrintCustomContentList;
    private PrintTypeSettingListAdapter mPrintCustomContentSettingListAdapter;

    /**
     * Creates the dialog with a fresh id and default selections, then wires the views. To edit an
     * existing printer the caller then calls setData, which overrides these defaults.
     */
    public PrinterSettingDialog(BaseActivity activity) {
        // The last argument is a width rate from CommUtils.getSettingLeftRate, used by the base
        // dialog for its layout.
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        mDepartId = IdUtils.newId();
        mTicketList = PrintTypeEnum.toIdList();
        mPrintCustomContentList = PrintCustomContentEnum.toIdList();
        setupView();
    }

    private void setupView() {
        // Back-key cancelling is off, so leaving without saving goes through the confirm dialog in
        // doBackButtonClick.
        setCancelable(false);

        mOkButton.setText(R.string.save);

        // Every listed view reports to onViewClick, which tells them apart by identity.
        setViewClick(mBackButton,
                mOkButton,
                mTestButton,
                mPrinterTypeText,
                mInterfaceTypeText,
                mDeviceText,
                mLineCharNumberText,
                mChangeIpButton,
                mGPRSDeviceNoSelectText,
                mPrintDirectionText,
                mPrintDensityText,
                mGotoFittingMarketButton,
                mPartPrintTypeText,
                mSendTypeText);

        // The two adapters are created here; the update calls below fill them with clear and
        // addAll, so these two calls must come first.
        setupPrintTypeGridView();
        setupPrintCustomContentGridView();
        updateLineCharNumberText();
        // mInterfaceType is still 0 and mScenarios null here, so no branch in
        // selectInterfaceTypeView matches and the optional rows stay hidden until a printer type
        // is chosen or setData runs.
        selectInterfaceTypeView(mInterfaceType);
        updateLocalIpText();
        // With no scenario yet, the ticket-type row is hidden and the custom content grid is
        // emptied.
        updatePrintTypeGridView();
        updatePrintCustomContentView();
        // Null fills the name with the default for the current, still unset, interface type and
        // scenario.
        updatePrinterTypeText(null);

        if (StoreCache.isSxPayFrom()) {
            mGotoFittingMarketButton.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the ticket-type grid for mScenarios, ticking each item whose id is in mTicketList.
     * The row is shown for any non-empty scenario; a scenario other than the three below leaves
     * the adapter's earlier items in place.
     */
    private void updatePrintTypeGridView() {
        mPrintTypeLayout.setVisibility(CheckUtils.isEmpty(mScenarios) ? View.GONE : View.VISIBLE);
        mPrintTypeLine.setVisibility(CheckUtils.isEmpty(mScenarios) ? View.GONE : View.VISIBLE);
        if (CheckUtils.isEquals(mScenarios, "front")) {
            List<KeyValueItem> list = Lists.newArrayList();
            // Business type 3 gets the total and send bills ahead of the common front items;
            // counting card and repayment items depend on their CommUtils feature checks.
            if (StoreCache.getBusinessType() == 3) {
                list.add(newKeyValueItem(PrintTypeEnum.TOTAL_BILL));
                list.add(newKeyValueItem(PrintTypeEnum.SEND_BILL));
            }
            list.add(newKeyValueItem(PrintTypeEnum.PAY_BILL));
            list.add(newKeyValueItem(PrintTypeEnum.CHECKOUT));
            list.add(newKeyValueItem(PrintTypeEnum.SHIFT));
            list.add(newKeyValueItem(PrintTypeEnum.RECHARGE));
            list.add(newKeyValueItem(PrintTypeEnum.EXCHANGE));
            list.add(newKeyValueItem(PrintTypeEnum.FRONT_TAKEOUT));
            if (CommUtils.isShowCountingCard()) {
                list.add(newKeyValueItem(PrintTypeEnum.COUNTING_CARD_SELL));
            }
            if (CommUtils.isShowOnAccount()) {
                list.add(newKeyValueItem(PrintTypeEnum.REPAYMENT));
            }
            // Clearing first makes this a replacement, since it runs on every updateView.
            mPrintTypeSettingListAdapter.clear();
            mPrintTypeSettingListAdapter.addAll(list);
        } else if (CheckUtils.isEquals(mScenarios, "pass")) {
            List<KeyValueItem> list = Lists.newArrayList();
            list.add(newKeyValueItem(PrintTypeEnum.PASS_BILL));
            list.add(newKeyValueItem(PrintTypeEnum.CHANGE_TABLE_BILL));
            list.add(newKeyValueItem(PrintTypeEnum.PASS_TAKEOUT));
            mPrintTypeSettingListAdapter.clear();
            mPrintTypeSettingListAdapter.addAll(list);
        } else if (CheckUtils.isEquals(mScenarios, "kitchen")) {
            List<KeyValueItem> list = Lists.newArrayList();
            if (StoreCache.isFoodBusinessType()) {
                //餐饮业态才有加急打印
                list.add(newKeyValueItem(PrintTypeEnum.HURRY_BILL));
            }
            list.add(newKeyValueItem(PrintTypeEnum.PART_BILL));
            list.add(newKeyValueItem(PrintTypeEnum.PART_TAKEOUT));
            mPrintTypeSettingListAdapter.clear();
            mPrintTypeSettingListAdapter.addAll(list);
        }
    }

    /**
     * The tick state is read from mTicketList when the item is built, not from the previous grid
     * items.
     */
    private KeyValueItem newKeyValueItem(PrintTypeEnum data) {
        return new KeyValueItem(data.getId(), data.getName(), mTicketList.contains(data.getId()));
    }

    /**
     * Same as the ticket version, but checked against mPrintCustomContentList.
     */
    private KeyValueItem newKeyValueItem(PrintCustomContentEnum data) {
        return new KeyValueItem(data.getId(), data.getName(), mPrintCustomContentList.contains(data.getId()));
    }

    /**
     * The adapter starts with an empty list; items arrive through clear and addAll. A click flips
     * isSelect on the adapter's own item and redraws, and doOkButtonClick later reads those flags
     * through getList.
     */
    private void setupPrintTypeGridView() {
        List<KeyValueItem> list = Lists.newArrayList();
        mPrintTypeSettingListAdapter = new PrintTypeSettingListAdapter(mActivity, list);
        mPrintTypeGridView.setAdapter(mPrintTypeSettingListAdapter);
        mPrintTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyValueItem item = mPrintTypeSettingListAdapter.getItem(position);
                item.isSelect = !item.isSelect;
                mPrintTypeSettingListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Mirrors setupPrintTypeGridView for the custom content grid and its own adapter.
     */
    private void setupPrintCustomContentGridView() {
        List<KeyValueItem> list = Lists.newArrayList();
        mPrintCustomContentSettingListAdapter = new PrintTypeSettingListAdapter(mActivity, list);
        mPrintCustomContentGridView.setAdapter(mPrintCustomContentSettingListAdapter);
        mPrintCustomContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyValueItem item = mPrintCustomContentSettingListAdapter.getItem(position);
                item.isSelect = !item.isSelect;
                mPrintCustomContentSettingListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Dispatches by view identity; Save and Test share doOkButtonClick and differ only in the test
     * flag.
     */
    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            doBackButtonClick();
        } else if (v == mOkButton) {
            doOkButtonClick(false);
        } else if (v == mTestButton) {
            doOkButtonClick(true);
        } else if (v == mPrinterTypeText) {
            doPrinterTypeTextClick();
        } else if (v == mDeviceText) {
            doDeviceTextClick();
        } else if (v == mLineCharNumberText) {
            doLineCharNumberTextClick();
        } else if (v == mChangeIpButton) {
            showChangeIpHintDialog();
        } else if (v == mGPRSDeviceNoSelectText) {
            showCloudPrinterSelectDialog();
        } else if (v == mInterfaceTypeText) {
            showInterfaceTypeSelectDialog();
        } else if (v == mPrintDirectionText) {
            showPrintDirectionSelectDialog();
        } else if (v == mPrintDensityText) {
            showPrintDensitySelectDialog();
        } else if (v == mGotoFittingMarketButton) {
            // Opens FittingMarketActivity without closing or saving this dialog.
            mActivity.startActivity(FittingMarketActivity.class);
        } else if (v == mPartPrintTypeText) {
            doPartPrintTypeClick();
        } else if (v == mSendTypeText) {
            doSendTypeClick();
        }
    }

    /**
     * Lists every PrinterSendTypeEnum value, each item carrying its constant. The click stores the
     * picked id and refreshes only the send type text, as no other row depends on it.
     */
    private void doSendTypeClick() {
        List<ListDialog.Item> itemList = Lists.newArrayList();
        for (PrinterSendTypeEnum data : PrinterSendTypeEnum.values()) {
            itemList.add(new ListDialog.Item(data.getName()).setData(data));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_printer_send_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PrinterSendTypeEnum data = (PrinterSendTypeEnum) itemList.get(position).data;
                mSendType = data.getId();
                updateSendTypeView();
            }
        }).show();
    }

    /**
     * Same pattern for PartPrintTypeEnum. The choice is kept for types 1, 3, 5, 6 and 8, but save
     * replaces it with ALONE for types 2, 4 and 9.
     */
    private void doPartPrintTypeClick() {
        List<ListDialog.Item> itemList = Lists.newArrayList();
        for (PartPrintTypeEnum data : PartPrintTypeEnum.values()) {
            itemList.add(new ListDialog.Item(data.getName()).setData(data));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_part_print_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PartPrintTypeEnum data = (PartPrintTypeEnum) itemList.get(position).data;
                mPartPrintType = data.getId();
                updatePartPrintTypeView();
            }
        }).show();
    }

    /**
     * Picking a direction calls updateView rather than only the direction text, so the whole form
     * is redrawn from the fields, including both grids.
     */
    private void showPrintDirectionSelectDialog() {
        List<ListDialog.Item> itemList = Lists.newArrayList();
        for (PrintDirectionEnum data : PrintDirectionEnum.values()) {
            itemList.add(new ListDialog.Item(data.getName()).setData(data));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_print_direction);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PrintDirectionEnum data = (PrintDirectionEnum) itemList.get(position).data;
                mPrintDirection = data.getId();
                updateView();
            }
        }).show();
    }

    /**
     * Items are labelled with the numeric density and carry the enum constant; the stored value is
     * getValue(), not the position in the list.
     */
    private void showPrintDensitySelectDialog() {
        List<ListDialog.Item> itemList = Lists.newArrayList();
        for (LabelCommand.DENSITY data : LabelCommand.DENSITY.values()) {
            itemList.add(new ListDialog.Item(String.valueOf(data.getValue())).setData(data));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_print_density);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LabelCommand.DENSITY data = (LabelCommand.DENSITY) itemList.get(position).data;
                mPrintDensity = data.getValue();
                updateView();
            }
        }).show();
    }

    //接口类型
    private void showInterfaceTypeSelectDialog() {
        // When the current type is 4 or 9 only the two tag interfaces are offered; otherwise the
        // default list is used, so a change stays within one of the two groups.
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        if (CheckUtils.isOrEquals(mInterfaceType, new long[]{4L, 9L})) {
            itemList.addAll(getTagInterfaceTypeSelectList());
        } else {
            itemList.addAll(getDefaultInterfaceTypeSelectList());
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_interface_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the interface type changes; scenario and line width stay as they were, and
                // updateView reshows rows for the new type.
                PrinterInterfaceTypeEnum data = (PrinterInterfaceTypeEnum) itemList.get(position).data;
                mInterfaceType = data.getId();
                updateView();
            }
        }).show();
    }

    /**
     * The two tag choices, USB first; the click reads each item's enum back by position.
     */
    private List<ListDialog.Item> getTagInterfaceTypeSelectList() {
        List<ListDialog.Item> list = new ArrayList<>();
        list.add(new ListDialog.Item(PrinterInterfaceTypeEnum.USB_TAG.getName()).setData(PrinterInterfaceTypeEnum.USB_TAG));
        list.add(new ListDialog.Item(PrinterInterfaceTypeEnum.BLUETOOTH_TAG.getName()).setData(PrinterInterfaceTypeEnum.BLUETOOTH_TAG));
        return list;
    }

    /**
     * Device-specific built-in ticket interfaces come first, each added only when its platform or
     * model check passes; USB, Bluetooth, network and GPRS ticket entries follow unconditionally.
     */
    private List<ListDialog.Item> getDefaultInterfaceTypeSelectList() {
        List<ListDialog.Item> list = new ArrayList<>();
        if (PlatformUtils.isRenreriaV1() || PlatformUtils.isRenreriaV2()) {
            list.add(new ListDialog.Item(PrinterInterfaceTypeEnum.RENRERIA_TICKET.getName()).setData(PrinterInterfaceTypeEnum.RENRERIA_TICKET));
        }
        if (SystemUtils.isPES1250()) {
            list.add(new ListDialog.Item(PrinterInterfaceTypeEnum.PES_TICKET.getName()).setData(PrinterInterfaceTypeEnum.PES_TICKET));
        }
        if (SystemUtils.isM11S()) {
            list.add(new ListDialog.Item(PrinterInterfaceTypeEnum.M11_TICKET.getName()).setData(PrinterInterfaceTypeEnum.M11_TICKET));
        }
        list.add(new ListDialog.Item(PrinterInterfaceTypeEnum.USB_TICKET.getName()).setData(PrinterInterfaceTypeEnum.USB_TICKET));
        list.add(new ListDialog.Item(PrinterInterfaceTypeEnum.BLUETOOTH_TICKET.getName()).setData(PrinterInterfaceTypeEnum.BLUETOOTH_TICKET));
        list.add(new ListDialog.Item(PrinterInterfaceTypeEnum.NETWORK_TICKET.getName()).setData(PrinterInterfaceTypeEnum.NETWORK_TICKET));
        list.add(new ListDialog.Item(PrinterInterfaceTypeEnum.GPRS_TICKET.getName()).setData(PrinterInterfaceTypeEnum.GPRS_TICKET));
        return list;
    }

    /**
     * Reads the store's cloud printer list from CloudPrinterCache; an empty list shows a toast and
     * opens nothing. Picking an item copies its printerDevCode into the device code box, which is
     * what save reads.
     */
    private void showCloudPrinterSelectDialog() {
        List<StoreCloudPrinterConfig> list = CloudPrinterCache.getList();
        if (CheckUtils.isEmpty(list)) {
            ToastUtils.show(R.string.cloud_printer_null);
            return;
        }
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (StoreCloudPrinterConfig data : list) {
            itemList.add(new ListDialog.Item(data.printerDevCode));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_device_code);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String currentValue = itemList.get(position).text.toString();
                mGPRSDeviceNoEdit.setText(currentValue);
            }
        }).show();
    }

    /**
     * Checks the current IP and port before opening PrinterChangeIPDialog, which receives both
     * values and the IP EditText itself. The port must be from 1 to 65535; for example 9100 passes
     * and 0 or 70000 is rejected.
     */
    private void showChangeIpHintDialog() {
        String currentIp = mIpEdit.getText().toString();
        int currentPort = ParseUtils.parseInt(mPortEdit.getText().toString());
        if (! CheckUtils.isIP(currentIp)) {
            ToastUtils.show(R.string.ip_invalid);
            return;
        }
        if (currentPort <= 0 || currentPort > 65535) {
            ToastUtils.show(R.string.port_invalid);
            return;
        }
        PrinterChangeIPDialog dialog = new PrinterChangeIPDialog(mActivity);
        dialog.setTitle(R.string.change_printer_ip);
        dialog.mCurrentIp = currentIp;
        dialog.mCurrentPort = currentPort;
        dialog.mIpEdit = mIpEdit;
        dialog.show();
    }

    /**
     * Asks before closing; only the right button dismisses this dialog, and nothing is saved.
     */
    private void doBackButtonClick() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.ok_cancel_edit);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.close);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }).show();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_setting_printer;
    }

    /**
     * Presets a printer kind, applying its interface type, scenario and line width exactly as a
     * pick from the printer type list does.
     */
    public void setPrinterType(PrinterTypeEnum printerType) {
        updateViewByPrinterType(printerType);
    }

    /**
     * Copies an existing printer's stored config into the fields and boxes, then redraws. Blanks
     * get defaults: port 9100, paper 40 by 30, a partial IP prefix. With no printerConfig only the
     * id and name are taken and the other fields keep their defaults.
     */
    @Override
    public void setData(PrinterVo data) {
        super.setData(data);

        // The edit task sends this id, so the update targets the loaded printer rather than the
        // constructor's fresh id.
        mDepartId = data.DepartID;

        if (data.printerConfig != null) {
            mScenarios = data.printerConfig.scenarios;
            mInterfaceType = data.printerConfig.interfaceType;
            mPrintDirection = data.printerConfig.direction;
            mPrintDensity = data.printerConfig.density;
            mLineCharNumber = data.printerConfig.lineCharNumber;
            mPartPrintType = data.printerConfig.partPrintType;
            mSendType = data.printerConfig.sendType;

            // The stored ip and port go straight into the boxes; they are only checked again at
            // save.
            mIpEdit.setText(CheckUtils.isEmpty(data.printerConfig.ip) ? "192.168." : data.printerConfig.ip);
            mPortEdit.setText(data.printerConfig.port == 0 ? "9100" : String.valueOf(data.printerConfig.port));

            mPagerWidthEdit.setText(data.printerConfig.pagerWidth == 0 ? "40" : String.valueOf(data.printerConfig.pagerWidth));
            mPagerHeightEdit.setText(data.printerConfig.pagerHeight == 0 ? "30" : String.valueOf(data.printerConfig.pagerHeight));

            // The USB device is looked up among attached devices by pid, vid and serial number,
            // and the Bluetooth device by its stored address. If either is null, updateDeviceText
            // shows an empty device text.
            mUsbDevice = UsbPrinterManager.getInstance().getLocalUsbDevice(data.printerConfig.pid, data.printerConfig.vid, data.printerConfig.serialNumber);
            mBluetoothDevice = BluetoothUtils.getRemoteDevice(data.printerConfig.bluetoothAddress);

            //云打印所需要的deviceCode
            mGPRSDeviceNoEdit.setText(CheckUtils.isEmpty(data.printerConfig.deviceNo) ? "" : data.printerConfig.deviceNo);

            mSendTypeText.setText(PrinterSendTypeEnum.getNameById(mSendType));

            // An empty stored ticketList keeps the constructor's list of ticked ids.
            if (!CheckUtils.isEmpty(data.printerConfig.ticketList)) {
                mTicketList = data.printerConfig.ticketList;
            }

            // An empty stored list becomes a new empty list, so no custom content starts ticked.
            if (CheckUtils.isEmpty(data.printerConfig.customContentList)) {
                mPrintCustomContentList = Lists.newArrayList();
            } else {
                mPrintCustomContentList = data.printerConfig.customContentList;
            }
        }

        // A non-empty DepartName is shown; otherwise the default name for the loaded type is used.
        // It runs after the fields are set because that default depends on them.
        updatePrinterTypeText(data.DepartName);

        updateView();
    }

    /**
     * Sets the scenario and rebuilds both grids. updateView calls this each time, so both grids
     * are rebuilt from mTicketList and mPrintCustomContentList on each redraw.
     */
    private void doScenariosTextClick(String scenarios) {
        mScenarios = scenarios;
        updatePrintTypeGridView();
        updatePrintCustomContentView();
    }

    /**
     * Front printers get each custom content option, the seller item only when the commission
     * switch is on; pass printers get only goods merge. Any other scenario hides the row and
     * empties the adapter, so an empty customContentList is saved.
     */
    private void updatePrintCustomContentView() {
        if (CheckUtils.isEquals(mScenarios, "front")) {
            mPrintCustomContentLayout.setVisibility(View.VISIBLE);
            mPrintCustomContentLine.setVisibility(View.VISIBLE);
            List<KeyValueItem> list = Lists.newArrayList();
            for (PrintCustomContentEnum data : PrintCustomContentEnum.values()) {
                if (data == PrintCustomContentEnum.PRINT_SELLER) {
                    if (CommonConfigCache.commissionSwitch()) {
                        list.add(newKeyValueItem(data));
                    }
                } else {
                    list.add(newKeyValueItem(data));
                }
            }
            mPrintCustomContentSettingListAdapter.clear();
            mPrintCustomContentSettingListAdapter.addAll(list);
        } else if (CheckUtils.isEquals(mScenarios, "pass")) {
            mPrintCustomContentLayout.setVisibility(View.VISIBLE);
            mPrintCustomContentLine.setVisibility(View.VISIBLE);
            List<KeyValueItem> list = Lists.newArrayList();
            list.add(newKeyValueItem(PrintCustomContentEnum.GOODS_MERGE));
            mPrintCustomContentSettingListAdapter.clear();
            mPrintCustomContentSettingListAdapter.addAll(list);
        } else {
            mPrintCustomContentLayout.setVisibility(View.GONE);
            mPrintCustomContentLine.setVisibility(View.GONE);
            mPrintCustomContentSettingListAdapter.clear();
        }
    }

    /**
     * Food businesses pick a printer role from four fixed entries; others choose from a list of
     * concrete printer types.
     */
    private void doPrinterTypeTextClick() {
        if (StoreCache.isFoodBusinessType()) {
            doPrinterTypeTextClickByTableType();
        } else {
            doPrinterTypeTextClickByCommonType();
        }
    }

    /**
     * Positions map to fixed printer types: 0 tag, 1 front, 2 pass, 3 kitchen. The list order must
     * match these position checks.
     */
    private void doPrinterTypeTextClickByTableType() {
        List<ListDialog.Item> list = Lists.newArrayList();
        list.add(new ListDialog.Item(ResUtils.getString(R.string.tag_printer)));
        list.add(new ListDialog.Item(ResUtils.getString(R.string.front_printer)));
        list.add(new ListDialog.Item(ResUtils.getString(R.string.pass_printer)));
        list.add(new ListDialog.Item(ResUtils.getString(R.string.kitchen_printer)));
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_printer);
        dialog.setData(list);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    updateViewByPrinterType(PrinterTypeEnum.USB_KITCHEN_TAG);
                } else if (position == 1) {
                    // A built-in front type is chosen only on its matching device and only while
                    // PrinterCache holds no printer of that type; otherwise the USB front ticket
                    // type is used.
                    if ((PlatformUtils.isRenreriaV1() || PlatformUtils.isRenreriaV2()) && PrinterCache.getPrinter(PrinterTypeEnum.RENRERIA_FRONT) == null) {
                        updateViewByPrinterType(PrinterTypeEnum.RENRERIA_FRONT);
                    } else if (SystemUtils.isPES1250() && PrinterCache.getPrinter(PrinterTypeEnum.PES_FRONT) == null) {
                        updateViewByPrinterType(PrinterTypeEnum.PES_FRONT);
                    } else if (SystemUtils.isM11S() && PrinterCache.getPrinter(PrinterTypeEnum.M11_FRONT) == null) {
                        updateViewByPrinterType(PrinterTypeEnum.M11_FRONT);
                    } else {
                        updateViewByPrinterType(PrinterTypeEnum.USB_FRONT_TICKET);
                    }
                } else if (position == 2) {
                    updateViewByPrinterType(PrinterTypeEnum.NETWORK_PASS);
                } else if (position == 3) {
                    updateViewByPrinterType(PrinterTypeEnum.NETWORK_KITCHEN);
                }
            }
        }).show();
    }

    /**
     * Built-in front types appear only on matching devices and only while PrinterCache has none of
     * that type. Each item carries its PrinterTypeEnum, which the click reads back by position.
     */
    private void doPrinterTypeTextClickByCommonType() {
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        if ((PlatformUtils.isRenreriaV1() || PlatformUtils.isRenreriaV2()) && PrinterCache.getPrinter(PrinterTypeEnum.RENRERIA_FRONT) == null) {
            itemList.add(new ListDialog.Item(PrinterTypeEnum.RENRERIA_FRONT.getName()).setData(PrinterTypeEnum.RENRERIA_FRONT));
        }
        if (SystemUtils.isPES1250() && PrinterCache.getPrinter(PrinterTypeEnum.PES_FRONT) == null) {
            itemList.add(new ListDialog.Item(PrinterTypeEnum.PES_FRONT.getName()).setData(PrinterTypeEnum.PES_FRONT));
        }
        if (SystemUtils.isM11S() && PrinterCache.getPrinter(PrinterTypeEnum.M11_FRONT) == null) {
            itemList.add(new ListDialog.Item(PrinterTypeEnum.M11_FRONT.getName()).setData(PrinterTypeEnum.M11_FRONT));
        }
        itemList.add(new ListDialog.Item(PrinterTypeEnum.USB_FRONT_TICKET.getName()).setData(PrinterTypeEnum.USB_FRONT_TICKET));
        itemList.add(new ListDialog.Item(PrinterTypeEnum.BLUETOOTH_FRONT_TICKET.getName()).setData(PrinterTypeEnum.BLUETOOTH_FRONT_TICKET));
        itemList.add(new ListDialog.Item(PrinterTypeEnum.GPRS_FRONT_TICKET.getName()).setData(PrinterTypeEnum.GPRS_FRONT_TICKET));
        itemList.add(new ListDialog.Item(PrinterTypeEnum.USB_KITCHEN_TAG.getName()).setData(PrinterTypeEnum.USB_KITCHEN_TAG));
        itemList.add(new ListDialog.Item(PrinterTypeEnum.BLUETOOTH_KITCHEN_TAG.getName()).setData(PrinterTypeEnum.BLUETOOTH_KITCHEN_TAG));
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_printer);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PrinterTypeEnum printerType = (PrinterTypeEnum) itemList.get(position).data;
                updateViewByPrinterType(printerType);
            }
        }).show();
    }

    /**
     * Applies a printer type's interface, scenario and line width, redraws, then resets the name
     * box to the default for that type, replacing any typed name.
     */
    private void updateViewByPrinterType(PrinterTypeEnum printerType) {
        mInterfaceType = printerType.getInterfaceType();
        mScenarios = printerType.getScenarios();
        mLineCharNumber = printerType.getLineCharNumber();
        updateView();
        updatePrinterTypeText(null);
    }

    /**
     * Redraws all rows from the fields. selectInterfaceTypeView reads mScenarios for the part
     * print row, so mScenarios must be set before this runs.
     */
    private void updateView() {
        selectInterfaceTypeView(mInterfaceType);
        doScenariosTextClick(mScenarios);
        updateLineCharNumberText();
        updateLocalIpText();
        updateInterfaceTypeView();
        updatePrintDirectionView();
        updatePrintDensityView();
        updatePartPrintTypeView();
        updateSendTypeView();
    }

    private void updateSendTypeView() {
        mSendTypeText.setText(PrinterSendTypeEnum.getNameById(mSendType));
    }

    private void updatePartPrintTypeView() {
        mPartPrintTypeText.setText(PartPrintTypeEnum.getNameById(mPartPrintType));
    }

    private void updatePrintDirectionView() {
        mPrintDirectionText.setText(PrintDirectionEnum.getNameById(mPrintDirection));
    }

    private void updatePrintDensityView() {
        mPrintDensityText.setText(String.valueOf(mPrintDensity));
    }

    /**
     * Fills the name box with printerName when it is not empty, else with the default from
     * getPrinterDefaultName.
     */
    private void updatePrinterTypeText(String printerName) {
        if (CheckUtils.isEmpty(printerName)) {
            //mInterfaceType 和 mScenarios 必须在调用这个函数之前设置好
            mPrinterNameEdit.setText(getPrinterDefaultName());
        } else {
            mPrinterNameEdit.setText(printerName);
        }
    }

    /**
     * The interface row shows for food businesses or when the type is 4 or 9; otherwise it is
     * hidden and the type comes only from the printer type pick.
     */
    private void updateInterfaceTypeView() {
        if (StoreCache.isFoodBusinessType()
                || CheckUtils.isOrEquals(mInterfaceType, new long[]{4L, 9L})) {
            mInterfaceTypeLayout.setVisibility(View.VISIBLE);
            mInterfaceTypeLine.setVisibility(View.VISIBLE);
        } else {
            mInterfaceTypeLayout.setVisibility(View.GONE);
            mInterfaceTypeLine.setVisibility(View.GONE);
        }
        mInterfaceTypeText.setText(PrinterInterfaceTypeEnum.getNameById(mInterfaceType));
    }

    /**
     * Types 3 and 4 choose among USB devices, 5 and 9 among Bluetooth devices; other types do
     * nothing here.
     */
    private void doDeviceTextClick() {
        if (CheckUtils.isOrEquals(mInterfaceType, new long[]{4L, 3L})) {
            doUsbDeviceTextClick();
        } else if (CheckUtils.isOrEquals(mInterfaceType, new long[]{5L, 9L})) {
            doBluetoothDeviceTextClick();
        }
    }

    /**
     * Opens the list at once with a placeholder item, then starts a Bluetooth search whose
     * callback replaces the items. The placeholder has no data, so clicking it only stops
     * discovery. Discovery is also stopped when the dialog is cancelled.
     */
    private void doBluetoothDeviceTextClick() {
        final List<ListDialog.Item> itemList = new ArrayList<>();
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.loading_search_bluetooth_device)));
        final ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_bluetooth_device);
        dialog.setFixSize();
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stops the search before the picked item is read, also when the placeholder is
                // clicked.
                BluetoothUtils.cancelDiscovery();
                BluetoothDevice device = (BluetoothDevice) itemList.get(position).data;
                if (device != null) {
                    mBluetoothDevice = device;
                    updateDeviceText();
                }
            }
        }).setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluetoothUtils.cancelDiscovery();
            }
        }).show();

        // The callback gets a whole device list, so items are cleared and rebuilt rather than
        // appended; the dialog shares this itemList and only needs notifyAdapter.
        BluetoothUtils.searchDevice(new BluetoothUtils.OnBluetoothSearchListener() {
            @Override
            public void onBluetoothSearch(List<BluetoothDevice> list) {
                itemList.clear();
                for (BluetoothDevice item : list) {
                    String text = CommUtils.getBluetoothDeviceText(item);
                    itemList.add(new ListDialog.Item(text).setData(item));
                }
                dialog.notifyAdapter();
            }
        });
    }

    /**
     * Lists attached USB printers; with none, a toast is shown and no dialog opens. Items hold
     * only text, so the click maps the position back into the captured device list, which has the
     * same order.
     */
    private void doUsbDeviceTextClick() {
        List<PrinterDevice> usbDeviceList = UsbPrinterManager.getInstance().getUsbDeviceList();
        if (CheckUtils.isEmpty(usbDeviceList)) {
            ToastUtils.show(R.string.unfind_printer);
            return;
        }

        final List<ListDialog.Item> itemList = new ArrayList<>();
        for (PrinterDevice item : usbDeviceList) {
            String text = CommUtils.getUsbDeviceText(item.device);
            itemList.add(new ListDialog.Item(text));
        }
        final List<PrinterDevice> list = usbDeviceList;
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_usb_device);
        dialog.setFixSize();
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mUsbDevice = list.get(position).device;
                updateDeviceText();
            }
        }).show();
    }

    /**
     * Shows the picked device for USB or Bluetooth types; a null device shows empty text, and
     * other types leave the text as it was.
     */
    private void updateDeviceText() {
        String value;
        if (CheckUtils.isOrEquals(mInterfaceType, new long[]{4L, 3L})) {
            value = mUsbDevice == null ? "" : CommUtils.getUsbDeviceText(mUsbDevice);
            mDeviceText.setText(value);
        } else if (CheckUtils.isOrEquals(mInterfaceType, new long[]{5L, 9L})) {
            value = mBluetoothDevice == null ? "" : CommUtils.getBluetoothDeviceText(mBluetoothDevice);
            mDeviceText.setText(value);
        }
    }

    /**
     * Maps paper sizes to characters per line: 58mm to 32, 80mm to 48, 80mm(42c) to 42, 76mm to
     * 34. The item order must match the position checks below.
     */
    private void doLineCharNumberTextClick() {
        final List<ListDialog.Item> itemList = new ArrayList<>();
        itemList.add(new ListDialog.Item("58mm"));
        itemList.add(new ListDialog.Item("80mm"));
        itemList.add(new ListDialog.Item("80mm(42c)"));
        itemList.add(new ListDialog.Item("76mm"));
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_line_char_number);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    mLineCharNumber = 32;
                } else if (position == 1) {
                    mLineCharNumber = 48;
                } else if (position == 2) {
                    mLineCharNumber = 42;
                } else if (position == 3) {
                    mLineCharNumber = 34;
                }
                updateLineCharNumberText();
            }
        }).show();
    }

    /**
     * Reverse of the picker mapping; for example 42 shows 80mm(42c). A value outside the four
     * leaves the previous text.
     */
    private void updateLineCharNumberText() {
        if (mLineCharNumber == 48) {
            mLineCharNumberText.setText("80mm");
        } else if (mLineCharNumber == 42) {
            mLineCharNumberText.setText("80mm(42c)");
        } else if (mLineCharNumber == 32) {
            mLineCharNumberText.setText("58mm");
        } else if (mLineCharNumber == 34) {
            mLineCharNumberText.setText("76mm");
        }
    }

    //根据接口类型来隐藏和显示布局
    private void selectInterfaceTypeView(int interfaceType) {
        // Hides all device, width, paper, address, device code, direction, density, part print and
        // send type rows first, so no row from the previous type stays visible; the branch for the
        // given type then reshows its rows.
        mDeviceLayout.setVisibility(View.GONE);
        mDeviceLine.setVisibility(View.GONE);
        mLineCharNumberLayout.setVisibility(View.GONE);
        mLineCharNumberLine.setVisibility(View.GONE);
        mPagerWidthLayout.setVisibility(View.GONE);
        mPagerWidthLine.setVisibility(View.GONE);
        mPagerHeightLayout.setVisibility(View.GONE);
        mPagerHeightLine.setVisibility(View.GONE);
        mIpLayout.setVisibility(View.GONE);
        mIpLine.setVisibility(View.GONE);
        mPortLayout.setVisibility(View.GONE);
        mPortLine.setVisibility(View.GONE);
        mGPRSDeviceNoLayout.setVisibility(View.GONE);
        mGPRSDeviceNoLine.setVisibility(View.GONE);
        mPrintDirectionLayout.setVisibility(View.GONE);
        mPrintDirectionLine.setVisibility(View.GONE);
        mPrintDensityLayout.setVisibility(View.GONE);
        mPrintDensityLine.setVisibility(View.GONE);
        mPartPrintTypeLayout.setVisibility(View.GONE);
        mPartPrintTypeLine.setVisibility(View.GONE);
        mSendTypeLayout.setVisibility(View.GONE);
        mSendTypeLine.setVisibility(View.GONE);

        // Type 3 shows USB device and line width. Types 1, 3, 5, 6 and 8 show the part print row
        // only for the kitchen scenario, and each of them shows the send type row.
        if (interfaceType == 3) {
            mDeviceLayout.setVisibility(View.VISIBLE);
            mDeviceLine.setVisibility(View.VISIBLE);
            mLineCharNumberLayout.setVisibility(View.VISIBLE);
            mLineCharNumberLine.setVisibility(View.VISIBLE);
            showChangeIpButton(false);
            updateDeviceText();

            if (CheckUtils.isEquals("kitchen", mScenarios)) {
                mPartPrintTypeLayout.setVisibility(View.VISIBLE);
                mPartPrintTypeLine.setVisibility(View.VISIBLE);
            }
            mSendTypeLayout.setVisibility(View.VISIBLE);
            mSendTypeLine.setVisibility(View.VISIBLE);
        } else if (interfaceType == 4) {
            mDeviceLayout.setVisibility(View.VISIBLE);
            mDeviceLine.setVisibility(View.VISIBLE);
            mPagerWidthLayout.setVisibility(View.VISIBLE);
            mPagerWidthLine.setVisibility(View.VISIBLE);
            mPagerHeightLayout.setVisibility(View.VISIBLE);
            mPagerHeightLine.setVisibility(View.VISIBLE);
            mPrintDirectionLayout.setVisibility(View.VISIBLE);
            mPrintDirectionLine.setVisibility(View.VISIBLE);
            mPrintDensityLayout.setVisibility(View.VISIBLE);
            mPrintDensityLine.setVisibility(View.VISIBLE);
            showChangeIpButton(false);
            updateDeviceText();
        } else if (interfaceType == 9) {
            mDeviceLayout.setVisibility(View.VISIBLE);
            mDeviceLine.setVisibility(View.VISIBLE);
            mPagerWidthLayout.setVisibility(View.VISIBLE);
            mPagerWidthLine.setVisibility(View.VISIBLE);
            mPagerHeightLayout.setVisibility(View.VISIBLE);
            mPagerHeightLine.setVisibility(View.VISIBLE);
            mPrintDirectionLayout.setVisibility(View.VISIBLE);
            mPrintDirectionLine.setVisibility(View.VISIBLE);
            mPrintDensityLayout.setVisibility(View.VISIBLE);
            mPrintDensityLine.setVisibility(View.VISIBLE);
            showChangeIpButton(false);
            updateDeviceText();
        } else if (interfaceType == 1) {
            mIpLayout.setVisibility(View.VISIBLE);
            mIpLine.setVisibility(View.VISIBLE);
            mPortLayout.setVisibility(View.VISIBLE);
            mPortLine.setVisibility(View.VISIBLE);
            mLineCharNumberLayout.setVisibility(View.VISIBLE);
            mLineCharNumberLine.setVisibility(View.VISIBLE);
            showChangeIpButton(true);

            if (CheckUtils.isEquals("kitchen", mScenarios)) {
                mPartPrintTypeLayout.setVisibility(View.VISIBLE);
                mPartPrintTypeLine.setVisibility(View.VISIBLE);
            }
            mSendTypeLayout.setVisibility(View.VISIBLE);
            mSendTypeLine.setVisibility(View.VISIBLE);
        } else if (interfaceType == 2) {
            mIpLayout.setVisibility(View.VISIBLE);
            mIpLine.setVisibility(View.VISIBLE);
            mPortLayout.setVisibility(View.VISIBLE);
            mPortLine.setVisibility(View.VISIBLE);
            mPagerWidthLayout.setVisibility(View.VISIBLE);
            mPagerWidthLine.setVisibility(View.VISIBLE);
            mPagerHeightLayout.setVisibility(View.VISIBLE);
            mPagerHeightLine.setVisibility(View.VISIBLE);
            mPrintDirectionLayout.setVisibility(View.VISIBLE);
            mPrintDirectionLine.setVisibility(View.VISIBLE);
            mPrintDensityLayout.setVisibility(View.VISIBLE);
            mPrintDensityLine.setVisibility(View.VISIBLE);
            showChangeIpButton(true);
        } else if (interfaceType == 5) {
            mDeviceLayout.setVisibility(View.VISIBLE);
            mDeviceLine.setVisibility(View.VISIBLE);
            mLineCharNumberLayout.setVisibility(View.VISIBLE);
            mLineCharNumberLine.setVisibility(View.VISIBLE);
            showChangeIpButton(false);
            updateDeviceText();

            if (CheckUtils.isEquals("kitchen", mScenarios)) {
                mPartPrintTypeLayout.setVisibility(View.VISIBLE);
                mPartPrintTypeLine.setVisibility(View.VISIBLE);
            }
            mSendTypeLayout.setVisibility(View.VISIBLE);
            mSendTypeLine.setVisibility(View.VISIBLE);
        } else if (interfaceType == 6) {
            showChangeIpButton(false);

            if (CheckUtils.isEquals("kitchen", mScenarios)) {
                mPartPrintTypeLayout.setVisibility(View.VISIBLE);
                mPartPrintTypeLine.setVisibility(View.VISIBLE);
            }
            mSendTypeLayout.setVisibility(View.VISIBLE);
            mSendTypeLine.setVisibility(View.VISIBLE);
        } else if (interfaceType == 8) {
            mGPRSDeviceNoLayout.setVisibility(View.VISIBLE);
            mGPRSDeviceNoLine.setVisibility(View.VISIBLE);
            mLineCharNumberLayout.setVisibility(View.VISIBLE);
            mLineCharNumberLine.setVisibility(View.VISIBLE);
            showChangeIpButton(false);

            // When the code box is empty it is prefilled from the cache's default cloud printer,
            // or left blank when there is none.
            if (CheckUtils.isEmpty(mGPRSDeviceNoEdit.getText().toString())) {
                StoreCloudPrinterConfig defaultStoreCloudPrinterConfig = CloudPrinterCache.getDefaultStoreCloudPrinter();
                mGPRSDeviceNoEdit.setText(defaultStoreCloudPrinterConfig == null ? "" : defaultStoreCloudPrinterConfig.printerDevCode);
            }

            if (CheckUtils.isEquals("kitchen", mScenarios)) {
                mPartPrintTypeLayout.setVisibility(View.VISIBLE);
                mPartPrintTypeLine.setVisibility(View.VISIBLE);
            }
            mSendTypeLayout.setVisibility(View.VISIBLE);
            mSendTypeLine.setVisibility(View.VISIBLE);
        }
    }

    private void showChangeIpButton(boolean show) {
        mChangeIpButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * For types 1 and 2, shows this device's IP and a hint form with the part after the last dot
     * replaced by XX, so a.b.c.d gives a.b.c.XX. An invalid local IP leaves the old text. Other
     * types use INVISIBLE, which keeps the row's space.
     */
    private void updateLocalIpText() {
        if (CheckUtils.isOrEquals(mInterfaceType, new long[]{1L, 2L})) {
            mLocalIpText.setVisibility(View.VISIBLE);
            String currentIp = SystemUtils.getLocalIp();
            if (CheckUtils.isIP(currentIp)) {
                String cashierIp = currentIp.substring(0, currentIp.lastIndexOf(".")) + ".XX";
                mLocalIpText.setText(ResUtils.getString(R.string.cashier_ip_hint_format, currentIp, cashierIp));
            }
        } else {
            mLocalIpText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checks the form for the current interface type and builds the config; a failed check shows a
     * toast and returns without testing or saving. Common fields come first, then the type's
     * branch adds device, address or paper values and may override partPrintType or
     * lineCharNumber.
     */
    private void doOkButtonClick(boolean test) {
        String name = mPrinterNameEdit.getText().toString();
        if (CheckUtils.isEmpty(name)) {
            ToastUtils.show(R.string.name_null);
            return;
        }

        PrinterAttributeConfig config = new PrinterAttributeConfig();
        config.devId = DeviceUtils.devId;
        config.scenarios = mScenarios;
        config.interfaceType = mInterfaceType;
        config.lineCharNumber = mLineCharNumber;
        config.direction = mPrintDirection;
        config.density = mPrintDensity;
        // The saved lists come from the grid items currently flagged, not from mTicketList or
        // mPrintCustomContentList.
        config.ticketList = parseToStringList(mPrintTypeSettingListAdapter.getList());
        config.customContentList = parseToStringList(mPrintCustomContentSettingListAdapter.getList());
        config.partPrintType = mPartPrintType;
        config.sendType = mSendType;
        if (mInterfaceType == 3) {
            if (mUsbDevice == null) {
                ToastUtils.show(R.string.select_printer);
                return;
            }
            config.pid = mUsbDevice.getProductId();
            config.vid = mUsbDevice.getVendorId();
            // UsbDevice.getSerialNumber exists from API 21, so older systems save no serial
            // number; one device model is skipped too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ! SystemUtils.isHH3568()) {
                config.serialNumber = mUsbDevice.getSerialNumber();
            }
        } else if (mInterfaceType == 4) {
            if (mUsbDevice == null) {
                ToastUtils.show(R.string.select_printer);
                return;
            }
            // Paper sizes are read only for the types that show those rows; zero or negative
            // parsed values stop the save.
            int pagerWidth = ParseUtils.parseInt(mPagerWidthEdit.getText().toString());
            if (pagerWidth <= 0) {
                ToastUtils.show(R.string.pager_width_low_0);
                return;
            }
            int pagerHeight = ParseUtils.parseInt(mPagerHeightEdit.getText().toString());
            if (pagerHeight <= 0) {
                ToastUtils.show(R.string.pager_height_low_0);
                return;
            }
            config.pid = mUsbDevice.getProductId();
            config.vid = mUsbDevice.getVendorId();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ! SystemUtils.isHH3568()) {
                config.serialNumber = mUsbDevice.getSerialNumber();
            }
            config.pagerWidth = pagerWidth;
            config.pagerHeight = pagerHeight;

            // Types 2, 4 and 9 save ALONE as part print type, whatever is chosen.
            config.partPrintType = PartPrintTypeEnum.ALONE.getId();
        } else if (mInterfaceType == 9) {
            if (mBluetoothDevice == null) {
                ToastUtils.show(R.string.select_printer);
                return;
            }
            int pagerWidth = ParseUtils.parseInt(mPagerWidthEdit.getText().toString());
            if (pagerWidth <= 0) {
                ToastUtils.show(R.string.pager_width_low_0);
                return;
            }
            int pagerHeight = ParseUtils.parseInt(mPagerHeightEdit.getText().toString());
            if (pagerHeight <= 0) {
                ToastUtils.show(R.string.pager_height_low_0);
                return;
            }
            // The Bluetooth tag type saves the device's name and address, which setData later uses
            // to find it again.
            config.bluetoothName = mBluetoothDevice.getName();
            config.bluetoothAddress = mBluetoothDevice.getAddress();
            config.pagerWidth = pagerWidth;
            config.pagerHeight = pagerHeight;

            config.partPrintType = PartPrintTypeEnum.ALONE.getId();
        } else if (mInterfaceType == 1) {
            // Types 1 and 2 need a valid IP and a port above 0 and below 65535.
            String ip = mIpEdit.getText().toString();
            if (! CheckUtils.isIP(ip)) {
                ToastUtils.show(R.string.ip_invalid);
                return;
            }
            int port = ParseUtils.parseInt(mPortEdit.getText().toString());
            if (port <= 0 || port >= 65535) {
                ToastUtils.show(R.string.port_invalid);
                return;
            }
            config.ip = ip;
            config.port = port;
        } else if (mInterfaceType == 2) {
            String ip = mIpEdit.getText().toString();
            if (! CheckUtils.isIP(ip)) {
                ToastUtils.show(R.string.ip_invalid);
                return;
            }
            int port = ParseUtils.parseInt(mPortEdit.getText().toString());
            if (port <= 0 || port >= 65535) {
                ToastUtils.show(R.string.port_invalid);
                return;
            }
            int pagerWidth = ParseUtils.parseInt(mPagerWidthEdit.getText().toString());
            if (pagerWidth <= 0) {
                ToastUtils.show(R.string.pager_width_low_0);
                return;
            }
            int pagerHeight = ParseUtils.parseInt(mPagerHeightEdit.getText().toString());
            if (pagerHeight <= 0) {
                ToastUtils.show(R.string.pager_height_low_0);
                return;
            }
            config.ip = ip;
            config.port = port;
            config.pagerWidth = pagerWidth;
            config.pagerHeight = pagerHeight;

            config.partPrintType = PartPrintTypeEnum.ALONE.getId();
        } else if (mInterfaceType == 5) {
            if (mBluetoothDevice == null) {
                ToastUtils.show(R.string.select_bluetooth_device);
                return;
            }
            config.bluetoothName = mBluetoothDevice.getName();
            config.bluetoothAddress = mBluetoothDevice.getAddress();
        } else if (mInterfaceType == 6) {
            config.lineCharNumber = 32; //固定58mm
        } else if (mInterfaceType == 8) {
            String deviceNo = mGPRSDeviceNoEdit.getText().toString();
            if (CheckUtils.isEmpty(deviceNo)) {
                ToastUtils.show(R.string.device_code_null);
                return;
            }
            config.deviceNo = deviceNo;
        }

        // Test uses the config object directly; save turns it into JSON and adds when mData is
        // null, edits otherwise.
        if (test) {
            startPrintTest(config);
        } else {
            String configJson = JsonUtils.to(config);
            if (mData == null) {
                startAddPrinter(name, configJson);
            } else {
                startEditPrinter(name, configJson);
            }
        }
    }

    private String getPrinterDefaultName() {
        return CommUtils.getPrinterDefaultName(mInterfaceType, mScenarios);
    }

    /**
     * Returns the keys of selected items in grid order; null or empty input gives an empty list,
     * never null.
     */
    private List<String> parseToStringList(List<KeyValueItem> list) {
        List<String> result = Lists.newArrayList();
        if (CheckUtils.isEmpty(list)) {
            return result;
        }
        for (KeyValueItem data : list) {
            if (data.isSelect) {
                result.add(data.key);
            }
        }
        return result;
    }

    /**
     * Shown after a successful add; its single button closes this settings dialog.
     */
    private void showAddPrinterSuccessDialog() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity, 2.5f);
        dialog.setTitle(R.string.printer_add_success_hint);
        dialog.setUseSingleLeftButton();
        dialog.setLeftButton(R.string.i_know);
        dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }).show();
    }

    /**
     * Shows loading, then adds the printer on a background thread and clears PrinterCache after
     * success. Back on the main thread it builds a PrinterVo from the same JSON, passes it to
     * mSettingListener and shows the success dialog; a failure shows the result message and keeps
     * this dialog open.
     */
    private void startAddPrinter(final String name, final String attributeConfigJson) {
        mActivity.showLoading(false);
        AsyncTask<Void, Void, com.norrilio.model.http.Result> addTask = new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {
            @Override
            protected com.norrilio.model.http.Result doInBackground(Void... params) {
                PrinterSettingVo result = new PrinterSettingVo();
                result.departID = mDepartId;
                result.departName = name;
                result.attributeConfigJson = attributeConfigJson;
                result.userId = LoginManager.getInstance().getUserID();
                try {
                    mPrinterSettingController.addPrinter(result);
                    PrinterCache.clear();
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(com.norrilio.model.http.Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isSuccess(result)) {
                    ToastUtils.show(R.string.add_success);
                    PrinterVo data = new PrinterVo();
                    data.DepartID = mDepartId;
                    data.DepartName = name;
                    // The listener gets the config parsed back from the JSON that was sent, so it
                    // matches the saved form.
                    data.printerConfig = JsonUtils.from(attributeConfigJson, PrinterAttributeConfig.class);
                    if (mSettingListener != null) {
                        mSettingListener.onSetting(data);
                    }
                    showAddPrinterSuccessDialog();
                } else {
                    ToastUtils.show(result.message);
                }
            }
        };
        addTask.execute();
    }

    /**
     * Same flow as startAddPrinter but calls updatePrinter, writes the new id, name and config
     * into mData before notifying, and closes at once on success.
     */
    private void startEditPrinter(final String name, final String attributeConfigJson) {
        mActivity.showLoading(false);
        AsyncTask<Void, Void, com.norrilio.model.http.Result> editTask = new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {
            @Override
            protected com.norrilio.model.http.Result doInBackground(Void... params) {
                PrinterSettingVo result = new PrinterSettingVo();
                result.departID = mDepartId;
                result.departName = name;
                result.attributeConfigJson = attributeConfigJson;
                result.userId = LoginManager.getInstance().getUserID();
                try {
                    mPrinterSettingController.updatePrinter(result);
                    PrinterCache.clear();
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(com.norrilio.model.http.Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isSuccess(result)) {
                    ToastUtils.show(R.string.update_success);
                    mData.DepartID = mDepartId;
                    mData.DepartName = name;
                    mData.printerConfig = JsonUtils.from(attributeConfigJson, PrinterAttributeConfig.class);
                    if (mSettingListener != null) {
                        mSettingListener.onSetting(mData);
                    }
                    dismiss();
                } else {
                    ToastUtils.show(result.message);
                }
            }
        };
        editTask.execute();
    }

    /**
     * Builds a printer from the unsaved config, connects, prints one centered test line at font 2
     * and cuts. A null printer from the factory fails without a message; any exception becomes a
     * failed result with its message.
     */
    private void startPrintTest(final PrinterAttributeConfig config) {
        mActivity.showLoading(false);
        AsyncTask<Void, Void, com.norrilio.model.http.Result> task = new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {
            @Override
            protected com.norrilio.model.http.Result doInBackground(Void... params) {
                IPrinter printer = PrinterFactory.newPrinter(config);
                if (printer == null) {
                    return ResultHelper.failed();
                }
                try {
                    printer.connect();
                    printer.setFont(2);
                    printer.writeCenter(ResUtils.getString(R.string.print_test));
                    printer.cut();
                    return ResultHelper.success();
                } catch (Exception e) {
                    e.printStackTrace();
                    return ResultHelper.failed(e.getMessage());
                } finally {
                    // Runs on success and failure alike once a printer exists, so the connection
                    // is closed after each test.
                    printer.disconnect();
                }
            }

            @Override
            protected void onPostExecute(com.norrilio.model.http.Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isSuccess(result)) {
                    ToastUtils.show(R.string.print_success);
                } else {
                    ToastUtils.show(result.message);
                }
            }
        };
        task.execute();
    }

}
