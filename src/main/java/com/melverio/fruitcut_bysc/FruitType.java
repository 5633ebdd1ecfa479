package com.melverio.fruitcut_bysc;

/**
 * One task recipe: each decimal digit of id asks for that many copies of one distinct fruit;
 * level is the digit sum.
 */
public class FruitType {
	public final int id;
	public final int threshold;
	public final int level;

	/**
	 * For example, id 21 asks for two of one fruit and one of another, with level 3.
	 */
	public FruitType(int id, int threshold, int level) {
		this.id = id;
		this.threshold = threshold;
		this.level = level;
	}
}
