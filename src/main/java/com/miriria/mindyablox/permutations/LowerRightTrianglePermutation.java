/*
 * Pattern of six cells: the right column from top to bottom, the rest of the bottom row, and the
 * centre, an L shape; complexity 0.
 */
package com.miriria.mindyablox.permutations;

import com.miriria.mindyablox.Permutation;
import com.miriria.mindyablox.RelativeBloxPosition;

public class LowerRightTrianglePermutation extends Permutation 
{

	@Override
	public RelativeBloxPosition[] getBloxPositionsToPermute() 
	{
		return new RelativeBloxPosition[] {
				new RelativeBloxPosition(1, -1),
				new RelativeBloxPosition(1, 0),
				new RelativeBloxPosition(1, 1),
				new RelativeBloxPosition(0, 1),
				new RelativeBloxPosition(-1, 1),
				new RelativeBloxPosition(0, 0)
		};
	}
	
	@Override
	public int getComplexity()
	{
		return 0;
	}

}
