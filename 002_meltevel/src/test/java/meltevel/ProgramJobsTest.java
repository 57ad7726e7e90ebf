/*
 * Runs one instance of the program inside the test JVM for the whole class and checks its jobs as
 * a user reaches them. The @BeforeAll step points home, preferences and user.home at a temporary
 * directory, puts plugin jars and a text file there, registers a file logger and calls
 * Startup.main. All tests then share that instance, its open resources and its log. Tests act
 * through ActionLibrary actions or MessageBus messages, then poll with await until the engines or
 * the Swing tree reach the expected state.
 */
package meltevel;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import meltevel.bus.Message;
import meltevel.bus.MessageBus;
import meltevel.gui.ActionLibrary;
import meltevel.log.FileLogger;
import meltevel.log.Log;
import meltevel.message.RequestProgramExit;
import meltevel.message.RequestResourceClose;
import meltevel.message.RequestResourceOpen;
import meltevel.message.ResourceSelect;
import meltevel.resource.Resource;
import meltevel.view.resource.ResourceView;

/**
 * The jobs of the running program, driven through its actions and messages.
 * The program is started once, the user's way, by Startup.main with a file
 * to open and with plugin jars, good and bad, in its ext directory.
 */
class ProgramJobsTest {
	/**
	 * One directory for the whole class, since the program started once keeps using it; JUnit
	 * deletes it after the last test.
	 */
	@TempDir
	static File home;
	static File log;
	static FileLogger logger;

	@BeforeAll
	static void start() throws Exception {
		// Set before Startup.main so the program takes its home from the temporary directory.
		System.setProperty("meltevel.home", home.getPath());
		// The file-based preferences backend reads this property for the user tree, so preference
		// writes, such as the shutdown confirm flag set later, land under home.
		System.setProperty("java.util.prefs.userRoot", new File(home, "prefs").getPath());
		// The program's ext directory gets a working plugin jar, a jar naming a class that is no
		// plugin, and a jar with a broken plugin.xml.
		File oExt = new File(home, "ext");
		oExt.mkdirs();
		writeJar(new File(oExt, "test.jar"), TestPlugin.class);
		// Moving user.home makes .meltevel/ext under home the user's ext directory, which receives
		// a second copy of the same plugin.
		System.setProperty("user.home", home.getPath());
		new File(home, ".meltevel/ext").mkdirs();
		writeJar(new File(home, ".meltevel/ext/test.jar"), TestPlugin.class);
		// Program.class is packed as the named plugin class, and the start logs it as not a
		// plugin.
		writeJar(new File(oExt, "notplugin.jar"), Program.class);
		// a plugin.xml that is not well-formed: its parse error is logged and the start goes on
		try (JarOutputStream oJar = new JarOutputStream(new FileOutputStream(new File(oExt, "broken.jar")))) {
			oJar.putNextEntry(new JarEntry("plugin.xml"));
			oJar.write("<plugin name=\"broken\" class=\"meltevel.Missing\" version=\"1\">".getBytes());
		}
		Files.writeString(new File(home, "a.txt").toPath(), "alpha text\n");
		// The logger is registered before the start and at config level, so start-up entries such
		// as "Plugin loaded" reach the file that the plugin tests read.
		log = new File(home, "program.log");
		logger = new FileLogger(log);
		logger.setLevel("config");
		Log.addLogger(logger);
		// The file argument makes a.txt open at start, which fileOnTheCommandLineOpensInTheEditor
		// relies on.
		Startup.main(new String[] {"-nosplash", new File(home, "a.txt").getPath()});
		await(() -> frame().isShowing(), "the main window shows");
		// the editor takes the front of its pane once the file is shown
		editor("alpha text\n");
	}

	/** The program runs on, so its log is taken off home before JUnit removes home. */
	@AfterAll
	static void stopLogging() {
		Log.removeLogger(logger);
	}

