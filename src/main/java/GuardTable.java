/**
 * A public array of fixed ints in which the first eight entries are zero and only indexes 8 to 13
 * are set.
 */
public class GuardTable {

	// 8 to 13 match LogoCanvas's guards: guardPrepare, guardLoad, guardProcess, guardRun, guardUnused, guardPaint
	public static final int[] values = new int[] {
		0, 0, 0, 0, 0, 0, 0, 0,
		44460, 11204, 8486, 28821, 45796, 35072
	};
}
