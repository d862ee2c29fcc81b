package com.miriria.mindyablox;

import com.miriria.mindyablox.permutations.BottomTrianglePermutation;
import com.miriria.mindyablox.permutations.ColumnPermutation;
import com.miriria.mindyablox.permutations.CrossPermutation;
import com.miriria.mindyablox.permutations.Diag1Permutation;
import com.miriria.mindyablox.permutations.Diag2Permutation;
import com.miriria.mindyablox.permutations.DownLinePermutation;
import com.miriria.mindyablox.permutations.FullPermutation;
import com.miriria.mindyablox.permutations.LeftLinePermutation;
import com.miriria.mindyablox.permutations.LeftTrianglePermutation;
import com.miriria.mindyablox.permutations.LinePermutation;
import com.miriria.mindyablox.permutations.LowerLeftTrianglePermutation;
import com.miriria.mindyablox.permutations.LowerRightTrianglePermutation;
import com.miriria.mindyablox.permutations.RightLinePermutation;
import com.miriria.mindyablox.permutations.RightTrianglePermutation;
import com.miriria.mindyablox.permutations.TopTrianglePermutation;
import com.miriria.mindyablox.permutations.UpLinePermutation;
import com.miriria.mindyablox.permutations.UpperLeftTrianglePermutation;
import com.miriria.mindyablox.permutations.UpperRightTrianglePermutation;
import com.miriria.mindyablox.permutations.XPermutation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class LevelFactory {
	/**
	 * One Random instance is shared by every random pick this factory makes.
	 */
	private Random random = new Random();
	//cross,x,line,column,bottom and top triangles
	private static List symetricPermutationsNoFull = Arrays.asList(new Class[]{CrossPermutation.class, XPermutation.class, LinePermutation.class, ColumnPermutation.class, BottomTrianglePermutation.class, TopTrianglePermutation.class});
	/**
	 * This list is the same as symetricPermutationsNoFull with FullPermutation added at the front.
	 * Keep the two lists in step when adding a symmetric class.
	 */
	private static List symetricPermutations = Arrays.asList(new Class[]{FullPermutation.class, CrossPermutation.class, XPermutation.class, LinePermutation.class, ColumnPermutation.class, BottomTrianglePermutation.class, TopTrianglePermutation.class});
	//diag1, diag2, right, left, lower left, lower right, upper left, upper right triangles, right, left, up and down lines
	private static List asymetricPermutations = Arrays.asList(new Class[]{Diag1Permutation.class, Diag2Permutation.class, RightTrianglePermutation.class,
		LeftTrianglePermutation.class, LowerLeftTrianglePermutation.class,
		LowerRightTrianglePermutation.class, UpperLeftTrianglePermutation.class,UpperRightTrianglePermutation.class,RightLinePermutation.class,LeftLinePermutation.class,
		UpLinePermutation.class,DownLinePermutation.class
		});
	/**
	 * This list is filled once, in the static block, as the symmetric classes followed by the
	 * asymmetric ones.
	 */
	private static List availablePermutations = new ArrayList();
	static{
		// symetricPermutations must already be initialised here. Static fields initialise in
		// declaration order, and these lists are declared above this block.
		availablePermutations.addAll(symetricPermutations);
		availablePermutations.addAll(asymetricPermutations);
	}
	/**
	 * This field is incremented on every level request.
	 */
	private int nbNewLevelsCalls = 0;

	/**
	 * This field holds the previous LevelData.
	 */
	private LevelData previousLD;
	/**
	 * The list containing all the levels of the game.
	 */
	private final List gameLevels=Arrays.asList(new LevelData[]{
			//1 permutation, full, no noise
			new LevelData(4, true, 4){
				@Override
				public Map getAllowedPermutations(){
					// The map keys are Permutation instances and the values are how many times
					// each is applied. Here that is one full permutation.
					Map permut=new Hashtable();
					permut.put(new FullPermutation(), new Integer(1));
					return permut;
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new EmptyNoiseModel();
				}
			},
			//1 permutation, symetric one, no noise
			new LevelData(4, true, 4){
				@Override
				public Map getAllowedPermutations(){
					Map permut=new Hashtable();
					// A new random symmetric permutation is drawn each time this level builds its
					// permutation map. FullPermutation may be picked here.
					permut.put(getRandomSymetricPermutation(), new Integer(1));
					return permut;
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new EmptyNoiseModel();
				}
			},
			//1 permutation, asymetric one, no noise
			new LevelData(4, true, 4){
				@Override
				public Map getAllowedPermutations(){
					Map permut=new Hashtable();
					permut.put(getRandomAsymetricPermutation(), new Integer(1));
					return permut;
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new EmptyNoiseModel();
				}
			},
			//1 permutation, symetric one, random noise
			new LevelData(4, true, 4){
				@Override
				public Map getAllowedPermutations(){
					Map permut=new Hashtable();
					permut.put(getRandomSymetricPermutation(), new Integer(1));
					return permut;
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},
			//1 permutation, asymetric one, random noise
			new LevelData(4, false, 5){
				@Override
				public Map getAllowedPermutations(){
					Map permut=new Hashtable();
					permut.put(getRandomAsymetricPermutation(), new Integer(1));
					return permut;
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},

			//2 permutation, full - full, no noise
			new LevelData(4, true, 6){
				@Override
				public Map getAllowedPermutations(){
					// Two applications of a single FullPermutation are stored as one key with the
					// count 2.
					return getManyFullPermutations(2);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new EmptyNoiseModel();
				}
			},
			//2 permutations, symetric - symetric, no noise
			new LevelData(4, true, 6){
				@Override
				public Map getAllowedPermutations(){
					// The same random symmetric class is applied twice.
					return getManySameSymetricPermutations(2);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new EmptyNoiseModel();
				}
			},
			//2 permutations, asymetric - asymetric, random noise
			new LevelData(4, true, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManySameAsymetricPermutations(2);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},
			//2 different symetric permutations, random noise
			new LevelData(4, false, 6){
				@Override
				public Map getAllowedPermutations(){
					// Two distinct symmetric classes, each applied once. FullPermutation may be
					// one of them.
					return getManyDifferentPermutations(2,symetricPermutations);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},
			//2 different asymetric permutations, random noise
			new LevelData(4, false, 6){
				@Override
				public Map getAllowedPermutations(){
					// Two distinct asymmetric classes out of the 12 available.
					return getManyDifferentPermutations(2,asymetricPermutations);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},
			//2 permutations, 5*5
			//2 permutations, full - full
			new LevelData(5, true, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManyFullPermutations(2);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new EmptyNoiseModel();
				}
			},
			//2 permutations, symetric - symetric
			new LevelData(5, true, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManySameSymetricPermutations(2);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new EmptyNoiseModel();
				}
			},
			//2 permutations, asymetric - asymetric, random noise
			new LevelData(5, true, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManySameAsymetricPermutations(2);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},
			//2 different symetric permutations, random noise
			new LevelData(5, false, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManyDifferentPermutations(2,symetricPermutations);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},
			//2 different asymetric permutations, random noise
			new LevelData(5, false, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManyDifferentPermutations(2,asymetricPermutations);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},

			//3 permutations, full - full - full
			new LevelData(5, true, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManyFullPermutations(3);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new EmptyNoiseModel();
				}
			},
			//3 permutations, symetric - symetric - symetric
			new LevelData(5, true, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManySameSymetricPermutations(3);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new EmptyNoiseModel();
				}
			},
			//3 permutations, asymetric - asymetric - asymetric, random noise
			new LevelData(5, true, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManySameAsymetricPermutations(3);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},
			//3 different symetric permutations, random noise
			new LevelData(5, false, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManyDifferentPermutations(3,symetricPermutations);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},
			//3 different asymetric permutations, random noise
			new LevelData(5, false, 6){
				@Override
				public Map getAllowedPermutations(){
					// Three distinct asymmetric classes.
					return getManyDifferentPermutations(3,asymetricPermutations);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},



			//4 permutations, full - full - full - full
			new LevelData(5, true, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManyFullPermutations(4);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new EmptyNoiseModel();
				}
			},
			//4 permutations, symetric - symetric - symetric - symetric
			new LevelData(5, true, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManySameSymetricPermutations(4);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new EmptyNoiseModel();
				}
			},
			//4 permutations, asymetric x4, random noise
			new LevelData(5, true, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManySameAsymetricPermutations(4);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},
			//4 different symetric permutations, random noise
			new LevelData(5, false, 6){
				@Override
				public Map getAllowedPermutations(){
					// Four distinct classes out of the 7 symmetric ones. The count must stay at 7
					// or less, or getManyDifferentPermutations never returns.
					return getManyDifferentPermutations(4,symetricPermutations);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},
			//4 different asymetric permutations, random noise
			new LevelData(5, false, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManyDifferentPermutations(4,asymetricPermutations);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},



			//4 permutations, full - full - full - full, 4*4
			new LevelData(4, true, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManyFullPermutations(4);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new EmptyNoiseModel();
				}
			},
			//4 permutations, symetric - symetric - symetric - symetric
			new LevelData(4, true, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManySameSymetricPermutations(4);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new EmptyNoiseModel();
				}
			},
			//4 permutations, asymetric x4, random noise
			new LevelData(4, true, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManySameAsymetricPermutations(4);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},
			//4 different symetric permutations, random noise
			new LevelData(4, false, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManyDifferentPermutations(4,symetricPermutations);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},
			//4 different asymetric permutations, random noise
			new LevelData(4, false, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManyDifferentPermutations(4,asymetricPermutations);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},


			//4 permutations, full - full - full - full, 3*3
			new LevelData(3, true, 6){
				@Override
				public Map getAllowedPermutations(){
					// The 3*3 grid keeps the same four permutations used on the larger grids.
					return getManyFullPermutations(4);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new EmptyNoiseModel();
				}
			},
			//4 permutations, symetric - symetric - symetric - symetric
			new LevelData(3, true, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManySameSymetricPermutations(4);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new EmptyNoiseModel();
				}
			},
			//4 permutations, asymetric x4, random noise
			new LevelData(3, true, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManySameAsymetricPermutations(4);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},
			//4 different symetric permutations, random noise
			new LevelData(3, false, 6){
				@Override
				public Map getAllowedPermutations(){
					// This asks for 4 distinct symmetric classes on a 3*3 grid. It is still
					// limited by the 7 classes available, not by the grid size.
					return getManyDifferentPermutations(4,symetricPermutations);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},
			//4 different asymetric permutations, random noise
			new LevelData(3, false, 6){
				@Override
				public Map getAllowedPermutations(){
					return getManyDifferentPermutations(4,asymetricPermutations);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},
	});
	/**
	 * The list containing all the levels of the demo game.
	 */
	private final List demoLevels=Arrays.asList(new LevelData[]{
			//1 permutation, full, no noise
			new LevelData(4, true, 1){
				@Override
				public Map getAllowedPermutations(){
					Map permut=new Hashtable();
					permut.put(new FullPermutation(), new Integer(1));
					return permut;
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new EmptyNoiseModel();
				}
			},
			//1 permutation, symetric one, no noise
			new LevelData(4, true, 1){
				@Override
				public Map getAllowedPermutations(){
					Map permut=new Hashtable();
					// The demo's second level draws from the list without FullPermutation, so it
					// cannot repeat the first demo level's full permutation.
					permut.put(getRandomSymetricPermutationNoFull(), new Integer(1));
					return permut;
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new EmptyNoiseModel();
				}
			},
			//1 permutation, asymetric one, random noise
			new LevelData(4, false, 1){
				@Override
				public Map getAllowedPermutations(){
					Map permut=new Hashtable();
					permut.put(getRandomAsymetricPermutation(), new Integer(1));
					return permut;
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},
			//2 permutation, full - full, no noise
			new LevelData(4, true, 1){
				@Override
				public Map getAllowedPermutations(){
					return getManyFullPermutations(2);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new EmptyNoiseModel();
				}
			},
			//2 different asymetric permutations, random noise
			new LevelData(4, false, 1){
				@Override
				public Map getAllowedPermutations(){
					return getManyDifferentPermutations(2,asymetricPermutations);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},
			//3 different asymetric permutations, 5*5, random noise
			new LevelData(5, false, 1){
				@Override
				public Map getAllowedPermutations(){
					return getManyDifferentPermutations(3,asymetricPermutations);
				}
				@Override
				public GridNoiseModel getNoiseModel(){
					return new RandomNoiseModel();
				}
			},
	});
	/**
	 * The actual list of levels, which can be switched by the methods
	 * <code>setGameLevels()</code> and <code>setDemoLevels()</code>
	 */
	private List levels=gameLevels;
	/**
	 * Default Constructor. Has no action
	 */
	public LevelFactory(){ }
	/**
	 * Each call advances to the first uncompleted level of the active list and builds a fresh
	 * BloxLevel from it.
	 */
	public BloxLevel getNextLevel(){
		// The count goes up even when the same LevelData is served again.
		nbNewLevelsCalls++;
		return findNextNotCompletedLevelData().createBloxLevel();
	}
	/**
	 * Returns the first not completed LevelData of the active list (or its last one)
	 * after decreasing its life cycles
	 * @return the next LevelData
	 */
	private LevelData findNextNotCompletedLevelData(){
		int i=0;
		// This assumes the active list is non-empty. Both gameLevels and demoLevels always hold at
		// least one entry.
		LevelData levelData=(LevelData)levels.get(i);
		// The scan stops at the last entry even when it is completed. Once every level is
		// completed, the final level of the active list is served again.
		while(i<(levels.size()-1) && levelData.isCompleted()){
			i++;
			levelData=(LevelData)levels.get(i);
		}
		// Life cycles are consumed at the moment a level is picked, before createBloxLevel runs.
		// Each call to getNextLevel therefore counts as one play of that LevelData.
		levelData.decreaseLifeCycles();
		return levelData;
	}
	/**
	 * Returns one of the symetric permutations available
	 */
	public Permutation getRandomSymetricPermutation(){
		return getRandomPermutation(symetricPermutations);
	}
	/**
	 * Returns one of the asymetric permutations available
	 */
	public Permutation getRandomAsymetricPermutation(){
		return getRandomPermutation(asymetricPermutations);
	}
	/**
	 * Returns one of the symetric permutations available WITHOUT returning a Full instance.
	 */
	public Permutation getRandomSymetricPermutationNoFull(){
		return getRandomPermutation(symetricPermutationsNoFull);
	}
	/**
	 * The map holds one FullPermutation instance with a count of nb. nb is stored as given and is
	 * not checked.
	 */
	public Map getManyFullPermutations(int nb){
		return getManySamePermutations(nb, new FullPermutation());
	}
	/**
	 * Returns a Map containing as key a symetric permutation with a value equals to <code>nb</code>.
	 */
	public Map getManySameSymetricPermutations(int nb){
		// One random symmetric class is picked and repeated nb times. The count is stored, not nb
		// separate instances.
		return getManySamePermutations(nb, getRandomSymetricPermutation());
	}
	/**
	 * Returns a Map containing as key an asymetric permutation with a value equals to <code>nb</code>.
	 */
	public Map getManySameAsymetricPermutations(int nb){
		return getManySamePermutations(nb, getRandomAsymetricPermutation());
	}
	/**
	 * A fresh map is built on each call, so callers can change it without affecting other levels.
	 */
	private Map getManySamePermutations(int nb, Permutation permutation){
		Map permut=new Hashtable();
		permut.put(permutation, new Integer(nb));
		return permut;
	}
	private Permutation getRandomPermutation(List permutations){
		// The index is uniform over the list, so every class has equal odds. The list must be
		// non-empty, or nextInt throws.
		int index=random.nextInt(permutations.size());
		Permutation p=null;
		try{
			// Every class in the lists must have an accessible no-argument constructor. The
			// instance is created reflectively, so a fresh object is returned on every call.
			p=(Permutation)((Class)permutations.get(index)).newInstance();
		}	catch(Exception e){
			// When instantiation fails, the stack trace is printed and null is returned. Callers
			// that put the result into a Hashtable will then throw, because Hashtable rejects null
			// keys.
			e.printStackTrace();
		}
		// The result is null only if newInstance threw.
		return p;
	}
	/**
	 * Returns a new Map, containing <code>nb</code> different permutations, each one of a different class
	 */
	public Map getManyDifferentPermutations(int nb, List permutationsL){
		Map permut=new Hashtable();
		Set permutationClassesSet=new HashSet();
		Permutation p=getRandomPermutation(permutationsL);
		// Each pass of the loop adds one permutation class to the set, so the inner retry only
		// ends once an unused class is drawn. If nb is larger than the list size (for example 4
		// from a list of 3 classes), this never terminates. Current callers ask for at most 4 from
		// lists of 7 or 12 classes.
		for(int i=0;i<nb;i++){
			// The permutation drawn on the previous pass is still held in p, so from the second
			// pass on this redraws at least once. On the first pass the set is empty and the first
			// draw is kept.
			while(permutationClassesSet.contains(p.getClass())){
				p=getRandomPermutation(permutationsL);
			}	
			permutationClassesSet.add(p.getClass());
			// Each class appears once in the map with a count of 1, so the map size equals nb.
			// Contrast this with getManySamePermutations, which stores one instance with a count
			// of nb.
			permut.put(p, new Integer(1));
		}
		return permut;
	}
	/**
	 * Two permutations count as one family when they share an exact runtime class. Subclasses do
	 * not match their parent.
	 */
	private static boolean areFromSameFamily(Permutation permutationOne, Permutation permutationTwo){
		return permutationOne.getClass().equals(permutationTwo.getClass());
	}
	/**
	 * Sets the demo level list as active one
	 *
	 */
	public void setDemoLevels(){
		// Switching lists does not reset the completion state or life cycles of either list. Those
		// live in the LevelData objects.
		levels=demoLevels;
	}
	/**
	 * Sets the game level list as active one
	 *
	 */
	public void setGameLevels(){
		levels=gameLevels;
	}
}
