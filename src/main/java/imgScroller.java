import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

public class imgScroller extends Applet implements Runnable{

    Thread scrollThread;                     //Scroll thread
    Image buffImage;                         //Buffer image
    Graphics buffScreen;                     //Buffer graphic screen

    Image scrollImage;                       //Image to scroll
    String scrollImageName = "image.jpg";    //image file name
    boolean scrollImageBorder=false;         //Flag for display image border
    boolean scrollImageValid=false;          //image is valid

    int scrollStepX = 1;                     //Scroll step (pixels)
    int scrollStepY = 1;                     //Scroll step (pixels)
    int scrollDelay = 50;                    //Delay Scroll thread in milliseconds

    int borderColor = 0x000000;              //Image border color
    int backgroundColor = 0xffffff;          //Applet background color
    boolean scrolling = true;                //Scrolling flag
    boolean scrollingStopAtMouseEnter=true;  //Image scrolling stop at mouse enter in applet
    boolean imageDrag=true;                  //Image mouse drag

    int directionX=1;                        //Scroll direction (X)
    int directionY=1;                        //Scroll direction (Y)
    int drawX=0;                             //Scroll x position of applet drawImage()
    int drawY=0;                             //Scroll y position of applet drawImage()
    int mouseX,mouseY;                       //Mouse last position
    int dWidth=0;                            //imageWidth  - appletWidth
    int dHeight=0;                           //imageHeight - appletHeight
    int imageWidth=0,imageHeight=0;          //Image width and height
    int appletWidth=0,appletHeight=0;        //Applet width and height

    String err;


/*****************************************************************************
  LOCAL FUNCTIONS
*****************************************************************************/

    private boolean __imgscr_str_to_bool(String x,boolean def_val)
    {
      if(x==null) return(def_val);
      String val=x.toLowerCase().trim();

      // Matching ignores case and surrounding spaces; any other text keeps the default.
      if((val.compareTo("true")==0) || (val.compareTo("yes")==0) || (val.compareTo("1")==0)) return(true);
      if((val.compareTo("false")==0) || (val.compareTo("no")==0) || (val.compareTo("0")==0)) return(false);

      // Return default value
      return(def_val);
    }


    // Parses a decimal value, or a hexadecimal one when prefixed with '#'
    private int __imgscr_str_to_int(String x,int def_val)
    {
      int res;
      if(x==null) return(def_val);
      String val=x.toLowerCase().trim();

      res=def_val;
      if(val.length()>0)
      {
        int r;

        // A leading '#' switches to base 16, so "#FF0000" and "16711680" give the same colour.
        if(val.charAt(0)!='#') r=10;
        else { r=16; val=val.substring(1); }

        // Text that cannot be parsed, such as "#" alone, keeps the default instead of failing.
        try { res=Integer.parseInt(val,r); }
        catch(Exception ex1){ res=def_val; }
      }
      return(res);
    }


/*****************************************************************************
  APPLET interface (init,start,stop)
*****************************************************************************/

    public void init()
    {
        //Image tracker and parameter value
        MediaTracker tracker=new MediaTracker(this);
        String param;

        //READ AND CHECK PARAMETERS
        //Load image from file
        if((param=getParameter("img"))!=null) scrollImageName=param;

        scrollImage=getImage(getCodeBase(),scrollImageName);
        tracker.addImage(scrollImage,0);

        // Wait to load image
        try { tracker.waitForID(0); scrollImageValid=!tracker.isErrorID(0); }
        catch(Exception ex1) { scrollImageValid=false; }

        //Get image width and height
        imageWidth =scrollImage.getWidth (this);
        imageHeight=scrollImage.getHeight(this);

        //Get applet width and height
        appletWidth =size().width;  //applet width;
        appletHeight=size().height; //applet height;

        //Test image scrolling
        if((imageWidth<=appletWidth) && (imageHeight<=appletHeight))
        {
            scrolling =false;
            drawX=(appletWidth /2)-(imageWidth /2);
            drawY=(appletHeight/2)-(imageHeight/2);
        }
        else { scrolling=true; }

        //Set scrolling changes value
        dWidth =imageWidth -appletWidth ;
        dHeight=imageHeight-appletHeight;

        //Create buffer image
        try{ buffImage = createImage(appletWidth,appletHeight); buffScreen=buffImage.getGraphics(); }
        catch(Exception exx){buffScreen=null;}

        //Color of background
        backgroundColor=__imgscr_str_to_int(getParameter("bgcolor"),backgroundColor);
        //Color of border
        borderColor    =__imgscr_str_to_int(getParameter("bordercolor"),borderColor);

        // Border
        scrollImageBorder    =__imgscr_str_to_bool(getParameter("border"),scrollImageBorder);
        // Image scrolling stop at mouse enter
        scrollingStopAtMouseEnter=__imgscr_str_to_bool(getParameter("scrollingstop"),scrollingStopAtMouseEnter);

        // Image dragin
        imageDrag=__imgscr_str_to_bool(getParameter("imagedrag"),imageDrag);

        //Scrolling delay
        scrollDelay=__imgscr_str_to_int(getParameter("delay"),scrollDelay);

        //Scrolling step X
        scrollStepX=__imgscr_str_to_int(getParameter("stepx"),scrollStepX);

        //Scrolling step Y
        scrollStepY=__imgscr_str_to_int(getParameter("stepy"),scrollStepY);

        // Set mouse cursor
        if(scrolling && imageDrag) setCursor(new Cursor(Cursor.MOVE_CURSOR));
    }


