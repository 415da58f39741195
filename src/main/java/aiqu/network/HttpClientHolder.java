/*
 * Builds a new DefaultHttpClient with its own pooling connection manager on every call, so
 * requests share no connections or state.
 */
package aiqu.network;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * postForm 与 getRequest 所用的 HttpClient。每次请求给出新的客户端，请求之间不共用连接；
 * 连接池让失败后的重试不必等上一次的返回被读完。
 */
public class HttpClientHolder {

    public static HttpClient getHttpClient() {
        return new DefaultHttpClient(new PoolingClientConnectionManager());
    }
}
