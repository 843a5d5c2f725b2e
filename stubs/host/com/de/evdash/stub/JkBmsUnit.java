package com.de.evdash.stub;

import android.hardware.usb.UsbDevice;

import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for a JK BMS unit on one port of a USB-serial adapter (a device, not rebuilt): written a
 * JK BMS read request on a line set to 115200 8N1, it answers with a JK BMS reply frame built from
 * its values, or with the bytes of answer as they are. A silent unit never answers; an unplugged
 * one can't be claimed, and its transfers fail.
 */
public class JkBmsUnit {

    private static final Map<String, JkBmsUnit> UNITS = new ConcurrentHashMap<>();
    // 115200 baud, one stop bit, no parity, 8 data bits, as SET_LINE_CODING lays them out
    private static final byte[] LINE_115200_8N1 = {0x00, (byte) 0xC2, 0x01, 0x00, 0x00, 0x00, 0x08};

    public String terminalId = "00000001";
    public int cells = 16;
    public int boxTemp = 25;
    public int batteryTemp = 25;
    /** volts */
    public double voltage = 52.0;
    /** amperes, above 0 while charging */
    public double current = 0;
    public int residual = 50;
    public boolean silent;
    public boolean unplugged;
    public byte[] answer;

    private byte[] lineCoding = new byte[0];
    private byte[] pending = new byte[0];

    /** Reads unit values from keys prefix + field name, e.g. unit.0.residual. */
    public static JkBmsUnit from(Properties p, String prefix) {
        JkBmsUnit unit = new JkBmsUnit();
        unit.terminalId = p.getProperty(prefix + "terminalId", unit.terminalId);
        unit.cells = Integer.parseInt(p.getProperty(prefix + "cells", "" + unit.cells));
        unit.boxTemp = Integer.parseInt(p.getProperty(prefix + "boxTemp", "" + unit.boxTemp));
        unit.batteryTemp = Integer.parseInt(p.getProperty(prefix + "batteryTemp", "" + unit.batteryTemp));
        unit.voltage = Double.parseDouble(p.getProperty(prefix + "voltage", "" + unit.voltage));
        unit.current = Double.parseDouble(p.getProperty(prefix + "current", "" + unit.current));
        unit.residual = Integer.parseInt(p.getProperty(prefix + "residual", "" + unit.residual));
        unit.silent = Boolean.parseBoolean(p.getProperty(prefix + "silent", "false"));
        String answer = p.getProperty(prefix + "answer");
        unit.answer = answer == null ? null : hexToBytes(answer);
        return unit;
    }

    void plug(UsbDevice device, int port) {
        UNITS.put(device.getDeviceName() + "#" + port, this);
    }

    /** The unit on a port of a device, or null. */
    static JkBmsUnit at(UsbDevice device, int port) {
        return UNITS.get(device.getDeviceName() + "#" + port);
    }

    synchronized void setLineCoding(byte[] data, int length) {
        lineCoding = Arrays.copyOf(data, length);
    }

    /** Takes what the app wrote on the port. */
    synchronized void receive(byte[] data, int offset, int length) {
        byte[] request = Arrays.copyOfRange(data, offset, offset + length);
        boolean readRequest = request.length > 8 && request[0] == 0x4E && request[1] == 0x57 && request[8] == 0x06;
        if (silent || !readRequest || !Arrays.equals(lineCoding, LINE_115200_8N1)) {
            return;
        }
        byte[] reply = answer != null ? answer : hexToBytes(frame());
        byte[] all = Arrays.copyOf(pending, pending.length + reply.length);
        System.arraycopy(reply, 0, all, pending.length, reply.length);
        pending = all;
        notifyAll();
    }

    /**
     * Hands the app at most length bytes of the reply, waiting up to timeout ms while the port stays
     * claimed; -1 when none came or the port was released.
     */
    synchronized int send(byte[] dest, int offset, int length, int timeout, BooleanSupplier claimed) {
        long end = System.currentTimeMillis() + timeout;
        try {
            while (claimed.getAsBoolean() && pending.length == 0) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return -1;
                }
                wait(Math.min(left, 10));
            }
        } catch (InterruptedException e) {
            return -1;
        }
        if (!claimed.getAsBoolean()) {
            return -1;
        }
        int n = Math.min(length, pending.length);
        System.arraycopy(pending, 0, dest, offset, n);
        pending = Arrays.copyOfRange(pending, n, pending.length);
        return n;
    }

    /** The reply to a read request: start, length, terminal id, command, source, type, fields, record, end, checksum. */
    String frame() {
        StringBuilder fields = new StringBuilder("79").append(hex(cells * 3, 1));
        for (int cell = 1; cell <= cells; cell++) {
            fields.append(hex(cell, 1)).append(hex(Math.round(voltage * 1000 / cells), 2));
        }
        fields.append("80").append(hex(boxTemp, 2))
                .append("81").append(hex(boxTemp, 2))
                .append("82").append(hex(batteryTemp, 2))
                .append("83").append(hex(Math.round(voltage * 100), 2))
                .append("84").append(hex(Math.round(Math.abs(current) * 100) | (current > 0 ? 0x8000 : 0), 2))
                .append("85").append(hex(residual, 1));
        String body = terminalId + "06" + "00" + "01" + fields + "00000000" + "68";
        // the length counts itself, the body and the checksum
        String frame = "4E57" + hex(2 + body.length() / 2 + 4, 2) + body;
        long sum = 0;
        for (byte b : hexToBytes(frame)) {
            sum += b & 0xFF;
        }
        return frame + hex(sum, 4);
    }

    private static String hex(long value, int bytes) {
        return String.format("%0" + (2 * bytes) + "X", value);
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
