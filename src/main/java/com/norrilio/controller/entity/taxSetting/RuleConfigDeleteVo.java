/*
 * Identifies the tax rule to delete by its numeric id; toString shows only that id.
 */
package com.norrilio.controller.entity.taxSetting;

public class RuleConfigDeleteVo {
    public long id;

    @Override
    public String toString() {
        return "RuleConfigDeleteVo{" +
                "id=" + id +
                '}';
    }
}
