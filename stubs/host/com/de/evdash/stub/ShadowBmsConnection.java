package com.de.evdash.stub;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the device stand-in: a USB connection as Robolectric presents it, whose transfers reach
 * the JkBmsUnit behind each claimed interface and its endpoints.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowBmsConnection extends ShadowUsbDeviceConnection {

    private final List<UsbInterface> claimed = new CopyOnWriteArrayList<>();

    @Implementation
    @Override
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        JkBmsUnit unit = JkBmsUnit.at(intf);
        if (unit != null && unit.unplugged) {
            return false;
        }
        claimed.add(intf);
        return true;
    }

    @Implementation
    @Override
    protected boolean releaseInterface(UsbInterface intf) {
        return claimed.remove(intf);
    }

    @Implementation
    @Override
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        for (UsbInterface intf : claimed) {
            JkBmsUnit unit = JkBmsUnit.at(intf);
            if (intf.getId() == index && unit != null) {
                unit.setLineCoding(buffer, length);
                return length;
            }
        }
        return -1;
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        JkBmsUnit unit = JkBmsUnit.at(endpoint);
        if (unit == null || unit.unplugged || !claimed.contains(unit.usbInterface)) {
            return -1;
        }
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            unit.receive(buffer, offset, length);
            return length;
        }
        return unit.send(buffer, offset, Math.min(length, endpoint.getMaxPacketSize()), timeout);
    }
}
