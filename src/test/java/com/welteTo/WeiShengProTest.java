/*
 * Unit tests for WeiShengPro's control frame builder and its two helpers: getValue, which maps a
 * 0..1 stick position and a trim to a byte, and getCheckSum, which XORs a range of bytes.
 * getCtrlData reads the public axis, speed and flag fields as they are at the moment of the call,
 * so each check sets the fields first and then rebuilds the frame.
 */
package com.welteTo;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeiShengProTest {
    private final WeiShengPro pro = new WeiShengPro();

    /**
     * Masks the signed byte to 0..255 so results compare as unsigned numbers.
     */
    private int value(float v, float tim, int speed, boolean rev) {
        return pro.getValue(v, tim, speed, rev) & 0xFF;
    }

    // The 8-byte frame: header, four axes, one bit per flag, XOR of bytes 1..5, tail; throttle always at full scale.
    @Test
    public void ctrlPacketLayoutFlagsAndChecksum() {
        // The default fields give four centred axes of 0x80 and no flags; the checksum is 0x80 ^
        // 0x80 ^ 0x80 ^ 0x80 ^ 0x00 = 0, and 0x66 and 0x99 frame the bytes.
        assertArrayEquals(new byte[]{0x66, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0, 0, (byte) 0x99}, pro.getCtrlData());
        pro.TakeOff = pro.Roll = pro.Calibration = true;
        // TakeOff, Roll and Calibration together set the flag byte to 0x89.
        assertEquals((byte) 0x89, pro.getCtrlData()[5]);
        pro.TakeOff = pro.Roll = pro.Calibration = false;
        pro.Landing = pro.Stop = pro.Headless = pro.ComeBack = pro.Height = pro.hFollow = pro.pFollow = true;
        pro.Aile = 1;
        pro.Elev = 0;
        pro.Rudd = 0.75f;
        pro.Thro = 1;
        pro.Speed = 0;
        byte[] d = pro.getCtrlData();
        assertArrayEquals(new int[]{0x66, 0xa6, 0x59, 0xff, 0x93, 0x76}, new int[]{d[0] & 0xFF, d[1] & 0xFF, d[2] & 0xFF, d[3] & 0xFF, d[4] & 0xFF, d[5] & 0xFF});
        // Byte 6 is the XOR of bytes 1 to 5; both sides are compared as signed bytes.
        assertEquals(d[1] ^ d[2] ^ d[3] ^ d[4] ^ d[5], d[6]);
        assertEquals((byte) 0x99, d[7]);
    }

    // getValue: speed table 0.3/0.6/1.0 with out-of-range speeds clamped, trim +-31.5, clamping to 0..255, snap to 128 within 1 of centre.
    @Test
    public void valueSpeedTableClampAndNeutralSnap() {
        // Speed 0 scales the half-range 127.5 by 0.3, so a full push gives 128 + 38 = 166 and zero
        // gives 89; speed 1 uses 0.6 for 204, and a negative speed behaves like speed 0.
        assertEquals(166, value(1, 0.5f, 0, true));
        assertEquals(204, value(1, 0.5f, 1, true));
        assertEquals(255, value(1, 0.5f, 2, true));
        assertEquals(166, value(1, 0.5f, -4, true));
        assertEquals(89, value(0, 0.5f, 0, true));
        assertEquals(159, value(0.5f, 1, 0, true));
        assertEquals(96, value(0.5f, 0, 0, true));
        assertEquals(255, value(1, 1, 2, true));
        assertEquals(0, value(-1, 0.5f, 2, true));
        // A result within 1 of centre snaps to 128: an offset of 0.9/255 snaps, while 1.1/255
        // lands at 126.
        assertEquals(128, value(0.5f - 0.9f / 255, 0.5f, 2, true));
        assertEquals(126, value(0.5f - 1.1f / 255, 0.5f, 2, true));
        // With the last argument false, position 0 maps to 0 even with zero trim, the centre still
        // maps to 128, and a trim of 0.6 leaves a full push at the 255 cap.
        assertEquals(0, value(0, 0.5f, 2, false));
        assertEquals(0, value(0, 0, 2, false));
        assertEquals(128, value(0.5f, 0.5f, 2, false));
        assertEquals(255, value(1, 0.6f, 2, false));
    }

    // getCheckSum: XOR from offset through end inclusive; bad arguments give 0.
    @Test
    public void checksumRangeAndBadArguments() {
        // With b = {1, 2, 4, 8}, indexes 0..3 XOR to 15, indexes 1..2 to 6, and the single index 2
        // gives 4.
        byte[] b = {1, 2, 4, 8};
        assertEquals(15, pro.getCheckSum(b, 4, 0, 3));
        assertEquals(6, pro.getCheckSum(b, 4, 1, 2));
        assertEquals(4, pro.getCheckSum(b, 4, 2, 2));
        // A null array, a negative start, a start after the end, an end equal to the length and a
        // length of 0 all return 0.
        assertEquals(0, pro.getCheckSum(null, 4, 0, 3));
        assertEquals(0, pro.getCheckSum(b, 4, -1, 3));
        assertEquals(0, pro.getCheckSum(b, 4, 2, 1));
        assertEquals(0, pro.getCheckSum(b, 4, 0, 4));
        assertEquals(0, pro.getCheckSum(b, 0, 0, 0));
    }
}
