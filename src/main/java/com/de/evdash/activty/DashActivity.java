/*
 * Runs the full-screen dashboard screen, which shows GPS speed, each battery's charge and
 * temperature, the average charge, an estimated range, a status message and a debug text field.
 * Battery readings passed to showBatteryInfo go through manageBatteryDisplay, which stores the
 * charge in btry1 or btry2 and then redraws all three charge labels and the range from those two
 * fields. USB setup is delegated to USBUtils, three seconds after creation and again on each tap
 * of the average-charge label. GPS speed updates are registered in onResume and removed in
 * onPause.
 */
package com.de.evdash.activty;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.de.evdash.R;
import com.de.evdash.usb.USBUtils;
import com.de.evdash.util.EVDisplayUtil;
import com.de.evdash.vo.Battery;
import com.google.android.material.textfield.TextInputEditText;

public class DashActivity extends AppCompatActivity implements LocationListener {

    /**
     * Charging icons for battery 1 and battery 2; showBatteryInfo hides each one while that
     * battery's BTRYSTAT is 0 and shows it otherwise.
     */
    ImageView charge1,charge2;
    TextInputEditText debug_text;
    private TextView  showspeed,showbtryprcntg,showbtryprcntg1,showbtryprcntg2,estimrange,showtemp1,showtemp2,msglabel;
    private LocationManager locationManager;
    /**
     * Last known charge of battery 1 and battery 2. Every label refresh reads both, so a reading
     * for one battery also redraws the other with its previous value.
     */
    private int btry1 =0,btry2=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash);

        showspeed = findViewById(R.id.showspeed);
        showbtryprcntg = findViewById(R.id.showbtryprcntg);
        showbtryprcntg1 = findViewById(R.id.showbtryprcntg1);
        showbtryprcntg2 = findViewById(R.id.showbtryprcntg2);
        estimrange = findViewById(R.id.estimrange);
        showtemp1 = findViewById(R.id.showtemp1);
        showtemp2 = findViewById(R.id.showtemp2);
        debug_text = findViewById(R.id.debug_text);
        msglabel = findViewById(R.id.msglabel);
        charge1 = findViewById(R.id.charge1);
        charge2 = findViewById(R.id.charge2);
        // Tapping the average-charge label clears the debug text and runs USB setup again, so
        // device lookup can be retried by hand.
        showbtryprcntg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("CHANGED","CLICKEDDD");
                clearDebug();
                actOnUsb();
            }
        });


        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        View decorView = getWindow().getDecorView();
        // Hides both the navigation bar and the status bar; the system can show them again on user
        // interaction, which the listener below undoes.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN );

        // Hide the status bar again whenever it reappears.

        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            // Reacts only when the fullscreen bit has been cleared, so re-applying the flags does
            // not trigger another round.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        });

        // Asks only when neither location permission is held; updates are registered in onResume,
        // which needs both permissions granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},1);
        }

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        btry1 =0;
        btry2 =0;
        // Draws the starting state: battery 1 is set to 0, and every label and the range are
        // computed from two zero charges.
        manageBatteryDisplay(1,0);
        showMsg("Initializing....");
        // The Handler uses the looper of the thread running onCreate, the main thread, so the
        // delayed runnable may update views; USB setup starts 3000 ms after creation.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMsg("Setup Started...");
                actOnUsb();
            }
        }, 3000);

    }
    /**
     * Creates a new USBUtils bound to this activity on every call and asks it to enumerate USB
     * devices; nothing from earlier calls is kept in this class.
     */
    public void actOnUsb()
    {

        USBUtils usbUtils =new USBUtils(this);
        usbUtils.getUSBDevices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requires both fine and coarse permission, so with only one granted no speed updates are
        // requested. A minimum time and distance of 0 ask for every GPS fix.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same permission check as onResume, so updates are removed exactly when they
        // could have been registered.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Location speed is in metres per second; multiplying by 3600 and dividing by 1000 gives
        // km/h, e.g. 12.5 m/s becomes 45.00 km/h. A fix without speed reports 0.
        float nCurrentSpeed = location.getSpeed() * 3600 / 1000;
        // String.format uses the default locale, so the decimal separator can be a comma.
        showspeed.setText(String.format ("%.2f km/h",nCurrentSpeed));
        Log.i("LOCATION","Location Changed");
    }

    /**
     * Battery 0 is the average label, while 1 and 2 are the per-battery labels; any other number
     * changes nothing. The colour comes from EVDisplayUtil for val, and the text for battery 1 is
     * read from btry1, which manageBatteryDisplay passes in as val.
     */
    public void showBatteryDetails(int battery,int val)
    {


        if(battery== 1)
        {
            showbtryprcntg1.setText(btry1 +" %");
            showbtryprcntg1.setTextColor(EVDisplayUtil.getBatteryStatusColor(val));
        }
        else if(battery== 2)
        {
            showbtryprcntg2.setText(val +" %");
            showbtryprcntg2.setTextColor(EVDisplayUtil.getBatteryStatusColor(val));
        }
        if(battery == 0)
        {
            showbtryprcntg.setText(val +" %");
            showbtryprcntg.setTextColor(EVDisplayUtil.getBatteryStatusColor(val));
        }
    }
    public void showRange(int range)
    {
        estimrange.setText(range + " Km");
        estimrange.setTextColor(EVDisplayUtil.getRangeColor(range));
    }
    /**
     * Stores val for battery 1 or 2 (any other number stores nothing), then redraws everything.
     * Fields must be updated before the average is taken: after (1, 80) with btry2 at 60, the
     * labels show 80 % and 60 %, and the average and range use EVDisplayUtil's result for 80 and
     * 60.
     */
    public void manageBatteryDisplay(int battery, int val)
    {
        if(battery == 1)
        {
            btry1 = val;
        }
        else if(battery == 2)
        {
            btry2 = val;
        }
        showBatteryDetails(1, btry1);
        showBatteryDetails(2, btry2);
        int averageBattery = EVDisplayUtil.getAverageBattery(btry1, btry2);
        showBatteryDetails(0, averageBattery);
        showRange(EVDisplayUtil.getAvailableRangeFromRemainingBtry(averageBattery));
    }
    public void addDebug(String str)
    {
        // Appends with "-??-" before each entry, so after clearDebug and then addDebug("a") the
        // field reads "-??-a".
        debug_text.setText(debug_text.getText()+"-??-"+str);
    }
    public void clearDebug()
    {
        debug_text.setText("");
    }
    public void showMsg(String str)
    {
        msglabel.setText(str);
    }

    public void showToast(String str)
    {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }
    /**
     * A btryNo of 0 feeds battery 1; every other value feeds battery 2.
     */
    public void showBatteryInfo(Battery batteryinfo, int btryNo)
    {
        // Both branches write the same kinds of values, to the battery-1 or battery-2 views. Any
        // exception, including a null batteryinfo, is caught and shown in the message label
        // instead of being thrown.
        try {

                if (btryNo == 0) {
                    manageBatteryDisplay(1, batteryinfo.BTRYRESIDUAL);
                    showtemp1.setText("Temp " + batteryinfo.BTRYBOXTEMP + " / " + batteryinfo.BTRYTEMP);
                    // Colour follows the hotter of the two readings, cast to int: with box 30 and
                    // cell 35, the value 35 is passed.
                    showtemp1.setTextColor(EVDisplayUtil.getTempColor((int) (batteryinfo.BTRYTEMP > batteryinfo.BTRYBOXTEMP ? batteryinfo.BTRYTEMP : batteryinfo.BTRYBOXTEMP)));

                    if (batteryinfo.BTRYSTAT == 0) {
                        charge1.setVisibility(View.GONE);
                    } else {
                        charge1.setVisibility(View.VISIBLE);
                        // A charging battery overwrites the status message, but BTRYSTAT 0 only
                        // hides the icon and leaves the message as it was.
                        showMsg("BATTERY CHARGING");
                    }
                } else {
                    manageBatteryDisplay(2, batteryinfo.BTRYRESIDUAL);
                    showtemp2.setText("Temp " + batteryinfo.BTRYBOXTEMP + " / " + batteryinfo.BTRYTEMP);
                    showtemp2.setTextColor(EVDisplayUtil.getTempColor((int) (batteryinfo.BTRYTEMP > batteryinfo.BTRYBOXTEMP ? batteryinfo.BTRYTEMP : batteryinfo.BTRYBOXTEMP)));
                    if (batteryinfo.BTRYSTAT == 0) {
                        charge2.setVisibility(View.GONE);
                    } else {
                        charge2.setVisibility(View.VISIBLE);
                        showMsg("BATTERY CHARGING");
                    }
                }
        }
        catch (Exception e)
        {
            showMsg("ERROR SHOW PARAM "+e.getMessage());
        }
    }


}
