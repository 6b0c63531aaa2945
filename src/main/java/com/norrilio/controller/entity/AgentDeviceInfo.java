/*
 * Holds a single public agentId string and has no behaviour.
 */
package com.norrilio.controller.entity;

public class AgentDeviceInfo {

    public String agentId;
}
