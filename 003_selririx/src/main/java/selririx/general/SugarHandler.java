package selririx.general;

/**
 * The syntactic sugars of the While language that the compiler and editor accept. All are on
 * until switched off in the options.
 */
public class SugarHandler
{
	private static boolean booleansSugarActive = true;
	private static boolean listSugarActive = true;
	private static boolean elseSugarActive = true;
	private static boolean caseSugarActive = true;

	public static boolean isBooleansSugarActive()
	{
		return booleansSugarActive;
	}

	public static void setBooleansSugarActive(boolean active)
	{
		booleansSugarActive = active;
	}

	public static boolean isListSuagrActive()
	{
		return listSugarActive;
	}

	public static void setListSuagrActive(boolean active)
	{
		listSugarActive = active;
	}

	public static boolean isElseSugarActive()
	{
		return elseSugarActive;
	}

	public static void setElseSugarActive(boolean active)
	{
		elseSugarActive = active;
	}

	public static boolean isCaseSugarActive()
	{
		return caseSugarActive;
	}

	public static void setCaseSugarActive(boolean active)
	{
		caseSugarActive = active;
	}
}
