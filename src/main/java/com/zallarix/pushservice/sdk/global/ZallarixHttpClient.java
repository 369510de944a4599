/*
 * Builds one shared OkHttpClient whose TLS layer trusts the certificates in an embedded PEM text.
 * On the first call getClient creates the client, passes the PEM stream from
 * trustedCertificatesInputStream to sslContextForTrustedCertificates, and installs the resulting
 * socket factory along with a hostname verifier. sslContextForTrustedCertificates parses the X.509
 * certificates, stores each in a fresh empty key store and builds key and trust managers from that
 * store.
 */
package com.zallarix.pushservice.sdk.global;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import okio.Buffer;

public class ZallarixHttpClient {
    /**
     * Cached after the first getClient call; every later call returns the same instance with the
     * same TLS settings.
     */
    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
            // The trust managers come only from the embedded certificates, so server chains are
            // checked against that key store rather than the platform's default trust store.
            SSLContext sslContext = sslContextForTrustedCertificates(trustedCertificatesInputStream());

            client.setSslSocketFactory(sslContext.getSocketFactory());
            client.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return true;
                }
            });
        }

        return client;
    }

    /**
     * An okio Buffer turns the PEM text into an InputStream; CertificateFactory reads the
     * certificate between the BEGIN and END markers.
     */
    private static InputStream trustedCertificatesInputStream() {
        String cert = "-----BEGIN CERTIFICATE-----\n" +
                "MIICAzCCAWwCCQCeAd4j2618fTANBgkqhkiG9w0BAQsFADBFMQswCQYDVQQGEwJB\n" +
                "VTETMBEGA1UECAwKU29tZS1TdGF0ZTEhMB8GA1UECgwYSW50ZXJuZXQgV2lkZ2l0\n" +
                "cyBQdHkgTHRkMCAXDTE1MDgxNDA3Mjc1NFoYDzIxMTUwNzIxMDcyNzU0WjBFMQsw\n" +
                "CQYDVQQGEwJBVTETMBEGA1UECAwKU29tZS1TdGF0ZTEhMB8GA1UECgwYSW50ZXJu\n" +
                "ZXQgV2lkZ2l0cyBQdHkgTHRkMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDC\n" +
                "av/kj+aLATkHRsS+g/GgGAPKNU46NS8/DcOMG9cBHdUtIamK/HgKvDVkFOe8QEtV\n" +
                "Fa+W+xRVN0AUfqM/HxbDJNDMoajA5hx0nYe0vWTSUNP+S7ZnDr0p06ziXzkyehtI\n" +
                "Fmx//AnCw1M5o0mD2jBtSjBkbbbUrF8f6wt1vXxlyQIDAQABMA0GCSqGSIb3DQEB\n" +
                "CwUAA4GBABicNTrupn73jef/UjVnuTBNQ5OXp6CSkUq7fF9beVctDy5oJXUJvNTa\n" +
                "7dGVC1HgrsdirhRDOEAMADIM8qLScJE3Kjt8oCwKALgT1v05kEo1Gla2jnl/D6Cl\n" +
                "WrrdYHvsT/stivFh06j/e+EfYhI68p89JV9F5tWagFUJOTqpioik\n" +
                "-----END CERTIFICATE-----\n";

        return new Buffer()
                .writeUtf8(cert)
                .inputStream();
    }

    private static KeyStore newEmptyKeyStore(char[] password) throws KeyStoreException, NoSuchAlgorithmException,
            CertificateException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            InputStream in = null; // By convention, 'null' creates an empty key store.
            keyStore.load(in, password);
            return keyStore;
        } catch (IOException e) {
            // Loading from a null stream reads no data, so an IOException is treated as impossible
            // and raised unchecked.
            throw new AssertionError(e);
        }
    }

    public static SSLContext sslContextForTrustedCertificates(InputStream in) {
        try {
            // Put the certificates in a key store.
            char[] password = "password".toCharArray();
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // Every certificate in the stream is read, so several concatenated PEM blocks would
            // each become a key store entry.
            Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(in);
            // An empty key store would give trust managers that accept no server, so it fails
            // early with a clear message instead.
            if (certificates.isEmpty()) {
                throw new IllegalArgumentException("expected non-empty set of trusted certificates");
            }
            KeyStore keyStore = newEmptyKeyStore(password);
            int index = 0;
            for (Certificate certificate: certificates) {
                // Aliases are running indices, e.g. two certificates get "0" and "1"; distinct
                // aliases keep one entry from overwriting another.
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificate);
            }

            // Use it to build the key and trust managers.
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(
                    KeyManagerFactory.getDefaultAlgorithm());
            // The password must match the one the store was loaded with; the store holds only
            // trusted certificate entries.
            keyManagerFactory.init(keyStore, password);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagerFactory.getKeyManagers(),  trustManagerFactory.getTrustManagers(), new SecureRandom());
            return sslContext;
        } catch (GeneralSecurityException e) {
            // Checked security failures are rethrown unchecked, so callers of getClient need no
            // throws clause.
            throw new RuntimeException(e);
        }
    }
}
