/*
 * Network queries built on NetworkInterface, WifiManager and ConnectivityManager, with the system
 * service names passed as decoded strings. getLocalIpAddress scans the interfaces and uses
 * isIpv4Address to choose an address. The two connectivity checks read the active network from
 * ConnectivityManager.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import codec.StringDecoder;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {

    /**
     * 获取内网IP地址
     *
     * @return ip地址
     */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are scanned in enumeration order and the first
            // non-loopback IPv4 match wins. Null is returned when nothing matches or a
            // SocketException is thrown.
            for (Enumeration<NetworkInterface> networkInterface = NetworkInterface.getNetworkInterfaces();
                 networkInterface.hasMoreElements(); ) {
                for (Enumeration<InetAddress> er =
                     networkInterface.nextElement().getInetAddresses(); er.hasMoreElements(); ) {
                    InetAddress inetAddress = er.nextElement();
                    if (!inetAddress.isLoopbackAddress() && isIpv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String getWifiIpAddress(Context context) {
        String wifiAddress = null;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(StringDecoder.decode(new byte[]{}, ""));
        // Null is returned when Wi-Fi is disabled.
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            // The Wi-Fi address int holds the first octet in its low byte, so 0x0101A8C0 yields
            // 192, 168, 1, 1 in that order. Masking with 0xFF after the shift keeps the top octet
            // non-negative when the sign bit is set.
            wifiAddress = (ipAddress & 0xFF) + StringDecoder.decode(new byte[]{}, "") +
                    (ipAddress >> 8 & 0xFF) +
                    StringDecoder.decode(new byte[]{}, "") +
                    (ipAddress >> 16 & 0xFF) +
                    StringDecoder.decode(new byte[]{}, "") +
                    (ipAddress >> 24 & 0xFF);
        }

        return wifiAddress;

    }

    /**
     * 判断是否为ipv4地址
     *
     * @param address 要判断的地址
     * @return 是true 否false
     */
    public static boolean isIpv4Address(String address) {
        // The address is rejected if it contains one decoded string or lacks another. After that,
        // only the number of parts from the split is tested, not their contents.
        if (address.contains(StringDecoder.decode(new byte[]{}, "")) ||
                !address.contains(StringDecoder.decode(new byte[]{}, "")))
            return false;
        String[] ipSegments = address.split(StringDecoder.decode(new byte[]{}, ""));
        // 不是4个片段
        if (ipSegments.length != 4)
            return false;
        return true;
    }

    /**
     * 检查是否有网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network, or one that is not available, counts as offline; otherwise the
        // connected state decides.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return false;

        } else {
            return networkInfo.isConnected();
        }
    }

    /**
     * 判断是否是wifi连接
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Only the type of the active network is compared; its connected state is not checked.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

}
