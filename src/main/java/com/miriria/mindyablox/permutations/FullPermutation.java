/*
 * Pattern covering all nine cells of the three-by-three block: the eight neighbours listed
 * clockwise from the top-left corner, then the centre last, which gets the distinct centre images
 * when drawn; complexity 0.
 */
package com.miriria.mindyablox.permutations;

import com.miriria.mindyablox.Permutation;
import com.miriria.mindyablox.RelativeBloxPosition;

public class FullPermutation extends Permutation 
{

	@Override
	public RelativeBloxPosition[] getBloxPositionsToPermute() 
	{
		return new RelativeBloxPosition[] {
				new RelativeBloxPosition(-1, -1),
				new RelativeBloxPosition(0, -1),
				new RelativeBloxPosition(1, -1),
				new RelativeBloxPosition(1, 0),
				new RelativeBloxPosition(1, 1),
				new RelativeBloxPosition(0, 1),
				new RelativeBloxPosition(-1, 1),
				new RelativeBloxPosition(-1, 0),
				new RelativeBloxPosition(0, 0),
		};
	}
	
	@Override
	public int getComplexity()
	{
		return 0;
	}

}
