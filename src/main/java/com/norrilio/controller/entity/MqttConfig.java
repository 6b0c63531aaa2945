/*
 * Holds a type, URL, username and password for an MQTT connection, and compares two such settings
 * field by field.
 */
package com.norrilio.controller.entity;

import org.apache.commons.lang3.StringUtils;

public class MqttConfig {
    public String type;
    public String url;
    public String username;
    public String password;

    /**
     * A null argument gives false, and StringUtils.equals treats two null fields as equal, so two
     * configs with all fields unset match.
     */
    public boolean isEqual(MqttConfig mqttConfig) {
        return mqttConfig != null
                && StringUtils.equals(type, mqttConfig.type)
                && StringUtils.equals(url, mqttConfig.url)
                && StringUtils.equals(username, mqttConfig.username)
                && StringUtils.equals(password, mqttConfig.password);
    }

    @Override
    public String toString() {
        return "MqttConfig{" +
                "type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
