/*
 * Server list whose entries keep the opening date private behind getDay; lists is read through
 * getLists only.
 */
package com.wancms.sdk.domain;

import java.util.List;

/**
 * 游戏区服列表。
 */
public class ServerResult {
    private List<Server> lists;

    public List<Server> getLists() {
        return lists;
    }

    public static class Server {
        public String id;
        public String name;
        /** 开服日期 */
        private String day;

        public String getDay() {
            return day;
        }
    }
}
