/*
 * Pairs one serial port with the Battery its replies fill.
 */
package com.de.evdash.vo;

import com.hoho.android.usbserial.driver.UsbSerialPort;

public class USBCommHolder {
    public UsbSerialPort usbPort;
    public Battery battery;
    public int btryNo;
}
