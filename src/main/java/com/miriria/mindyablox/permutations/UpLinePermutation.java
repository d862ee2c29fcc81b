/*
 * Pattern of just two cells: the centre and the cell directly above it; complexity 0.
 */
package com.miriria.mindyablox.permutations;

import com.miriria.mindyablox.Permutation;
import com.miriria.mindyablox.RelativeBloxPosition;

public class UpLinePermutation extends Permutation 
{

	@Override
	public RelativeBloxPosition[] getBloxPositionsToPermute() 
	{
		return new RelativeBloxPosition[] {
				new RelativeBloxPosition(0, -1),
				new RelativeBloxPosition(0, 0)
		};
	}
	
	@Override
	public int getComplexity()
	{
		return 0;
	}

}
