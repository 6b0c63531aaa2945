/*
 * Prints a goods allocation bill as a receipt on each configured printer. The constructor stores
 * the bill and the printer list. print() returns quietly when either is missing, and otherwise
 * runs the private print once per configuration in list order. Each run gets a device from
 * PrinterFactory, writes the title, header lines, a per-product table and totals, then cuts.
 * Errors while writing are printed and swallowed, and the device is always disconnected, but a
 * missing device throws and stops the loop before later printers.
 */
package com.norrilio.model.service.template.goodsAllocate;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.entity.GoodsAllocateBill;
import com.norrilio.model.http.entity.GoodsAllocateBillItem;
import com.norrilio.model.service.template.BasePrintTemplate;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.ui.entity.GoodsAllocateBillItemGroup;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;
import java.util.Map;

public class DefaultGoodsAllocateTemplate extends BasePrintTemplate{
    /**
     * Four-column layout used when cost price is visible; one entry per header cell: name,
     * quantity, amount, cost price.
     */
    protected static final int[] GOODS_WIDTH = new int[]{1, 1, 1, 1};
    /**
     * Two-column layout, name and quantity only, used when cost price is hidden.
     */
    protected static final int[] GOODS_WIDTH2 = new int[]{1, 1};
    /**
     * The first column gets one alignment code and the numeric columns another; each align array
     * must match its width array in length.
     */
    protected static final int[] GOODS_ALIGN = new int[]{0, 1, 1, 1};
    protected static final int[] GOODS_ALIGN2 = new int[]{0, 1};
    private GoodsAllocateBill mPrintBill;
    private List<PrinterConfig> mPrinterConfigList;

    public DefaultGoodsAllocateTemplate(GoodsAllocateBill printBill, List<PrinterConfig> printerConfigList) {
		mPrintBill = printBill;
        mPrinterConfigList = printerConfigList;
	}
    
	@Override
	public void print() throws MException {
		// A null bill or an empty printer list means nothing to print, so it returns without
		// throwing.
		if(mPrintBill == null || CheckUtils.isEmpty(mPrinterConfigList)){
			return;
		}
		for (PrinterConfig printerConfig : mPrinterConfigList) {
            // A write failure inside one call is caught there, so later printers still run; only
            // PRINTER_NOT_FOUND escapes and ends the loop.
            print(printerConfig, mPrintBill);
        }
	}
	
