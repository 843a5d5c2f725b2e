/*
 * Finds USB serial adapters whose manufacturer reports FTDI, sends each one a fixed request frame
 * over and over, and turns the reply into a Battery shown on the DashActivity. getUSBDevices
 * builds one USBCommHolder per matching port and starts a 15-second Handler loop that reschedules
 * itself and alternates between the first two holders. Each poll opens the port, starts a
 * SerialInputOutputManager whose onNewData appends to recdBytes, and writes the request. A
 * separate 5-second loop waits for the line to go quiet, closes everything and hands the collected
 * hex to JKBMSMange. connection, usbIoManager, recntDate, crrBtryNo and recdBytes are overwritten
 * by each poll and read by that loop, so they describe only the latest poll.
 */
package com.de.evdash.usb;

import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.de.evdash.activty.DashActivity;
import com.de.evdash.util.JKBMSMange;
import com.de.evdash.util.Logger;
import com.de.evdash.vo.Battery;
import com.de.evdash.vo.USBCommHolder;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class USBUtils implements SerialInputOutputManager.Listener{

    private DashActivity callingActivity;
    private UsbManager usbManager;
    /**
     * Created lazily by getUSBDevices; positions 0 and 1 are the only ones the poll loop reads.
     */
    private List<USBCommHolder> batteryHolder;
    private UsbSerialDriver usbDriver;
    private UsbDeviceConnection connection;
    /**
     * Tick counter whose parity picks the battery; it runs from 0 to 60 and then wraps.
     */
    private int btryCommCount;
    /**
     * Time of the last received chunk, or of the poll start; the quiet check measures from it.
     */
    private Date recntDate;
    private SerialInputOutputManager usbIoManager;
    /**
     * Index into batteryHolder of the battery being polled, read later by the quiet check and the
     * show methods.
     */
    private int crrBtryNo;
    /**
     * Reply bytes gathered across onNewData calls for the current poll; starts empty and is reset
     * after each parse.
     */
    private byte[] recdBytes= new byte[0];

    public USBUtils(DashActivity dashActivity) {
        callingActivity=dashActivity;
    }

    public void getUSBDevices() {
        try {

            if(batteryHolder ==null){
                batteryHolder =new ArrayList<>();
            }

            usbManager = (UsbManager) callingActivity.getSystemService(Context.USB_SERVICE);
            usbManager.getDeviceList();

            UsbSerialProber prober = UsbSerialProber.getDefaultProber();
            List<UsbSerialDriver> availableDrivers = prober.findAllDrivers(usbManager);
            if (availableDrivers.isEmpty()) {
                callingActivity.showMsg("INVALID! No Devices");
            } else {
                for (UsbSerialDriver driver : availableDrivers) {
                    usbDriver = driver;
                    // Each device is opened only for the scan and closed again below; openDevice
                    // can return null, which the close check allows for.
                    connection=usbManager.openDevice(driver.getDevice());
                    // only FTDI adapters are treated as battery links
                    for (UsbSerialPort port : driver.getPorts()) {
                        if ("FTDI".equalsIgnoreCase(port.getDevice().getManufacturerName())) {
                            callingActivity.showMsg("Device detected");
                            USBCommHolder h=new USBCommHolder();
                            h.usbPort=port;
                            h.btryNo=1;
                            h.battery=new Battery();
                            batteryHolder.add(h);
                        }
                    }
                    if(connection!=null){
                        connection.close();
                    }
                }
                if(batteryHolder.size()==0){
                    callingActivity.showMsg("INVALID! NO BATTERY DETECTED ");
                }else{
                    callingActivity.showMsg(" DETAILS READING ");
                    callingActivity.clearDebug();
                    // Starting at zero makes the first tick poll holder 0.
                    btryCommCount=0;
                    startBatteryComm();
                }
            }

        }
        catch (Exception e){
            Logger.log("ERROR WHILE WRITING "+e.getMessage());
            Logger.log("ERROR WHILE WRITING "+e.toString());
            callingActivity.showMsg("INIT ERROR "+e.getMessage());
        }
    }

    // polls the batteries alternately every 15 seconds
    private void startBatteryComm() {
        // A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
        // that has one; each run schedules the next, which keeps a single chain going.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Even ticks poll holder 0 and odd ticks poll holder 1; with a single holder the
                // odd ticks do nothing, so it is read every 30 seconds.
                if(btryCommCount%2==0){
                    crrBtryNo =0;
                    startPortComm(batteryHolder.get(0));
                }else if(batteryHolder.size()>1){
                    crrBtryNo =1;
                    startPortComm(batteryHolder.get(1));
                }
                btryCommCount=btryCommCount+1;
                // The tick at 60 and the next one at 0 are both even, so holder 0 is polled twice
                // in a row at the wrap.
                if(btryCommCount>60){
                    btryCommCount=0;
                }
                startBatteryComm();
            }
        };
        handler.postDelayed(runnable, 15000);
    }
    private void startPortComm(USBCommHolder btryHolder) {

        try {
            UsbSerialPort port=btryHolder.usbPort;
            // The connection is reopened for every poll and closed by the quiet check once the
            // reply is in.
            connection=usbManager.openDevice(port.getDevice());
            port.open(connection);
            port.setParameters(115200, 8, UsbSerialPort.STOPBITS_1,
                    UsbSerialPort.PARITY_NONE);

            // Replies arrive on the manager's own reader thread through onNewData.
            usbIoManager = new SerialInputOutputManager(port, this);
            // Setting this before the check starts gives the quiet timer a baseline even if no
            // byte ever arrives.
            recntDate = new Date();
            verifyDataReceived();
            usbIoManager.start();

            // Fixed request frame as hex text; it starts with the same 4E57 that formatBatteryData
            // requires at the start of a reply.
            String write = "4E57" +
                    "00" +
                    "13" +
                    "00" +
                    "00" +
                    "00" +
                    "00" +
                    "06" +
                    "03" + "00" + "00" + "00000000" +
                    "68" + "00" + "00" + "01" +
                    "29" +
                    "0D0A0B01";

            byte[] bytes = hexToBytes(write);


            // The timeout is 5000 ms; if the write fails, the quiet check still runs and reports
            // whatever the reader gathered.
            port.write(bytes,5000);


        }
        catch (Exception e){
            callingActivity.showMsg("ERROR startPort "+crrBtryNo+"::"+e.getMessage() +":"+ e.getLocalizedMessage());
        }
    }

    @Override
    public void onNewData(byte[] bytes) {
        // A reply may come in several chunks, so each chunk is appended and the quiet timer
        // restarted.
        recdBytes=addBytes(recdBytes,bytes);
        recntDate= new Date();
    }

    // waits until no data has arrived for 5 seconds, then closes the port and parses the reply
    private void verifyDataReceived() {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Checks run every 5 seconds, so closing happens 5 to 10 seconds after the last
                // byte: data that last came at 3 s is seen as quiet only by the check at 10 s (a 7
                // s gap).
                if (new Date().getTime() - recntDate.getTime() > 5000) {
                    try {
                        callingActivity.showToast("Battery Details Found : "+crrBtryNo);
                                                batteryHolder.get(crrBtryNo).usbPort.close();
                        usbIoManager.stop();
                        connection.close();

                        // Fewer than 10 bytes counts as no answer and shows a zeroed Battery.
                        if(recdBytes.length<10){
                            callingActivity.showMsg("BATTERY NO " + crrBtryNo + " NOT RESPONDING");
                            showZeroBatteryParam();
                            recdBytes=new byte[0];
                            return;
                        }else{
                            callingActivity.showMsg("Battery No "+crrBtryNo);
                            Battery batteryInfo=batteryHolder.get(crrBtryNo).battery;
                            boolean success = JKBMSMange.formatBatteryData(bytesToHexString(recdBytes), batteryInfo, callingActivity);
                            if (success) {
                                callingActivity.showToast("Showing Battery Parameters : "+crrBtryNo);
                                showBatteryParams();

                            } else {
                                callingActivity.showMsg("ERROR-DATA:" + bytesToHexString(recdBytes));
                            }
                        }

                        // Clear the buffer so the next poll starts from an empty reply.
                        recdBytes=new byte[0];
                    } catch (Exception e) {
                        callingActivity.showMsg("Exception " + e.getMessage());
                    }
                } else {
                    verifyDataReceived();
                }
            }

        };
        // Each check that still sees traffic schedules another, so one chain runs per poll.
        handler.postDelayed(runnable, 5000);
    }


    @Override
    public void onRunError(Exception e) {
        // called on the reader thread, and only the UI thread may touch the views
        callingActivity.runOnUiThread(() -> callingActivity.showMsg("ERROR RECEIVE DATA : "+e.getMessage()));
    }

    public void showBatteryParams() {
        callingActivity.showMsg("");
        callingActivity.showBatteryInfo(batteryHolder.get(crrBtryNo).battery, crrBtryNo);

    }

    public void showZeroBatteryParam() {
        callingActivity.showBatteryInfo(new Battery(), crrBtryNo);
    }

    public static byte[] hexToBytes(String hexString) {
        // Two hex characters make one byte, and an odd trailing character is ignored; values above
        // 7F wrap, so "FF" gives 255, stored as -1.
        int len = hexString.length()/2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
        return result;
    }

    public static String bytesToHexString(byte[] bArray) {

        StringBuilder sb = new StringBuilder("");
        if (bArray != null && bArray.length > 0) {
            for (int i = 0; i < bArray.length; i++) {
                // Masking with 0xFF undoes sign extension, so byte -1 gives "ff" rather than eight
                // f's; single digits get a leading zero, so 10 becomes "0A".
                String sTemp = Integer.toHexString(0xFF & bArray[i]);
                sTemp = sTemp.toUpperCase();
                if (sTemp.length() < 2) {
                    sb.append(0);
                }
                sb.append(sTemp);
            }
            return sb.toString();
        }
        // Returns null, not an empty string, for null or empty input.
        return null;
    }

    public static byte[] addBytes(byte[] bytes1, byte[] bytes2) {

        // copyOf keeps bytes1 and pads with zeros to the combined length; arraycopy then fills
        // that tail with bytes2.
        byte[] retBytes = Arrays.copyOf(bytes1, bytes1.length + bytes2.length);
        System.arraycopy(bytes2, 0, retBytes, bytes1.length, bytes2.length);
        return retBytes;

    }

}
