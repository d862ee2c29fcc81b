/*
 * Gives each cell a new Blox whose up state is a random coin flip, ignoring the coordinates.
 */
package com.miriria.mindyablox;

import java.util.Random;

public class RandomNoiseModel implements GridNoiseModel {
	
	private Random randomizer = new Random();

	@Override
	public Blox noiseOnBlox(int x, int y) {
		Blox blox = new Blox();
		blox.setUp(randomizer.nextBoolean());
		return blox;
	}

}
