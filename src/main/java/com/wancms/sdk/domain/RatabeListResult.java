/*
 * List of rebate applications in b; every field, money and time included, arrives as text.
 */
package com.wancms.sdk.domain;

import java.util.List;

/**
 * 返利申请列表。
 */
public class RatabeListResult extends DataResult<List<RatabeListResult.Rebate>> {

    public static class Rebate {
        public String time;
        public String money;
        public String servername;
        public String roleid;
        public String rolename;
        /** 审核状态 */
        public String status;
    }
}
