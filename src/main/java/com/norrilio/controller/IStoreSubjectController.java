/*
 * Declares the subject operations for a store: add, delete, reorder and rename. The @Controller
 * value points at StoreSubjectControllerImpl, and every method may throw MException.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.controller.impl.StoreSubjectControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.ui.entity.SubjectVo;

import java.util.List;

@Controller(value = StoreSubjectControllerImpl.class)
public interface IStoreSubjectController {

    SubjectVo addSubject(String subjectName, String parentId) throws MException;
    void deleteSubject(String storeId, String subjectId) throws MException;
    /**
     * Takes the whole ordering at once, as a list of SortItemVo entries.
     */
    void sortSubject(List<SortItemVo> list) throws MException;
    void updateSubject(String subjectName, Boolean controlAmount, String storeId) throws MException;
}
