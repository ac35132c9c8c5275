/*
 * Checks the bit storage classes by writing bits and patterns and reading them back. It covers
 * BitVector hex and byte serialization, variable-width and fixed-width pattern vectors and buffers
 * for every width from 1 to 63, and rank and select over random vectors. Rank and select are
 * compared with a running count of ones.
 */
package com.welmerix.utilities.mph;

import static org.junit.Assert.assertEquals;

import com.welmerix.utilities.phf.bitwisestorage.BitVector;
import com.welmerix.utilities.phf.bitwisestorage.FixedBitPatternBuffer;
import com.welmerix.utilities.phf.bitwisestorage.FixedBitPatternVector;
import com.welmerix.utilities.phf.bitwisestorage.VariableBitPatternBuffer;
import com.welmerix.utilities.phf.bitwisestorage.VariableBitPatternVector;

import java.util.Random;

import org.junit.Test;

public class BitVectorsTest {

	@Test
	public void bitsAndPatternsReadBackWhatWasWritten() {
		Random random = new Random(3);
		BitVector bits = new BitVector(1000);
		boolean[] expected = new boolean[1000];
		for (int i = 0; i < 1000; i++)
			bits.setBit(i, expected[i] = random.nextBoolean());
		BitVector copy = new BitVector(bits.toHexString());
		for (int i = 0; i < 1000; i++)
			assertEquals(expected[i], copy.getBit(i));
		// an unallocated vector serializes to its flag and sizes alone
		byte[] unallocated = new BitVector().serialize();
		assertEquals(9, unallocated.length);
		assertEquals(0, unallocated[0]);

		// Pattern k starts at bit (k - 1) * 64, so the 63 patterns each begin on a 64-bit
		// boundary. The extra 50 bits hold the last check.
		VariableBitPatternVector variable = new VariableBitPatternVector(63 * 64 + 50);
		VariableBitPatternBuffer variableBuffer = new VariableBitPatternBuffer(63 * 64);
		for (int k = 1; k < 64; k++) {
			long allOnes = (1L << k) - 1;
			variable.setBitPattern(k * 64 - 64, allOnes, k);
			// The buffer appends patterns one after another: widths 1 to 63 total 2016 bits, well
			// inside its 4032.
			variableBuffer.setBitPattern(allOnes);
			FixedBitPatternVector fixed = new FixedBitPatternVector(3 * k, k);
			// Only the middle entry is written; entry 0 must stay zero, so a write does not spill
			// into its neighbour.
			fixed.setIndex(1, allOnes);
			FixedBitPatternBuffer fixedBuffer = new FixedBitPatternBuffer(2 * k, k);
			fixedBuffer.setBitPattern(allOnes);
			// For k = 1 the second value is 1, which still fits one bit. The two entries are read
			// back in the order they were written.
			fixedBuffer.setBitPattern(k % 2);
			assertEquals(allOnes, fixed.getIndex(1));
			assertEquals(0, fixed.getIndex(0));
			assertEquals(allOnes, fixedBuffer.getBitPattern());
			assertEquals(k % 2, fixedBuffer.getBitPattern());
		}
		for (int k = 1; k < 64; k++) {
			assertEquals((1L << k) - 1, variable.getBitPattern(k * 64 - 64, k));
			// The buffer is read back in sequence with the same widths, giving each all-ones
			// pattern in turn. Example: k = 3 gives 7.
			assertEquals((1L << k) - 1, variableBuffer.getBitPattern(k));
		}
		// written in the bits its value needs
		variable.setBitPattern(63 * 64, 1L << 49);
		// 1L << 49 needs exactly 50 bits, the 50 that remain after 63 * 64.
		assertEquals(1L << 49, variable.getBitPattern(63 * 64, 50));
	}

	@Test
	public void rankAndSelectAgreeWithALinearCount() {
		Random random = new Random(11);
		// Sizes 31 and 32 sit on either side of a 32-bit boundary, and 1 is the smallest. Density
		// 2 sets about half the bits and density 10 about a tenth.
		for (int size : new int[] { 1, 20, 31, 32, 100, 5000 }) {
			for (int density : new int[] { 2, 10 }) {
				VariableBitPatternVector vector = new VariableBitPatternVector(size);
				for (int i = 0; i < size; i++)
					vector.setBit(i, random.nextInt(density) == 0);
				BitVectorRank rank = new BitVectorRank(vector);
				BitVectorSelect select = new BitVectorSelect(vector);
				int ones = 0;
				for (int i = 0; i < size; i++) {
					if (vector.getBit(i)) {
						// select(j) is the zero-based position of the (j + 1)th one. Example: bits
						// 1,0,1 give select(0) = 0 and select(1) = 2.
						assertEquals("select " + ones + " of " + size, i, select.select(ones));
						ones++;
					}
					// ones has already counted bit i, so rank(i) includes position i. For 1,0,1
					// that gives ranks 1, 1, 2.
					assertEquals("rank " + i + " of " + size, ones, rank.rank(i));
				}
				// Asking for one more one than the vector holds gives -1.
				assertEquals(-1, select.select(ones));
			}
		}
	}
}
