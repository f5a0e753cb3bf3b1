/*
 * Robolectric tests that pin down the bit reader's behaviour on fixed bytes. They cover MSB-first
 * reads within a byte limit, collecting bits into longs, arrays and whole bytes, and refusals to
 * pass the limit or to do byte work off a byte boundary. They also cover a NAL-unit mode that
 * steps over emulation prevention bytes and decodes Exp-Golomb codes, and an LSB-first mode.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitReaderTest {
    private static final byte[] DATA = {(byte) 0xA5, 0x3C, (byte) 0xFF, 0x00, 0x12, 0x34, 0x56, 0x78};

    @Test
    public void msbFirstReadsAcrossBytes() {
        BitReader reader = new BitReader(DATA, 8);
        assertTrue(reader.readBit());
        // 0xA5 is 1010 0101: the first bit is 1 and the next three, 010, make 2.
        assertEquals(2, reader.readBits(3));
        // 0101 from 0xA5, then 0011 from 0x3C.
        assertEquals(0x53, reader.readBits(8));
        // 12 of the 64 bits are used, which leaves 52; aligning then moves from bit 12 to bit 16,
        // which is byte 2.
        assertEquals(12, reader.getPosition());
        assertEquals(52, reader.bitsLeft());
        reader.byteAlign();
        assertEquals(2, reader.getBytePosition());
        // Above 32 bits the high part comes first.
        assertEquals(0xFF0012345678L, reader.readBitsToLong(48));
        assertEquals(0, reader.bitsLeft());
    }

    @Test
    public void msbFirstArraysBytesAndPositions() {
        BitReader reader = new BitReader(DATA, 8);
        reader.skipBits(4);
        byte[] buffer = {0, 0x0F};
        // The 12 bits from bit 4 are 0101 0011 1100: the first byte becomes 0x53, and the second
        // takes 1100 in its high half on top of 0x0F's 1111.
        reader.readBitsToArray(buffer, 12);
        // The last byte's low bits are kept.
        assertArrayEquals(new byte[] {0x53, (byte) 0xCF}, buffer);
        // The array read ended at bit 16, so skipping two bytes lands on 0x12.
        reader.skipBytes(2);
        byte[] bytes = new byte[2];
        reader.readBytes(bytes, 2);
        assertArrayEquals(new byte[] {0x12, 0x34}, bytes);
        reader.setPosition(19);
        assertEquals(19, reader.getPosition());

        ByteReader source = new ByteReader(DATA);
        source.position = 2;
        reader = new BitReader();
        // Byte position 2 of the source becomes bit position 16, so the next 8 bits are 0xFF.
        reader.resetFrom(source);
        assertEquals(16, reader.getPosition());
        assertEquals(0xFF, reader.readBits(8));
    }

    @Test
    public void msbFirstRefusesReadsPastTheLimit() {
        // A limit of 2 bytes allows 16 bits, so a 17-bit read or a 3-byte skip runs past the end.
        BitReader reader = new BitReader(DATA, 2);
        assertThrows(IllegalStateException.class, () -> reader.readBits(17));
        assertThrows(IllegalStateException.class, () -> new BitReader(DATA, 2).skipBytes(3));
        // After a single bit, the position is off a byte boundary, so byte position and byte reads
        // both throw.
        BitReader unaligned = new BitReader(DATA, 8);
        unaligned.skipBit();
        assertThrows(IllegalStateException.class, unaligned::getBytePosition);
        assertThrows(IllegalStateException.class, () -> unaligned.readBytes(new byte[1], 1));
    }

    // 00 00 03 01: the 03 is an emulation prevention byte. Then ue 00111 = 6 and se 00101 = -2.
    private static final byte[] NAL = {0x00, 0x00, 0x03, 0x01, 0x39, 0x60};

    @Test
    public void nalUnitStepsOverEmulationPreventionBytes() {
        BitReader reader = new BitReader(NAL, 0, NAL.length);
        // Of the six bytes, 03 does not count, which leaves 40 readable bits.
        assertTrue(reader.canReadBits(40));
        assertFalse(reader.canReadBits(41));
        assertEquals(1, reader.readBits(24));
        // After 00 00 01, the bits 00111 give 2^2 - 1 + 3 = 6, 00101 gives code 4, which maps to
        // -2, and a lone 1 gives 0.
        assertEquals(6, reader.readUnsignedExpGolomb());
        assertEquals(-2, reader.readSignedExpGolomb());
        assertEquals(0, reader.readSignedExpGolomb());
        // Five zero bits remain: no complete Exp-Golomb code.
        assertTrue(reader.canReadBits(5));
        assertFalse(reader.canReadBits(6));
        assertFalse(reader.canReadExpGolomb());

        BitReader skipping = new BitReader(NAL, 0, NAL.length);
        // Skipping also steps over the 03, so 16 skipped bits reach the 01.
        skipping.skipBits(16);
        assertEquals(1, skipping.readBits(8));
        // A second argument of 7, past the array's 6 bytes, is refused.
        assertThrows(IllegalStateException.class, () -> new BitReader(NAL, 7, NAL.length));
    }

    @Test
    public void lsbFirstReadsAcrossBytes() {
        // The one-argument constructor reads least significant bit first: 0xB4 is 1011 0100, so
        // bit 0 is 0 and bits 1 to 3 (0, 1, 0) make 2.
        BitReader reader = new BitReader(new byte[] {(byte) 0xB4, 0x01});
        assertFalse(reader.readBit());
        assertEquals(2, reader.readBits(3));
        // The high nibble of 0xB4 below the low nibble of 0x01.
        assertEquals(0x1B, reader.readBits(8));
        // After 12 bits, 4 remain; once they are skipped, one more bit is past the end.
        reader.skipBits(4);
        assertThrows(IllegalStateException.class, () -> reader.skipBits(1));
    }
}
