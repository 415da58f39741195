package com.wancms.sdk.domain;

/**
 * 简写键名的返回：a 状态码（1 成功），b 数据（文本），c 提示信息。
 */
public class ABCResult extends DataResult<String> {
}
