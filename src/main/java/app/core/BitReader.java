/*
 * Reads bit fields out of a byte array in a layout fixed at construction: mode 0 and mode 2 read
 * from the high bit down, mode 2 also steps over emulation prevention bytes, and mode 3 reads from
 * the low bit up. The same three int fields mean different things per mode, so most methods branch
 * on mode and update those fields in place. readBit, readBits and the Exp-Golomb readers all
 * advance the cursor through skipBit or skipBits. Most position changes end in a bounds check that
 * fails through StateCheck.require once the cursor passes its limit.
 */
package app.core;

public final class BitReader {

    // Mode 0 reads MSB-first with byteOffset/bitOffset as the position and limit as the byte limit.
    // Modes 2 and 3 use bitOffset as the byte index, limit as the bit index and byteOffset as the byte limit;
    // mode 2 reads MSB-first and skips emulation prevention bytes, mode 3 reads LSB-first.
    public final int mode;

    /**
     * Backing array, indexed directly by every read. The no-argument constructor starts it as
     * CommonUtil.EMPTY_BYTE_ARRAY.
     */
    public byte[] data;

    public int byteOffset;
    public int bitOffset;
    public int limit;

    public BitReader() {
        this.mode = 0;
        this.data = CommonUtil.EMPTY_BYTE_ARRAY;
    }

    /**
     * The cursor may sit exactly on the limit only when no bit of that byte is used, so a fully
     * read buffer passes but one bit past it fails.
     */
    public final void checkBounds() {
        switch (this.mode) {
            case 0: {
                int position = this.byteOffset;
                check.StateCheck.require(position >= 0 && (position < this.limit || (position == this.limit && this.bitOffset == 0)));
                return;
            }
            default: {
                int position = this.bitOffset;
                check.StateCheck.require(position >= 0 && (position < this.byteOffset || (position == this.byteOffset && this.limit == 0)));
                return;
            }
        }
    }

    /**
     * Uses the mode 0 fields: limit 4, byteOffset 1 and bitOffset 3 give (4-1)*8-3 = 21 bits.
     */
    public final int bitsLeft() {
        return (this.limit - this.byteOffset) * 8 - this.bitOffset;
    }

    /**
     * An already aligned cursor stays where it is; otherwise the cursor moves to bit 0 of the next
     * byte, in mode 0 terms.
     */
    public final void byteAlign() {
        if (this.bitOffset == 0) {
            return;
        }
        this.bitOffset = 0;
        this.byteOffset++;
        checkBounds();
    }

    /**
     * Uses the mode 2 fields and predicts the end position without moving. Byte 5, bit 6 and
     * numBits 10 give wholeBytes 1, newIndex 6 and newBit 8, which carries to byte 7, bit 0. The
     * result is true if that target is before the byte limit, or on it at bit 0.
     */
    public final boolean canReadBits(int numBits) {
        int index = this.bitOffset;
        int wholeBytes = numBits / 8;
        int newIndex = index + wholeBytes;
        int newBit = this.limit + numBits - wholeBytes * 8;
        if (newBit > 7) {
            newIndex++;
            newBit -= 8;
        }
        // Each emulation prevention byte crossed lengthens the span by one byte, so only payload
        // bits are counted.
        while (++index <= newIndex && newIndex < this.byteOffset) {
            if (isEmulationPreventionByte(index)) {
                newIndex++;
                index += 2;
            }
        }
        return newIndex < this.byteOffset || (newIndex == this.byteOffset && newBit == 0);
    }

    /**
     * Counts the leading zeros by really reading them, then restores the byte index and bit index.
     * A code with n zeros takes n zeros, a 1 and n more bits, which is 2n+1 bits from the start.
     * Reaching the byte limit before any 1 means there is no complete code.
     */
    public final boolean canReadExpGolomb() {
        int savedBitOffset = this.bitOffset;
        int savedLimit = this.limit;
        int leadingZeros = 0;
        while (this.bitOffset < this.byteOffset && !readBit()) {
            leadingZeros++;
        }
        boolean reachedEnd = this.bitOffset == this.byteOffset;
        this.bitOffset = savedBitOffset;
        this.limit = savedLimit;
        return !reachedEnd && canReadBits(leadingZeros * 2 + 1);
    }

