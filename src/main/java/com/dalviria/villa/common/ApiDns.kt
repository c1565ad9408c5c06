/*
 * Resolves host names for OkHttp with the system resolver and reorders the results so IPv4
 * addresses come before IPv6 ones.
 */
package com.dalviria.villa.common

import java.net.Inet4Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.ArrayList

import okhttp3.Dns

class ApiDns : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        try {
            val inetAddresses: MutableList<InetAddress> = ArrayList()
            for (address in InetAddress.getAllByName(hostname)) {
                println("哈哈哈")
                // IPv4 地址排在前面优先使用
                if (address is Inet4Address) {
                    println(address.hostAddress)
                    // Inserting at index 0 puts each IPv4 address ahead of all others, so several
                    // IPv4 results end up in reverse resolution order.
                    inetAddresses.add(0, address)
                } else {
                    println(address.hostName)
                    inetAddresses.add(address)
                }
            }
            return inetAddresses
        } catch (e: NullPointerException) {
            val unknownHostException =
                UnknownHostException("Broken system behaviour")
            unknownHostException.initCause(e)
            throw unknownHostException
        }
    }

}
