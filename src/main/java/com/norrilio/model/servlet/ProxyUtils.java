/*
 * Routes local HTTP requests to handler classes by reflection. If the request holds a "d"
 * parameter, it is decrypted into the real parameter map and the answer is encrypted on the way
 * back. Requests are checked for action, cmd, app version and store id, then matched to a class in
 * mClassArray and a method by annotation or name. The chosen method is invoked with the map, and
 * its String result is returned. The remaining helpers parse query data, fill objects from maps
 * and build the code/message JSON replies.
 */
package com.norrilio.model.servlet;

import com.google.gson.JsonObject;
import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.servlet.annotation.Action;
import com.norrilio.model.servlet.annotation.Cmd;
import com.norrilio.model.servlet.server.AccountServer;
import com.norrilio.model.servlet.server.BillItemServer;
import com.norrilio.model.servlet.server.BillQueryServer;
import com.norrilio.model.servlet.server.BillServer;
import com.norrilio.model.servlet.server.CheckoutServer;
import com.norrilio.model.servlet.server.ClothingGoodsStockServer;
import com.norrilio.model.servlet.server.HeartbeatServer;
import com.norrilio.model.servlet.server.MenuQueryServer;
import com.norrilio.model.servlet.server.MenuSalesLimitPlanServer;
import com.norrilio.model.servlet.server.MenuSettingServer;
import com.norrilio.model.servlet.server.PrintKitchenServer;
import com.norrilio.model.servlet.server.PrintQueryServer;
import com.norrilio.model.servlet.server.PrinterSettingServer;
import com.norrilio.model.servlet.server.PushMessageServer;
import com.norrilio.model.servlet.server.QrPayResultServer;
import com.norrilio.model.servlet.server.TableBookServer;
import com.norrilio.model.servlet.server.TableQueryServer;
import com.norrilio.model.servlet.server.TableServer;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.HttpUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import fi.iki.elonen.NanoHTTPD;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ProxyUtils {
    /**
     * Searched in this order by getClassByAction, so the first class whose Action value or simple
     * name matches wins.
     */
    private final static Class<?>[] mClassArray = {
            TableServer.class, //餐桌设置
            TableQueryServer.class, //餐桌查询
            BillServer.class, //下单
            BillQueryServer.class, //单据查询
            BillItemServer.class, //订单项
            HeartbeatServer.class, //心跳
            PrinterSettingServer.class, //打印机设置
            PrintQueryServer.class, //打印查询
            MenuQueryServer.class, //菜品相关的查询
            MenuSettingServer.class, //菜品设置
            PushMessageServer.class, //推送消息
            QrPayResultServer.class, //扫码支付结果
            CheckoutServer.class, //结算
            PrintKitchenServer.class, //厨打
            ClothingGoodsStockServer.class, //服装库存
            TableBookServer.class, //预订
            MenuSalesLimitPlanServer.class, //菜品限售计划
            AccountServer.class, //账户管理
    };

    /**
     * 处理接口调用请求
     */
    public static String accessRequest(Map<String, String> paraMap) {
        // When "d" is present, the decrypted content replaces the whole parameter map, so any
        // other plaintext parameters are dropped.
        String des = paraMap.get("d");
        boolean isDesEncode = false;
        if (!CheckUtils.isEmpty(des)) {
            isDesEncode = true;
            paraMap = getDesMap(des);
        }
        LogUtils.d("accessRequest:"+paraMap);
        if (CheckUtils.isEmpty(paraMap)) {
            return toJson(-1, ResUtils.getString(R.string.exception_param_null), isDesEncode);
        }
        String action = paraMap.get("action");
        String cmd = paraMap.get("cmd");
        if (CheckUtils.isOrEmpty(action, cmd)) {
            return toJson(-1, ResUtils.getString(R.string.exception_param_null), isDesEncode);
        }

        // Both action and cmd must consist only of letters, digits or '_', which limits what can
        // reach the reflective lookup; anything else gets the same param-null error.
        if (isUserId(action) && isUserId(cmd)) {
            // The caller's versionCode must equal DeviceUtils.appVersionCode and its storeId must
            // equal StoreCache.getStoreId(); otherwise a mismatch error is returned.
            int versionCode = ParseUtils.parseInt(paraMap.get("versionCode"));
            if(versionCode != DeviceUtils.appVersionCode){
                return toJson(-1, ResUtils.getString(R.string.exception_inconsistent_version), isDesEncode);
            }
            int storeId = ParseUtils.parseInt(paraMap.get("storeId"));
            if(storeId != StoreCache.getStoreId()){
                return toJson(-1, ResUtils.getString(R.string.exception_inconsistent_store), isDesEncode);
            }
            try {
                // An unknown action or cmd yields null here. The following reflective calls then
                // throw, and the catch below reports the exception text as a -1 reply.
                Class<?> instance = getClassByAction(action);
                Method classMethodByCmd = getClassMethodByCmd(instance, cmd);
                // A fresh handler is created with its no-argument constructor for every request,
                // so handlers keep no state between calls.
                Object obj = instance.newInstance();
                // The handler receives the whole parameter map. Its return value is cast to
                // String, so a non-String result raises ClassCastException, which the catch
                // handles.
                Object invoke = classMethodByCmd.invoke(obj, paraMap);
                // The reply is encrypted only when the request arrived encrypted.
                return BaseUtils.encodeDes((String) invoke, isDesEncode);
            } catch (Exception exception) {
                LogUtils.e("error：" + exception.getMessage());
                return toJson(-1, exception.toString(), isDesEncode);
            }
        }else{
            return toJson(-1, ResUtils.getString(R.string.exception_param_null), isDesEncode);
        }

    }

    /**
     * A class carrying Action is matched only by the annotation's value, never by its simple name.
     */
    private static Class<?> getClassByAction(String action) {
        for (Class<?> aClass : mClassArray) {
            if (aClass.isAnnotationPresent(Action.class)) {
                Action annotation = aClass.getAnnotation(Action.class);
                if (CheckUtils.isEquals(action, annotation.value())) {
                    return aClass;
                }
            } else {
                if (CheckUtils.isEquals(action, aClass.getSimpleName())) {
                    return aClass;
                }
            }
        }
        return null;
    }

    /**
     * getMethods returns public methods, inherited ones included, in no fixed order. If two
     * methods share a name or Cmd value, which one is picked is therefore not defined. A method
     * with Cmd is matched only by that value.
     */
    private static Method getClassMethodByCmd(Class clazz, String cmd) {
        Method[] methods = clazz.getMethods();
        if (CheckUtils.isEmpty(methods)) {
            return null;
        }
        for (Method method : methods) {
            if (method.isAnnotationPresent(Cmd.class)) {
                Cmd annotation = method.getAnnotation(Cmd.class);
                if (CheckUtils.isEquals(cmd, annotation.value())) {
                    return method;
                }
            } else {
                if (CheckUtils.isEquals(cmd, method.getName())) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * The regex alone would accept an empty string, hence the length check: "BillServer" and "a_1"
     * pass, while "" and "a-b" fail.
     */
    public static boolean isUserId(String content) {
        if (content == null) {
            return false;
        } else {
            int length = content.length();
            if (length == 0) {
                return false;
            } else {
                return content.matches("[0-9A-Za-z_]*");
            }
        }
    }

    /**
     * Returns null when parsing a PUT or POST body fails. Methods other than PUT, POST and GET
     * give an empty map.
     */
    public static Map<String, String> sessionToMap(NanoHTTPD.IHTTPSession session) {
        NanoHTTPD.Method method = session.getMethod();
        Map<String, String> paraMap = new HashMap<>();
        if (NanoHTTPD.Method.PUT.equals(method) || NanoHTTPD.Method.POST.equals(method)) {
            try {
                // parseBody must run before getParms so that form fields sent in the body appear
                // among the parameters. The map filled by parseBody itself is then discarded.
                session.parseBody(paraMap);
                paraMap = session.getParms();
            } catch (Exception ex) {
                return null;
            }

        } else if (NanoHTTPD.Method.GET.equals(method)) {
            // GET uses the raw query string, so the "d=" shortcut in dataToMap applies.
            paraMap = dataToMap(session.getQueryParameterString());
        }
        return paraMap;
    }

    //解析 key=value& 形式的请求参数
    public static Map<String, String> dataToMap(String data) {
        Map<String, String> paraMap = new HashMap<>();
        if (CheckUtils.isEmpty(data)) {
            return paraMap;
        }
        // Everything after "d=" becomes the single "d" value, with no '&' splitting, so the
        // encrypted payload is taken whole.
        if (data.startsWith("d=")) {
            paraMap.put("d", HttpUtils.decodeUTF8(data.substring(2)));
            return paraMap;
        }
        String[] params = data.split("&");
        if (!CheckUtils.isEmpty(params)) {
            for (String paramItem : params) {
                int index = paramItem.indexOf("=");
                if (index != -1) {
                    paraMap.put(HttpUtils.decodeUTF8(paramItem.substring(0, index)), HttpUtils.decodeUTF8(paramItem.substring(index + 1, paramItem.length())));
                }
            }
        }
        return paraMap;
    }

    /**
     * The decrypted text is parsed as key=value pairs by dataToMap. If decryption fails, the
     * undecrypted string is parsed instead.
     */
    public static Map<String, String> getDesMap(String des) {
        return ProxyUtils.dataToMap(BaseUtils.decodeDesJson(des, true));
    }

    /**
     * Creates the object with its no-argument constructor and sets each declared field, inherited
     * ones excluded, from the map entry of the same name. Numeric and boolean types go through
     * ParseUtils; any other type receives the raw String, so a field that cannot hold a String
     * makes set throw. Any exception makes the method return null.
     */
    public static <T> T mapToObject(Map<String, String> map, Class<T> classType) {
        try {
            T t = classType.newInstance();
            Field[] declaredFields = classType.getDeclaredFields();
            if (CheckUtils.isEmpty(declaredFields)) {
                return t;
            }
            for (Field field : declaredFields) {
                String value = map.get(field.getName());
                if (!CheckUtils.isEmpty(field)) {
                    field.setAccessible(true);
                    if (field.getType() == int.class || field.getType() == Integer.class) {
                        field.set(t, ParseUtils.parseInt(value));
                    } else if (field.getType() == float.class || field.getType() == Float.class) {
                        field.set(t, ParseUtils.parseFloat(value));
                    } else if (field.getType() == double.class || field.getType() == Double.class) {
                        field.set(t, ParseUtils.parseDouble(value));
                    } else if(field.getType() == boolean.class || field.getType() == Boolean.class){
                        field.set(t, ParseUtils.parseBoolean(value));
                    }
                    else {
                        field.set(t, value);
                    }
                }
            }
            return t;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a "d=<ciphertext>" body in the form dataToMap's shortcut expects; if encryption
     * fails, the plaintext json follows "d=".
     */
    public static String toDesParams(String json){
        return "d=" + BaseUtils.encodeDes(json, true);
    }

    public static String undesParams(String json){
        return BaseUtils.decodeDesJson(json, true);
    }

    public static String toJsonFailed(String msg) {
        return toJson(1, msg);
    }

    public static String toJson(int code, String msg) {
        return toJson(code, msg, false);
    }

    public static String toJson(MException e){
        return toJson(e.getCode(), e.getMessage());
    }

    /**
     * true gives code 1 with the success text, and false gives -1 with the failed text.
     */
    public static String toJson(boolean result){
        return toJson(result?1:-1, ResUtils.getString(result?R.string.success:R.string.failed));
    }

    /**
     * encodeDes with false returns the JSON unchanged, so these helpers always give plaintext;
     * accessRequest encrypts the handler's string afterwards when the request was encrypted.
     */
    public static <T> String toSuccessData(T data) {
        ResultData<T> result = new ResultData<>(data, 1, ResUtils.getString(R.string.success));
        return BaseUtils.encodeDes(JsonUtils.to(result), false);
    }

    public static <T> String toFailedData(T data) {
        ResultData<T> result = new ResultData<>(data, -1, ResUtils.getString(R.string.failed));
        return BaseUtils.encodeDes(JsonUtils.to(result), false);
    }

    public static <T> String toJson(int code, String msg, T data) {
        ResultData result = new ResultData(data, code, msg);
        return BaseUtils.encodeDes(JsonUtils.to(result), false);
    }
    /**
     * Produces {"code":…,"message":…} with Gson; a null msg is stored as JSON null. The result is
     * encrypted only when isDesEncrypt is true.
     */
    public static String toJson(int code, String msg, boolean isDesEncrypt) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("code", code);
            jsonObject.addProperty("message", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BaseUtils.encodeDes(jsonObject.toString(), isDesEncrypt);
    }
}
