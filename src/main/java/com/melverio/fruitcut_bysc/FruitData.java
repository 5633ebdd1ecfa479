/*
 * Static fruit table ordered by ascending id and by non-decreasing threshold, with lookups by
 * threshold, by id and by level. A helper also expands a number's decimal digits into runs of
 * randomly drawn pool values. Both binary searches rely on that ordering, so new entries must keep
 * it.
 */
package com.melverio.fruitcut_bysc;

import java.util.ArrayList;
import java.util.Random;

public class FruitData {

	public static final FruitType[] fruitTypes = new FruitType[] {
	        //(id, threshold, level)
	        new FruitType(1, 10, 1),
	        new FruitType(2, 11, 2),
	        new FruitType(3, 12, 3),
	        new FruitType(4, 13, 4),
	        new FruitType(5, 14, 5),
	        new FruitType(11, 20, 2),
	        new FruitType(12, 22, 3),
	        new FruitType(13, 24, 4),
	        new FruitType(14, 26, 5),
	        new FruitType(22, 28, 4),
	        new FruitType(23, 30, 5),
	        new FruitType(111, 30, 3),
	        new FruitType(112, 34, 4),
	        new FruitType(113, 38, 5),
	        new FruitType(122, 42, 5),
	        new FruitType(1111, 48, 4),
	        new FruitType(1112, 56, 5),
	        new FruitType(11111, 65, 5)
    };

	/**
	 * Built once by the static block. Index level-1 holds that level's entries in table order,
	 * e.g. level 3 gives ids 3, 12, 111.
	 */
	public static final FruitType[][] fruitTypesByLevel;

	static {
		final int length = fruitTypes.length;
		fruitTypesByLevel = new FruitType[5][];
		final ArrayList<FruitType> array = new ArrayList<FruitType>();
		for (int i = 0; i < 5; i++) {
			final int level = i + 1;
			for (int j = 0; j < length; j++) {
				if (fruitTypes[j].level == level) {
					array.add(fruitTypes[j]);
				}
			}
			fruitTypesByLevel[i] = array.toArray(new FruitType[array.size()]);
			array.clear();
		}
	}

	/**
	 * Returns the entry with the largest threshold not above the argument, clamped to the first
	 * and last entries. Example: 25 narrows min and max to 6 and 8, then the scan rejects 26 and
	 * returns id 13 with threshold 24.
	 */
	public static FruitType findByThreshold(final int threshold) {
		final int length = fruitTypes.length;
		int min = 0, max = length-1;
		if (threshold <= fruitTypes[0].threshold){
	        return fruitTypes[0];
	    }
	    if (threshold > fruitTypes[max].threshold){
	        return fruitTypes[max];
	    }
		do{
			int middle = (min+max)/2;
			if (threshold < fruitTypes[middle].threshold){
				max = middle;
			}
			else{
				min = middle;
			}
		}while(min + 2 < max);
		for(; max>=min; --max){
			if(fruitTypes[max].threshold <= threshold){
		        return fruitTypes[max];			
			}
		}
		return fruitTypes[min];
	}
	
	/**
	 * Same narrowing as findByThreshold but on id, returning null when nothing matches. Example:
	 * 22 narrows to 8 and 10 and is found at index 9.
	 */
	public static FruitType findById(final int id) {
		final int length = fruitTypes.length;
		int min = 0, max = length-1;
		if (id == fruitTypes[0].id){
	        return fruitTypes[0];
	    }
	    if (id == fruitTypes[max].id){
	        return fruitTypes[max];
	    }
		do{
			int middle = (min+max)/2;
			if (id < fruitTypes[middle].id){
				max = middle;
			}
			else{
				min = middle;
			}
		}while(min + 2 < max);
		for(; max>=min; --max){
			if(fruitTypes[max].id == id){
		        return fruitTypes[max];			
			}
		}
		return null;
	}
	
	/**
	 * Picks index floor(size*percent) from the level's group, e.g. level 5 with 0.5 gives index 3,
	 * id 113. Levels outside 1 to 5 and an index out of range (percent 1.0 or negative) fall back
	 * to the first entry.
	 */
	public static FruitType pickForLevel(int level, float percent) {
		if (level > 5 || level < 1) {
			return fruitTypes[0];
		}
		final FruitType[] candidates = fruitTypesByLevel[level - 1];
		if (candidates.length == 1) {
			return candidates[0];
		}
		final int index = (int) Math.floor(candidates.length * percent);
		if (index >= candidates.length || index < 0) {
			return fruitTypes[0];
		}
		return candidates[index];
	}

	public static final int[] shufflePool = new int[9];
	public static final Random random = new Random();

	/**
	 * For each decimal digit, least significant first, draws a pool value without replacement and
	 * writes it digit times, returning the count written. Example: 21 writes one copy of one
	 * value, then two of another, and returns 3. num must have at most nine digits, and digits
	 * must hold the digit sum.
	 */
	public static int fillShuffledDigits(int[] digits, int num) {
		// Refills the shared pool each call, so draws from earlier calls do not carry over.
		System.arraycopy(AssetPaths.poolValues, 0,
				shufflePool, 0, shufflePool.length);
		int poolSize = shufflePool.length;
		int fillPos = 0;
		while (num > 0) {
			final int digit = num % 10;
			final int pickIdx = random.nextInt(poolSize);
			final int picked = shufflePool[pickIdx];			
			// Closes the gap left by the pick, so the first poolSize slots remain the values still
			// available.
			System.arraycopy(shufflePool, pickIdx + 1, shufflePool, pickIdx, poolSize
					- pickIdx - 1);
			poolSize--;			
			for (int i = 0; i < digit; ++i) {
				digits[fillPos++] = picked;
			}			
			num /= 10;
		}
		return fillPos;
	}
}
