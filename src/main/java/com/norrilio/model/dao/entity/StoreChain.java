/*
 * Describes one store's place in a chain: chain and store ids, store name, a compare text, a
 * mobile number, a chain type and a state. It has no table annotations and no behaviour beyond
 * toString.
 */
package com.norrilio.model.dao.entity;

public class StoreChain {
    public int chainId;
    public int storeId;
    public String storeName;
    public String compareInfo;
    public String mobile;
    public int storeChainType;
    public int state;

    @Override
    public String toString() {
        return "StoreChain{" +
                "chainId=" + chainId +
                ", storeId=" + storeId +
                ", storeName='" + storeName + '\'' +
                ", compareInfo='" + compareInfo + '\'' +
                ", mobile='" + mobile + '\'' +
                ", storeChainType=" + storeChainType +
                ", state=" + state +
                '}';
    }
}
