/*
 * Pairs each HTTP outcome the REST layer uses with a display label and a numeric status, which are
 * read through getName and getValue.
 */
package com.elverel.test.server.serverRestApi;

public enum ResponseCode {

    // 2xx
    SUCCESS("OK", 200),
    CREATE("OK", 201),
    ACCEPTED("Accepted", 202),
    /**
     * Numbers repeat: 204 appears here and on NO_CONTENT, 401 on three constants, and 409 on two.
     * A status number alone therefore cannot pick one constant.
     */
    DELETE_SUCCESS("OK", 204),
    NO_CONTENT("No Content", 204),
    MULTI_STATUS("Multi Status", 207),

    // 4xx
    BAD_REQUEST("Bad Request", 400),
    UNAUTHORIZED_ACCESS("Unauthorized Access", 401),
    SIGN_ERROR("Signin Error", 401),
    LOGIN_ERROR("Logon Error", 401),
    FORBIDDEN("Forbidden", 403),
    RESOURCE_NOT_FOUND("Resource Not Found", 404),
    INVALID_REQUEST_METHOD("Method Not Allowed", 405),
    RESOURCE_CONFLICT("Resource Conflict", 409),
    REDIRECT("Redirect", 302),
    INVALID_PARAMETER("Invalid Parameter", 409),

    // 5xx
    INTERNAL_SERVER_ERROR("Internal Server Error", 500),
    SERVICE_UNAVAILABLE("Service Unavailable",503);

    private final int m_value;
    private final String m_name;

    /**
     * Takes the label first, then the number. getName returns this label, not Enum.name(), so
     * SIGN_ERROR gives Signin Error.
     */
    private ResponseCode(String name, int value) {
        this.m_value = value;
        this.m_name = name;
    }

    public int getValue() {
        return m_value;
    }

    public String getName() { return m_name; }

}
