/*
 * Serializable snapshot of vehicle readings received over Bluetooth. It holds a time string;
 * integer states for key, door, shift, charging, network and location; speed, mileage, range,
 * remaining charge and satellite count; double voltages and current; and a longitude/latitude
 * pair. Every field has a plain getter and setter with no checks, so unset numbers read as 0 and
 * the time as null.
 */
package cn.com.gallelia.sxfs.bean;

import java.io.Serializable;

public class BlueToothStatBean implements Serializable{
    /**
     * The time is kept as the String it arrives as; nothing here parses it or checks its format.
     */
    private String btNowTime;
    /**
     * The state fields hold raw integer codes. This class gives them no meaning and does not
     * range-check them.
     */
    private int btKeyState;
    private int btDoorState;
    private int btShift;
    private int btSpeed;
    /**
     * Mileage and range are ints while the voltages and current are doubles, so callers must round
     * any fractional distance before calling the setters.
     */
    private int btTotalMileage;
    private double btBatteryVoltage;
    private double btTotalVoltage;
    private double btTotalCurrent;
    /**
     * Remaining electricity is an unchecked int, so its scale is whatever the sender uses.
     */
    private int btRemainingElectricity;
    private int btRange;
    private int btChargingState;
    private int btNetworkValue;
    private int btLocationState;
    private int btSatelliteSum;
    /**
     * Coordinates default to 0.0, so an unset position cannot be told apart from one explicitly
     * set to zero.
     */
    private double longitude;
    private double latitude;

    public String getBtNowTime() {
        return btNowTime;
    }

    public void setBtNowTime(String btNowTime) {
        this.btNowTime = btNowTime;
    }

    public int getBtKeyState() {
        return btKeyState;
    }

    public void setBtKeyState(int btKeyState) {
        this.btKeyState = btKeyState;
    }

    public int getBtDoorState() {
        return btDoorState;
    }

    public void setBtDoorState(int btDoorState) {
        this.btDoorState = btDoorState;
    }

    public int getBtShift() {
        return btShift;
    }

    public void setBtShift(int btShift) {
        this.btShift = btShift;
    }

    public int getBtSpeed() {
        return btSpeed;
    }

    public void setBtSpeed(int btSpeed) {
        this.btSpeed = btSpeed;
    }

    public int getBtTotalMileage() {
        return btTotalMileage;
    }

    public void setBtTotalMileage(int btTotalMileage) {
        this.btTotalMileage = btTotalMileage;
    }

    public double getBtBatteryVoltage() {
        return btBatteryVoltage;
    }

    public void setBtBatteryVoltage(double btBatteryVoltage) {
        this.btBatteryVoltage = btBatteryVoltage;
    }

    public double getBtTotalVoltage() {
        return btTotalVoltage;
    }

    public void setBtTotalVoltage(double btTotalVoltage) {
        this.btTotalVoltage = btTotalVoltage;
    }

    public double getBtTotalCurrent() {
        return btTotalCurrent;
    }

    public void setBtTotalCurrent(double btTotalCurrent) {
        this.btTotalCurrent = btTotalCurrent;
    }

    public int getBtRemainingElectricity() {
        return btRemainingElectricity;
    }

    public void setBtRemainingElectricity(int btRemainingElectricity) {
        this.btRemainingElectricity = btRemainingElectricity;
    }

    public int getBtRange() {
        return btRange;
    }

    public void setBtRange(int btRange) {
        this.btRange = btRange;
    }

    public int getBtChargingState() {
        return btChargingState;
    }

    public void setBtChargingState(int btChargingState) {
        this.btChargingState = btChargingState;
    }

    public int getBtNetworkValue() {
        return btNetworkValue;
    }

    public void setBtNetworkValue(int btNetworkValue) {
        this.btNetworkValue = btNetworkValue;
    }

    public int getBtLocationState() {
        return btLocationState;
    }

    public void setBtLocationState(int btLocationState) {
        this.btLocationState = btLocationState;
    }

    public int getBtSatelliteSum() {
        return btSatelliteSum;
    }

    public void setBtSatelliteSum(int btSatelliteSum) {
        this.btSatelliteSum = btSatelliteSum;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
