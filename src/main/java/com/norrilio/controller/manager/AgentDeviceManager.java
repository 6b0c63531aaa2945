/*
 * Keeps an agent id in a small JSON file on the SD card and reads it back lazily. The constructor
 * builds the file path and then runs init, which writes the built-in id only when no id is stored
 * yet and the built-in id is non-empty. getAgentId parses the file once and caches the result, and
 * a missing or empty file gives null.
 */
package com.norrilio.controller.manager;

import com.norrilio.controller.entity.AgentDeviceInfo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.SdUtils;

public class AgentDeviceManager {

    private static AgentDeviceManager mInstance;

    static {
        mInstance = new AgentDeviceManager();
    }

    private final static String BASE_INIT_INFO_PATH = "acmepos/agentInfo.json";
    private final static String AGENT_ID = "";

    private String mInitInfoPath;

    private AgentDeviceInfo mInitInfo;


    private AgentDeviceManager() {
        // The relative path is joined to the SD card path as is, with no separator added here.
        mInitInfoPath = SdUtils.getSDCardPath() + BASE_INIT_INFO_PATH;
        init();
    }

    public static AgentDeviceManager getInstance() {
        return mInstance;
    }

    public void init() {
        String localAgentId = getAgentId();
        if (CheckUtils.isEmpty(localAgentId)) {
            if (!CheckUtils.isEmpty(AGENT_ID)) {
                saveAgentId(AGENT_ID);
            }
        }
    }

    public String getAgentId() {
        if (mInitInfo == null) {
            // If reading yields null, mInitInfo stays null, so the file is read again on every
            // call until it holds valid content.
            mInitInfo = getLocalInitInfo();
        }
        return mInitInfo == null ? null : mInitInfo.agentId;
    }

    private void saveAgentId(String agentId) {
        if (CheckUtils.isEmpty(agentId)) return;
        AgentDeviceInfo agentDeviceInfo = new AgentDeviceInfo();
        agentDeviceInfo.agentId = agentId;
        String json = JsonUtils.to(agentDeviceInfo);
        // The file is created before writing so the write has a target.
        FileUtils.createFile(mInitInfoPath, true);
        FileUtils.writeFile(mInitInfoPath, json, false);
    }

    private AgentDeviceInfo getLocalInitInfo() {
        StringBuilder stringBuilder = FileUtils.readFile(mInitInfoPath);
        if (stringBuilder == null || CheckUtils.isEmpty(stringBuilder.toString())) return null;
        return JsonUtils.from(stringBuilder.toString(), AgentDeviceInfo.class);
    }
}
