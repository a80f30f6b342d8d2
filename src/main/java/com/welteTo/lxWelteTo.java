/*
 * Holds the shared control state that WeiShengPro reads when building frames: axes and trims start
 * at the 0.5 centre, every mode flag starts off, and Speed indexes the speed factor table.
 */
package com.welteTo;

public class lxWelteTo {

	public float Thro = 0.5f;
	public float Rudd = 0.5f;
	public float Aile = 0.5f;
	public float Elev = 0.5f;
	public float ThroTim = 0.5f;
	public float RuddTim = 0.5f;
	public float AileTim = 0.5f;
	public float ElevTim = 0.5f;
	public boolean TakeOff = false;
	public boolean Landing = false;
	public boolean Stop = false;
	public boolean Roll = false;/*翻滚*/
	public boolean ComeBack = false;/*自动返航*/
	public boolean Headless = false;
	public boolean Calibration = false;/*校准*/
	public boolean Height = false;
	public boolean hFollow = false;
	public boolean pFollow = false;
	public int Speed = 0;
	public int SpeedLevel = 3;
	private byte[] ctrlData = null;
}
