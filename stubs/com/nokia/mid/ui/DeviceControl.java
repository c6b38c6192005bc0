package com.nokia.mid.ui;

/**
 * Stand-in for the handset's vibration device, which this host does not have: it only prints the
 * call it was asked to make.
 */
public class DeviceControl {

    public static void startVibra(int freq, long duration) {
        // Arguments go unchecked, unlike the handset's class.
        System.out.println("DeviceControl.startVibra(" + freq + ", " + duration + ")");
    }
}
