/*
 * Builds a port for each interface with a bulk IN and bulk OUT endpoint, whatever the chip; the
 * library's drivers choose ports per chip family instead.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for usb-serial-for-android's driver, which no registry serves: one USB device, with a
 * port for each of its interfaces that has a bulk IN and a bulk OUT endpoint.
 */
public class UsbSerialDriver {

    private final UsbDevice device;
    private final List<UsbSerialPort> ports = new ArrayList<>();

    UsbSerialDriver(UsbDevice device) {
        this.device = device;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            UsbEndpoint readEndpoint = null, writeEndpoint = null;
            for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(e);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    readEndpoint = endpoint;
                } else {
                    writeEndpoint = endpoint;
                }
            }
            if (readEndpoint != null && writeEndpoint != null) {
                ports.add(new UsbSerialPort(device, usbInterface, readEndpoint, writeEndpoint));
            }
        }
    }

    public UsbDevice getDevice() {
        return device;
    }

    public List<UsbSerialPort> getPorts() {
        return ports;
    }
}
