/*
 * Builds byte command frames from the axis, trim and flag fields inherited from lxWelteTo.
 * getValue turns one axis value (nominally 0..1) plus its trim into a clamped 0..255 byte.
 * getCtrlData packs four axes, a flag byte and an XOR checksum into an 8-byte frame between 0x66
 * and 0x99, and getHyCtrlData builds a 20-byte frame with a length byte and two flag bytes.
 * changeVl_aile and changeVl_elev overwrite one axis byte in a frame already built and refresh its
 * checksum, and Printf logs a frame.
 */
package com.welteTo;

import android.util.Log;

import java.util.Locale;

public class WeiShengPro extends lxWelteTo {

    
    private static final int MaxSpeedValue = 3;
    
    private static final float MaxUdrlValue = 255.F;
    
    private static final float MaxTimValue = 63.F;

    
    private static final float[] SpeedVl = new float[MaxSpeedValue + 1];

    public void destroy() {
    	//Do Nothing.
    }

    
    public WeiShengPro() {
        // Math.max(3, 1) is 3, so SpeedLevel equals the highest valid index into SpeedVl.
        SpeedLevel = Math.max(MaxSpeedValue, 1);
        
        // SpeedVl is static, so each construction rewrites the same four factors into the one
        // table that all instances share.
        SpeedVl[0] = 0.3f;
        SpeedVl[1] = 0.6f;
        SpeedVl[2] = 1.0f;
        SpeedVl[3] = 0.25f;
    }

    
    /**
     * Out-of-range speed is clamped to 0..3 rather than rejected.
     */
    public byte getValue(float V, float Tim, int speed, boolean rev) {
    	if(speed<0)
    		speed = 0;
    	else if(speed>SpeedVl.length-1)
    		speed = SpeedVl.length-1 ;
    	
    	double v;
		if (rev) {
			// Centred mapping: with V = 0.5, Tim = 0.5 and speed 2 (factor 1.0), v = 0 + 127.5 + 0
			// = 127.5, and with V = 1.0 it is 255; the trim adds up to ±31.5.
			v = (V - 0.5F) * (SpeedVl[speed] * MaxUdrlValue)
					+ MaxUdrlValue / 2 
					+ (Tim - 0.5F ) * MaxTimValue;
			// Results below 0 or above 255 are clamped, and any result within 1 of 127.5 snaps to
			// exactly 127.5 so a near-centred stick reads as centre.
			v = v < 0.0 ? 0.0 : (v > MaxUdrlValue ? MaxUdrlValue
					: Math.abs(v - MaxUdrlValue / 2) < 1.0 ? MaxUdrlValue / 2
							: v);
		} else {
			// Uncentred mapping starts from 0 at V = 0, so V = 0.5 with factor 1.0 and centred
			// trim gives 127.5.
			v = V * (SpeedVl[speed] * MaxUdrlValue) + (Tim - 0.5F)
					* MaxTimValue;
			v = v < 0.0 ? 0.0 : (v > MaxUdrlValue ? MaxUdrlValue
					: Math.abs(v - MaxUdrlValue / 2) < 1.0 ? MaxUdrlValue / 2
							: v);
		}
    	
        // 127.5 rounds to 128, which the cast stores as -128 (0x80); values above 127 wrap to
        // negative bytes.
        return (byte)Math.round(v);
    }

    
    /**
     * XOR of bytes from offset through end inclusive.
     * Out-of-range arguments return 0.
     */
    public byte getCheckSum(byte[] srcBuff, int srcLen, int offset, int end) {
        byte sum = 0;
        if (srcBuff != null && srcLen > 0 && offset >=0 && offset < srcLen && end >= offset && end < srcLen) {
            for (int index = offset; index <= end; index ++) {
                sum ^= srcBuff[index];
            }
        }
        return sum;
    }

    public byte[] getCtrlData() {
        byte[] buff = new byte[8];
        buff[0] = 0x66;
        
        buff[1] = getValue(Aile, AileTim, Speed, true);
        buff[2] = getValue(Elev, ElevTim, Speed, true);
        // Throttle always uses speed index 2 (factor 1.0) and is centred only when Height is set.
        buff[3] = getValue(Thro, ThroTim, MaxSpeedValue-1, Height);
        buff[4] = getValue(Rudd, RuddTim, Speed, true);
        
        byte flag = 0;
        flag |= TakeOff ? 0x01 : 0;
        flag |= Landing ? 0x02 : 0;
        flag |= Stop ? 0x04 : 0;
        flag |= Roll ? 0x08 : 0;
        flag |= Headless ? 0x10 : 0;
        flag |= ComeBack ? 0x20 : 0;
        flag |= Height ? 0x40 : 0;
        flag |= Calibration ? 0x80 : 0;
        buff[5] = flag;
        
        // The checksum covers the four axis bytes and the flag byte, and excludes the header and
        // trailer.
        buff[6] = getCheckSum(buff, buff.length, 1, 5);
        buff[7] = (byte)0x99;
        
        return buff;
    }

