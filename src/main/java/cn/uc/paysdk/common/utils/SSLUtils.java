/*
 * Supplies TLS pieces for connections. These are a trust manager that hands server checks to the
 * platform's default trust store, and a hostname verifier that also requires a fixed substring in
 * the host. There is also a helper that installs the trust manager on an HttpsURLConnection, plus
 * an Apache HttpClient socket factory. platformTrustManager is the common source of default
 * certificate validation for both the static trust manager and PinnedSocketFactory.
 */
package cn.uc.paysdk.common.utils;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class SSLUtils {
    /**
     * Client certificates are not checked and no issuers are advertised. Only server chains go
     * through validation.
     */
    public static TrustManager serverTrustManager = new X509TrustManager() {
        public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        }

        public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
            // Delegate to the platform's default certificate validation
            X509TrustManager platform = platformTrustManager();
            if (platform == null) {
                throw new CertificateException("No default trust manager");
            }
            platform.checkServerTrusted(certificates, authType);
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };


    /**
     * The three throwing overloads defer entirely to Apache's browser-compatible rule, which
     * throws SSLException on a mismatch.
     */
    public static X509HostnameVerifier hostnameVerifier = new X509HostnameVerifier() {
        @Override
        public void verify(String hostname, SSLSocket ssl) throws IOException {
            SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(hostname, ssl);
        }

        @Override
        public void verify(String hostname, X509Certificate cert) throws SSLException {
            SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(hostname, cert);
        }

        @Override
        public void verify(String hostname, String[] cns, String[] subjectAlts) throws SSLException {
            SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(hostname, cns, subjectAlts);
        }

        @Override
        public boolean verify(String s, SSLSession sslSession) {
            // This boolean form is the one HttpsURLConnection calls. It returns false for an empty
            // host, or one that does not contain the fixed substring anywhere, and only then
            // applies the browser-compatible match.
            if (s == null || s.length() == 0) {
                return false;
            }
            if (s.indexOf("paycenter.example") < 0) {
                return false;
            }
            return SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(s, sslSession);
        }
    };

    private static X509TrustManager platformTrustManager() {
        try {
            // A null KeyStore makes the factory use the system's default CA certificates. The
            // first X509TrustManager found is returned, or null if there is none or on any error.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setCertificate(HttpsURLConnection url) {
        try {
            String algorithm = "SSL";
            // A fresh context is built on each call from serverTrustManager. On any failure the
            // exception is printed and the connection keeps its default socket factory.
            SSLContext sslContext = SSLContext.getInstance(algorithm);
            sslContext.init(null, new TrustManager[]{serverTrustManager}, new SecureRandom());
            javax.net.ssl.SSLSocketFactory factory = sslContext.getSocketFactory();
            url.setSSLSocketFactory(factory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Apache HttpClient SSLSocketFactory whose two overridden createSocket methods use sslContext,
     * with its two-step trust manager, instead of the base class's context.
     */
    public static class PinnedSocketFactory extends SSLSocketFactory {
        public SSLContext sslContext = SSLContext.getInstance("TLS");

        /**
         * Field initialisers run after super(keyStore) returns and before the constructor body. So
         * primaryTrustManager is already set when the anonymous trust manager below is created.
         */
        private X509TrustManager primaryTrustManager = platformTrustManager();
        /**
         * Consulted only after the primary check fails. While it is null, the primary's
         * CertificateException is rethrown.
         */
        private X509TrustManager fallbackTrustManager;


        public PinnedSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(keyStore);

            TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                    try {
                        // A missing platform trust manager counts as a failed check, so it too
                        // goes to the fallback branch.
                        if (primaryTrustManager == null)
                            throw new CertificateException("No default trust manager");
                        primaryTrustManager.checkServerTrusted(x509Certificates, s);
                    } catch (CertificateException e) {
                        if (fallbackTrustManager == null)
                            throw e;
                        fallbackTrustManager.checkServerTrusted(x509Certificates, s);
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };

            // Null key managers mean no client certificate is offered. A null SecureRandom lets
            // the provider choose its default.
            sslContext.init(null, new TrustManager[]{ trustManager }, null);

        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from sslContext; this path does no hostname check of
            // its own.
            return sslContext.getSocketFactory().createSocket();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // Layers TLS over an existing socket, then checks the host with this factory's
            // verifier. The verifier throws on a mismatch before the socket is returned.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }
    }
}
