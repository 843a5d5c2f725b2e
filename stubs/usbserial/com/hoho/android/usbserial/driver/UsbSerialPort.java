package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;

/**
 * Stand-in for usb-serial-for-android's port, which no registry serves: one serial interface of a
 * device, driven through Android's USB host API. The line is set with a CDC SET_LINE_CODING request.
 */
public class UsbSerialPort {

    public static final int STOPBITS_1 = 1;
    public static final int PARITY_NONE = 0;

    private static final int SET_LINE_CODING = 0x20;
    private static final int REQUEST_TYPE_CLASS_INTERFACE_OUT = 0x21;

    private final UsbDevice device;
    private final UsbInterface usbInterface;
    private final UsbEndpoint readEndpoint;
    private final UsbEndpoint writeEndpoint;
    private volatile UsbDeviceConnection connection;

    UsbSerialPort(UsbDevice device, UsbInterface usbInterface, UsbEndpoint readEndpoint, UsbEndpoint writeEndpoint) {
        this.device = device;
        this.usbInterface = usbInterface;
        this.readEndpoint = readEndpoint;
        this.writeEndpoint = writeEndpoint;
    }

    public UsbDevice getDevice() {
        return device;
    }

    public void open(UsbDeviceConnection connection) throws IOException {
        if (this.connection != null) {
            throw new IOException("Already open");
        }
        if (connection == null || !connection.claimInterface(usbInterface, true)) {
            throw new IOException("Could not claim interface " + usbInterface.getId());
        }
        this.connection = connection;
    }

    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        // baud rate (little endian), stop bits (0 is one), parity, data bits
        byte[] lineCoding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16),
                (byte) (baudRate >> 24), (byte) (stopBits - STOPBITS_1), (byte) parity, (byte) dataBits};
        // Every port gets the CDC SET_LINE_CODING request here with no range check, whereas the
        // library sends each chip family's own requests and its CDC driver rejects a bad baud rate
        // or data-bit count with IllegalArgumentException.
        if (openConnection().controlTransfer(REQUEST_TYPE_CLASS_INTERFACE_OUT, SET_LINE_CODING, 0,
                usbInterface.getId(), lineCoding, lineCoding.length, 5000) < 0) {
            throw new IOException("Setting parameters failed");
        }
    }

    public void write(byte[] src, int timeout) throws IOException {
        int offset = 0;
        while (offset < src.length) {
            int written = openConnection().bulkTransfer(writeEndpoint, src, offset, src.length - offset, timeout);
            if (written <= 0) {
                throw new IOException("Error writing " + (src.length - offset) + " bytes at offset " + offset);
            }
            offset += written;
        }
    }

    /**
     * Reads what came within timeout ms: 0 when nothing came, -1 once the port is closed.
     */
    public int read(byte[] dest, int timeout) throws IOException {
        UsbDeviceConnection c = connection;
        if (c == null) {
            // A closed port reads as -1 here, where the library's read throws IOException.
            return -1;
        }
        long start = System.currentTimeMillis();
        int n = c.bulkTransfer(readEndpoint, dest, 0, dest.length, timeout);
        // Android gives -1 both for a timeout and for a failed transfer.
        if (n < 0 && System.currentTimeMillis() - start < timeout && connection != null) {
            throw new IOException("Connection lost");
        }
        return Math.max(n, 0);
    }

    public void close() throws IOException {
        UsbDeviceConnection c = openConnection();
        connection = null;
        c.releaseInterface(usbInterface);
    }

    private UsbDeviceConnection openConnection() throws IOException {
        UsbDeviceConnection c = connection;
        if (c == null) {
            throw new IOException("Port not open");
        }
        return c;
    }
}
