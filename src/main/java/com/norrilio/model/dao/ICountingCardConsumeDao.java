/*
 * Looks up counting-card consumption records for one card id; the Repository annotation names
 * CountingCardConsumeDaoImpl as the implementing class, and failures surface as MException.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCountingCardConsume;
import com.norrilio.model.dao.impl.CountingCardConsumeDaoImpl;

import java.util.List;

@Repository(CountingCardConsumeDaoImpl.class)
public interface ICountingCardConsumeDao {

    List<StoreCountingCardConsume> getStoreCountingCardConsumeListByCardId(String cardId) throws MException;
}