    public boolean mouseEnter(Event evt,int x,int y)
    {
        //Stop scrolling if the image is scrolled and the flag is enabled
        if(scrolling && scrollingStopAtMouseEnter && scrollThread!=null) {  scrollThread.stop(); scrollThread=null; }
        repaint();
        return(true);
    }

    public boolean mouseExit(Event evt,int x,int y)
    {
        //Restart scrolling if the image is scrolled and the flag is enabled
        if(scrolling && scrollingStopAtMouseEnter && scrollThread==null) { scrollThread=new Thread(this); scrollThread.start(); }
        repaint();
        return(true);
    }

    public boolean mouseDown(Event evt,int x,int y) { mouseX=x; mouseY=y; return(true); }
    public synchronized boolean mouseDrag(Event evt,int x,int y)
    {
        if(scrolling && imageDrag)
        {
          if((mouseX!=x) || (mouseY!=y))
          {
            int dx,dy;
            // The image moves opposite to the mouse (dragging right lowers drawX), and the result
            // is clamped to 0..dWidth and 0..dHeight (0 on an axis where the image fits the applet).
            dx=drawX+(mouseX-x); dy=drawY+(mouseY-y);
            if(dx<0 || dWidth<0) drawX=0;
            else
            if(dx>dWidth) drawX=dWidth;
            else drawX=dx;
            if(dy<0 || dHeight<0) drawY=0;
            else
            if(dy>dHeight) drawY=dHeight;
            else drawY=dy;

            mouseX=x;
            mouseY=y;

            repaint();
          }
        }
        return(true);
    }


    public void paintApplet(Graphics g)
    {
        g.setColor(new Color(backgroundColor));
        g.fillRect(0,0,appletWidth,appletHeight);
        if(scrollImageValid)
        {
          if(scrolling)
          {
            // With scrolling on, one axis may still be smaller than the applet; width and height
            // cap the copied area at the image size on that axis.
            int width =appletWidth >imageWidth ? imageWidth : appletWidth ;
            int height=appletHeight>imageHeight? imageHeight:appletHeight;

            // Copies the width x height window starting at drawX,drawY in the image to the applet's
            // top-left corner.
            g.drawImage(scrollImage,0,0,width,height,drawX,drawY,drawX+width,drawY+height,
                        new Color(backgroundColor),this);
          }
          else
          {
            int x=(appletWidth /2)-(imageWidth /2);
            int y=(appletHeight/2)-(imageHeight/2);
            g.drawImage(scrollImage,x,y,x+imageWidth,y+imageHeight,0,0,
                        imageWidth,imageHeight,
                        new Color(backgroundColor),this);
          }
        }
        else
        {
            g.setColor(new Color(borderColor));
            g.drawString("Unable to load image.",0,20);
        }

        // Draw rectangle
        if(scrollImageBorder)
        {
          g.setColor(new Color(borderColor));
          g.drawRect(0,0,appletWidth-1,appletHeight-1);
        }
    }

    public synchronized void paint(Graphics g)
    {
        //Paint on buffer phase
        if(buffScreen!=null)
        {
          paintApplet(buffScreen);
          //Paint buffer on applet screen
          g.drawImage(buffImage,0,0,this);
        }
        else paintApplet(g);
    }

