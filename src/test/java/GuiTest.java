/*
 * Opens the graph window on three small files written to a temporary folder, puts a, b, c and d on
 * the corners of a 200-pixel square and records that layout as each cluster's placement. Each test
 * then drives the window by calling the panel's first mouse or key listener directly, or by
 * clicking buttons found in the window. It checks node coordinates, the selection, the info list,
 * or pixels of the panel painted into an offscreen image. Every open window is disposed after each
 * test, so the next one starts from a fresh window.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The graph window as a user drives it: a (red) and b joined by weight 4 in "left", c and d by weight 1 in "right", b to c by 2
public class GuiTest
{
	// MouseEvent is loaded here before a window opens under the pointer: loaded by this thread while the toolkit's
	// thread loads it for the pointer crossing, the two deadlock.
	static
	{
		new MouseEvent(new JPanel(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
	}

	@TempDir
	Path dir;
	/**
	 * Rebuilt by open before every test; the node c is held as cc because c names the loaded
	 * graph.
	 */
	clusters c;
	Node a, b, cc, d;

	@BeforeEach
	public void open() throws Exception
	{
		// Each edge line is a start node, an end node and a weight.
		Files.writeString(dir.resolve("g.adj"), "a b 4\nc d 1\nb c 2\n");
		// Each colour line is an id, the population that the info list shows and a hex colour.
		Files.writeString(dir.resolve("g.clr"), "a north #FF0000\nb south #0000FF\n");
		Files.writeString(dir.resolve("g.cls"), "left a b\nright c d\n");
		c = new clusters();
		// loadFiles reports success with true, so a failed load stops the test here.
		assertTrue(c.loadFiles(dir + "/g.adj", dir + "/g.clr", dir + "/g.cls"));
		c.Gui();
		// The nodes are placed after Gui, so these corners replace whatever layout the window
		// started with.
		a = place("a", 100, 100);
		b = place("b", 300, 100);
		cc = place("c", 100, 300);
		d = place("d", 300, 300);
		// Bounds are taken before the placement is saved, and Reset Layout later returns the nodes
		// to this saved layout.
		for (Node p : c.members.values())
		{
			p.cluster.getTrueBounds();
			p.cluster.saveCurrentPlacement();
		}
	}

	@AfterEach
	public void close()
	{
		for (Window w : Window.getWindows()) w.dispose();
	}

	private Node place(String id, double x, double y)
	{
		Node p = c.members.get(id);
		p.setX(x);
		p.setY(y);
		return p;
	}

	private BufferedImage paint()
	{
		// Painting into an image gives fixed pixels to check, whatever the screen shows.
		BufferedImage im = new BufferedImage(c.j.getWidth(), c.j.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		c.j.paint(g);
		g.dispose();
		return im;
	}

	private static int rgb(BufferedImage im, int x, int y)
	{
		// Masking off the alpha lets the checks compare plain 0xRRGGBB values.
		return im.getRGB(x, y) & 0xFFFFFF;
	}

	/**
	 * Searches depth-first; a non-null text is only valid for button types, since the match casts
	 * to AbstractButton.
	 */
	private <T extends Component> T find(Container in, Class<T> type, String text)
	{
		for (Component k : in.getComponents())
		{
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton)k).getText()))) return type.cast(k);
			if (k instanceof Container)
			{
				T t = find((Container)k, type, text);
				if (t != null) return t;
			}
		}
		return null;
	}

	private <T extends Component> T control(Class<T> type, String text)
	{
		return find(SwingUtilities.getWindowAncestor(c.j), type, text);
	}

	private void drag(int x1, int y1, int x2, int y2)
	{
		// Press and release go straight to the listener with no motion events between them, which
		// is enough to make a drag.
		MouseListener m = c.j.getMouseListeners()[0];
		m.mousePressed(new MouseEvent(c.j, MouseEvent.MOUSE_PRESSED, 0, 0, x1, y1, 1, false));
		m.mouseReleased(new MouseEvent(c.j, MouseEvent.MOUSE_RELEASED, 0, 0, x2, y2, 1, false));
	}

	private void press(int code)
	{
		c.j.getKeyListeners()[0].keyPressed(new KeyEvent(c.j, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	private void type(char ch)
	{
		c.j.getKeyListeners()[0].keyTyped(new KeyEvent(c.j, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
	}

	@Test
	public void drawsBoxesMembersInTheirColoursAndEdgesByWeight()
	{
		BufferedImage im = paint();
		assertEquals(0xFF0000, rgb(im, 103, 103));
		// Together with the checks below, this puts the a to b edge on y=105, so y=102 is the top
		// row of its 7-pixel band (102 to 108), while the 1-pixel c to d edge covers only y=305.
		assertEquals(0x666666, rgb(im, 205, 102), "the weight 4 edge is 7 pixels wide");
		assertEquals(0x666666, rgb(im, 205, 305));
		assertNotEquals(0x666666, rgb(im, 205, 303), "the weight 1 edge is 1 pixel wide");
		assertEquals(0xFFFFFF, rgb(im, 150, 320), "the box of right");
	}

	@Test
	public void dragSelectsAndArrowsMoveTheSelectionOrAll()
	{
		// The box from (50,50) to (350,150) holds a and b at y=100 but not c and d at y=300.
		drag(50, 50, 350, 150);
		assertEquals(2, c.selected.size());
		// Arrows shift only the selection, by 5: a.x goes from 100 to 95 and b.y from 100 to 105,
		// while cc stays put.
		press(KeyEvent.VK_LEFT);
		press(KeyEvent.VK_DOWN);
		assertEquals(95, a.getX());
		assertEquals(105, b.getY());
		assertEquals(100, cc.getX());
		// A drag over empty space clears the selection, and then an arrow moves every node: a back
		// to 100, cc to 105.
		drag(500, 500, 600, 600);
		press(KeyEvent.VK_RIGHT);
		assertEquals(100, a.getX());
		assertEquals(105, cc.getX());
	}

	@Test
	public void keysZoomAndRotateAboutTheSelection()
	{
		drag(50, 50, 350, 150);
		// 'i' scales about the selection's centre x=200 by 1.2: a sits 100 left of it and ends 120
		// left, at 80.
		type('i');
		assertEquals(80, a.getX(), 1e-9);
		assertEquals(320, b.getX(), 1e-9);
		type('r');
		assertEquals(100 - 120 * Math.sin(0.1), a.getY(), 1e-9);
		type('l');
		// 'l' undoes the 0.1 radian turn, which brings a.y back to 100, but 'o' scales by 0.8 and
		// not by 1/1.2: 120*0.8=96, so a.x is 104.
		type('o');
		assertEquals(104, a.getX(), 1e-9);
		assertEquals(100, a.getY(), 1e-9);
		assertEquals(300, cc.getY());
	}

	@Test
	public void clickListsTheNodeInfo()
	{
		// The click lands at (302,98), next to b at (300,100).
		c.j.getMouseListeners()[0].mouseClicked(new MouseEvent(c.j, MouseEvent.MOUSE_CLICKED, 0, 0, 302, 98, 1, false));
		assertEquals("[ID: b, Population: south, Links: ,   c]", c.info.toString());
	}

	@Test
	public void edgeLengthSliderHidesLighterEdges()
	{
		// The first slider found is the edge-length one; at 60 the weight 4 edge stays and the
		// weight 1 edge goes.
		control(JSlider.class, null).setValue(60);
		BufferedImage im = paint();
		assertEquals(0x666666, rgb(im, 205, 105));
		assertNotEquals(0x666666, rgb(im, 205, 305));
	}

	@Test
	public void labelsAndQualityButtonsChangeTheDrawing()
	{
		BufferedImage plain = paint();
		control(AbstractButton.class, "Show Labels").doClick();
		BufferedImage labels = paint();
		// This 20-pixel square beside b holds b's label.
		assertFalse(same(plain, labels, 290, 80, 20, 20), "the label of b is drawn");
		control(AbstractButton.class, "Toggle Quality").doClick();
		// This region spans the b to c diagonal, whose pixels change once antialiasing is on.
		assertFalse(same(labels, paint(), 100, 100, 210, 210), "the edge b to c is antialiased");
	}

	private static boolean same(BufferedImage x, BufferedImage y, int left, int top, int w, int h)
	{
		for (int i = left; i < left + w; i++)
			for (int k = top; k < top + h; k++)
				if (x.getRGB(i, k) != y.getRGB(i, k)) return false;
		return true;
	}

	@Test
	public void resetLayoutRestoresTheLaidOutPlaces()
	{
		// The layout is disturbed by moving everything up and rotating before the reset.
		press(KeyEvent.VK_UP);
		type('r');
		control(AbstractButton.class, "Reset Layout").doClick();
		assertEquals(100, a.getX());
		assertEquals(300, d.getY());
		assertTrue(c.selected.isEmpty());
	}

	// Exports through the Export button and its chooser, and waits until the export is no longer armed
	private void exportTo(File target) throws Exception
	{
		AbstractButton export = control(AbstractButton.class, "Export");
		// The click is queued on the event thread, which leaves this thread free to find and
		// answer the chooser while the click runs.
		SwingUtilities.invokeLater(export::doClick);
		JFileChooser chooser = null;
		// Polls for up to about 10 seconds; if no chooser shows, fc stays null and the next step
		// fails the test.
		for (int i = 0; i < 100 && chooser == null; i++)
		{
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) chooser = find((JDialog)w, JFileChooser.class, null);
		}
		final JFileChooser fc = chooser;
		SwingUtilities.invokeAndWait(() -> { fc.setSelectedFile(target); fc.approveSelection(); });
		boolean[] done = {false};
		// c.export is read on the event thread, the same thread the export runs on, again for up
		// to about 10 seconds.
		for (int i = 0; i < 100 && !done[0]; i++)
		{
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> done[0] = !c.export);
		}
	}

	@Test
	public void exportWritesThePathAsPngAndSavedPng() throws Exception
	{
		// The target has no extension; the export writes graph.png and also saved.png in the
		// working directory, and the delete checks that saved.png was written.
		exportTo(dir.resolve("graph").toFile());
		File saved = new File("saved.png");
		assertTrue(saved.delete());
		assertEquals(0xFF0000, rgb(ImageIO.read(dir.resolve("graph.png").toFile()), 103, 103));
		// A write that fails ends the export too, and the view is drawn on screen again
		exportTo(dir.resolve("missing/graph").toFile());
		assertFalse(c.export);
		assertEquals(0xFF0000, rgb(paint(), 103, 103));
		// Removes saved.png again in case the failed export wrote it; the result is not checked.
		saved.delete();
	}
}