	/** A jar with a plugin.xml that names the class, which the jar holds. */
	private static void writeJar(File aoJar, Class<?> aoClass) throws Exception {
		// Turns the class name into its resource path, for TestPlugin "meltevel/TestPlugin.class",
		// used both as the jar entry and to read the compiled bytes.
		String sClassFile = aoClass.getName().replace('.', '/')+".class";
		try (JarOutputStream oJar = new JarOutputStream(new FileOutputStream(aoJar))) {
			oJar.putNextEntry(new JarEntry("plugin.xml"));
			// The descriptor names the given class and declares a dependency on core version 1.
			oJar.write(("<plugin name=\"test\" label=\"Test\" class=\""+aoClass.getName()+"\" version=\"1\">"
				+"<author>Tester</author><dependency name=\"core\" version=\"1\"/></plugin>").getBytes());
			oJar.putNextEntry(new JarEntry(sClassFile));
			// Copies the compiled class from the test classpath into the jar, next to the
			// descriptor that names it.
			oJar.write(aoClass.getClassLoader().getResourceAsStream(sClassFile).readAllBytes());
		}
	}

	static WorkFrame frame() {
		// Every lookup of editors, views and prompts starts from this selected work frame.
		return GuiEngine.get().getSelectedWorkFrame();
	}

	static void await(BooleanSupplier aoCondition, String asWhat) throws Exception {
		// Polls every 50 ms and fails once 30000 ms have passed, so a state the program never
		// reaches costs about 30 s instead of hanging the run.
		long lEnd = System.currentTimeMillis()+30000;
		while (!aoCondition.getAsBoolean()) {
			if (System.currentTimeMillis() > lEnd) fail("timed out waiting until "+asWhat);
			Thread.sleep(50);
		}
	}

	static void perform(String asAction) throws Exception {
		// An action is only run once enabled; an action that stays disabled makes the test time
		// out with a message naming it.
		await(() -> ActionLibrary.get(asAction).isEnabled(), asAction+" is enabled");
		// Runs the handler synchronously on the event thread, with the frame as event source as a
		// menu click would have; whatever the handler starts is checked afterwards with await.
		EventQueue.invokeAndWait(() -> ActionLibrary.get(asAction).actionPerformed(
			new ActionEvent(frame(), ActionEvent.ACTION_PERFORMED, asAction)));
	}

	static List<Component> components(Container aoContainer) {
		// Pre-order walk: each child is added before its own descendants, and the container itself
		// is left out.
		List<Component> lComponents = new ArrayList<Component>();
		for (Component oChild : aoContainer.getComponents()) {
			lComponents.add(oChild);
			if (oChild instanceof Container) lComponents.addAll(components((Container) oChild));
		}
		return lComponents;
	}

	static Resource current() {
		return ResourceEngine.get().getCurrentResource();
	}

	static boolean isCurrent(File aoFile) {
		// Only URI paths are compared, so a resource whose URI has no path never counts as
		// current.
		return current() != null && aoFile.toURI().getPath().equals(current().getUri().getPath());
	}

	/** The open resource of the file, or null. */
	static Resource resource(File aoFile) {
		// The first open resource whose URI path matches; the engine's array order decides if
		// several match.
		return Arrays.stream(ResourceEngine.get().getOpenResources())
			.filter(oResource -> aoFile.toURI().getPath().equals(oResource.getUri().getPath()))
			.findFirst().orElse(null);
	}

	static boolean isOpen(File aoFile) {
		return resource(aoFile) != null;
	}

	/** Opens the file, or selects it as the workspace view does if it is open already. */
	static void open(File aoFile) throws Exception {
		// A fresh resource object is created for the file on each call; the await after the later
		// select is what makes sure the file ends up current.
		MessageBus.send(new RequestResourceOpen(ProgramJobsTest.class,
			new Resource[] {ResourceEngine.get().createResource(aoFile)}));
		await(() -> isOpen(aoFile), aoFile+" is open");
		// The select uses the engine's own resource object, found by path, not the one just
		// created.
		MessageBus.send(new ResourceSelect(ProgramJobsTest.class, resource(aoFile)));
		await(() -> isCurrent(aoFile), aoFile+" is current");
		// Waiting for the editor text ensures the view shows the file before callers type into it
		// or act on it.
		editor(read(aoFile));
	}

	/** The text component showing the current resource's text. */
	static JTextComponent editor(String asText) throws Exception {
		// A one-element array lets the polling lambda hand back what it found, since a lambda
		// cannot assign a local.
		JTextComponent[] aEditor = new JTextComponent[1];
		// Matches exact text among showing components only, so editor("") is satisfied by any
		// showing empty text component.
		await(() -> (aEditor[0] = (JTextComponent) components(frame().getContentPane()).stream()
			.filter(oComponent -> oComponent instanceof JTextComponent && oComponent.isShowing()
				&& ((JTextComponent) oComponent).getText().equals(asText))
			.findFirst().orElse(null)) != null, "an editor shows \""+asText+"\"");
		return aEditor[0];
	}

