/*
 * Contract for a printable document: print() sends it out or fails with MException.
 */
package com.norrilio.model.service.template;

import com.norrilio.exception.MException;

/**
 * 打印模板
 */
public interface IPrintTemplate {

    void print() throws MException;
}
