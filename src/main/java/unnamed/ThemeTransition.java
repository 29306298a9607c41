/*
 * Catalogues selectable slide transitions as enum constants. Each constant supplies the
 * ThemeList3D.ThemeEffect3D list it plays, an R.drawable id, an int from getThemeMusic and an
 * isPro flag. Eighteen constants each wrap a single effect; Shine bundles seventeen effects into
 * one list. The constant bodies implement the five abstract methods declared at the end of the
 * enum, so a new constant must override all five. No state is shared between constants: every
 * getTheme() call builds its list afresh.
 */
package unnamed;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;

/**
 * Declaration order fixes ordinal() and the order of values(), so inserting or moving a constant
 * shifts the position of every constant after it.
 */
public enum ThemeTransition
{
	/**
	 * The first thirteen constants, up to and including Roll2D_Rl, return false from isPro; the
	 * five direction constants after them, and Shine, return true.
	 */
	Whole3D_LR
	{
		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme() {
			// A new list is built on every call, so a caller that adds to or removes from the
			// result does not change what later calls, or other callers, receive.
			ArrayList<ThemeList3D.ThemeEffect3D>types=new ArrayList<>();
			types.add(ThemeList3D.ThemeEffect3D.Whole3D_LR);
			return types;
		}

		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme(ArrayList<ThemeList3D.ThemeEffect3D> types)
		{
			return null;
		}

		@Override
		public int getThemeMusic()
		{
			return 0;
		}

		@Override
		public int getThemeDrawable()
		{
			// R.drawable ids are checked at compile time, so renaming or deleting the referenced
			// image breaks the build rather than failing at run time.
			return R.drawable.whole_3d_lr;
		}

		@Override
		public boolean isPro() {
			return false;
		}
	},
	/**
	 * Each single-effect constant repeats the same five-method pattern; only the wrapped effect,
	 * the drawable id and the isPro value differ from one constant to the next.
	 */
	RollInTurn_LR
	{
		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme() {
			ArrayList<ThemeList3D.ThemeEffect3D>types=new ArrayList<>();
			types.add(ThemeList3D.ThemeEffect3D.RollInTurn_LR);
			return types;
		}

		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme(ArrayList<ThemeList3D.ThemeEffect3D> types)
		{
			return null;
		}

		@Override
		public int getThemeMusic()
		{
			return 0;
		}

		@Override
		public int getThemeDrawable()
		{
			// Drawable names do not always follow the constant name: RollInTurn constants use
			// rolln_turn_ images and SepartConbine constants use separtcon_ images.
			return R.drawable.rolln_turn_lr;
		}

		@Override
		public boolean isPro() {
			return false;
		}
	},
	/**
	 * The wrapped effect carries the same name as this constant, so the pairing can be checked by
	 * reading the single add call in getTheme().
	 */
	SepartConbine_BT
	{
		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme() {
			ArrayList<ThemeList3D.ThemeEffect3D>types=new ArrayList<>();
			types.add(ThemeList3D.ThemeEffect3D.SepartConbine_BT);
			return types;
		}

		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme(ArrayList<ThemeList3D.ThemeEffect3D> types)
		{
			return null;
		}

		@Override
		public int getThemeMusic()
		{
			return 0;
		}

		@Override
		public int getThemeDrawable()
		{
			return R.drawable.separtcon_bt;
		}

		@Override
		public boolean isPro() {
			return false;
		}
	},
	Roll2D_BT
	{
		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme() {
			ArrayList<ThemeList3D.ThemeEffect3D>types=new ArrayList<>();
			types.add(ThemeList3D.ThemeEffect3D.Roll2D_BT);
			return types;
		}

		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme(ArrayList<ThemeList3D.ThemeEffect3D> types)
		{
			return null;
		}

		@Override
		public int getThemeMusic()
		{
			return 0;
		}

		@Override
		public int getThemeDrawable()
		{
			return R.drawable.roll2d_bt;
		}

		@Override
		public boolean isPro() {
			return false;
		}
	},
	Jalousie_LR
	{
		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme() {
			ArrayList<ThemeList3D.ThemeEffect3D>types=new ArrayList<>();
			types.add(ThemeList3D.ThemeEffect3D.Jalousie_LR);
			return types;
		}

		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme(ArrayList<ThemeList3D.ThemeEffect3D> types)
		{
			return null;
		}

		@Override
		public int getThemeMusic()
		{
			return 0;
		}

		@Override
		public int getThemeDrawable()
		{
			// Jalousie_LR and Jalousie_BT are the only Jalousie constants, and only Jalousie_LR is
			// free; Jalousie_BT returns true from isPro.
			return R.drawable.jalousie_lr;
		}

		@Override
		public boolean isPro() {
			return false;
		}
	},
	Roll2D_LR
	{
		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme() {
			ArrayList<ThemeList3D.ThemeEffect3D>types=new ArrayList<>();
			types.add(ThemeList3D.ThemeEffect3D.Roll2D_LR);
			return types;
		}

		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme(ArrayList<ThemeList3D.ThemeEffect3D> types)
		{
			return null;
		}

		@Override
		public int getThemeMusic()
		{
			return 0;
		}

		@Override
		public int getThemeDrawable()
		{
			return R.drawable.roll2d_lr;
		}

		@Override
		public boolean isPro() {
			return false;
		}
	},
	RollInTurn_BT
	{
		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme() {
			ArrayList<ThemeList3D.ThemeEffect3D>types=new ArrayList<>();
			types.add(ThemeList3D.ThemeEffect3D.RollInTurn_BT);
			return types;
		}

		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme(ArrayList<ThemeList3D.ThemeEffect3D> types)
		{
			return null;
		}

		@Override
		public int getThemeMusic()
		{
			return 0;
		}

		@Override
		public int getThemeDrawable()
		{
			return R.drawable.rolln_turn_bt;
		}

		@Override
		public boolean isPro() {
			return false;
		}
	},
	SepartConbine_TB
	{
		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme() {
			ArrayList<ThemeList3D.ThemeEffect3D>types=new ArrayList<>();
			types.add(ThemeList3D.ThemeEffect3D.SepartConbine_TB);
			return types;
		}

		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme(ArrayList<ThemeList3D.ThemeEffect3D> types)
		{
			return null;
		}

		@Override
		public int getThemeMusic()
		{
			return 0;
		}

		@Override
		public int getThemeDrawable()
		{
			return R.drawable.separtcon_tb;
		}

		@Override
		public boolean isPro() {
			return false;
		}
	},
	Roll2D_TB
	{
		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme() {
			ArrayList<ThemeList3D.ThemeEffect3D>types=new ArrayList<>();
			types.add(ThemeList3D.ThemeEffect3D.Roll2D_TB);
			return types;
		}

		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme(ArrayList<ThemeList3D.ThemeEffect3D> types)
		{
			return null;
		}

		@Override
		public int getThemeMusic()
		{
			return 0;
		}

		@Override
		public int getThemeDrawable()
		{
			return R.drawable.roll2d_tb;
		}

		@Override
		public boolean isPro() {
			return false;
		}
	},
	Whole3D_RL
	{
		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme() {
			ArrayList<ThemeList3D.ThemeEffect3D>types=new ArrayList<>();
			types.add(ThemeList3D.ThemeEffect3D.Whole3D_RL);
			return types;
		}

		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme(ArrayList<ThemeList3D.ThemeEffect3D> types)
		{
			return null;
		}

		@Override
		public int getThemeMusic()
		{
			return 0;
		}

		@Override
		public int getThemeDrawable()
		{
			return R.drawable.whole_3d_rl;
		}

		@Override
		public boolean isPro() {
			return false;
		}
	},
	SepartConbine_RL
	{
		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme() {
			ArrayList<ThemeList3D.ThemeEffect3D>types=new ArrayList<>();
			types.add(ThemeList3D.ThemeEffect3D.SepartConbine_RL);
			return types;
		}

		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme(ArrayList<ThemeList3D.ThemeEffect3D> types)
		{
			return null;
		}

		@Override
		public int getThemeMusic()
		{
			return 0;
		}

		@Override
		public int getThemeDrawable()
		{
			return R.drawable.separtcon_rl;
		}

		@Override
		public boolean isPro() {
			return false;
		}
	},
	RollInTurn_RL
	{
		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme() {
			ArrayList<ThemeList3D.ThemeEffect3D>types=new ArrayList<>();
			types.add(ThemeList3D.ThemeEffect3D.RollInTurn_RL);
			return types;
		}

		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme(ArrayList<ThemeList3D.ThemeEffect3D> types)
		{
			return null;
		}

		@Override
		public int getThemeMusic()
		{
			return 0;
		}

		@Override
		public int getThemeDrawable()
		{
			return R.drawable.rolln_turn_rl;
		}

		@Override
		public boolean isPro() {
			return false;
		}
	},
	/**
	 * This constant is spelled Roll2D_Rl, with a lower-case final letter. Enum valueOf lookups are
	 * case-sensitive, so the name Roll2D_RL does not resolve to this constant.
	 */
	Roll2D_Rl
	{
		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme() {
			ArrayList<ThemeList3D.ThemeEffect3D>types=new ArrayList<>();
			// The effect added here is Roll2D_RL with an upper-case final letter. Here the
			// constant and its effect differ in name, while the other single-effect constants
			// share their effect's name.
			types.add(ThemeList3D.ThemeEffect3D.Roll2D_RL);
			return types;
		}

		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme(ArrayList<ThemeList3D.ThemeEffect3D> types)
		{
			return null;
		}

		@Override
		public int getThemeMusic()
		{
			return 0;
		}

		@Override
		public int getThemeDrawable()
		{
			return R.drawable.roll2d_rl;
		}

		@Override
		public boolean isPro() {
			return false;
		}
	},
	/**
	 * isPro switches to true from this constant onward. Whole3D_BT, Jalousie_BT, SepartConbine_LR,
	 * RollInTurn_TB, Whole3D_TB and Shine all return true.
	 */
	Whole3D_BT
	{
		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme() {
			ArrayList<ThemeList3D.ThemeEffect3D>types=new ArrayList<>();
			types.add(ThemeList3D.ThemeEffect3D.Whole3D_BT);
			return types;
		}

		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme(ArrayList<ThemeList3D.ThemeEffect3D> types)
		{
			return null;
		}

		@Override
		public int getThemeMusic()
		{
			return 0;
		}

		@Override
		public int getThemeDrawable()
		{
			return R.drawable.whole_3d_bt;
		}

		@Override
		public boolean isPro() {
			// Returning true here is the only per-constant difference from the free constants;
			// getTheme() and getThemeDrawable() follow the same single-effect pattern as above.
			return true;
		}
	},
	Jalousie_BT
	{
		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme() {
			ArrayList<ThemeList3D.ThemeEffect3D>types=new ArrayList<>();
			types.add(ThemeList3D.ThemeEffect3D.Jalousie_BT);
			return types;
		}

		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme(ArrayList<ThemeList3D.ThemeEffect3D> types)
		{
			return null;
		}

		@Override
		public int getThemeMusic()
		{
			return 0;
		}

		@Override
		public int getThemeDrawable()
		{
			return R.drawable.jalousie_bt;
		}

		@Override
		public boolean isPro() {
			return true;
		}
	},
	/**
	 * SepartConbine_LR is a pro constant with its own single-effect list. It is the one effect
	 * among the eighteen single-effect constants that Shine's list does not include.
	 */
	SepartConbine_LR
	{
		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme() {
			ArrayList<ThemeList3D.ThemeEffect3D>types=new ArrayList<>();
			types.add(ThemeList3D.ThemeEffect3D.SepartConbine_LR);
			return types;
		}

		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme(ArrayList<ThemeList3D.ThemeEffect3D> types)
		{
			return null;
		}

		@Override
		public int getThemeMusic()
		{
			return 0;
		}

		@Override
		public int getThemeDrawable()
		{
			return R.drawable.separtcon_lr;
		}

		@Override
		public boolean isPro() {
			return true;
		}
	},
	RollInTurn_TB
	{
		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme() {
			ArrayList<ThemeList3D.ThemeEffect3D>types=new ArrayList<>();
			types.add(ThemeList3D.ThemeEffect3D.RollInTurn_TB);
			return types;
		}

		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme(ArrayList<ThemeList3D.ThemeEffect3D> types)
		{
			return null;
		}

		@Override
		public int getThemeMusic()
		{
			return 0;
		}

		@Override
		public int getThemeDrawable()
		{
			return R.drawable.rolln_turn_tb;
		}

		@Override
		public boolean isPro() {
			return true;
		}
	},
	Whole3D_TB
	{
		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme() {
			ArrayList<ThemeList3D.ThemeEffect3D>types=new ArrayList<>();
			types.add(ThemeList3D.ThemeEffect3D.Whole3D_TB);
			return types;
		}

		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme(ArrayList<ThemeList3D.ThemeEffect3D> types)
		{
			return null;
		}

		@Override
		public int getThemeMusic()
		{
			return 0;
		}

		@Override
		public int getThemeDrawable()
		{
			return R.drawable.whole_3d_tb;
		}

		@Override
		public boolean isPro() {
			return true;
		}
	},


