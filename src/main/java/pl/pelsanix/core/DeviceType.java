/*
 * Device kinds with their numeric codes; fromCode scans all values and returns null for a code
 * that matches none.
 */
package pl.pelsanix.core;

public enum DeviceType {
  IndicatorDevice(22), ButtonDevice(38), MapDevice(19), LogDevice(20), StatDevice(63), CameraDevice(2), RgbDevice(58), SliderDevice(51), NumPadDevice(47);

  private DeviceType(int code) {
    this.code = code;
  }

  private int code;

  public static DeviceType fromCode(int code){
    for(DeviceType type : DeviceType.values())
      if (type.getCode() == code) return type;

    return null;
  }

  public int getCode() {
    return code;
  }
}
