/*
 * Pattern of the centre cell and its left and right neighbours, a horizontal line of three;
 * complexity 0.
 */
package com.miriria.mindyablox.permutations;

import com.miriria.mindyablox.Permutation;
import com.miriria.mindyablox.RelativeBloxPosition;

public class LinePermutation extends Permutation 
{

	@Override
	public RelativeBloxPosition[] getBloxPositionsToPermute() 
	{
		return new RelativeBloxPosition[] {
				new RelativeBloxPosition(-1, 0),
				new RelativeBloxPosition(1, 0),
				new RelativeBloxPosition(0, 0)
		};
	}
	
	@Override
	public int getComplexity()
	{
		return 0;
	}

}
