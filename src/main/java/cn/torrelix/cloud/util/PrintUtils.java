/*
 * Builds a signed print request for a cloud receipt printer, posts it as form parameters through
 * Request.sendPost, and reports whether the reply starts with a zero result code. The
 * three-argument overload delegates with one copy, and main assembles a sample receipt in gpWord
 * markup and sends it twice.
 */
package cn.torrelix.cloud.util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

public class PrintUtils {

    /**
     * 推送打印机消息（自定义内容打印）
     *
     * @param msgNo     消息编号
     * @param deviceNo  设备编号机打印机终端号
     * @param msgDetail 打印内容
     * @param times     打印次数
     * @return 打印状态:true:提交成功, false:提交失败.
     */
    public static boolean sendMsgToPrinter(String msgNo, String deviceNo, String msgDetail, int times) {
        Map<String, String> param = new HashMap<String, String>();
        // The timestamp is both sent and hashed below, so both must come from this single reading
        // or the digest would not match the sent reqTime.
        String reqTime = String.valueOf(Calendar.getInstance().getTimeInMillis()); //毫秒
        param.put("reqTime", reqTime);
        // Hex MD5 of member code, device number, message number, timestamp and key joined in that
        // order with no separators; reordering them changes the digest.
        param.put("securityCode", DigestUtils.md5Hex("YOUR_MEMBER_CODE" + deviceNo + msgNo + reqTime + "YOUR_API_KEY"));
        param.put("memberCode", "YOUR_MEMBER_CODE");
        param.put("deviceNo", deviceNo);
        param.put("mode", "2");
        param.put("times", times + "");//打印次数
        param.put("msgDetail", msgDetail);
        param.put("charset", "1");
        param.put("msgNo", msgNo);
        String returnData = Request.sendPost("http://api.torrelix.cn/apisc/sendMsg", param);

        // Success is judged only by the raw reply text starting with a code field of 0 as its
        // first key; the same code with other spacing or key order counts as failure.
        if (returnData.startsWith("{\"code\":0,")) {
            return true;

        } else {
            // On failure the whole parameter map, security code included, and the raw reply go to
            // standard output.
            System.out.println("=====请求参数 START=====\r\n---> sendMsg <---\r\n" + param + "\r\n=====请求参数 END=====");
            System.out.println("=====请求返回 START=====\r\n" + returnData + "\r\n=====请求返回 END=====");

            return false;
        }
    }

    /**
     * 推送打印机消息（只打印1次）
     *
     * @param msgNo     消息编号
     * @param deviceNo  设备编号机打印机终端号
     * @param msgDetail 打印内容
     * @return 打印状态:true:提交成功, false:提交失败.
     */
    public static boolean sendMsgToPrinter(String msgNo, String deviceNo, String msgDetail) {
        return sendMsgToPrinter(msgNo,deviceNo,msgDetail,1);
    }


    public static void main(String[] args){
        // Each gpWord block carries its own alignment and size attributes, and gpBr inserts a line
        // break.
        String pContent = "";
        //居中|不加粗|标准大小|双倍字体|不反相|不下划线
        pContent += "<gpWord Align=1 Bold=0 Wsize=0 Hsize=1 Reverse=0 Underline=0>好好流浪超市</gpWord>";
        //居中|不加粗|标准大小|标准字体|不反相|不下划线
        pContent += "<gpWord Align=1 Bold=0 Wsize=0 Hsize=0 Reverse=0 Underline=0>福田体育学院官网柳巷五号</gpWord>";
        pContent += "<gpWord Align=1 Bold=0 Wsize=0 Hsize=0 Reverse=0 Underline=0>电话:159000011111</gpWord>";
        pContent += "<gpBr/>";//换行
        pContent += "<gpWord Align=1 Bold=0 Wsize=0 Hsize=1 Reverse=0 Underline=0>美团外卖#1</gpWord>";
        pContent += "<gpWord Align=1 Bold=0 Wsize=0 Hsize=1 Reverse=0 Underline=0>立即配送</gpWord>";
        //居中|不加粗|二倍字体|标准字体|不反相|不下划线
        pContent += "<gpWord Align=1 Bold=0 Wsize=1 Hsize=0 Reverse=0 Underline=0>****************</gpWord>";
        pContent += "<gpWord Align=0 Bold=0 Wsize=0 Hsize=0 Reverse=0 Underline=0>电话:159000011111</gpWord>";
        pContent += "<gpWord Align=0 Bold=0 Wsize=0 Hsize=0 Reverse=0 Underline=0>支付状态:已支付</gpWord>";
        pContent += "<gpWord Align=0 Bold=0 Wsize=0 Hsize=0 Reverse=0 Underline=0>下单时间:03-22 14:25</gpWord>";
        pContent += "<gpWord Align=1 Bold=0 Wsize=1 Hsize=1 Reverse=0 Underline=0>备注：不吃香菜 不吃蒜 不吃葱</gpWord>";
        pContent += "<gpWord Align=1 Bold=0 Wsize=1 Hsize=0 Reverse=0 Underline=0>*****1号篮子******</gpWord>";
        pContent += "<gpBr/>";//换行
        pContent += "<gpBr/>";//换行
        pContent += "<gpBr/>";//换行
        // Sends message number 8 to this device with two copies and prints the boolean result.
        System.out.println(sendMsgToPrinter("8", "00864046046374680", pContent,2));//打印测试
    }
}
