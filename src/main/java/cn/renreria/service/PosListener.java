/*
 * Callback interface that delivers a caller ID string to implementers.
 */
package cn.renreria.service;

public interface PosListener {

    public void OnCallerId(String callerId);

}
