/*
 * Adds no fields and carries only what Rsp defines.
 */
package com.eldalix.compos.bean;

public class QiandaoRsp extends Rsp {
}
