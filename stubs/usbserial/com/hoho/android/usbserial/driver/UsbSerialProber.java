package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for usb-serial-for-android's prober, which no registry serves: every attached device
 * with at least one serial interface (a bulk IN and a bulk OUT endpoint) gets a driver.
 */
public class UsbSerialProber {

    public static UsbSerialProber getDefaultProber() {
        return new UsbSerialProber();
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            UsbSerialDriver driver = new UsbSerialDriver(device);
            if (!driver.getPorts().isEmpty()) {
                drivers.add(driver);
            }
        }
        return drivers;
    }
}
