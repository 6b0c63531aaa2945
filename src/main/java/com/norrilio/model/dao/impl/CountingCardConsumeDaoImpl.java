/*
 * Reads the counting-card consumption rows tied to one card: it runs a named SQL statement fetched
 * from DbQuery and maps each row to StoreCountingCardConsume.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.ICountingCardConsumeDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreCountingCardConsume;

import java.util.List;

public class CountingCardConsumeDaoImpl implements ICountingCardConsumeDao {

	@Override
	public List<StoreCountingCardConsume> getStoreCountingCardConsumeListByCardId(String cardId)
			throws MException {
		// cardId is the only bind argument passed with the named statement.
		return DbUtils.queryList(StoreCountingCardConsume.class, DbQuery.getSql("getStoreCountingCardConsumeListByCardId"),cardId);
	}

}
