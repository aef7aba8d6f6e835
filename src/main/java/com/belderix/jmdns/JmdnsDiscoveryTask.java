/*
 * Runs a search loop on a shared JmdnsAPI object. While its searching flag stays set, it first
 * fills in that object's missing local address or JmDNS instance. Once both exist, it calls
 * searchDevices with this task's service type and listener every three seconds.
 */
package com.belderix.jmdns;

import javax.jmdns.JmDNS;

/**
 * Jmdns搜索任务
 */
class JmdnsDiscoveryTask implements Runnable {
    private final String serviceType;
    private final JmdnsListener listener;
    final JmdnsAPI jmdnsApi;

    JmdnsDiscoveryTask(JmdnsAPI jmdnsApi, String serviceType, JmdnsListener listener) {
        this.jmdnsApi = jmdnsApi;
        this.serviceType = serviceType;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            while (jmdnsApi.isSearching) {
                if (jmdnsApi.localAddress != null && jmdnsApi.jmdns != null) {
                    jmdnsApi.searchDevices(serviceType, listener);
                    // The wait is in milliseconds and happens only after a search; the setup
                    // branch loops straight back without waiting.
                    Thread.sleep(3000);
                } else {
                    if (jmdnsApi.localAddress == null) {
                        jmdnsApi.localAddress = jmdnsApi.getLocalAddress();
                    }

                    if (jmdnsApi.jmdns == null) {
                        jmdnsApi.jmdns = JmDNS.create(jmdnsApi.localAddress);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, including an interrupted sleep or a failing JmDNS.create, ends the
            // loop and so ends the task.
            e.printStackTrace();
        }
    }
}
