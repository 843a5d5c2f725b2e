/*
 * Registers simulated USB-serial adapters with Robolectric's UsbManager: an FTDI device with one
 * interface per JkBmsUnit, or a single-interface device from another vendor. Each attach takes a
 * new device name and serial number from a static counter.
 */
package com.de.evdash.stub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

/**
 * Stand-in for USB-serial adapters (devices, not rebuilt), attached through Robolectric's USB host:
 * an FTDI one with a JkBmsUnit on each of its one or two ports, and one from another maker.
 */
public class UsbAdapters {

    private static int attached;

    public static UsbDevice attachFtdi(Context context, JkBmsUnit... units) {
        UsbInterface[] interfaces = new UsbInterface[units.length];
        for (int i = 0; i < units.length; i++) {
            interfaces[i] = serialInterface(i);
        }
        UsbDevice device = attach(context, "FTDI", 0x0403, 0x6010, interfaces);
        for (int i = 0; i < units.length; i++) {
            units[i].plug(device, i);
        }
        return device;
    }

    public static UsbDevice attachOtherMaker(Context context) {
        return attach(context, "Prolific", 0x067B, 0x2303, serialInterface(0));
    }

    /** Port n has interface n, with the bulk endpoints 1 + 2n (in) and 2 + 2n (out). */
    private static UsbInterface serialInterface(int id) {
        UsbInterface usbInterface = new UsbInterface(id, 0, null, UsbConstants.USB_CLASS_VENDOR_SPEC, 0xFF, 0xFF);
        usbInterface.setEndpoints(new Parcelable[]{
                new UsbEndpoint(UsbConstants.USB_DIR_IN | (1 + 2 * id), UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(2 + 2 * id, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        return usbInterface;
    }

    private static UsbDevice attach(Context context, String maker, int vendorId, int productId, UsbInterface... interfaces) {
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 50);
        configuration.setInterfaces(interfaces);
        attached++;
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/" + attached, vendorId, productId, 0, 0, 0,
                maker, "USB Serial", "1.0", new UsbConfiguration[]{configuration}, "S" + attached,
                false, false, false, false, false).build(new IUsbSerialReader.Default());
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        return device;
    }
}
