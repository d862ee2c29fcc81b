/*
 * Pattern of the centre cell and its four direct neighbours above, right, below and left, a plus
 * shape; its complexity is 1 rather than 0.
 */
package com.miriria.mindyablox.permutations;

import com.miriria.mindyablox.Permutation;
import com.miriria.mindyablox.RelativeBloxPosition;

public class CrossPermutation extends Permutation 
{

	@Override
	public RelativeBloxPosition[] getBloxPositionsToPermute() 
	{
		return new RelativeBloxPosition[] {
				new RelativeBloxPosition(0, -1),
				new RelativeBloxPosition(1, 0),
				new RelativeBloxPosition(0, 1),
				new RelativeBloxPosition(-1, 0),
				new RelativeBloxPosition(0, 0)
		};
	}
	
	@Override
	public int getComplexity()
	{
		return 1;
	}

}