    /**
     * Only valid on a byte boundary.
     */
    public final int getBytePosition() {
        check.StateCheck.require(this.bitOffset == 0);
        return this.byteOffset;
    }

    /**
     * Absolute bit position in mode 0 terms; setPosition takes the same value.
     */
    public final int getPosition() {
        return this.byteOffset * 8 + this.bitOffset;
    }

    /**
     * Modes 0 and 2 test 128 >> bit, so bit index 0 is the MSB. Mode 3 shifts right instead, so
     * bit index 0 is the LSB.
     */
    public final boolean readBit() {
        switch (this.mode) {
            case 0: {
                boolean bit = (this.data[this.byteOffset] & (128 >> this.bitOffset)) != 0;
                skipBit();
                return bit;
            }
            case 2: {
                boolean bit = (this.data[this.bitOffset] & (128 >> this.limit)) != 0;
                skipBit();
                return bit;
            }
            default: {
                boolean bit = (((this.data[this.bitOffset] & 0xff) >> this.limit) & 1) == 1;
                skipBits(1);
                return bit;
            }
        }
    }

    /**
     * The value comes back in the low numBits of the int. A numBits of 32 gives the mask -1 and
     * uses the full int.
     */
    public final int readBits(int numBits) {
        switch (this.mode) {
            case 0: {
                int result = 0;
                // Java shifts use only the low five bits, so -1 >>> 32 would be all ones; numBits
                // 0 therefore returns 0 and leaves the position alone.
                if (numBits != 0) {
                    this.bitOffset += numBits;
                    int value = 0;
                    int bit;
                    // The bit index is raised by numBits first, then whole bytes are peeled off.
                    // With bit 3 and numBits 10, bitOffset becomes 13, the first byte goes in <<
                    // 5, bit drops to 5, and the last byte gives its top 5 bits through >> 3.
                    while (true) {
                        bit = this.bitOffset;
                        if (bit <= 8) {
                            break;
                        }
                        bit -= 8;
                        this.bitOffset = bit;
                        value |= (this.data[this.byteOffset++] & 0xff) << bit;
                    }
                    int index = this.byteOffset;
                    // The mask drops the bits of the first byte that come before the start
                    // position.
                    result = (-1 >>> (32 - numBits)) & (value | (this.data[index] & 0xff) >> (8 - bit));
                    // A read that ends exactly on a byte boundary leaves bit at 8, which is reset
                    // to bit 0 of the next byte.
                    if (bit == 8) {
                        this.bitOffset = 0;
                        index++;
                        this.byteOffset = index;
                    }
                    checkBounds();
                    return result;
                }
                return result;
            }
            // Same accumulation as mode 0, but limit holds the bit index and bitOffset the byte
            // index.
            case 2: {
                this.limit += numBits;
                int value = 0;
                int bit;
                while (true) {
                    bit = this.limit;
                    if (bit <= 8) {
                        break;
                    }
                    bit -= 8;
                    this.limit = bit;
                    int index = this.bitOffset;
                    value |= (this.data[index] & 0xff) << bit;
                    // Moving to the next byte also skips an emulation prevention byte if one
                    // follows.
                    this.bitOffset = index + (isEmulationPreventionByte(index + 1) ? 2 : 1);
                }
                int index = this.bitOffset;
                int result = (-1 >>> (32 - numBits)) & (value | (this.data[index] & 0xff) >> (8 - bit));
                if (bit == 8) {
                    this.limit = 0;
                    this.bitOffset = index + (isEmulationPreventionByte(index + 1) ? 2 : 1);
                }
                checkBounds();
                return result;
            }
            // The first byte gives its bits from the current bit up into the low end of the
            // result, and each later byte shifts left past the bits already gathered. With bit 6
            // and numBits 5, 2 bits come from the first byte, then the next byte goes in << 2, and
            // the result is masked to 5 bits.
            default: {
                int index = this.bitOffset;
                int bitsRead = Math.min(numBits, 8 - this.limit);
                int nextIndex = index + 1;
                int value = ((this.data[index] & 0xff) >> this.limit) & (255 >> (8 - bitsRead));
                while (bitsRead < numBits) {
                    value |= (this.data[nextIndex] & 0xff) << bitsRead;
                    bitsRead += 8;
                    nextIndex++;
                }
                // The position moves only after the value is built; skipBits also checks the
                // bounds.
                skipBits(numBits);
                return value & (-1 >>> (32 - numBits));
            }
        }
    }

