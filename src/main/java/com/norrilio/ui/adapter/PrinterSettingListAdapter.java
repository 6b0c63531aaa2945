/*
 * Builds printer-setting rows from PrinterVo: showView writes the department name, then calls one
 * helper per text line, each reading item.printerConfig and returning a labelled string. With a
 * null printerConfig, the interface-type, print-type and device-id helpers return their bare
 * label, while the custom-content and config helpers return an empty string. showView hides those
 * two lines when their text is empty, and always shows the device-id line.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.PrintCustomContentEnum;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.constant.res.PrinterInterfaceTypeEnum;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.PrinterSettingItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class PrinterSettingListAdapter extends ArrayAdapter<PrinterSettingItemHolder, PrinterVo> {

    public PrinterSettingListAdapter(Context context, List<PrinterVo> mList) {
        super(context, R.layout.list_item_setting_printer, mList);
    }

    @Override
    public PrinterSettingItemHolder buildHolder(View view) {
        return new PrinterSettingItemHolder(view);
    }

    @Override
    public void showView(int i, PrinterSettingItemHolder holder, PrinterVo item) {
        holder.mNameText.setText(item.DepartName);

        holder.mInterfaceTypeText.setText(getInterfaceTypeText(item));
        holder.mPrintTypeText.setText(getPrintTypeText(item));

        String printCustomContentText = getPrintCustomContentText(item);
        holder.mPrintCustomContentText.setText(printCustomContentText);
        // Hidden rather than left blank, so printers without custom content or connection details
        // take no space for those lines.
        holder.mPrintCustomContentText.setVisibility(CheckUtils.isEmpty(printCustomContentText) ? View.GONE : View.VISIBLE);

        String configText = getConfigText(item);
        holder.mConfigText.setText(configText);
        holder.mConfigText.setVisibility(CheckUtils.isEmpty(configText) ? View.GONE : View.VISIBLE);

        holder.mDevIdText.setText(getDevIdText(item));
        holder.mDevIdText.setVisibility(View.VISIBLE);
    }

    private String getDevIdText(PrinterVo item) {
        if (item.printerConfig == null) {
            return ResUtils.getString(R.string.owner_device_id_index);
        }

        // When the configured devId matches this device's DeviceUtils.devId, the id goes into the
        // owner_device_id_fmt format; any other id is simply appended after the plain label.
        if (CheckUtils.isEquals(item.printerConfig.devId, DeviceUtils.devId)) {
            return ResUtils.getString(R.string.owner_device_id_fmt, item.printerConfig.devId);
        } else {
            return ResUtils.getString(R.string.owner_device_id_index) + item.printerConfig.devId;
        }
    }

    private String getInterfaceTypeText(PrinterVo item) {
        if (item.printerConfig == null) {
            return ResUtils.getString(R.string.interface_type_index);
        }

        String nameById = PrinterInterfaceTypeEnum.getNameById(item.printerConfig.interfaceType);

        return ResUtils.getString(R.string.interface_type_index) + nameById;
    }

    private String getPrintTypeText(PrinterVo item) {
        // A missing config or an empty ticket list returns the bare label, which also keeps the
        // trailing-separator trim below from cutting into the label.
        if (item.printerConfig == null || CheckUtils.isEmpty(item.printerConfig.ticketList)) {
            return ResUtils.getString(R.string.print_type_index);
        }

        String text = ResUtils.getString(R.string.print_type_index);
        for (String typeId : item.printerConfig.ticketList) {
            text += PrintTypeEnum.getNameById(typeId) + "、";
        }

        // Each name is followed by "、", and dropping the last character removes the final one; for
        // example, label plus "A、B、" becomes label plus "A、B".
        return text.substring(0, text.length() - 1);
    }

    private String getPrintCustomContentText(PrinterVo item) {
        // Unlike the print-type line, this returns an empty string, so showView hides the line.
        if (item.printerConfig == null || CheckUtils.isEmpty(item.printerConfig.customContentList)) {
            return "";
        }

        String text = ResUtils.getString(R.string.print_custom_content_index);
        for (String typeId : item.printerConfig.customContentList) {
            text += PrintCustomContentEnum.getNameById(typeId) + "、";
        }

        return text.substring(0, text.length() - 1);
    }

    private String getConfigText(PrinterVo item) {
        if (item.printerConfig == null) {
            return "";
        }

        // interfaceType chooses the details shown: 1, 3 and 5 give paper width from lineCharNumber
        // plus IP and port, pid/vid/serial number, or Bluetooth name and address; 2 and 4 give
        // paper width and height plus IP and port, or pid/vid/serial number.
        if (item.printerConfig.interfaceType == 1) {
            return ResUtils.getString(R.string.line_char_number_2,
                    getLineCharNumberText(item.printerConfig.lineCharNumber),
                    item.printerConfig.ip, item.printerConfig.port);

        } else if (item.printerConfig.interfaceType == 2) {
            return ResUtils.getString(R.string.tag_sku_2, item.printerConfig.pagerWidth, item.printerConfig.pagerHeight,
                    item.printerConfig.ip, item.printerConfig.port);

        } else if (item.printerConfig.interfaceType == 3) {
            return ResUtils.getString(R.string.line_char_number_1,
                    getLineCharNumberText(item.printerConfig.lineCharNumber),
                    item.printerConfig.pid, item.printerConfig.vid, item.printerConfig.serialNumber);

        } else if (item.printerConfig.interfaceType == 4) {
            return ResUtils.getString(R.string.tag_sku_1, item.printerConfig.pagerWidth, item.printerConfig.pagerHeight,
                    item.printerConfig.pid, item.printerConfig.vid, item.printerConfig.serialNumber);

        } else if (item.printerConfig.interfaceType == 5) {
            return ResUtils.getString(R.string.line_char_number_3,
                    getLineCharNumberText(item.printerConfig.lineCharNumber),
                    item.printerConfig.bluetoothName, item.printerConfig.bluetoothAddress);
        }

        // Any other interface type yields empty text, which hides the config line.
        return "";
    }

    /**
     * Maps characters per line to a paper label: 32 gives 58mm, 34 gives 76mm, 42 gives
     * "80mm(42c)", and every other value, including 0, gives 80mm.
     */
    private String getLineCharNumberText(int lineCharNumber) {
        if (lineCharNumber == 32) {
            return "58mm";
        } else if (lineCharNumber == 34) {
            return "76mm";
        } else if (lineCharNumber == 42) {
            return "80mm(42c)";
        }

        return "80mm";
    }
}
