package selririx.general;

/**
 * Application-wide settings.
 */
public class AppConsts
{
	/**
	 * The folder new files are put in unless the user picks another; the working directory.
	 */
	public static String filesDirectory = System.getProperty("user.dir");
}
