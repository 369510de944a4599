// Stand-in for the maker's DNS library (com.zallarix.dns): puts the resolved address of a URL's
// host into the URL.
package com.zallarix.dns;

import android.content.Context;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class DnsClient {
    private final DnsResolver mResolver;

    public DnsClient(DnsResolver resolver, Context context) {
        this.mResolver = resolver;
    }

    public String resolveUrl(String url) throws IOException {
        try {
            URI uri = new URI(url);
            return new URI(uri.getScheme(), uri.getUserInfo(), mResolver.resolve(uri.getHost()), uri.getPort(),
                    uri.getPath(), uri.getQuery(), uri.getFragment()).toString();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
