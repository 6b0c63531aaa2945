/*
 * Pairs a sent string with its response text and caches the response split on "|" for lookup by
 * position.
 */
package com.eldalix.compos.bean;

import com.eldalix.compos.Log;

public class SocketRsp {

    private String send;
    private String resp;

    private String[] arr;

    public SocketRsp() {

    }


    public SocketRsp(String send,String resp){
        this.send = send;
        this.resp = resp;
        this.arr = resp == null?null:resp.split("\\|");
    }

    public String getSend() {
        return send;
    }

    public void setSend(String send) {
        this.send = send;
    }

    public String getRsp(){
        Log.logMsg("初始化8583 arr： "+(arr==null?"null":arr.length));
        return resp;
    }

    public String getRsp(int index){
        return arr!=null&&arr.length>index?arr[index]:null;
    }

    /**
     * Splits only while no fields are cached. After the two-argument constructor, a later setResp
     * changes the raw text, but getRsp(int) keeps returning the earlier fields.
     */
    public void setResp(String resp){
        if(arr==null||arr.length==0){
            this.arr = resp == null?null:resp.split("\\|");
        }
        this.resp = resp;
    }

    public int getRepLength(){
        return arr==null ? 0:arr.length;
    }

}