	static void type(File aoFile, String asText) throws Exception {
		open(aoFile);
		JTextComponent oEditor = editor(read(aoFile));
		// setText replaces the whole document on the event thread; the await then confirms that
		// the edit reached the resource's modified flag.
		EventQueue.invokeAndWait(() -> oEditor.setText(asText));
		await(() -> current().isModified(), aoFile+" is modified");
	}

	/** Answers the resource browser's dialog with a path typed into its path field. */
	static void answerDialog(File aoFile) throws Exception {
		ResourceView[] aView = new ResourceView[1];
		// The dialog is taken to be the showing ResourceView in the content pane, and its first
		// editable text field is taken to be the path field.
		await(() -> (aView[0] = (ResourceView) components(frame().getContentPane()).stream()
			.filter(oComponent -> oComponent instanceof ResourceView && oComponent.isShowing())
			.findFirst().orElse(null)) != null, "the resource browser shows");
		JTextField oPath = (JTextField) components(aView[0]).stream()
			.filter(oComponent -> oComponent instanceof JTextField && ((JTextField) oComponent).isEditable())
			.findFirst().get();
		EventQueue.invokeAndWait(() -> {
			oPath.setText(aoFile.getPath());
			oPath.requestFocusInWindow();
		});
		perform("accept");
	}

	static File file(String asName, String asText) throws Exception {
		File oFile = new File(home, asName);
		// Overwrites any earlier file of the same name in home, which is why each test uses its
		// own file names.
		Files.writeString(oFile.toPath(), asText);
		return oFile;
	}

	@Test
	void fileOnTheCommandLineOpensInTheEditor() throws Exception {
		File oFile = new File(home, "a.txt");
		// a.txt was opened by the start argument; open then also waits until its editor shows.
		assertTrue(isOpen(oFile));
		open(oFile);
	}

	@Test
	void newOpensAnEmptyResource() throws Exception {
		perform("new");
		// A new resource is recognised by the "new" scheme of its URI and must show an empty
		// editor.
		await(() -> current() != null && "new".equals(current().getUri().getScheme()), "a new resource is current");
		editor("");
	}

	@Test
	void openDialogOpensTheTypedFile() throws Exception {
		File oFile = file("open.txt", "opened\n");
		perform("open");
		answerDialog(oFile);
		await(() -> isCurrent(oFile), "open.txt is current");
		editor("opened\n");
	}

	@Test
	void saveWritesTheEditedText() throws Exception {
		File oFile = file("save.txt", "old\n");
		type(oFile, "new text\n");
		perform("save");
		await(() -> "new text\n".equals(read(oFile)), "save.txt holds the new text");
		await(() -> !current().isModified(), "save.txt is no longer modified");
	}

	@Test
	void saveAsWritesTheTextUnderTheNewName() throws Exception {
		File oFile = file("saveas.txt", "first\n");
		File oAs = new File(home, "saved-as.txt");
		type(oFile, "second\n");
		perform("save.as");
		answerDialog(oAs);
		await(() -> "second\n".equals(read(oAs)), "saved-as.txt holds the text");
	}

	@Test
	void saveCopyAsWritesACopyAndOpensIt() throws Exception {
		File oFile = file("copy.txt", "copied\n");
		File oCopy = new File(home, "the-copy.txt");
		open(oFile);
		perform("save.copy.as");
		answerDialog(oCopy);
		await(() -> "copied\n".equals(read(oCopy)), "the-copy.txt holds the text");
		await(() -> isOpen(oCopy), "the copy is open");
		assertEquals("copied\n", read(oFile));
	}

	@Test
	void saveAllWritesEveryModifiedResource() throws Exception {
		File oFirst = file("all1.txt", "1\n");
		File oSecond = file("all2.txt", "2\n");
		// Both files are modified before save.all, which must write each of them.
		type(oFirst, "one\n");
		type(oSecond, "two\n");
		perform("save.all");
		await(() -> "one\n".equals(read(oFirst)) && "two\n".equals(read(oSecond)), "both files are saved");
	}

