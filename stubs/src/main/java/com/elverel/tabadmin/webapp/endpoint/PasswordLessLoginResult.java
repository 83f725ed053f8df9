// Stand-in for the administration controller's passwordless login answer (a Thrift struct):
// 1 returnCode (i32), 2 username, 3 cookieName, 4 cookieValue (strings), 5 cookieMaxAge (i64).
package com.elverel.tabadmin.webapp.endpoint;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;

public class PasswordLessLoginResult {
    public enum ReturnCode { SUCCESS, NOT_AUTHORIZED, ERROR }

    private ReturnCode m_returnCode;
    private String m_username;
    private String m_cookieName;
    private String m_cookieValue;
    private long m_cookieMaxAge;

    public ReturnCode getReturnCode() {
        return m_returnCode;
    }

    public String getUsername() {
        return m_username;
    }

    public String getCookieName() {
        return m_cookieName;
    }

    public String getCookieValue() {
        return m_cookieValue;
    }

    public long getCookieMaxAge() {
        return m_cookieMaxAge;
    }

    static PasswordLessLoginResult read(TProtocol protocol) throws TException {
        PasswordLessLoginResult result = new PasswordLessLoginResult();
        protocol.readStructBegin();
        for (TField field = protocol.readFieldBegin(); field.type != TType.STOP; field = protocol.readFieldBegin()) {
            if (field.id == 1 && field.type == TType.I32) {
                // An i32 outside the enum's range throws ArrayIndexOutOfBoundsException here,
                // whereas a Thrift-generated enum's findByValue gives null for a value it does not
                // define.
                result.m_returnCode = ReturnCode.values()[protocol.readI32()];
            } else if (field.id == 2 && field.type == TType.STRING) {
                result.m_username = protocol.readString();
            } else if (field.id == 3 && field.type == TType.STRING) {
                result.m_cookieName = protocol.readString();
            } else if (field.id == 4 && field.type == TType.STRING) {
                result.m_cookieValue = protocol.readString();
            } else if (field.id == 5 && field.type == TType.I64) {
                result.m_cookieMaxAge = protocol.readI64();
            } else {
                TProtocolUtil.skip(protocol, field.type);
            }
            protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        return result;
    }
}
