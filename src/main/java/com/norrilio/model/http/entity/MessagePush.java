/*
 * One pushed message, sent from a source platform code to a target platform code, with handler
 * type, content, state and two timestamps. Both times are kept as strings, and state is an int, so
 * a message without a state reads 0.
 */
package com.norrilio.model.http.entity;

@SuppressWarnings("unused")
public class MessagePush {

    /** 创建消息的来源平台号 */
    public String srcDevCode;

    /** 目标平台的平台号 */
    public String devCode;

    /** 消息类型 */
    public String handlerType;

    /** 消息内容 */
    public String content;

    /** 消息创建时间 */
    public String createTime;

    /** 消息的处理状态 */
    public int state;

    /** 消息入库时间 */
    public String recvTime;

    @Override
    public String toString() {
        return "MessagePush{" +
                "srcDevCode='" + srcDevCode + '\'' +
                ", devCode='" + devCode + '\'' +
                ", handlerType='" + handlerType + '\'' +
                ", content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                ", state=" + state +
                ", recvTime='" + recvTime + '\'' +
                '}';
    }
}
