/*
 * Tests the picture-scrolling applet end to end: each test writes a red PNG and an HTML page with
 * `<param>` tags into a temporary folder, then starts the applet from that page through
 * AppletViewer. Assertions read the applet's package-visible fields (scrollThread, drawX, drawY,
 * directionX, directionY, borderColor) and pixels painted into an offscreen image. Mouse input is
 * dispatched straight to the applet, without a real pointer. Every applet started through `start`
 * is recorded, and stopAll stops each one after every test, so no scroll thread carries over into
 * the next test.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each test starts the applet from its own page through the stand-in host, as a user's host does. */
public class imgScrollerTest
{
    @Rule public TemporaryFolder tmp=new TemporaryFolder();
    List<imgScroller> started=new ArrayList<>();

    @After public void stopAll() { for(imgScroller s : started) s.stop(); }

    // A width x height applet showing a red picW x picH picture (pic.png), with name/value params
    imgScroller start(int width,int height,int picW,int picH,String... params) throws Exception
    {
        File dir=tmp.newFolder();
        BufferedImage pic=new BufferedImage(picW,picH,BufferedImage.TYPE_INT_RGB);
        Graphics g=pic.getGraphics(); g.setColor(Color.RED); g.fillRect(0,0,picW,picH);
        ImageIO.write(pic,"png",new File(dir,"pic.png"));
        String html="<applet code=\"imgScroller.class\" width=\""+width+"\" height=\""+height+"\">\n"
                   +"<param name=\"img\" value=\"pic.png\">\n";
        // Params are read as name/value pairs, two entries at a time, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for(int i=0;i<params.length;i+=2) html+="<param name=\""+params[i]+"\" value=\""+params[i+1]+"\">\n";
        File page=new File(dir,"page.html");
        Files.writeString(page.toPath(),html+"</applet>\n");
        // The host calls init and then start before returning, so a scroll thread may already be
        // running here.
        imgScroller s=(imgScroller)AppletViewer.start(page.getPath());
        started.add(s);
        return(s);
    }

    static BufferedImage shot(imgScroller s)
    {
        // Paints straight into an image of the applet's own size, so pixel checks do not depend on
        // the window being on screen.
        BufferedImage img=new BufferedImage(s.appletWidth,s.appletHeight,BufferedImage.TYPE_INT_RGB);
        s.paint(img.getGraphics());
        return(img);
    }

    /**
     * Masks off the alpha byte so results compare as plain 0xRRGGBB values.
     */
    static int rgb(BufferedImage img,int x,int y) { return(img.getRGB(x,y) & 0xffffff); }

