/*
 * Generic base whose type parameter fixes what the b field holds.
 */
package com.wancms.sdk.domain;

/**
 * 简写键名的接口返回：a 状态码（1 成功），b 数据，c 提示信息。各个 …Result 按数据类型继承它。
 */
public class DataResult<T> {
    public int a;
    public T b;
    public String c;
}
