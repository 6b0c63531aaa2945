/*
 * Declares two table queries, with the @Controller value pointing at TableQueryControllerImpl.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.table.TableAreaListResult;
import com.norrilio.controller.impl.TableQueryControllerImpl;
import com.norrilio.exception.MException;

import java.util.List;

@Controller(value = TableQueryControllerImpl.class)
public interface ITableQueryController {

    TableAreaListResult queryTableAreaList() throws MException;
    /**
     * Returns TableBookVo items, the same type that ITableBookController's addBook and updateBook
     * accept.
     */
    List<TableBookVo> queryTableBookListByTableId(String tableId) throws MException;
}