    public byte[] getHyCtrlData() {
        byte[] buff = new byte[20];
		buff[0] = 0x66;
		buff[1] = (byte)buff.length;
        
        buff[2] = getValue(Aile, AileTim, Speed, true);
        buff[3] = getValue(Elev, ElevTim, Speed, true);
        buff[4] = getValue(Thro, ThroTim, MaxSpeedValue-1, Height);
        buff[5] = getValue(Rudd, RuddTim, Speed, true);
        
        byte flag = 0;
        // TakeOff and Landing share bit 0 in this frame.
        flag |= (TakeOff | Landing) ? 0x01 : 0;
        flag |= Stop ? 0x02 : 0;
        flag |= Calibration ? 0x04 : 0;
        flag |= Roll ? 0x08 : 0;
        buff[6] = flag;
        
        flag = 0;
        flag |= Headless ? 0x01 : 0;
        flag |= Height ? 0x02 : 0;
        flag |= pFollow ? 0x04 : 0;
        flag |= hFollow ? 0x80 : 0;
        buff[7] = flag;
        
        buff[8] = 0;
        buff[9] = 0;
        buff[10] = 0;
        buff[11] = 0;
        buff[12] = 0;
        buff[13] = 0;
        buff[14] = 0;
        buff[15] = 0;
        buff[16] = 0;
        buff[17] = 0;
        // buff.length - 3 is 17, so bytes 2..17 are XORed, leaving out header, length byte,
        // checksum and trailer.
        buff[18] = getCheckSum(buff, buff.length, 2, buff.length - 3);//校验和
        buff[19] = (byte)0x99;
        
        return buff;
    }

    
    public void changeVl_aile(byte[] CmdRaw, byte power, int proType) {
    	if(CmdRaw==null)
    		return;
    	
    	// proType 0 edits the 8-byte frame and proType 1 edits the 20-byte one. The checksum must be
    	// recomputed after the byte changes, or the frame no longer matches it.
    	switch(proType) {
		case 0:
			CmdRaw[1] = power;
			CmdRaw[6] = getCheckSum(CmdRaw, CmdRaw.length, 1, 5);
			break;
		case 1: 
			// In the 20-byte frame the axes start at index 2, one past the length byte.
			CmdRaw[2] = power;
			CmdRaw[18] = getCheckSum(CmdRaw, CmdRaw.length, 2, 17);
			break;
    	}
    }

    
    public void changeVl_elev(byte[] CmdRaw, byte power, int proType) {
    	if(CmdRaw==null)
    		return;
    	
    	switch(proType) {
		case 0: 
			CmdRaw[2] = power;
			CmdRaw[6] = getCheckSum(CmdRaw, CmdRaw.length, 1, 5);
			break;
		case 1: 
			CmdRaw[3] = power;
			CmdRaw[18] = getCheckSum(CmdRaw, CmdRaw.length, 2, 17);
			break;
    	}
    }

    /**
     * proType 0 reads eight bytes and proType 1 reads twenty, so a shorter buffer throws an index
     * exception.
     */
    public void Printf(byte[] buff, int proType) 
    {
    	if(buff==null)
    		return;
    	
    	switch(proType) {
    	case 0: {
    		Log.d("WeiShengPro", String.format(Locale.ENGLISH, 
    				"(%d) %02x (%02x %02x %02x %02x) %02x %02x %02x     (%.2f %.2f %.2f %.2f | %.2f %.2f %.2f %.2f)", 
    				buff.length, buff[0], buff[1], buff[2], buff[3],buff[4], buff[5], buff[6], buff[7],Aile, Elev, Thro, Rudd, AileTim, ElevTim, ThroTim, RuddTim));
    	}break;
    	case 1: {
    		Log.d("huiyuanPro", String.format(Locale.ENGLISH, 
    				"(%d) %02x %02x (%02x,%02x,%02x,%02x) %02x %02x %02x %02x %02x %02x %02x %02x [%02x %02x %02x %02x] %02x %02x", 
    				buff.length, buff[0], buff[1], buff[2], buff[3],buff[4], buff[5], buff[6], buff[7],
    				buff[8], buff[9], buff[10], buff[11],buff[12], buff[13], buff[14], buff[15],buff[16], buff[17], buff[18], buff[19]));
    	}break;
    	}
    }
}
