/*
 * Drives the resource browser in the shared running program. Once, a docs folder with sub, a.txt
 * and b.txt is made under home. Tests open ResourceView through "open" or "save.as", move through
 * folders by the path field, actions and double clicks, and check the listing, the back and
 * forward history, the glob filter, saving and the overwrite prompt. listing clears
 * RunningProgram.outline before each step and waits for it to be set again before it accepts the
 * condition. shows compares the listed container's path and row count with the folder on disk.
 * Files made by one test, such as new.txt, saved.txt, c+(1).txt and docs2, stay on disk for the
 * tests after it.
 */
package meltevel.view.resource;

import static meltevel.view.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import meltevel.GuiEngine;
import meltevel.OperatingSystem;
import meltevel.ResourceEngine;
import meltevel.gui.ActionLibrary;
import meltevel.resource.Resource;
import meltevel.textpane.SyntaxTextPane;
import meltevel.view.RunningProgram;
import meltevel.view.editor.Editor;

class ResourceViewTest {
	static File docs;

	@BeforeAll
	static void startProgram() throws Exception {
		RunningProgram.start();
		docs = new File(home, "docs");
		new File(docs, "sub").mkdirs();
		Files.writeString(new File(docs, "a.txt").toPath(), "alpha\n");
		Files.writeString(new File(docs, "b.txt").toPath(), "beta\n");
	}

	static String path(Resource aoResource) {
		// The root of all resources has no path.
		String sPath = aoResource.getUri().getPath();
		// The path goes through File so it compares with File.getPath of the expected folder; the
		// root's empty string matches no real folder.
		return sPath == null ? "" : new File(sPath).getPath();
	}

	static boolean shows(ResourceView aoView, File aoContainer) {
		// The row count must equal the entries on disk, so every file and folder must be listed;
		// after new.txt is created, refresh must add its row.
		return aoView.getContainer() != null && path(aoView.getContainer()).equals(aoContainer.getPath())
			&& table(aoView).getRowCount() == aoContainer.list().length;
	}

	static JTable table(ResourceView aoView) {
		return all(aoView, JTable.class).get(0);
	}

	static JTextField pathField(ResourceView aoView) {
		return all(aoView, JTextField.class).get(0);
	}

	/** Double-clicks the table row of the file. */
	static void open(ResourceView aoView, String asName) throws Exception {
		JTable oTable = table(aoView);
		int iRow = 0;
		// The name must be listed, or the search runs past the last row. Matching "/" + name on
		// the whole last segment keeps "docs" from matching "docs2".
		while (!((Resource) oTable.getValueAt(iRow, 0)).getUri().getPath().endsWith("/" + asName))
			iRow++;
		// Column 0 holds the Resource; the double click goes to the cell in column 1 of that row.
		Rectangle oCell = oTable.getCellRect(iRow, 1, true);
		press(oTable, oCell.getLocation(), 2);
	}

	@Test
	void browsesTheFilesAndOpensOneFromTheTable() throws Throwable {
		perform("open");
		ResourceView oView = shown(ResourceView.class);
		assertSame(area().getDefaultWorkPane(), oView.getWorkPane());

		listing(() -> enter(pathField(oView), docs.getPath()), () -> shows(oView, docs), "the path field leads to the folder");
		listing(() -> perform("parent"), () -> shows(oView, home), "parent leads up");
		new File(home, "new.txt").createNewFile();
		listing(() -> perform("refresh"), () -> shows(oView, home), "refresh lists the new file");
		listing(() -> open(oView, "docs"), () -> shows(oView, docs), "a double click on a folder opens it");

		// Not wrapped in listing, since opening a file leads to the browser closing, which is
		// awaited below instead.
		open(oView, "a.txt");
		await(() -> Arrays.stream(ResourceEngine.get().getOpenResources())
			.anyMatch(oResource -> path(oResource).equals(new File(docs, "a.txt").getPath())), "a double click on a file opens it");
		await(() -> !oView.isAllocated(), "the browser closes");
	}

