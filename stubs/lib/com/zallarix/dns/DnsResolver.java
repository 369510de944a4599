// Stand-in for the maker's DNS library (com.zallarix.dns): resolves a host name with the
// system resolver.
package com.zallarix.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DnsResolver {

    public String resolve(String host) throws UnknownHostException {
        return InetAddress.getByName(host).getHostAddress();
    }
}