    /**
     * Copies numBits into buffer high bit first, using the mode 0 fields. Each whole byte joins
     * the tail of one source byte with the head of the next at the current bit offset. The 1 to 7
     * leftover bits then go into buffer[fullBytes].
     */
    public final void readBitsToArray(byte[] buffer, int numBits) {
        int fullBytes = numBits >> 3;
        for (int i = 0; i < fullBytes; i++) {
            int index = this.byteOffset;
            int next = this.byteOffset = index + 1;
            int shift = this.bitOffset;
            byte high = buffer[i] = (byte) (this.data[index] << shift);
            buffer[i] = (byte) ((0xff & this.data[next]) >> (8 - shift) | high);
        }
        int remainingBits = numBits & 7;
        if (remainingBits == 0) {
            return;
        }
        // Clears the top remainingBits of the destination byte and keeps its lower bits before the
        // new bits are ORed in.
        byte partial = buffer[fullBytes] &= 255 >> remainingBits;
        int shift = this.bitOffset;
        if (shift + remainingBits > 8) {
            buffer[fullBytes] = (byte) (partial | (this.data[this.byteOffset++] & 0xff) << shift);
            this.bitOffset = shift - 8;
        }
        int newBitOffset = this.bitOffset + remainingBits;
        this.bitOffset = newBitOffset;
        int index = this.byteOffset;
        buffer[fullBytes] = (byte) ((0xff & this.data[index]) >> (8 - newBitOffset) << (8 - remainingBits) | buffer[fullBytes]);
        if (newBitOffset == 8) {
            this.bitOffset = 0;
            index++;
            this.byteOffset = index;
        }
        checkBounds();
    }

    /**
     * Above 32 bits the high part is read first, since the stream runs high bit first. 40 bits
     * read 8 and then 32, joined as high << 32 | low, and both halves are masked so no sign
     * extension leaks in.
     */
    public final long readBitsToLong(int numBits) {
        if (numBits <= 32) {
            int value = readBits(numBits);
            return 0xffffffffL & value;
        }
        int high = readBits(numBits - 32);
        int low = readBits(32);
        return 0xffffffffL & low | (high & 0xffffffffL) << 32;
    }

    /**
     * Needs byte alignment; length bytes are copied from byteOffset into buffer starting at index
     * 0.
     */
    public final void readBytes(byte[] buffer, int length) {
        check.StateCheck.require(this.bitOffset == 0);
        System.arraycopy(this.data, this.byteOffset, buffer, 0, length);
        this.byteOffset += length;
        checkBounds();
    }

    /**
     * n zeros, a 1 and n bits b give 2^n - 1 + b. Bits 00101 have n=2 and b=01, so the value is
     * 3+1 = 4. Input with no 1 bit keeps reading until the bounds check fails.
     */
    public final int readUnsignedExpGolomb() {
        int leadingZeros = 0;
        while (!readBit()) {
            leadingZeros++;
        }
        return (1 << leadingZeros) - 1 + (leadingZeros > 0 ? readBits(leadingZeros) : 0);
    }

    /**
     * Maps k = 0, 1, 2, 3, 4 to 0, 1, -1, 2, -2. For example, k=4 gives (5/2)*-1 = -2.
     */
    public final int readSignedExpGolomb() {
        int value = readUnsignedExpGolomb();
        int sign = value % 2 == 0 ? -1 : 1;
        return (value + 1) / 2 * sign;
    }

    /**
     * Takes over the ByteReader's array and limit, then turns its byte position into a bit
     * position.
     */
    public final void resetFrom(ByteReader bytes) {
        reset(bytes.data, bytes.limit);
        setPosition(bytes.position * 8);
    }

    /**
     * Goes to bit 0 of byte 0. Mode is not changed, and the field writes follow the mode 0 layout.
     */
    public final void reset(byte[] data, int limit) {
        this.data = data;
        this.byteOffset = 0;
        this.bitOffset = 0;
        this.limit = limit;
    }

    /**
     * Splits a bit position into byte and bit; 21 becomes byte 2, bit 5.
     */
    public final void setPosition(int position) {
        this.byteOffset = position / 8;
        this.bitOffset = position - this.byteOffset * 8;
        checkBounds();
    }