	@Test
	void saveAllStaysOnWhileAnOpenResourceIsModified() throws Exception {
		File oFirst = file("count1.txt", "1\n");
		File oSecond = file("count2.txt", "2\n");
		type(oFirst, "one\n");
		open(oSecond);
		// A fixed pause instead of await, because the point is that save.all stays enabled; an
		// await on it would pass at once.
		Thread.sleep(500);
		assertTrue(ActionLibrary.get("save.all").isEnabled(), "count1.txt is modified after count2.txt opened");
		type(oSecond, "two\n");
		// The modified first file is closed by message, leaving count2.txt as the only modified
		// resource.
		MessageBus.send(new RequestResourceClose(ProgramJobsTest.class, resource(oFirst)));
		await(() -> !isOpen(oFirst), "count1.txt is closed");
		Thread.sleep(500);
		assertTrue(ActionLibrary.get("save.all").isEnabled(), "count2.txt is modified after count1.txt closed");
		perform("save.all");
		await(() -> "two\n".equals(read(oSecond)), "count2.txt is saved");
	}

	/**
	 * A message type that only this class sends, so the failing listener below receives nothing
	 * else.
	 */
	static class Probe extends Message {
		Probe() {
			super(ProgramJobsTest.class);
		}
	}

	@Test
	void waitingForAMessageEndsWhenItsListenerFails() throws Exception {
		// This listener throws on every Probe and stays registered for the rest of the class.
		MessageBus.registerListener(aoMessage -> { throw new IllegalStateException("the listener fails"); }, Probe.class);
		Probe oProbe = new Probe();
		MessageBus.send(oProbe);
		// waitFor runs on its own daemon thread so that a wait that never ends cannot hold the JVM
		// open; join allows it 5 s.
		Thread oWaiter = new Thread(oProbe::waitFor);
		oWaiter.setDaemon(true);
		oWaiter.start();
		oWaiter.join(5000);
		assertFalse(oWaiter.isAlive(), "waitFor returned");
	}

	@Test
	void closeAndCloseAllCloseResources() throws Exception {
		File oFirst = file("close1.txt", "1\n");
		File oSecond = file("close2.txt", "2\n");
		open(oFirst);
		open(oSecond);
		// close acts on the current resource, which is close2.txt because it was opened last.
		perform("close");
		await(() -> !isOpen(oSecond), "close2.txt is closed");
		assertTrue(isOpen(oFirst));
		perform("close.all");
		// close.all must leave no resource open, including those opened by other tests and at
		// start.
		await(() -> ResourceEngine.get().getOpenResourceCount() == 0, "nothing is open");
	}

	@Test
	void nextAndPreviousResourceCycleThroughTheOpenResources() throws Exception {
		File oFirst = file("next1.txt", "1\n");
		File oSecond = file("next2.txt", "2\n");
		open(oFirst);
		open(oSecond);
		// A snapshot of the engine's order to check against. With three open and the current one
		// at index 2, next expects index (2+1) % 3 = 0.
		List<Resource> lOpen = Arrays.asList(ResourceEngine.get().getOpenResources());
		int iIndex = lOpen.indexOf(current());
		perform("next.resource");
		await(() -> current() == lOpen.get((iIndex+1) % lOpen.size()), "the next resource is current");
		editor(read(new File(current().getUri())));
		perform("previous.resource");
		await(() -> current() == lOpen.get(iIndex), "the previous resource is current again");
	}

	@Test
	void exitAsksTheConfirmAndSavePromptsAndCanBeCancelled() throws Exception {
		// Turns on the exit confirmation in the running program's preferences; the finally block
		// removes it so later exit requests are not asked.
		PreferenceEngine.get().getPreferences("/program/shutdown").put("confirm", "true");
		try {
			MessageBus.send(new RequestProgramExit(ProgramJobsTest.class));
			// Answering No to the confirmation keeps the program running.
			answerPrompt("Do you want to exit?", JOptionPane.NO_OPTION);
			File oFile = file("exit.txt", "x\n");
			type(oFile, "y\n");
			MessageBus.send(new RequestProgramExit(ProgramJobsTest.class));
			// With a modified resource the exit asks to save; Cancel abandons the exit, so the
			// program runs on and exit.txt keeps its old text on disk.
			answerPrompt("Do you want to save modified resources?", JOptionPane.CANCEL_OPTION);
			assertTrue(MainEngine.get().isRunning() && frame().isShowing());
			assertEquals("x\n", read(oFile));
		} finally {
			PreferenceEngine.get().getPreferences("/program/shutdown").remove("confirm");
		}
	}

