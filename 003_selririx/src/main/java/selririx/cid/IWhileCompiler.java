package selririx.cid;

import java.io.File;
import java.util.ArrayList;

/**
 * Compile warnings are reported separately; compile failures surface as exceptions from compile.
 */
public interface IWhileCompiler {

	public abstract void compile() throws Exception;

	/**
	 * 
	 * @return The count of the compile warning
	 */
	public int getWarningCount();
	
	/**
	 * These are NOT errors, only warnings.
	 * 
	 * @return An array of compiler warnings
	 */
	public CompileWarning[] getWarnings();
	
	/**
	 * 
	 * @return the code after running the sugar handlers, but before the first pass of the compiler
	 */
	public String getConcreteCode();

	public void setCompilerForDebug(boolean debug);

	/**
	 * @return ArrayList (in order) of the debugger commands
	 */
	public ArrayList getDebuggerCommands();

	/**
	 * Returns the output file of the compiler
	 */
	public File getOutputFile(File defaultFile);

}
