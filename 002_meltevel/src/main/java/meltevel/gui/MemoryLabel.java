/*
 * A single daemon thread polls the Runtime memory figures every miDelay milliseconds, stores them
 * in static fields and calls updateInfo on each registered label while holding the label list
 * lock. Each label formats the figures its flags select and posts the text to the Swing event
 * thread through SetText. Labels register in their constructor and keep receiving updates until
 * destroy removes them.
 */
package meltevel.gui;

import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A memory display label that contains various percentage, amount, and MB
 * settings.
 */
public class MemoryLabel 
	extends JLabel
{
	/**
	 * Bytes per megabyte, e.g. 268435456 bytes / 1048576 gives 256.00 MB.
	 */
	private static final int ONE_MEG = 1024 * 1024;
	static Thread moCheckerThread;
	static MemoryChecker moMemoryChecker;
	static Runtime moRuntime = Runtime.getRuntime();
	static DecimalFormat moFormatter = new DecimalFormat("#,##0.00");
	/**
	 * Written by the checker thread on each pass and read by every label's updateInfo.
	 */
	static long mlMaximumMemory, mlTotalMemory, mlFreeMemory, mlUsedMemory;
	static float mfTotalPercent, mfFreePercent, mfUsedPercent;
	static int miDelay = 1000;
	static boolean mbGarbage = false;
	
	StringBuffer moMemory;
	boolean mbMaximum, mbTotal, mbTotalPercent, mbUsed, mbUsedPercent, mbFree, 
		mbFreePercent;
	
	/**
	 * Runs on class load, so polling starts before any label exists; as a daemon the thread does
	 * not keep the JVM alive.
	 */
	static
	{
		moMemoryChecker = new MemoryChecker();
		moCheckerThread = new Thread(moMemoryChecker);
		moCheckerThread.setDaemon(true);
		moCheckerThread.start();
	}
	
	public MemoryLabel()
	{
		moMemory = new StringBuffer();
		moMemoryChecker.addLabel(this);
	}
	
	public MemoryLabel(boolean abMaximum, boolean abTotal, boolean abTotalPercent,
		boolean abUsed, boolean abUsedPercent, boolean abFree, boolean abFreePercent)
	{
		this();
		mbUsedPercent = true;
		mbMaximum = abMaximum;
		mbTotal = abTotal;
		mbTotalPercent = abTotalPercent;
		mbUsed = abUsed;
		mbUsedPercent = abUsedPercent;
		mbFree = abFree;
		mbFreePercent = abFreePercent;
		// Takes the same lock as fireUpdateInfo so this first update cannot interleave with a
		// checker pass; before the first poll the figures are zero and the float divisions give
		// NaN.
		synchronized(moMemoryChecker.mvLabels)
		{
			updateInfo();
		}
	}
	
	public static void setUpdateInterval(int aiMilliseconds)
	{
		// Read on every loop pass, so a new interval applies after the current sleep ends.
		miDelay = aiMilliseconds;
	}
	
	public static int getUpdateInterval()
	{
		return(miDelay);
	}
	
	public static void setGarbageCollect(boolean abGarbageCollect)
	{
		mbGarbage = abGarbageCollect;
	}
	
	public static boolean isGarbageCollect()
	{
		return(mbGarbage);
	}
	
	private void updateInfo()
	{
		long lMaxMemory = mlMaximumMemory;
		long lTotalMemory = mlTotalMemory;
		// Used is total minus free, and free is then rebuilt from it; e.g. total 64 MB and free 16
		// MB give used 48 MB, used 75.00% and free 25.00%, while total percent is total over max.
		long lUsedMemory = mlTotalMemory - mlFreeMemory;
		long lFreeMemory = lTotalMemory - lUsedMemory;
		// The percent fields are static, so each label's call overwrites the values the previous
		// label computed.
		mfTotalPercent = (float)lTotalMemory / (float)lMaxMemory * 100f;
		mfUsedPercent = (float)lUsedMemory / (float)lTotalMemory * 100f;
		mfFreePercent = (float)lFreeMemory / (float)lTotalMemory * 100f;
		// The selected pieces are appended with no separator, always in the order max, total,
		// total %, used, used %, free, free %.
		moMemory.setLength(0);
		if(mbMaximum)
			moMemory.append(moFormatter.format(lMaxMemory / 
				(float)MemoryLabel.ONE_MEG) + " MB");
		if(mbTotal)
			moMemory.append(moFormatter.format(lTotalMemory / 
				(float)MemoryLabel.ONE_MEG) + " MB");
		if(mbTotalPercent)
			moMemory.append(moFormatter.format(mfTotalPercent) + "%");
		if(mbUsed)
			moMemory.append(moFormatter.format(lUsedMemory / 
				(float)MemoryLabel.ONE_MEG) + " MB");
		if(mbUsedPercent)
			moMemory.append(moFormatter.format(mfUsedPercent) + "%");
		if(mbFree)
			moMemory.append(moFormatter.format(lFreeMemory / 
				(float)MemoryLabel.ONE_MEG) + " MB");
		if(mbFreePercent)
			moMemory.append(moFormatter.format(mfFreePercent) + "%");
		// The SetText constructor queues itself on the event thread, so creating it is enough to
		// update the text.
		new SetText(moMemory.toString());
	}
	
	private void showText(String asText)
	{
		new SetText(asText);
	}
	
	public void destroy()
	{
		// Without this call the checker keeps a reference to the label and goes on updating it.
		moMemoryChecker.removeLabel(this);
	}
	
	private class SetText
		implements Runnable
	{
		private String msText;
		
		public SetText(String asText)
		{
			msText = asText;
			SwingUtilities.invokeLater(this);
		}
		
		public void run()
		{
			setText(msText);
		}
	}
	
	private static class MemoryChecker
		implements Runnable
	{
		private Vector mvLabels;
		
		public MemoryChecker()
		{
			mvLabels = new Vector();
		}
		
		public void addLabel(MemoryLabel aoLabel)
		{
			mvLabels.add(aoLabel);
		}
		
		public void removeLabel(MemoryLabel aoLabel)
		{
			mvLabels.remove(aoLabel);
		}

		public void fireUpdateInfo()
		{
			synchronized(mvLabels)
			{
				int iCount = mvLabels.size();
				for(int iIndex = 0; iIndex < iCount; iIndex++)
				{
					((MemoryLabel)mvLabels.get(iIndex)).updateInfo();
				}
			}
		}
		
		public void fireShowText(String asText)
		{
			int iCount = mvLabels.size();
			for(int iIndex = 0; iIndex < iCount; iIndex++)
			{
				((MemoryLabel)mvLabels.get(iIndex)).showText(asText);
			}
		}
		
		public void run()
		{
			try
			{
				// The loop runs only while this thread is the one stored in moCheckerThread; an
				// interrupt during the sleep ends it through the catch below.
				while(moCheckerThread == Thread.currentThread())
				{
					if(mbGarbage)
						moRuntime.gc();
					mlMaximumMemory = moRuntime.maxMemory();
					mlTotalMemory = moRuntime.totalMemory();
					mlFreeMemory = moRuntime.freeMemory();
					fireUpdateInfo();
					Thread.sleep(miDelay);
				}
			}
			catch(InterruptedException aoException)
			{
			}
		}
	}
}
