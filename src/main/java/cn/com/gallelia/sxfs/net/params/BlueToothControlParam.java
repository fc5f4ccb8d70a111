/*
 * Sends a snapshot of a car's state to the Bluetooth control path with method code 1 and reads the
 * reply as a CarStatusResponse. The snapshot holds the plate, device number, time text and numeric
 * readings such as speed, mileage, voltages, charge state, signal, satellite count and position. A
 * caller fills these through the setters, then getObjectParams copies them into the inherited
 * objectParams map, so numeric readings travel with their own types rather than as strings.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.CarStatusResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class BlueToothControlParam extends AbstractParam {

    private String carPlateNo;
    private String deviceNo;
    private String nowDate;
    /**
     * Readings are boxed Integer and Double fields, so a reading the caller never sets stays null
     * instead of defaulting to 0 as a primitive would.
     */
    private Integer carStatus;
    private Integer carDoorStatus;
    private Integer gears;
    private Double speed;
    private Double mileage;
    private Double auxBatteryVoltage;
    private Double voltage;
    private Double electricity;
    private Double power;
    private Double rangeMileage;
    private Integer chargeState;
    private Integer networkSignalValue;
    private Integer positionStatus;
    private Integer satelliteNum;
    private Double longitude;
    private Double latitude;

    public void setCarPlateNo(String carPlateNo) {
        this.carPlateNo = carPlateNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    public void setCarStatus(Integer carStatus) {
        this.carStatus = carStatus;
    }

    public void setCarDoorStatus(Integer carDoorStatus) {
        this.carDoorStatus = carDoorStatus;
    }

    public void setGears(Integer gears) {
        this.gears = gears;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public void setMileage(Double mileage) {
        this.mileage = mileage;
    }

    public void setAuxBatteryVoltage(Double auxBatteryVoltage) {
        this.auxBatteryVoltage = auxBatteryVoltage;
    }

    public void setVoltage(Double voltage) {
        this.voltage = voltage;
    }

    public void setElectricity(Double electricity) {
        this.electricity = electricity;
    }

    public void setPower(Double power) {
        this.power = power;
    }

    public void setRangeMileage(Double rangeMileage) {
        this.rangeMileage = rangeMileage;
    }

    public void setChargeState(Integer chargeState) {
        this.chargeState = chargeState;
    }

    public void setNetworkSignalValue(Integer networkSignalValue) {
        this.networkSignalValue = networkSignalValue;
    }

    public void setPositionStatus(Integer positionStatus) {
        this.positionStatus = positionStatus;
    }

    public void setSatelliteNum(Integer satelliteNum) {
        this.satelliteNum = satelliteNum;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+ "/app/blueTooth/blueToothControl.do";
    }

    @Override
    public Map<String, String> getParams() {
        // This request puts nothing into the string parameter map, and all of its data goes
        // through getObjectParams.
        return null;
    }
    @Override
    public Map<String,Object> getObjectParams() {
        // Only the three strings go through StringUtil.toStringValues. The sixteen readings below
        // are put as the field objects themselves.
        objectParams.put("carPlateNo", StringUtil.toStringValues(carPlateNo));
        objectParams.put("deviceNo", StringUtil.toStringValues(deviceNo));
        objectParams.put("nowDate", StringUtil.toStringValues(nowDate));
        // Keys match field names one to one, so adding a reading means adding a field, a setter
        // and a put here.
        objectParams.put("carStatus", carStatus);
        objectParams.put("carDoorStatus", carDoorStatus);
        objectParams.put("gears", gears);
        objectParams.put("speed", speed);
        objectParams.put("mileage", mileage);
        objectParams.put("auxBatteryVoltage", auxBatteryVoltage);
        objectParams.put("voltage", voltage);
        objectParams.put("electricity", electricity);
        objectParams.put("power", power);
        objectParams.put("rangeMileage", rangeMileage);
        objectParams.put("chargeState", chargeState);
        objectParams.put("networkSignalValue", networkSignalValue);
        objectParams.put("positionStatus", positionStatus);
        objectParams.put("satelliteNum", satelliteNum);
        // Longitude and latitude go out as two separate Double entries, not as one combined
        // position value.
        objectParams.put("longitude", longitude);
        objectParams.put("latitude", latitude);
        return objectParams;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return CarStatusResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
