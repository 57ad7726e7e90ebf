/*
 * Shows a centered, undecorated splash window built from a bundled image, with a version line and
 * a rounded progress bar near the bottom. The constructor loads the image, sizes the canvas and
 * window, draws the fixed parts once into an off-screen image and starts a runner thread. Callers
 * call advance() once per startup step; the thread eases the drawn progress toward the real
 * progress and repaints. Finally dispose() lets the bar fill, then closes the window. The real
 * progress is shared with the runner thread through a volatile field, as is the disposed flag.
 */
package meltevel.gui;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.image.BufferedImage;

import meltevel.Version;
import meltevel.log.Log;

public class SplashScreen 
 extends Canvas
{
  /**
   * Bar height in pixels. It is also the bar's margin from the image edges and the corner diameter
   * that rounds its ends.
   */
  private int miBarSize = 12;
  private Window                          moWindow;
  private BufferedImage                   moImage;
  private Image                           moOffScreenImage;
  private BufferedImage                   moProgressBackground;
  private Graphics                        moOffScreenGraphics;
  private boolean                         mbInit;
  
  private int     						  miProgress;
  private int     						  miProgressSteps;
  
  private Color		  					  moFontColor;
  private Color		  					  moBarColor;
  private Color		  					  moTrayColor;
  private Color		  					  moBorderColor;
  
  private int		  					  miH;
  private int		  					  miW;
  private int		  					  miX;
  private int	  						  miY;
  private int		  					  miBorder = 2;
  
  /**
   * Progress reported by advance(), from 0 to 1. It is volatile because the runner thread reads
   * it.
   */
  private volatile double  						  mdRealProgress;
  /**
   * Progress as currently drawn. Only the runner thread moves it, and it can run slightly ahead of
   * the real progress.
   */
  private double							mdProgress;
  private double							mdPull;
  /**
   * Fraction of the remaining gap closed on each animation tick: 1/steps, so 10 steps gives 0.1.
   */
  private double							mdStepSize;
  
  private Thread                          moThread;
  boolean								  mbExecuting;
  volatile boolean								  mbDisposed;
  
  private MediaTracker moMediaTracker;
  
  private long         mlStartTime;
  private long         mlStopTime;
  
  public SplashScreen(int aiProgressSteps){
    super();
    miProgressSteps = aiProgressSteps;
    // Each advance() is expected to add exactly 1/aiProgressSteps of real progress, and the easing
    // rate uses the same fraction.
    mdStepSize = 1/(double)aiProgressSteps;
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    
    Image oImage = getToolkit().getImage(getClass().getResource("/meltevel/images/splash.png"));
    
    // Wait for the splash image to be loaded
    moMediaTracker = new MediaTracker(this);
    // Blocks until the image is loaded, so that getWidth and getHeight below return real sizes. A
    // load failure is only logged and construction continues.
    moMediaTracker.addImage(oImage,0);
    try {
      moMediaTracker.waitForID(0);
    } catch (Exception e){
      Log.write(Log.ERROR,e);
    }
    
    //================================================================
    // Sizes the canvas to the size of the image
    //================================================================
    Dimension oScreen = getToolkit().getScreenSize();
    Dimension oSize   = new Dimension(oImage.getWidth(this),oImage.getHeight(this));
    setSize(oSize);
    
    //======================================================================
    // Creates Image
    //======================================================================
    moImage = new BufferedImage(oSize.width,oSize.height,BufferedImage.TYPE_INT_RGB);
    moImage.createGraphics().drawImage(oImage,0,0,this);
    
    // The bar sits one bar-height in from the left, right and bottom edges. For a 400x300 image:
    // x=12, y=276, width 376, height 12. The saved background is then x=9, y=273, 382x18, which
    // covers the 2-pixel border plus one extra pixel.
    miH  = miBarSize;
    miW  = oSize.width-miH*2;
    miX  = miH;
    miY  = oSize.height-miH*2;
    
    // image of background for progress bar so we don't have to repaint each time
    moProgressBackground = moImage.getSubimage(miX - (miBorder+1),
                                               miY - (miBorder+1),
                                               miW + (miBorder*2) + 2,
                                               miH + (miBorder*2) + 2);
    
    moFontColor   = Color.GRAY.brighter();
    moBarColor    = Color.GRAY.brighter();
    moTrayColor   = Color.GRAY.darker();
    moBorderColor = Color.GRAY;
    
    //======================================================================
    // Window init
    //======================================================================
    moWindow = new Window(new Frame());
    moWindow.setLayout(new BorderLayout());
    moWindow.add("Center",this);
    moWindow.setSize(oSize);
    
    //======================================================================
    // Center the window on the screen
    //======================================================================
    moWindow.setLocation((oScreen.width - oSize.width)/2, (oScreen.height - oSize.height)/2);
    
    moWindow.pack();
    // The off-screen image can only be created after pack() gives the canvas a native peer, which
    // is why this step follows it.
    moOffScreenImage = createImage(oSize.width,oSize.height);
    moMediaTracker.addImage(moOffScreenImage,0);
    try {
      moMediaTracker.waitForID(0);
    } catch (Exception e){
      Log.write(Log.ERROR,e);
    }
    moOffScreenGraphics = moOffScreenImage.getGraphics();
    // Image and version text are drawn once here; paint() redraws only the bar region.
    prepaint(moOffScreenGraphics);
    moWindow.validate();
    moWindow.show();
    // Records the start time before the runner thread begins animating.
    fireSplashScreenShown();
    // animate rate changes
    moThread = new Thread(new SplashScreenRunner());
    moThread.start();
  }

  /**
   * Paints the splash image and then the version string in bold 16-point text, left-aligned with
   * the bar just above its top border.
   */
  public void prepaint(Graphics aoGraphics){
    Graphics2D oGraphics = (Graphics2D)aoGraphics;
    
    oGraphics.drawImage(moImage,0,0,this);
    
    oGraphics.setFont(oGraphics.getFont().deriveFont(Font.BOLD,16.0f));
    FontMetrics  oMetrics     = oGraphics.getFontMetrics();
    String       sVersionText = "Version: "+Version.getVersion()+" "+Version.getState();
    int          iX = miX + miBorder;
    int          iY = miY - oMetrics.getDescent() - miBorder;

    oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    oGraphics.setColor(moFontColor);
    oGraphics.drawString(sVersionText,iX,iY);
  }
  
  // lets the progress animation run to the end, then hides the window
  public void dispose(){
    mbDisposed = true;
    if (moThread != null) {
      try {
        // Waits until the runner has filled the bar to 100 percent before the window is disposed.
        // An interrupt only ends the wait early.
        moThread.join();
      } catch (InterruptedException e) {}
    }
    fireSplashScreenHidden();
  }
  
  // advances progress
  public synchronized void advance() { 
    miProgress ++;
    // For example, the third call with 10 steps sets the real progress to 0.3.
    mdRealProgress = ((double)miProgress / (double)miProgressSteps);
  }
  
  // returns current progress
  public int getProgress() { 
    return miProgress;
  }

  /**
   * Calls paint directly and skips AWT's default clear of the background, so the bar does not
   * flicker between frames.
   */
  public void update(Graphics aoGraphics){
    paint(aoGraphics);  
  }
  
  public synchronized void paint(Graphics aoGraphics)    {    

      int   iW;
      
      mbInit = true;
 
      this.getSize();
 
      // The bar never gets shorter than one bar-height, so its rounded ends form a circle at 0. It
      // reaches full width at 1: with miW=376 and miH=12, progress 0.5 gives 12 + 364*0.5 = 194.
      iW = (int)((double)(miW - miH) * mdProgress) + miH;
      
      // The drawn progress can overshoot 1 by one step, so the width is clamped.
      if (iW > miW) { iW = miW; }
 
      Graphics2D oGraphics = (Graphics2D)moOffScreenGraphics;
      
      oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    
      // Restores the saved background under the bar first. Without it, the anti-aliased edges from
      // earlier frames would build up.
      oGraphics.drawImage(moProgressBackground,miX - (miBorder+1),miY - (miBorder+1),this);
            
      oGraphics.setColor(moBorderColor);
      oGraphics.fillRoundRect(miX - miBorder,miY - miBorder,miW + miBorder * 2,miH + miBorder * 2,miH + miBorder * 2 ,miH + miBorder * 2);
      
      oGraphics.setColor(moTrayColor);
      oGraphics.fillRoundRect(miX,miY,miW,miH,miH,miH);
      
      oGraphics.setColor(moBarColor);
      oGraphics.fillRoundRect(miX,miY,iW,miH,miH,miH);
      
      // The whole frame is drawn off screen and copied in one call, so the display never shows a
      // half-drawn bar.
      aoGraphics.drawImage(moOffScreenImage,0,0,this);
      // Wakes any thread waiting on this object's monitor after a frame has been painted.
      notify();
  }    
  
  private void fireSplashScreenShown(){
    mlStartTime = System.currentTimeMillis();
  }
  
  private void fireSplashScreenHidden(){
    moWindow.dispose();
    mlStopTime  = System.currentTimeMillis();
  }
  
  /**
   * Runs on its own thread. Each 20 ms tick moves the drawn progress toward the real progress and
   * then requests a repaint.
   */
  private class SplashScreenRunner
    implements Runnable
  {
    private int miTimeSlice = 20;
    
    public void run(){
        // Progress worth one pixel of bar width. This is the smallest step per tick, so the bar
        // keeps creeping even when it has caught up.
        double dPix  = 1/(double)miW;
        double dStep = 0;
        double dPull = 0;
        double dDamp = 2;
        mbExecuting  = true;
        // Example: with a step size of 0.1, real 0.5 and drawn 0.2, the step is 0.03 of the bar.
        // Near the target the one-pixel minimum applies instead.
        while (!mbDisposed && mdProgress < 1){
          dPull = mdRealProgress - mdProgress;
          dStep = mdStepSize * dPull;
          mdProgress += (dStep > dPix ? dStep : dPix);
          repaint();
          Thread.yield();
          try { 
            Thread.sleep(miTimeSlice); 
          }catch (InterruptedException e){}
        }
        // After dispose, fills the rest of the bar one pixel per pass, with no pause, until it
        // reaches 1.
        while (mdProgress < 1){
          mdProgress += dPix;
          repaint();
          Thread.yield();
        }
        mbExecuting = false;
    }
  }
}
