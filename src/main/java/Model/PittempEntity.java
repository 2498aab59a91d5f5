/*
 * Holds one record of ten String properties with plain getters and setters; no logic or validation
 * runs here.
 */
package Model;

public class PittempEntity {
	/**
	 * Every property, including the temperature and time values, is a String, so any conversion to
	 * numbers falls to callers. A property that was never set reads as null.
	 */
	private String Id;
	private String PitTemp;
	private String FanSpeed;
	private String PitTarget;
	private String MeatTempA;
	private String MeatTempB;
	private String MeatTempC;
	private String AddTime;
	private String TempUnit;
	private String Flag;

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getPitTemp() {
		return PitTemp;
	}
	public void setPitTemp(String pitTemp) {
		PitTemp = pitTemp;
	}
	public String getFanSpeed() {
		return FanSpeed;
	}
	public void setFanSpeed(String fanSpeed) {
		FanSpeed = fanSpeed;
	}
	public String getPitTarget() {
		return PitTarget;
	}
	public void setPitTarget(String pitTarget) {
		PitTarget = pitTarget;
	}
	public String getMeatTempA() {
		return MeatTempA;
	}
	public void setMeatTempA(String meatTempA) {
		MeatTempA = meatTempA;
	}
	public String getMeatTempB() {
		return MeatTempB;
	}
	public void setMeatTempB(String meatTempB) {
		MeatTempB = meatTempB;
	}
	public String getMeatTempC() {
		return MeatTempC;
	}
	public void setMeatTempC(String meatTempC) {
		MeatTempC = meatTempC;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getTempUnit() {
		return TempUnit;
	}
	public void setTempUnit(String tempUnit) {
		TempUnit = tempUnit;
	}
	public String getFlag() {
		return Flag;
	}
	public void setFlag(String flag) {
		Flag = flag;
	}
	
}
