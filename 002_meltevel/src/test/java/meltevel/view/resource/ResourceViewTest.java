package meltevel.view.resource;

import static meltevel.view.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import meltevel.ResourceEngine;
import meltevel.gui.ActionLibrary;
import meltevel.resource.Resource;
import meltevel.view.RunningProgram;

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
		return sPath == null ? "" : new File(sPath).getPath();
	}

	static boolean shows(ResourceView aoView, File aoContainer) {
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
		while (!((Resource) oTable.getValueAt(iRow, 0)).getUri().getPath().endsWith("/" + asName))
			iRow++;
		Rectangle oCell = oTable.getCellRect(iRow, 1, true);
		press(oTable, oCell.getLocation(), 2);
	}

	@Test
	void browsesTheFilesAndOpensOneFromTheTable() throws Exception {
		perform("open");
		ResourceView oView = shown(ResourceView.class);
		assertSame(area().getDefaultWorkPane(), oView.getWorkPane());

		enter(pathField(oView), docs.getPath());
		await(() -> shows(oView, docs), "the path field leads to the folder");
		perform("parent");
		await(() -> shows(oView, home), "parent leads up");
		new File(home, "new.txt").createNewFile();
		perform("refresh");
		await(() -> shows(oView, home), "refresh lists the new file");
		open(oView, "docs");
		await(() -> shows(oView, docs), "a double click on a folder opens it");

		JCheckBox oFilter = all(oView, JCheckBox.class).get(0);
		edt(() -> oFilter.doClick());
		assertTrue(all(oView, JTextField.class).get(1).isEnabled(), "the filter box turns the filter field on");

		open(oView, "a.txt");
		await(() -> Arrays.stream(ResourceEngine.get().getOpenResources())
			.anyMatch(oResource -> path(oResource).equals(new File(docs, "a.txt").getPath())), "a double click on a file opens it");
		await(() -> !oView.isAllocated(), "the browser closes");
	}

	@Test
	void theSaveDialogSavesUnderTheTypedNameAndCancelCloses() throws Exception {
		perform("new");
		perform("save.as");
		ResourceView oView = shown(ResourceView.class);
		enter(pathField(oView), docs.getPath());
		await(() -> shows(oView, docs), "the save dialog shows the folder");
		enter(pathField(oView), "saved.txt");
		await(() -> new File(docs, "saved.txt").exists(), "the new resource is saved under the typed name");

		perform("open");
		ResourceView oOpen = shown(ResourceView.class);
		assertFalse(ActionLibrary.get("open").isEnabled());
		perform("cancel");
		await(() -> !oOpen.isAllocated() && ActionLibrary.get("open").isEnabled(), "cancel closes the browser");
	}
}
