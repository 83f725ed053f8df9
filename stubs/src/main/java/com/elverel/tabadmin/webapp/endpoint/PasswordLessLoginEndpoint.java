// Stand-in for the administration controller's passwordless login service (Thrift): the client
// calls login() with no arguments and reads a PasswordLessLoginResult back (field 0 of the reply).
package com.elverel.tabadmin.webapp.endpoint;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class PasswordLessLoginEndpoint {
    public static class Client {
        private final TProtocol m_protocol;
        private int m_seqId;

        public Client(TProtocol protocol) {
            m_protocol = protocol;
        }

        public PasswordLessLoginResult login() throws TException {
            m_protocol.writeMessageBegin(new TMessage("login", TMessageType.CALL, ++m_seqId));
            m_protocol.writeStructBegin(new TStruct("login_args"));
            m_protocol.writeFieldStop();
            m_protocol.writeStructEnd();
            m_protocol.writeMessageEnd();
            m_protocol.getTransport().flush();

            // Unlike a client generated by Thrift, which throws a BAD_SEQUENCE_ID
            // TApplicationException when the reply's sequence id differs from the call's, this
            // stub never checks the reply's sequence id or method name.
            TMessage reply = m_protocol.readMessageBegin();
            if (reply.type == TMessageType.EXCEPTION) {
                TApplicationException error = TApplicationException.readFrom(m_protocol);
                m_protocol.readMessageEnd();
                throw error;
            }
            PasswordLessLoginResult result = null;
            m_protocol.readStructBegin();
            for (TField field = m_protocol.readFieldBegin(); field.type != TType.STOP; field = m_protocol.readFieldBegin()) {
                if (field.id == 0 && field.type == TType.STRUCT) {
                    result = PasswordLessLoginResult.read(m_protocol);
                } else {
                    TProtocolUtil.skip(m_protocol, field.type);
                }
                m_protocol.readFieldEnd();
            }
            m_protocol.readStructEnd();
            m_protocol.readMessageEnd();
            if (result == null) {
                throw new TApplicationException(TApplicationException.MISSING_RESULT, "login failed: unknown result");
            }
            return result;
        }
    }
}
