/*
 * Callback interface that receives power station types, including one designated for batteries.
 */
package melneTo.powerStation;

public interface PowerStationListener {
	void addPowerStationType(PowerStationType powerStationType);

	void setBatteryPowerStationType(PowerStationType pst);
}
