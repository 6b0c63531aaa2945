/*
 * Holds one server host entry as five strings with no logic or validation. toString prints all
 * five fields.
 */
package com.norrilio.model.http.entity;

/**
 * 服务器域名配置
 */
public class ServerHostConfig {
    public String url; // URL
    public String host; // Host
    public String path; // 请求路径
    /**
     * The code does not restrict this to the listed letters; any string is accepted.
     */
    public String priorityType; // 平台端for(N),POS端for(P),保留 for(Other)
    public String type; // 备注

    @Override
    public String toString() {
        return "ServerHostConfig{" +
                "url='" + url + '\'' +
                ", host='" + host + '\'' +
                ", path='" + path + '\'' +
                ", priorityType='" + priorityType + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
