/*
 * Read-only table queries: the area list and the bookings of one table are fetched by the injected
 * ITableQueryService and returned as given, with no filtering or caching here.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.ITableQueryController;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.table.TableAreaListResult;
import com.norrilio.exception.MException;
import com.norrilio.model.service.ITableQueryService;

import java.util.List;

public class TableQueryControllerImpl implements ITableQueryController {

	@Autowired
	private ITableQueryService mTableQueryService;

	@Override
	public TableAreaListResult queryTableAreaList() throws MException {
		return mTableQueryService.queryTableAreaList();
	}

	@Override
	public List<TableBookVo> queryTableBookListByTableId(
			String tableId) throws MException {
		return mTableQueryService
				.queryTableBookListByTableId(tableId);
	}

}
