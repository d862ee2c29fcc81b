/*
 * Pattern of the centre cell and the four corner cells, forming an X; like the plus-shaped cross,
 * its complexity is 1 rather than 0.
 */
package com.miriria.mindyablox.permutations;

import com.miriria.mindyablox.Permutation;
import com.miriria.mindyablox.RelativeBloxPosition;

public class XPermutation extends Permutation 
{

	@Override
	public RelativeBloxPosition[] getBloxPositionsToPermute() 
	{
		return new RelativeBloxPosition[] {
				new RelativeBloxPosition(-1, 1),
				new RelativeBloxPosition(1, 1),
				new RelativeBloxPosition(1, -1),
				new RelativeBloxPosition(-1, -1),
				new RelativeBloxPosition(0, 0)
		};
	}
	
	@Override
	public int getComplexity()
	{
		return 1;
	}

}
