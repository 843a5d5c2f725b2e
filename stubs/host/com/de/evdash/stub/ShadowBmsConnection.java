package com.de.evdash.stub;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the device stand-in: a USB connection as Robolectric presents it. Like a real one, it
 * reaches only its own device, by interface number and endpoint address, whatever device the
 * given interface or endpoint object came from; there the transfers reach the JkBmsUnit on that port.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowBmsConnection extends ShadowUsbDeviceConnection {

    @RealObject
    private UsbDeviceConnection realConnection;
    private final List<Integer> claimed = new CopyOnWriteArrayList<>();

    @Implementation
    @Override
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        JkBmsUnit unit = unit(intf.getId());
        if (unit != null && unit.unplugged) {
            return false;
        }
        claimed.add(intf.getId());
        return true;
    }

    @Implementation
    @Override
    protected boolean releaseInterface(UsbInterface intf) {
        return claimed.remove((Integer) intf.getId());
    }

    @Implementation
    @Override
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        JkBmsUnit unit = unit(index);
        if (unit == null || !claimed.contains(index)) {
            return -1;
        }
        unit.setLineCoding(buffer, length);
        return length;
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        // UsbAdapters gives port n the endpoints 1 + 2n (in) and 2 + 2n (out)
        int port = (endpoint.getEndpointNumber() - 1) / 2;
        JkBmsUnit unit = unit(port);
        if (unit == null || unit.unplugged || !claimed.contains(port)) {
            return -1;
        }
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            unit.receive(buffer, offset, length);
            return length;
        }
        return unit.send(buffer, offset, Math.min(length, endpoint.getMaxPacketSize()), timeout, () -> claimed.contains(port));
    }

    private JkBmsUnit unit(int port) {
        UsbDevice device = ReflectionHelpers.getField(realConnection, "mDevice");
        return JkBmsUnit.at(device, port);
    }
}
