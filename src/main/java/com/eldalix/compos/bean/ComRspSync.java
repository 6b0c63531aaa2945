/*
 * Holds one request string with the response received for it. It keeps the raw response and also
 * its fields split on "|", so callers can read a field by position. setResp updates both views
 * together.
 */
package com.eldalix.compos.bean;

import com.eldalix.compos.Utils;

public class ComRspSync {

    private String req;
    private String rspName;
    private String resp;
    private String[]respArr;
    private String id = Utils.genRanStr(32);
    private boolean isMulti = false;


    public String getId() {
        return id;
    }

    public String getRsp(){
        return resp;
    }

    /**
     * Returns null instead of throwing when no response is set or the index is past the last
     * field. For "00|OK", index 1 gives "OK" and index 2 gives null.
     */
    public String getRsp(int index){
        if(respArr!=null&&respArr.length>index){
            return respArr[index];
        }
        return null;
    }

    public void setResp(String resp){
        this.resp = resp;
        // String.split drops trailing empty fields, so "00|OK|" counts as two fields in
        // getRepLength.
        respArr = resp == null?null:resp.split("\\|");
    }

    public String getRspName() {
        return rspName;
    }

    public void setRspName(String rspName) {
        this.rspName = rspName;
    }

    public void onResp(String resp){

    }

    public String getReq() {
        return req;
    }

    public void setReq(String req) {
        this.req = req;
    }

    public boolean isMulti() {
        return isMulti;
    }

    public void setMulti(boolean multi) {
        isMulti = multi;
    }

    public int getRepLength(){
        return respArr==null ? 0:respArr.length;
    }
}
