/*
 * Wraps another SSLSocketFactory and forwards every call to it, but every socket it creates passes
 * through patch, which limits SSL sockets to TLS 1.1 and 1.2. Cipher suite queries return the
 * wrapped factory's lists unchanged, so only the protocol selection differs.
 */
package com.ralvadex.dm.lib.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

@SuppressWarnings({"JavaDoc", "WeakerAccess"})
public class TLSSocketFactory extends SSLSocketFactory {

    // SSLSocket.setEnabledProtocols throws IllegalArgumentException if the socket does not support
    // one of these names.
    private static final String[] TLS_V11_V12 = {"TLSv1.1", "TLSv1.2"};

    private final SSLSocketFactory delegate;

    public TLSSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {return delegate.getDefaultCipherSuites();}

    @Override
    public String[] getSupportedCipherSuites() {return delegate.getSupportedCipherSuites();}

    // This layered variant wraps an existing socket s, and autoClose decides whether closing the
    // SSL socket also closes s.
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return patch(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return patch(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return patch(delegate.createSocket(address, port, localAddress, localPort));
    }

    // A socket that is not an SSLSocket passes through untouched, and the same object is returned
    // either way.
    private Socket patch(Socket s) {
        if (s instanceof SSLSocket) {
            ((SSLSocket) s).setEnabledProtocols(TLS_V11_V12);
        }
        return s;
    }
}
