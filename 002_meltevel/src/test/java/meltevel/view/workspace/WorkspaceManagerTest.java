/*
 * Drives the workspace manager view in the running program. It writes two files into home, opens
 * them as resources through a message on the bus, and then checks the manager's list. Pressing a
 * row must make that resource current, save must write it, close must drop it and free its list
 * node, and close all must empty the list. Steps handled off the test thread are polled with
 * await.
 */
package meltevel.view.workspace;

import static meltevel.view.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import meltevel.ResourceEngine;
import meltevel.bus.MessageBus;
import meltevel.message.RequestResourceOpen;
import meltevel.resource.Resource;
import meltevel.view.RunningProgram;

class WorkspaceManagerTest {
	@BeforeAll
	static void startProgram() throws Exception {
		RunningProgram.start();
	}

	/**
	 * Writes a line of text to the file, asks over the message bus for it to open, and polls until
	 * the engine lists it as open, because the request is not handled inline.
	 */
	static Resource open(String asName) throws Exception {
		File oFile = new File(home, asName);
		Files.writeString(oFile.toPath(), asName + " text\n");
		Resource oResource = ResourceEngine.get().createResource(oFile);
		MessageBus.send(new RequestResourceOpen(WorkspaceManagerTest.class, new Resource[] {oResource}));
		await(() -> Arrays.asList(ResourceEngine.get().getOpenResources()).contains(oResource), asName + " is open");
		return oResource;
	}

	/**
	 * Finds the row whose node wraps aoResource, comparing by identity; it returns -1 when the
	 * resource is not listed, which the close check relies on.
	 */
	static int row(JList aoList, Resource aoResource) {
		for (int iRow = 0; iRow < aoList.getModel().getSize(); iRow++)
			if (((meltevel.data.Node) aoList.getModel().getElementAt(iRow)).getRealNode() == aoResource)
				return iRow;
		return -1;
	}

	@Test
	void listsTheOpenResourcesAndSelectsSavesAndClosesThem() throws Exception {
		Resource oFirst = open("first.txt");
		Resource oSecond = open("second.txt");
		perform("workspace.new");
		WorkspaceManager oManager = shown(WorkspaceManager.class);
		JList oList = all(oManager, JList.class).get(0);
		// The list may already hold resources opened by other tests, so the two new ones are
		// expected as the last two rows.
		int iFirst = oList.getModel().getSize() - 2;
		await(() -> row(oList, oFirst) == iFirst && row(oList, oSecond) == iFirst + 1, "the open resources are listed");

		press(oList, oList.indexToLocation(iFirst + 1), 1);
		await(() -> ResourceEngine.get().getCurrentResource() == oSecond, "a press selects the resource");
		press(oList, oList.indexToLocation(iFirst), 1);
		await(() -> ResourceEngine.get().getCurrentResource() == oFirst, "a press selects the other");

		// Marks the resource modified on the event thread, so save has a change to write.
		edt(() -> oFirst.setModified(true));
		press(oList, oList.indexToLocation(iFirst), 1);
		perform("save");
		await(() -> !oFirst.isModified(), "save writes the selected resource");

		// Held weakly so the later check can tell whether anything still references the list node
		// once the resource is closed.
		WeakReference<Object> oView = new WeakReference<Object>(oList.getModel().getElementAt(iFirst));
		perform("close");
		await(() -> row(oList, oFirst) < 0 && !Arrays.asList(ResourceEngine.get().getOpenResources()).contains(oFirst),
			"close takes it from the workspace");
		// Calls System.gc on each poll, because a weak reference is cleared only after a
		// collection.
		await(() -> { System.gc(); return oView.get() == null; }, "the closed resource lets go of the view that listed it");
		perform("close.all");
		await(() -> oList.getModel().getSize() == 0, "close all empties the workspace");
	}
}
