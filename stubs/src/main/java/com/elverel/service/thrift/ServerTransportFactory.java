// Stand-in for the product's local Thrift transports: a named transport is the Unix domain socket
// of that name in the temp directory, connected when the transport is opened.
package com.elverel.service.thrift;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;
import java.nio.file.Paths;

import org.apache.thrift.transport.TIOStreamTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class ServerTransportFactory {
    public static TTransport newTransportInstance(String transportName) throws TTransportException {
        UnixDomainSocketAddress address = UnixDomainSocketAddress.of(Paths.get(System.getProperty("java.io.tmpdir"), transportName));
        return new TIOStreamTransport() {
            private SocketChannel m_channel;

            @Override
            public void open() throws TTransportException {
                try {
                    m_channel = SocketChannel.open(StandardProtocolFamily.UNIX);
                    m_channel.connect(address);
                } catch (IOException e) {
                    throw new TTransportException(TTransportException.NOT_OPEN, "Cannot connect to " + address, e);
                }
                inputStream_ = Channels.newInputStream(m_channel);
                outputStream_ = Channels.newOutputStream(m_channel);
            }
        };
    }
}
