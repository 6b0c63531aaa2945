/*
 * Tracks how many chain slots were bought versus used, and derives how many remain.
 */
package com.norrilio.model.dao.entity;

public class StoreChainInfo {

    public int chainId;
    public int buyCount;
    public int chainCount;

    /**
     * Returns the difference without clamping: 10 bought and 7 used gives 3, while 5 bought and 7
     * used gives -2.
     */
    public int getRemainCount(){
        return buyCount - chainCount;
    }

    @Override
    public String toString() {
        return "StoreChainInfo{" +
                "chainId=" + chainId +
                ", buyCount=" + buyCount +
                ", chainCount=" + chainCount +
                '}';
    }
}