    static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        // Polls up to 500 times at 10 ms, about five seconds, then asserts, so a condition that
        // never comes true fails instead of hanging.
        for(int i=0;i<500 && !done.getAsBoolean();i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    static void mouse(imgScroller s,int id,int x,int y)
    {
        // The button-1 mask makes DRAGGED events look like moves with the button held.
        s.dispatchEvent(new MouseEvent(s,id,0,InputEvent.BUTTON1_DOWN_MASK,x,y,0,false));
    }

    // Thread.stop is asynchronous: a stopped thread may still take a step until it has ended
    static void ended(Thread t) throws InterruptedException
    {
        t.join(5000);
        assertFalse(t.isAlive());
    }

    static void enter(imgScroller s) throws InterruptedException
    {
        // The thread is read before entering because the assertion below expects the field to be
        // null afterwards.
        Thread t=s.scrollThread;
        mouse(s,MouseEvent.MOUSE_ENTERED,10,10);
        assertNull(s.scrollThread);
        ended(t);
    }

    static void stopAndJoin(imgScroller s) throws InterruptedException
    {
        Thread t=s.scrollThread;
        s.stop();
        assertNull(s.scrollThread);
        ended(t);
    }

    @Test public void smallPictureIsCentredOnBackgroundAndNeverScrolls() throws Exception
    {
        imgScroller s=start(200,100,100,50,"bgcolor","#0000FF");
        assertNull(s.scrollThread);
        BufferedImage img=shot(s);
        // A 100x50 picture centred in 200x100 starts at (50,25), so (49,24) is background and
        // (50,25) is picture.
        assertEquals(0x0000ff,rgb(img,49,24));
        assertEquals(0xff0000,rgb(img,50,25));
        // (149,74) is the picture's last pixel and (150,75) is the first background pixel past it.
        assertEquals(0xff0000,rgb(img,149,74));
        assertEquals(0x0000ff,rgb(img,150,75));
    }

    @Test public void largePictureScrollsInZigzagWithinItsEdges() throws Exception
    {
        imgScroller s=start(200,100,500,300,"stepx","7","stepy","5","delay","10");
        waitFor(() -> s.drawX>0);
        // The thread is joined first so the manual doScroll calls below do not race with it.
        stopAndJoin(s);

        // With a 500x300 picture in 200x100, drawX ranges over 0..300 and drawY over 0..200. From
        // 294, a step of 7 is expected to stop at 300.
        s.drawX=294; s.drawY=0; s.directionX=1; s.directionY=1;
        s.doScroll();
        assertEquals(300,s.drawX);
        // At the x edge the next step is expected to move down by stepy (5) and reverse x, so the
        // step after that gives 300-7=293.
        s.doScroll();
        assertEquals(5,s.drawY);
        assertEquals(-1,s.directionX);
        s.doScroll();
        assertEquals(293,s.drawX);

        // At the bottom it turns and climbs back.
        s.drawX=0; s.drawY=198;
        s.doScroll();
        assertEquals(200,s.drawY);
        s.drawX=300; s.directionX=1;
        s.doScroll();
        assertEquals(-1,s.directionY);
        s.drawX=0;
        s.doScroll();
        assertEquals(195,s.drawY);
    }

    @Test public void mousePausesScrollingAndHostStopEndsIt() throws Exception
    {
        imgScroller s=start(200,100,500,300);
        assertTrue(s.scrollThread.isAlive());
        enter(s);
        mouse(s,MouseEvent.MOUSE_EXITED,-1,10);
        assertTrue(s.scrollThread.isAlive());
        // After a host restart with the mouse inside, leaving starts no second thread: stop ends the one.
        enter(s); s.stop(); s.start();
        Thread t=s.scrollThread;
        mouse(s,MouseEvent.MOUSE_EXITED,-1,10);
        stopAndJoin(s);
        ended(t);

        // With scrollingstop false, entering must leave the thread running.
        imgScroller on=start(200,100,500,300,"scrollingstop","false");
        mouse(on,MouseEvent.MOUSE_ENTERED,10,10);
        assertTrue(on.scrollThread.isAlive());
        stopAndJoin(on);
    }

    @Test public void dragMovesPictureOppositeToMouseWithinEdges() throws Exception
    {
        imgScroller s=start(200,100,500,300);
        // Dragging is on by default, and a picture larger than the applet gets the move cursor.
        assertEquals(Cursor.MOVE_CURSOR,s.getCursor().getType());
        enter(s);
        s.drawX=100; s.drawY=100;
        mouse(s,MouseEvent.MOUSE_PRESSED,100,50);
        mouse(s,MouseEvent.MOUSE_DRAGGED,90,45);
        // The mouse moved 10 left and 5 up, so the picture origin moves 10 right and 5 down, from
        // (100,100) to (110,105).
        assertEquals(110,s.drawX);
        assertEquals(105,s.drawY);
        // Far drags are expected to clamp to the 0..300 and 0..200 range, not overshoot.
        mouse(s,MouseEvent.MOUSE_DRAGGED,300,-1000);
        assertEquals(0,s.drawX);
        assertEquals(200,s.drawY);
        mouse(s,MouseEvent.MOUSE_DRAGGED,-1000,1000);
        assertEquals(300,s.drawX);
        assertEquals(0,s.drawY);

        // A picture narrower than the applet stays at its left edge.
        imgScroller tall=start(200,100,100,300);
        enter(tall);
        mouse(tall,MouseEvent.MOUSE_PRESSED,50,50);
        mouse(tall,MouseEvent.MOUSE_DRAGGED,50,40);
        assertEquals(0,tall.drawX);

        // imagedrag 0 turns dragging off: the cursor stays default and the origin stays put.
        imgScroller off=start(200,100,500,300,"imagedrag","0");
        assertEquals(Cursor.DEFAULT_CURSOR,off.getCursor().getType());
        enter(off);
        int x=off.drawX,y=off.drawY;
        mouse(off,MouseEvent.MOUSE_PRESSED,100,50);
        mouse(off,MouseEvent.MOUSE_DRAGGED,10,10);
        assertEquals(x,off.drawX);
        assertEquals(y,off.drawY);

        assertEquals(Cursor.DEFAULT_CURSOR,start(200,100,100,50).getCursor().getType());
    }

    @Test public void coloursAndBorderFromParams() throws Exception
    {
        imgScroller hex=start(200,100,100,50,"bgcolor","#00FF00","bordercolor","maybe","border","No");
        // An unparsable bordercolor is expected to become black, while the hex bgcolor still
        // applies.
        assertEquals(0x000000,hex.borderColor);
        assertEquals(0x00ff00,rgb(shot(hex),0,0));

        // bordercolor 65280 is decimal for 0x00FF00, and "YES " with odd case and a trailing space
        // still turns the border on. With bgcolor "#", the inside is expected to be white.
        imgScroller dec=start(200,100,100,50,"bgcolor","#","bordercolor","65280","border","YES ");
        BufferedImage img=shot(dec);
        assertEquals(0x00ff00,rgb(img,0,0));
        assertEquals(0x00ff00,rgb(img,199,99));
        assertEquals(0xffffff,rgb(img,1,1));
    }

    @Test public void missingPictureSaysSoOnItsBackground() throws Exception
    {
        imgScroller s=start(200,100,100,50,"img","missing.jpg");
        BufferedImage img=shot(s);
        int ink=0;
        // Counts non-white pixels in the top 25 rows, where a message is expected to be drawn on
        // the default white background.
        for(int x=0;x<200;x++) for(int y=0;y<25;y++) if(rgb(img,x,y)!=0xffffff) ink++;
        assertTrue(ink>20);
        assertEquals(0xffffff,rgb(img,199,99));
    }

    @Test public void hostInformationNamesTheAppletAndItsNineParameters() throws Exception
    {
        imgScroller s=start(200,100,100,50);
        assertTrue(s.getAppletInfo().startsWith("imgScroller "));
        // Nine parameter descriptions are expected from getParameterInfo.
        assertEquals(9,s.getParameterInfo().length);
    }
}
