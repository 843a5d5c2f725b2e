/*
 * Holds one battery's readings as public fields; formatBatteryData fills them and toString prints
 * them all. A fresh instance keeps zero and null defaults, which the dashboard shows for a battery
 * that did not answer.
 */
package com.de.evdash.vo;

public class Battery {
    public int ID;
    public String BTRYTERMID;
    public int BTRYTOTCELL;
    public float BTRYBOXTEMP;
    public float BTRYTEMP;
    public float BTRYVOLT;
    public float BTRYCRRNT;
    /**
     * Read from a single byte, so it ranges from 0 to 255.
     */
    public int BTRYRESIDUAL;
    public int BTRYMSGCDE;
    public int BTRYSTAT;
    public String BTRYSTATUS;

    @Override
    public String toString() {
        return "Battery{" +
                "ID=" + ID +
                ", BTRYTERMID='" + BTRYTERMID + '\'' +
                ", BTRYTOTCELL=" + BTRYTOTCELL +
                ", BTRYBOXTEMP=" + BTRYBOXTEMP +
                ", BTRYTEMP=" + BTRYTEMP +
                ", BTRYVOLT=" + BTRYVOLT +
                ", BTRYCRRNT=" + BTRYCRRNT +
                ", BTRYRESIDUAL=" + BTRYRESIDUAL +
                ", BTRYMSGCDE=" + BTRYMSGCDE +
                ", BTRYSTAT=" + BTRYSTAT +
                ", BTRYSTATUS='" + BTRYSTATUS + '\'' +
                '}';
    }
}