    // True for the 0x03 of a 0x00 0x00 0x03 sequence
    public final boolean isEmulationPreventionByte(int index) {
        // index >= 2 keeps index - 2 inside the array, and index must be below the byte limit.
        return 2 <= index && index < this.byteOffset && this.data[index] == 3 && this.data[index - 2] == 0 && this.data[index - 1] == 0;
    }

    /**
     * In the non-zero modes, finishing a byte also moves past an emulation prevention byte that
     * follows it.
     */
    public final void skipBit() {
        switch (this.mode) {
            case 0:
                if (++this.bitOffset == 8) {
                    this.bitOffset = 0;
                    this.byteOffset++;
                }
                checkBounds();
                return;
            default:
                if (++this.limit == 8) {
                    this.limit = 0;
                    int index = this.bitOffset;
                    this.bitOffset = index + (isEmulationPreventionByte(index + 1) ? 2 : 1);
                }
                checkBounds();
                return;
        }
    }

    /**
     * Splits numBits into whole bytes and a bit remainder, and carries into the byte index when
     * the bit passes 7. Bit 6 plus 11 bits is one byte, then bit 9, which becomes bit 1 of the
     * following byte.
     */
    public final void skipBits(int numBits) {
        switch (this.mode) {
            case 0: {
                int wholeBytes = numBits / 8;
                this.byteOffset += wholeBytes;
                int newBit = numBits - wholeBytes * 8 + this.bitOffset;
                this.bitOffset = newBit;
                if (newBit > 7) {
                    this.byteOffset++;
                    this.bitOffset = newBit - 8;
                }
                checkBounds();
                return;
            }
            case 2: {
                int index = this.bitOffset;
                int wholeBytes = numBits / 8;
                this.bitOffset = index + wholeBytes;
                int newBit = numBits - wholeBytes * 8 + this.limit;
                this.limit = newBit;
                if (newBit > 7) {
                    this.bitOffset++;
                    this.limit = newBit - 8;
                }
                // Adds one byte of extra advance for each emulation prevention byte crossed.
                while (++index <= this.bitOffset) {
                    if (isEmulationPreventionByte(index)) {
                        this.bitOffset++;
                        index += 2;
                    }
                }
                checkBounds();
                return;
            }
            default: {
                int wholeBytes = numBits / 8;
                int newIndex = this.bitOffset += wholeBytes;
                int newBit = numBits - wholeBytes * 8 + this.limit;
                this.limit = newBit;
                if (newBit > 7) {
                    this.bitOffset = newIndex + 1;
                    this.limit = newBit - 8;
                }
                int index = this.bitOffset;
                // The same rule as checkBounds for the non-zero modes, written inline.
                check.StateCheck.require(index >= 0 && (index < this.byteOffset || (index == this.byteOffset && this.limit == 0)));
                return;
            }
        }
    }

    /**
     * Works only on a byte boundary.
     */
    public final void skipBytes(int length) {
        check.StateCheck.require(this.bitOffset == 0);
        this.byteOffset += length;
        checkBounds();
    }

    /**
     * Mode 0 reader over data up to limit bytes, starting at bit 0.
     */
    public BitReader(byte[] data, int limit) {
        this.mode = 0;
        this.data = data;
        this.limit = limit;
    }

    /**
     * bitOffset of zero or less makes the length bitOffset * 2 - 1 negative, and the allocation
     * throws.
     */
    public BitReader(int byteOffset, int bitOffset) {
        this.mode = 1;
        this.byteOffset = byteOffset;
        this.bitOffset = bitOffset;
        this.data = new byte[bitOffset * 2 - 1];
        this.limit = 0;
    }

    /**
     * Reads from byte 0, bit 0, with the array length as the byte limit.
     */
    public BitReader(byte[] data) {
        this.mode = 3;
        this.data = data;
        this.byteOffset = data.length;
    }

    /**
     * Starts at byte offset, bit 0, with limit as the exclusive byte limit; checkBounds rejects an
     * offset past it.
     */
    public BitReader(byte[] data, int offset, int limit) {
        this.mode = 2;
        this.data = data;
        this.bitOffset = offset;
        this.byteOffset = limit;
        this.limit = 0;
        checkBounds();
    }
}
