package aiqu.config;

/**
 * SDK 构建配置常量。
 */
public final class SdkConfig {

    /** 是否为 debug 构建。 */
    public static final boolean DEBUG = false;

    /** 应用包名。 */
    public static final String APPLICATION_ID = "com.wancms.sdk";

    /** 构建类型。 */
    public static final String BUILD_TYPE = "release";
}