	/**
	 * Shine is the only constant whose getTheme() returns more than one effect. Its drawable is a
	 * shared image rather than a per-direction one.
	 */
	Shine
	{
		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme() {
			// Seventeen effects are added in a fixed order that differs from the enum's
			// declaration order. ArrayList keeps insertion order, so a caller walking the result
			// from index 0 meets SepartConbine_BT first and Roll2D_RL last.
			ArrayList<ThemeList3D.ThemeEffect3D>types=new ArrayList<>();
			types.add(ThemeList3D.ThemeEffect3D.SepartConbine_BT);
			types.add(ThemeList3D.ThemeEffect3D.RollInTurn_LR);
			types.add(ThemeList3D.ThemeEffect3D.Whole3D_BT);
			types.add(ThemeList3D.ThemeEffect3D.Whole3D_TB);
			types.add(ThemeList3D.ThemeEffect3D.Whole3D_LR);
			types.add(ThemeList3D.ThemeEffect3D.Whole3D_RL);
			types.add(ThemeList3D.ThemeEffect3D.SepartConbine_TB);
			types.add(ThemeList3D.ThemeEffect3D.SepartConbine_RL);
			types.add(ThemeList3D.ThemeEffect3D.RollInTurn_BT);
			types.add(ThemeList3D.ThemeEffect3D.RollInTurn_TB);
			types.add(ThemeList3D.ThemeEffect3D.RollInTurn_RL);
			types.add(ThemeList3D.ThemeEffect3D.Jalousie_BT);
			types.add(ThemeList3D.ThemeEffect3D.Jalousie_LR);
			types.add(ThemeList3D.ThemeEffect3D.Roll2D_BT);
			types.add(ThemeList3D.ThemeEffect3D.Roll2D_TB);
			types.add(ThemeList3D.ThemeEffect3D.Roll2D_LR);
			types.add(ThemeList3D.ThemeEffect3D.Roll2D_RL);

			return types;
		}

		@Override
		public ArrayList<ThemeList3D.ThemeEffect3D> getTheme(ArrayList<ThemeList3D.ThemeEffect3D> types)
		{
			return  null;
		}

		@Override
		public int getThemeMusic()
		{
			return 0;
		}

		@Override
		public int getThemeDrawable()
		{
			// all_animation_2 is used only by this constant; every single-effect constant points
			// at an image named after its own effect.
			return R.drawable.all_animation_2;
		}

		@Override
		public boolean isPro() {
			// Shine returns true from isPro, so its bundle of effects is in the same group as the
			// five pro direction constants.
			return true;
		}
	};

	/**
	 * Because these methods are abstract, every constant must override all five of them; a
	 * constant body that leaves one out does not compile.
	 */
	public  abstract boolean isPro();
	public  abstract int getThemeMusic();
	/**
	 * Each constant returns a distinct R.drawable id, with Shine's all_animation_2 being the only
	 * one not named after a direction.
	 */
	public  abstract int getThemeDrawable();
	/**
	 * For every constant getTheme() returns a non-empty list: one element for the eighteen
	 * single-effect constants and seventeen for Shine.
	 */
	public  abstract ArrayList<ThemeList3D.ThemeEffect3D> getTheme();
	public  abstract ArrayList<ThemeList3D.ThemeEffect3D> getTheme(ArrayList<ThemeList3D.ThemeEffect3D> themeTypes);
}
