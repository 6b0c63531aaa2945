/*
 * Stores and reads settings as text in a KeyValue table keyed by name. The typed put overloads
 * reject a null key or value with a PARAM_NULL exception, then turn the value into its String
 * form. They wrap it in a new KeyValue and hand it to DbUtils.insertOrUpdate. The typed getters
 * read the raw text through getString and parse it with ParseUtils, so a value must be written in
 * the form its getter expects.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IKeyValueDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.KeyValue;
import com.norrilio.util.ParseUtils;

public class KeyValueDaoImpl implements IKeyValueDao {

	@Override
	public void insertOrUpdate(KeyValue keyValue) throws MException {
		DbUtils.insertOrUpdate(keyValue);
	}

	@Override
	public KeyValue getKeyValueByKey(String key) throws MException {
		// Unlike getString, this method has no null check on key and returns the whole row mapped
		// to KeyValue.
		return DbUtils.queryObject(KeyValue.class, "SELECT * FROM KeyValue WHERE key=?", key);
	}

	@Override
	public void put(String key, String value) throws MException {
		if(key == null || value == null){
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		}
		put(new KeyValue(key, value));
	}

	@Override
	public void put(String key, Integer value) throws MException {
		if(key == null || value == null){
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		}
		// The Integer is stored as its decimal text, e.g. 42 is saved as "42", which getInt later
		// parses back.
		put(new KeyValue(key, String.valueOf(value)));
	}

	@Override
	public void put(String key, Long value) throws MException {
		if(key == null || value == null){
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		}
		put(new KeyValue(key, String.valueOf(value)));
	}

	@Override
	public void put(String key, Boolean value) throws MException {
		if(key == null || value == null){
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		}
		// Booleans are stored as "true" or "false"; getBoolean reads them back through
		// ParseUtils.parseBoolean.
		put(new KeyValue(key, String.valueOf(value)));
	}

	@Override
	public String getString(String key) throws MException {
		if(key == null){
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		}
		// Whatever DbUtils.queryString yields for a missing key is returned as is, and the typed
		// getters pass that result straight to ParseUtils.
		return DbUtils.queryString("select value from KeyValue where key=?", key);
	}

	@Override
	public Integer getInt(String key) throws MException {
		if(key == null){
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		}
		return ParseUtils.parseInt(getString(key));
	}

	@Override
	public Long getLong(String key) throws MException {
		if(key == null){
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		}
		return ParseUtils.parseLong(getString(key));
	}

	@Override
	public Boolean getBoolean(String key) throws MException {
		if(key == null){
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		}
		return ParseUtils.parseBoolean(getString(key));
	}

	/**
	 * Every typed put overload funnels through this helper to reach insertOrUpdate.
	 */
	private void put(KeyValue keyValue) throws MException{
		insertOrUpdate(keyValue);
	}
}
