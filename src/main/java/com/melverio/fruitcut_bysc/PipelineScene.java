package com.melverio.fruitcut_bysc;

/**
 * The basic pipeline scene, played until the pipeline best score reaches 100.
 */
public class PipelineScene extends FruitRowLevel {

	/**
	 * All behaviour comes from FruitRowLevel; the context is passed straight through.
	 */
	public PipelineScene(GameContext context) {
		super(context);
	}
}
