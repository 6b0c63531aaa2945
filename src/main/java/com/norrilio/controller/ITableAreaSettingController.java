/*
 * Declares add, update and delete for table areas, with the @Controller value pointing at
 * TableAreaSettingControllerImpl.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.setting.TableAreaSettingDeleteVo;
import com.norrilio.controller.entity.setting.TableAreaSettingVo;
import com.norrilio.controller.impl.TableAreaSettingControllerImpl;
import com.norrilio.exception.MException;

@Controller(value = TableAreaSettingControllerImpl.class)
public interface ITableAreaSettingController {
   /**
    * Add and update share the TableAreaSettingVo type, while delete takes its own
    * TableAreaSettingDeleteVo.
    */
   void addTableArea(TableAreaSettingVo tableAreaSettingVo) throws MException;
    void updateTableArea(TableAreaSettingVo tableAreaSettingVo) throws MException;
    void  deleteTableArea(TableAreaSettingDeleteVo tableAreaSettingDeleteVo) throws MException;
}
