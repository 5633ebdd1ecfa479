/*
 * Value holder for one leaderboard row: a double score, rank, player name and level. Level is 0
 * unless given, and rank stays 0 until setRank is called.
 */
package com.melverio.api.scoreclient.model;

public class ScoreEntry {

	private double score;

	private int rank;

	private String name;

	private int level;
	
	public ScoreEntry(double score) {
		this.score = score;
		this.level = 0;
	}
	
	public ScoreEntry(double score, int level) {
		this.score = score;
		this.level = level;
	}

	public ScoreEntry(double score, int level, String name) {
		this.score = score;
		this.level = level;
		this.name = name;
	}

	public double getScore() {
		return this.score;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return this.level;
	}

	public String getName() {
		return this.name;
	}

	public int getRank() {
		return this.rank;
	}
}
