/*
 * Pattern of the centre cell plus the three cells in the row below it, since a y offset of 1 is
 * drawn one cell lower; complexity 0.
 */
package com.miriria.mindyablox.permutations;

import com.miriria.mindyablox.Permutation;
import com.miriria.mindyablox.RelativeBloxPosition;

public class BottomTrianglePermutation extends Permutation 
{

	@Override
	public RelativeBloxPosition[] getBloxPositionsToPermute() 
	{
		return new RelativeBloxPosition[] {
				new RelativeBloxPosition(-1, 1),
				new RelativeBloxPosition(0, 1),
				new RelativeBloxPosition(1, 1),
				new RelativeBloxPosition(0, 0)
		};
	}
	
	@Override
	public int getComplexity()
	{
		return 0;
	}

}