    /**
     * Overrides update so the background is not cleared before paint, which would cause flicker.
     */
    public void update(Graphics g) {paint(g);}


    /**
     * Synchronized with paint so drawX, drawY and the directions are never read half-updated while
     * the buffer is drawn.
     */
    public synchronized void doScroll()
    {
        //Image scrolling (from left to right, down and etc)
        if(directionX==1)
        {
            if(drawX<dWidth)
            {
                // Moving right; the step is clamped so the right edge of the view never passes the
                // image edge, e.g. image 500, applet 200, drawX 298, step 5 gives drawX 300.
                if(drawX+scrollStepX*directionX+appletWidth>imageWidth)
                    drawX=imageWidth-appletWidth;
                else drawX+=scrollStepX*directionX;
            }
            else
            {
                // At the right edge the image steps once vertically and then reverses
                // horizontally, so the path zigzags over the image row by row.
                if(directionY==1)
                {
                    if(drawY<dHeight)
                    {
                        if(drawY+scrollStepY*directionY+appletHeight>imageHeight)
                            drawY=imageHeight-appletHeight;
                        else drawY+=scrollStepY*directionY;
                    }
                    else directionY=-1;
                    directionX=-1;
                }
                else
                {
                    if(drawY>0)
                    {
                        if(drawY+scrollStepY*directionY<0) drawY=0;
                        else drawY+=scrollStepY*directionY;
                    }
                    else directionY=1;
                    directionX=-1;
                }
            }
        }
        else
        {
            // Moving left is clamped at 0, mirroring the right-edge clamp, so drawX stays within
            // 0..dWidth.
            if(drawX>0)
            {
                if(drawX+scrollStepX*directionX<0) drawX=0;
                else drawX+=scrollStepX*directionX;
            }
            else
            {
                if(directionY==1)
                {
                    if(drawY<dHeight)
                    {
                        if(drawY+scrollStepY*directionY+appletHeight>imageHeight)
                            drawY=imageHeight-appletHeight;
                        else drawY+=scrollStepY*directionY;
                    }
                    else directionY=-1;
                    directionX=1;
                }
                else
                {
                    if(drawY>0)
                    {
                        if(drawY+scrollStepY*directionY<0) drawY=0;
                        else drawY+=scrollStepY*directionY;
                    }
                    else directionY=1;
                    directionX=1;
                }
            }
        }
        repaint();
    }


    /**
     * A thread is created only when the image is larger than the applet; a centred image never
     * scrolls.
     */
    public void start() { if(scrolling) { scrollThread=new Thread(this); scrollThread.start(); }}
    public void stop()  { if(scrolling && scrollThread!=null) {  scrollThread.stop(); scrollThread=null; }}


    public void run()
    {
      if(scrolling)
      {
        // The loop never ends by itself; it ends only through stop() or mouseEnter stopping the
        // thread.
        while(true)
        {
            doScroll();
            try
            {
              // A delay of 0 makes the loop spin with no pause, and a negative delay makes sleep
              // throw, which is caught, so it also runs without pausing.
              Thread.sleep(scrollDelay);
            }
            catch(Exception e) { }
        }
      }
    }

    /*****************************************************************************
      APPLET EXTERNAL INFO
    *****************************************************************************/

    public String getAppletInfo() { return("imgScroller 1.0.1.1 - Copyright(c) 2002 by Alex Example"); }

    public String[][] getParameterInfo()
    {
        String[][] info = { {"img","string","URL of the image to be displayed [image.jpg]"},
        {"bgcolor","string","Background color [#FFFFFF]"},
        {"bordercolor","string","Border color [#000000]"},
        {"border","string","Border (true..false, yes..no, 1..0) [false]"},
        {"delay","integer","Delay in milliseconds between two scrolling step [50]"},
        {"stepx","integer","Horizontal shift in pixel for each scrolling step [1]"},
        {"stepy","integer","Vertical shift in pixel for each scrolling step [1]"},
        {"scrollingstop","string","Image scrolling stop at mouse enter in applet (true..false, yes..no, 1..0) [true]"},
        {"imagedrag","string","Image mouse drag (true..false, yes..no, 1..0) [true]"}
        };
        return(info);
    }

}
