/*
 * Declares two table queries: the bookings recorded against one table id, and all table areas
 * wrapped in a TableAreaListResult.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.table.TableAreaListResult;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.TableQueryServiceImpl;
import com.norrilio.model.service.impl.TableQueryServiceImplProxy;

import java.util.List;

/**
 * Names TableQueryServiceImpl with TableQueryServiceImplProxy as proxy.
 */
@Service(value = TableQueryServiceImpl.class, proxy = TableQueryServiceImplProxy.class)
public interface ITableQueryService {
    List<TableBookVo> queryTableBookListByTableId(String tableID) throws MException;

    TableAreaListResult queryTableAreaList() throws MException;
}
