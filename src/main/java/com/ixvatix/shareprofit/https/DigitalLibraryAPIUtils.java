package com.ixvatix.shareprofit.https;

/**
 * The client signature of the Authorization header: the md5 of the request's method, path, query,
 * body and client id. It holds no ':' or space.
 */
public class DigitalLibraryAPIUtils {

    public static String calculateClientToken(String httpMethod, String requestPath, String query, String body, String clientId) {
        return RequestHelper.md5(httpMethod + requestPath + (query == null ? "" : query) + body + clientId);
    }
}