	private static void answerPrompt(String asQuestion, int aiAnswer) throws Exception {
		JOptionPane[] aPane = new JOptionPane[1];
		// The prompt is searched inside the frame's root pane, so only prompts shown there are
		// found.
		await(() -> (aPane[0] = (JOptionPane) components(frame().getRootPane()).stream()
			.filter(oComponent -> oComponent instanceof JOptionPane && oComponent.isShowing())
			.findFirst().orElse(null)) != null, "the prompt shows");
		assertEquals(asQuestion, aPane[0].getMessage());
		// Picks the label key by the option constant: YES_OPTION 0, NO_OPTION 1, CANCEL_OPTION 2;
		// any other value fails with an index error.
		String sButton = new String[] {"OptionPane.yesButtonText", "OptionPane.noButtonText",
			"OptionPane.cancelButtonText"}[aiAnswer];
		// The button is matched against the label UIManager holds for that key under the current
		// look and feel.
		AbstractButton oButton = (AbstractButton) components(aPane[0]).stream()
			.filter(oComponent -> oComponent instanceof AbstractButton
				&& javax.swing.UIManager.getString(sButton).equals(((AbstractButton) oComponent).getText()))
			.findFirst().get();
		EventQueue.invokeAndWait(oButton::doClick);
		// Waits for the pane to hide, so the next step does not find the old prompt.
		await(() -> !aPane[0].isShowing(), "the prompt closes");
	}

	@Test
	void pluginInTheExtDirectoryIsInitAndRun() throws Exception {
		// Two jars hold the plugin, one in each ext directory, yet init ran once because the
		// second copy was refused as already loaded.
		assertEquals(1, TestPlugin.inits);
		// the user's copy is loaded first and shadows the program's
		assertTrue(read(log).contains("[warn] Plugin already loaded: meltevel.TestPlugin"), read(log));
		await(() -> TestPlugin.ran, "the plugin's worker ran");
		// Only TestPlugin is registered; the broken jar and the non-plugin jar add nothing.
		assertEquals(Collections.singletonList(TestPlugin.class),
			Collections.list(PluginEngine.get().getPlugins()).stream().map(Object::getClass).toList());
	}

	@Test
	void pluginXmlNamingAClassThatIsNoPluginIsRejected() throws Exception {
		String sLog = read(log);
		assertTrue(sLog.contains("[error] Class not a plugin: meltevel.Program"), sLog);
		assertTrue(sLog.contains("[config] Plugin loaded: meltevel.TestPlugin"));
		assertTrue(sLog.contains("[error] Line: 1"), sLog);
	}

	@Test
	void fileOpensInANewEditorWhenThePaneHoldsNone(@TempDir File aoHome) throws Exception {
		File oFile = new File(aoHome, "b.txt");
		Files.writeString(oFile.toPath(), "beta\n");
		// Runs in a separate JVM with its own home, so the layout saved there cannot disturb the
		// shared instance; the output line that NoEditorMain prints is the signal to wait for.
		Program oProgram = new Program(aoHome, NoEditorMain.class, "-nosplash", oFile.getPath());
		try {
			oProgram.await("editor shows b.txt");
		} finally {
			// Kills the process in finally so the child JVM never outlives a failed wait.
			oProgram.kill();
		}
	}

	/** Starts the program with a saved layout whose pane holds no view, as after closing the editor. */
	static class NoEditorMain {
		public static void main(String[] aaArgs) throws Exception {
			// Stores a view count of 0 for the first pane before the start, as a saved layout
			// after the editor was closed would hold.
			Preferences.userRoot().node("meltevel/interface/frame-0/workarea-0/viewpane-0").putInt("workpane.view.count", 0);
			Startup.main(aaArgs);
			// Returns once an editor in this JVM shows b.txt's text, then prints the line the
			// parent waits for.
			editor("beta\n");
			System.out.println("editor shows b.txt");
		}
	}

	/**
	 * Returns null on any failure, such as a missing file, so await conditions that compare with
	 * expected text stay false instead of throwing.
	 */
	static String read(File aoFile) {
		try {
			return Files.readString(aoFile.toPath());
		} catch (Exception aoException) {
			return null;
		}
	}
}