	/** Opens a new resource and waits until its editor has taken the focus, as it does late. */
	static void newResource() throws Exception {
		perform("new");
		Editor oEditor = shown(Editor.class);
		// the last test's dialog, removed with the focus, can leave no focus owner; the editor asks again then
		await(() -> {
			// Each poll without a focus owner queues another request on the event thread, so
			// several may be queued before the focus lands.
			if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == null)
				EventQueue.invokeLater(oEditor::requestFocusInWindow);
			return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof SyntaxTextPane;
		}, "the new editor has the focus");
	}

	@Test
	void theSaveDialogSavesUnderTheTypedNameAndCancelCloses() throws Throwable {
		newResource();
		perform("save.as");
		ResourceView oView = shown(ResourceView.class);
		// the dialog may show the folder already, so the typed path's own listing is awaited
		enterDocs(oView);
		// After docs is listed, a bare name typed into the path field saves into docs.
		enter(pathField(oView), "saved.txt");
		await(() -> new File(docs, "saved.txt").exists(), "the new resource is saved under the typed name");

		perform("open");
		ResourceView oOpen = shown(ResourceView.class);
		// While a browser is open, "open" stays disabled; cancel must close it and enable the
		// action again.
		assertFalse(ActionLibrary.get("open").isEnabled());
		perform("cancel");
		await(() -> !oOpen.isAllocated() && ActionLibrary.get("open").isEnabled(), "cancel closes the browser");
	}

	/** Does the step and waits until the browser has listed a container anew and the condition holds. */
	static void listing(Executable aoStep, BooleanSupplier aoCondition, String asWhat) throws Throwable {
		// Clearing first means an outline left from an earlier listing cannot satisfy the await
		// before the step has taken effect.
		RunningProgram.outline = null;
		aoStep.execute();
		await(() -> outline != null && aoCondition.getAsBoolean(), asWhat);
	}

	static void enterDocs(ResourceView aoView) throws Throwable {
		listing(() -> enter(pathField(aoView), docs.getPath()), () -> shows(aoView, docs), "the browser lists the folder");
	}

	@Test
	void backAndForwardMoveThroughTheFoldersShown() throws Throwable {
		perform("open");
		ResourceView oView = shown(ResourceView.class);
		File oSub = new File(docs, "sub");
		enterDocs(oView);
		listing(() -> open(oView, "sub"), () -> shows(oView, oSub), "the sub folder opens");
		// Back enables forward, forward to the newest folder disables it, and parent from docs is
		// a new move that must drop the forward entry.
		listing(() -> perform("back"), () -> shows(oView, docs) && ActionLibrary.get("forward").isEnabled(), "back returns to the folder");
		listing(() -> perform("forward"), () -> shows(oView, oSub) && !ActionLibrary.get("forward").isEnabled(), "forward goes to the sub folder again");
		listing(() -> perform("back"), () -> shows(oView, docs), "back returns to the folder");
		listing(() -> perform("parent"), () -> shows(oView, home) && !ActionLibrary.get("forward").isEnabled(), "a new folder ends the forward history");
		perform("cancel");
	}

	@Test
	void aFolderWhoseNameExtendsAShownFolderHasItsOwnParent() throws Throwable {
		// The path of docs2 starts with the path of docs, so parent must still lead to home and
		// not to docs.
		File oLonger = new File(home, "docs2");
		oLonger.mkdirs();
		perform("open");
		ResourceView oView = shown(ResourceView.class);
		enterDocs(oView);
		listing(() -> enter(pathField(oView), oLonger.getPath()), () -> shows(oView, oLonger), "the longer folder opens");
		listing(() -> perform("parent"), () -> shows(oView, home), "parent leads to the home folder, not to docs");
		perform("cancel");
	}

	@Test
	void openingAFolderChangesThePathFieldOnTheEventThreadOnly() throws Throwable {
		perform("open");
		ResourceView oView = shown(ResourceView.class);
		// Written from whatever thread changes the document and read on the test thread, hence a
		// CopyOnWriteArrayList.
		List<String> lOffThreads = new CopyOnWriteArrayList<String>();
		pathField(oView).getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent aoEvent) {
				if (!EventQueue.isDispatchThread())
					lOffThreads.add(Thread.currentThread().getName());
			}
			public void removeUpdate(DocumentEvent aoEvent) { insertUpdate(aoEvent); }
			public void changedUpdate(DocumentEvent aoEvent) { insertUpdate(aoEvent); }
		});
		enterDocs(oView);
		perform("cancel");
		// Checked after cancel, so changes made while the browser closes count too.
		assertEquals(List.of(), lOffThreads, "the path field was changed off the event thread");
	}

	static List<String> names(ResourceView aoView) {
		JTable oTable = table(aoView);
		return IntStream.range(0, oTable.getRowCount())
			.mapToObj(iRow -> new File(((Resource) oTable.getValueAt(iRow, 0)).getUri().getPath()).getName()).collect(Collectors.toList());
	}

	@Test
	void theFilterShowsTheFoldersAndTheFilesMatchingItsGlob() throws Throwable {
		perform("open");
		ResourceView oView = shown(ResourceView.class);
		JCheckBox oFilter = all(oView, JCheckBox.class).get(0);
		JTextField oFilterField = all(oView, JTextField.class).get(1);
		// Written before docs is listed, so the listing and the later row count include it.
		Files.writeString(new File(docs, "c+(1).txt").toPath(), "copy\n");
		enterDocs(oView);
		listing(() -> edt(() -> oFilter.doClick()), () -> oFilterField.isEnabled(), "the filter box turns the filter field on");
		// The folder "sub" shows although it does not match "a*"; only files are filtered by the
		// glob.
		listing(() -> enter(oFilterField, "a*"), () -> names(oView).equals(List.of("sub", "a.txt")), "the folder and the file matching the glob show");
		listing(() -> enter(oFilterField, "c+(1)*"), () -> names(oView).equals(List.of("sub", "c+(1).txt")), "a glob's parentheses and plus match themselves");
		listing(() -> edt(() -> oFilter.doClick()), () -> shows(oView, docs), "unchecking the box shows every file again");
		perform("cancel");
	}

	/** Types the name and presses Enter in the path field without waiting for the prompt this may raise. */
	static void enterLater(ResourceView aoView, String asName) {
		// Runs on its own thread so the test thread stays free to answer the prompt; an exception
		// there ends that thread only.
		new Thread(() -> {
			try {
				enter(pathField(aoView), asName);
			} catch (Exception aoException) {
				throw new RuntimeException(aoException);
			}
		}).start();
	}

	/** Answers the overwrite prompt with the button of this text. */
	static void answer(String asButton) throws Exception {
		await(() -> all(GuiEngine.get().getSelectedWorkFrame().getRootPane(), JOptionPane.class).stream().anyMatch(JOptionPane::isShowing),
			"the overwrite prompt shows");
		JOptionPane oPrompt = all(GuiEngine.get().getSelectedWorkFrame().getRootPane(), JOptionPane.class).get(0);
		// Clicks the button whose text equals asButton exactly; get() throws if the prompt has no
		// such button.
		edt(() -> all(oPrompt, AbstractButton.class).stream().filter(oButton -> asButton.equals(oButton.getText())).findFirst().get().doClick());
	}

	@Test
	void savingOverAnExistingNameAsksFirst() throws Throwable {
		File oFile = new File(docs, "b.txt");
		newResource();
		perform("save.as");
		ResourceView oView = shown(ResourceView.class);
		enterDocs(oView);
		enterLater(oView, "b.txt");
		answer("No");
		// "No" leaves b.txt with "beta\n" and the dialog open; "Yes" writes the empty new resource
		// over it, hence length 0.
		assertEquals("beta\n", Files.readString(oFile.toPath()), "no keeps the file");
		assertTrue(oView.isAllocated(), "no keeps the dialog open");
		enterLater(oView, "b.txt");
		answer("Yes");
		await(() -> oFile.length() == 0 && !oView.isAllocated(), "yes saves over the file");

		// A name differing only in case names another file where case matters.
		assumeTrue(OperatingSystem.isFileSystemCaseSensitive());
		perform("save.as");
		ResourceView oAgain = shown(ResourceView.class);
		enterDocs(oAgain);
		enter(pathField(oAgain), "B.txt");
		await(() -> new File(docs, "B.txt").exists(), "the other name is saved without a prompt");
	}
}