	private void print(PrinterConfig printerConfig, GoodsAllocateBill goodsAllocate) throws MException {
		IPrinter device = PrinterFactory.newPrinter(printerConfig);
		// The null check sits before the try block, so the finally never calls disconnect on a
		// null device.
		if(device == null){
			throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
		}
        // Read once per receipt so the header, rows and total amount all agree on whether cost
        // columns appear.
        boolean showCostPrice = CommUtils.isShowCostPrice();
        try {
            device.connect();
            // The title uses font 2, then the body switches back to font 1.
            device.setFont(2);
            //标题
            device.writeCenter(ResUtils.getString(goodsAllocate.fromStoreId == StoreCache.getStoreId()?R.string.goods_allocate_send_ticket:R.string.goods_allocate_receive_ticket));
            device.setFont(1);
            device.nextLine();

            device.writeln(ResUtils.getString(R.string.bill_number_index) + goodsAllocate.billId);
            device.writeln(ResUtils.getString(R.string.allocate_time_index) + goodsAllocate.createTime);
            device.writeln(ResUtils.getString(R.string.from_store_index) + goodsAllocate.fromStoreName);
            device.writeln(ResUtils.getString(R.string.to_store_index) + goodsAllocate.toStoreName);
            // The receive time and remark lines are left out entirely when empty.
            if(!CheckUtils.isEmpty(goodsAllocate.finishedTime)){
                device.writeln(ResUtils.getString(R.string.receive_time_index) + goodsAllocate.finishedTime);
            }
            if(!CheckUtils.isEmpty(goodsAllocate.remark)){
                device.writeln(ResUtils.getString(R.string.remark_index) + goodsAllocate.remark);
            }
            List<GoodsAllocateBillItem> billItemList = goodsAllocate.itemList;
            // The table with its header and separators prints only when there are items; the
            // totals below print either way.
            if(!CheckUtils.isEmpty(billItemList)){
                device.writeLine();
                if(showCostPrice){
                	// The first column is headed by the name text, but rows put the unit there,
                	// because each product's name gets its own line above its rows.
                	device.writeln(new String[]{ResUtils.getString(R.string.name2), ResUtils.getString(R.string.quantity), ResUtils.getString(R.string.amount),ResUtils.getString(R.string.cost_price)}, GOODS_WIDTH, GOODS_ALIGN);
                }else{
                	device.writeln(new String[]{ResUtils.getString(R.string.name2), ResUtils.getString(R.string.quantity)}, GOODS_WIDTH2, GOODS_ALIGN2);
                }
                device.writeLineChild();

            	// Groups the items by the menuId key. For example, items A (m1, box), B (m1,
            	// piece) and C (m2, box) give two groups: m1 with two rows and m2 with one.
            	Map<String, List<GoodsAllocateBillItem>> billItemMap = ParseUtils.parseToStringListMap(billItemList,"menuId");
        		if(!CheckUtils.isEmpty(billItemMap)){
        			List<GoodsAllocateBillItemGroup> billItemGroup = Lists.newArrayList();
        			for (String key : billItemMap.keySet()) {
        				List<GoodsAllocateBillItem> billItems = billItemMap.get(key);
        				GoodsAllocateBillItemGroup group = new GoodsAllocateBillItemGroup();
        				// The group title comes from the first item in its list; if items share a
        				// key but differ in name, only the first name is shown.
        				group.goodsName = billItems.get(0).itemName;
        				group.billItemList = billItems;
        				billItemGroup.add(group);
        			}
        	        // Groups print in the map's key iteration order, not necessarily the bill's
        	        // item order.
        	        for (GoodsAllocateBillItemGroup group : billItemGroup) {
        	        	device.writeln(group.goodsName);
        	        	for (GoodsAllocateBillItem billItem : group.billItemList) {
        	        		if(showCostPrice){
        	        			// A missing unit prints as "-"; the quantity goes through
        	        			// parseDouble and the money values through autoDecimal.
        	        			device.writeln(new String[]{ ParseUtils.parseDefault(billItem.unit, "-"), ParseUtils.parseDouble(billItem.transferNum),
                                        ParseUtils.autoDecimal(billItem.transferAmount),ParseUtils.autoDecimal(billItem.price)}, GOODS_WIDTH, GOODS_ALIGN);
        	        		}else{
        	        			device.writeln(new String[]{ ParseUtils.parseDefault(billItem.unit, "-"), ParseUtils.parseDouble(billItem.transferNum)}, GOODS_WIDTH2, GOODS_ALIGN2);
        	        		}
        	        	}
        	        	// Separator after each product group.
        	        	device.writeLineChild();
        			}
        		}
            }
            // The product count and total quantity always print, even when there are no items.
            device.writeln(ResUtils.getString(R.string.allocate_goods_number_index), ParseUtils.parseDouble(goodsAllocate.totalMenuNum));
            device.writeln(ResUtils.getString(R.string.allocate_total_number_index), ParseUtils.parseDouble(goodsAllocate.totalQty));
            if(showCostPrice){
            	// The total amount prints only with cost price shown, matching the table's amount
            	// column.
            	device.writeln(ResUtils.getString(R.string.allocate_amount_index), ParseUtils.parseDouble(goodsAllocate.totalSum));
            }
            device.cut();

        } catch (Exception e) {
            // Failures are only logged to stderr; the caller gets no exception, so a failed
            // receipt looks like success.
            e.printStackTrace();
        } finally {
        	// Runs whether writing succeeded or threw, releasing the device before the next
        	// printer in the loop.
        	device.disconnect();
        }
	}
}
