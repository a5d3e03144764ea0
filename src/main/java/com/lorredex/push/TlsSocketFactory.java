/*
 * SSLSocketFactory that hands each socket creation to the factory of a default TLS context and
 * then limits the enabled protocols of each SSL socket it gets back. Cipher suite queries go
 * straight to that delegate.
 */
package com.lorredex.push;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {
  private SSLSocketFactory delegate;
  
  public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
    SSLContext context = SSLContext.getInstance("TLS");
    // Null arguments make SSLContext use the platform's default key managers, trust managers and
    // random source.
    context.init(null, null, null);
    this.delegate = context.getSocketFactory();
  }
  
  public final String[] getDefaultCipherSuites() {
    return this.delegate.getDefaultCipherSuites();
  }
  
  public final String[] getSupportedCipherSuites() {
    return this.delegate.getSupportedCipherSuites();
  }
  
  public final Socket createSocket() throws IOException {
    // Unconnected socket; its protocols are limited before the caller connects, so the later
    // handshake offers only the enabled versions.
    return enableTls(this.delegate.createSocket());
  }
  
  public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
    // Layers SSL over an already connected socket; autoClose decides whether closing this socket
    // also closes the underlying one.
    return enableTls(this.delegate.createSocket(socket, host, port, autoClose));
  }
  
  public final Socket createSocket(String host, int port) throws IOException, UnknownHostException {
    return enableTls(this.delegate.createSocket(host, port));
  }
  
  public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
    return enableTls(this.delegate.createSocket(host, port, localHost, localPort));
  }
  
  public final Socket createSocket(InetAddress host, int port) throws IOException {
    return enableTls(this.delegate.createSocket(host, port));
  }
  
  public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    return enableTls(this.delegate.createSocket(address, port, localAddress, localPort));
  }
  
  // Restricts SSL sockets to TLS 1.1 and 1.2
  private static Socket enableTls(Socket socket) {
    // Null or non-SSL sockets pass through untouched; each call sets a fresh array.
    if (socket != null && socket instanceof SSLSocket)
      ((SSLSocket)socket).setEnabledProtocols(new String[] { "TLSv1.1", "TLSv1.2" }); 
    return socket;
  }
}
