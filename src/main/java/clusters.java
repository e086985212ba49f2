import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The constructor only opens the load dialog; the drawing window is a separate JFrame that Gui
 * builds after a successful load.
 */
public class clusters extends JFrame implements ChangeListener
{
	/**
	 * Sets the preferred size of the drawing window and, through loadFiles, the size of the
	 * cluster boxes.
	 */
	private static int WINDOW_WIDTH=1200;
	private static int WINDOW_HEIGHT=750;
	private JPanel colorPanel;
	private JSlider rslider;
	private JSlider aslider;
	private JSlider islider;
	private JSlider lslider;
	/**
	 * Previous values of the R and A sliders, which MoveListener uses as divisors; they start at
	 * 50 to match the sliders' initial positions.
	 */
	private int r=50;
	private int a=50;
	private File exportfile;
	/**
	 * Natural-log weight threshold: paintComponent skips any edge whose log weight is below it;
	 * loadFiles and LineListener set it.
	 */
	private double line;
	
	/**
	 * Running extremes of the adjacency weights, reset by every loadFiles call and used to scale
	 * stroke widths and the threshold slider.
	 */
	private double adj_min=Double.MAX_VALUE;
	private double adj_max=Double.MIN_VALUE;
	
	/**
	 * Corners of the selection rectangle in panel pixels; the mouse sets them, the arrow keys
	 * shift them and rotation turns them, and their midpoint is the centre for zoom and rotation.
	 */
	private double mx1=0;
	private double my1=0;
	private double mx2=0;
	private double my2=0;
	/**
	 * When true, a color-file id that no earlier file named becomes a new node in the leading
	 * default cluster instead of being skipped.
	 */
	private boolean add_empty_nodes=true;
	private boolean nameSet=false;
	private boolean hi_quality=false;
	
	double ide=1.42422;
        
        /* set the  Mouse from previous position (mx1,my1) 
        to final position of dragging (mx2,my2) to zero  */
	
    public void init()
    {
    	// Clearing the corners to zero also hides the red selection markers, because
    	// paintComponent draws them only when my1 and my2 differ.
    	mx1=0;
        mx2=0;
        my1=0;
        my2=0;
        selected.clear();
    	info.clear();		
    }

	/**
	 * Text lines shown in the info box for the node under the last click; paintComponent draws at
	 * most 30 of them.
	 */
	List<String> info=new LinkedList<String>();
        /* dialog for choosing the data files to load*/
	public void fileChooser()
	{
		// The dialog is a separate window; both Load buttons close it and open the main window
		// only when loadFiles returns true.
		JFrame frame=new JFrame("Load Relationship Data");
		frame.setLayout(new BorderLayout());
		JPanel pframe=new JPanel(new BorderLayout());
		frame.add(pframe);		

		Border brd_padding=BorderFactory.createEmptyBorder(5,5,5,5);
		pframe.setBorder(brd_padding);

		final JFileChooser chooser=new JFileChooser();

		JPanel pfiles=new JPanel(new GridLayout(4,1));
		JPanel[] p=new JPanel[3];
		JButton[] btn=new JButton[3];
		String[] texts={"  Adjacency:  ","  Color (optional):  ","  Clusters (optional):  "};
		final JTextField[] txt=new JTextField[3];

		final JComboBox cmbo=new JComboBox();
		// Offers each file in the working directory whose name ends in ".adj" as a local dataset,
		// listed without its suffix.
		File dir=new File(System.getProperty("user.dir"));
		String dir_child[]=dir.list();
                /* search all .adj files in the folder*/
		if(dir_child!=null)
		for(int i=0;i<dir_child.length;i++)
		{
			// The length check lets "a.adj" through but not a bare ".adj", whose base name would
			// be empty.
			if(dir_child[i].length()>4)
			{
                            if(dir_child[i].substring(dir_child[i].length()-4,dir_child[i].length()).equals(".adj"))
				cmbo.addItem(dir_child[i].substring(0,dir_child[i].length()-4));
			}
		}

		JPanel plocal=new JPanel(new BorderLayout());
		plocal.add("West",new JLabel("  Dataset:  "));
		plocal.add("Center",cmbo);
		plocal.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),"Local Datasets"));

		JButton btn_import=new JButton("Load");
		btn_import.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Sibling .clr and .cls files are tried with the same base name; a missing .cls is
				// skipped silently, and a missing .clr shows a message while the load still
				// succeeds.
				if(loadFiles(cmbo.getSelectedItem()+".adj",cmbo.getSelectedItem()+".clr",cmbo.getSelectedItem()+".cls"))
				{
					frame.dispose();
					Gui();
				}	
				else JOptionPane.showMessageDialog(null,"Adjacency file could not be loaded","Error",JOptionPane.ERROR_MESSAGE );
			}
		});
		plocal.add("East",btn_import);
		// With no local datasets the combo box and its Load button stay disabled, so only the
		// external fields can be used.
		if(cmbo.getItemCount()==0)
		{
			cmbo.setEnabled(false);
			btn_import.setEnabled(false);
		}

		pframe.add("North",plocal);

		btn[0]=new JButton("Browse");
		btn[0].addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A cancelled dialog leaves the field as it was.
				if(chooser.showOpenDialog(frame)==JFileChooser.APPROVE_OPTION)
				txt[0].setText(chooser.getSelectedFile().getAbsolutePath());
			}
		});


		btn[1]=new JButton("Browse");
		btn[1].addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if(chooser.showOpenDialog(frame)==JFileChooser.APPROVE_OPTION)
				txt[1].setText(chooser.getSelectedFile().getAbsolutePath());
			}
		});

		btn[2]=new JButton("Browse");
		btn[2].addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if(chooser.showOpenDialog(frame)==JFileChooser.APPROVE_OPTION)
				txt[2].setText(chooser.getSelectedFile().getAbsolutePath());
			}
		});

		for(int i=0;i<3;i++)
		{
			p[i]=new JPanel(new BorderLayout());
			pfiles.add(p[i]);
		}

		for(int i=0;i<3;i++)
		{
			JLabel lbl=new JLabel(texts[i],JLabel.TRAILING);
			lbl.setSize(300,50);
			txt[i]=new JTextField(30);
			txt[i].setEditable(true);
			p[i].add("West",lbl);
			p[i].add("Center",txt[i]);
			p[i].add("East",btn[i]);
		}
		pfiles.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),"External Datasets"));
		pframe.add("Center",pfiles);

		JButton btn_load=new JButton("Load");
		btn_load.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				boolean error=false;
				// The loop bound of 1 checks only the adjacency field; the color and cluster
				// fields may be left empty.
				for(int i=0;(i<1)&&(!error);i++)
				{
					if(txt[i].getText().length()==0) error=true;
				}
				// Because of short-circuit evaluation, loadFiles is not called at all when the
				// adjacency field is empty.
				if((error)||(!loadFiles(txt[0].getText(),txt[1].getText(),txt[2].getText())))
					JOptionPane.showMessageDialog(null,"Adjacency file could not be loaded","Error",JOptionPane.ERROR_MESSAGE );
				else 
				{
					frame.dispose();
					Gui();
				}	
			}
		});
		pfiles.add(btn_load);



		frame.setResizable(false);
		// Closing this dialog ends the whole application, as does closing the main window.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
	    frame.setVisible(true);
	}
	
	Map<String,Node> members=new HashMap<String,Node>();
	Map<String,Node> clumembers=new HashMap<String,Node>();
	List<Edge> positionedges=new LinkedList<Edge>();
	List<Edge> totaledges=new LinkedList<Edge>();
	List<Node> selected=new LinkedList<Node>();
	List<Node> positions=new LinkedList<Node>();
	/**
	 * Head of the list is a default cluster for nodes the cluster file does not name; loadFiles
	 * drops it at the end if it stayed empty.
	 */
	private LinkedList<clustermouse> clusterList=new LinkedList<clustermouse>();
	boolean add=false;
	boolean export=false;
	clustermouse all=new clustermouse();
        /* function for 
        1. file reading 
        2. store intensity values in adjacency matrix*/
	public boolean loadFiles(String fileadj,String fileclr,String filecls)
	{
		// Each load starts from what a fresh start has, whatever an earlier load left behind.
		members.clear(); clumembers.clear(); positions.clear(); positionedges.clear(); totaledges.clear(); clusterList.clear();
		adj_min=Double.MAX_VALUE; adj_max=Double.MIN_VALUE;
		// Added before any file is read so clusterList.getFirst() in the adjacency and color loops
		// refers to this default cluster.
		clusterList.add(new clustermouse());

		// Scratch arrays reused for the one or two ids and Nodes of each line in every file loop.
		String[] id=new String[2];
		Node[] p_id=new Node[2];
                
                 /* Read from the cluster file*/
		if(filecls.length()!=0)		
		{
			// A missing or unreadable cluster file is ignored, so the data is loaded as if no
			// clusters were given.
			try (BufferedReader br = new BufferedReader( new FileReader(filecls)))
			{
				String line = "";
				clustermouse cl=new clustermouse();
				while((line = br.readLine()) != null) 
				{
					// Each line holds a cluster identity followed by member ids; blank lines are skipped.
					if(line.trim().length()==0) continue;
					Scanner scn=new Scanner(line);
					cl=new clustermouse();
					cl.ident = scn.next();
					while(scn.hasNext())
					{
						id[0]=scn.next();
						// An id already placed keeps its first cluster; later mentions are
						// reported on standard error and skipped.
						if(members.containsKey(id[0]))
						{
							System.err.println("ERROR: "+id[0]+" present multiple times in cluster file.");
							continue;
						}
						Node p=new Node(id[0],cl);
						members.put(id[0],p);
						cl.addPoint(p);
					}
					clusterList.add(cl);
					Iterator<Node> i=positions.iterator();
					while(i.hasNext())
					{
						Node n=i.next();
						n.placeRandomly(0,0,1100,650);
					}
				}
			}
			catch(FileNotFoundException e){} 
			catch(IOException e){} 
		}
		
		Iterator<clustermouse> clusterIt = clusterList.iterator();
		while (clusterIt.hasNext()){
			clustermouse m = clusterIt.next();
			if(!members.containsKey(m.ident)){
				Node p=new Node(m.ident,all);
				clumembers.put(m.ident,p);
				positions.add(p);
				System.out.println(m.ident);}			
		}
                
               /* Read all edge lengths from the adjacency file and populate the adjacency list
               of each node. Nodes that were not contained in the cluster file are added
               to the first cluster*/
		try (BufferedReader br = new BufferedReader( new FileReader(fileadj)))
		{
			String line = "";
			while((line = br.readLine()) != null) 
			{
				if(line.trim().length()==0) continue;

				Scanner scn=new Scanner(line);
			
				// Each non-blank line must hold two ids and a number; Scanner throws on anything
				// shorter, and only IOException is caught here.
				id[0]=scn.next();
				id[1]=scn.next();
				double len=scn.nextDouble();
				
				for(int i=0;i<2;i++)
				{
					p_id[i]=members.get(id[i]);
					if(p_id[i]==null)
					{
						// An id not named in the cluster file joins the default cluster at the
						// head of clusterList.
						p_id[i]=new Node(id[i],clusterList.getFirst());
						clusterList.getFirst().addPoint(p_id[i]);
						members.put(id[i],p_id[i]);
					}				
				}
				
				// Each line yields one Edge in the direction given, and the adjacency entry is
				// added only on the first node of the line.
				totaledges.add(new Edge(p_id[0],p_id[1],len));
				boolean same_cl=false;
				// Compares cluster objects, so two nodes count as same-cluster only when they hold
				// the very same clustermouse.
				if(p_id[0].getCluster()==p_id[1].getCluster()) same_cl=true;
				
				p_id[0].add(p_id[1],len,same_cl);
		
				// Both checks run on every weight, so with one line of weight 3 both adj_min and
				// adj_max become 3.
				if(len>adj_max) adj_max=len;
				if(len<adj_min) adj_min=len;
			}
		}
		catch(FileNotFoundException e) {return false;} 
		catch(IOException e) {return false;} 

                /* calculate relationship intensities between each pair of clusters*/
                double weightcounter=0;
                
                Node[] ca=new Node[2];

                Iterator<Node> posIt = positions.iterator();
                while (posIt.hasNext()){
		ca[0] = posIt.next();
                Iterator<Node> innerIt = positions.iterator();
		while (innerIt.hasNext()){
		ca[1] = innerIt.next();
		Iterator<Edge> edgeIt = totaledges.iterator();
                
		while (edgeIt.hasNext()){
			Edge edge = edgeIt.next();
		// The idents are compared with ==, so a pair matches only when both sides refer to the
		// same String object, not merely equal text.
		if ((edge.startNode.cluster.ident == ca[0].ident && edge.endNode.cluster.ident == ca[1].ident) ||
			(edge.startNode.cluster.ident == ca[1].ident && edge.endNode.cluster.ident == ca[0].ident)){
		weightcounter += edge.weight;}}
		// weightcounter is reset right after, so each pair's sum starts from zero.
		positionedges.add(new Edge(ca[0],ca[1],weightcounter));
		weightcounter = 0;}
		}
		
                /* place the cluster nodes randomly and lay them out with the energy minimizer*/
		double[] bounds=new double[4];
		Iterator<Node> placeIt = positions.iterator();
		while (placeIt.hasNext()){
			Node p = placeIt.next();
			// Random start positions inside 900 by 500 give the minimizer distinct points to work
			// from.
			p.placeRandomly(0,0,900,500);
		}
				
		new MinimizerClassic(positions,positionedges,0,20,0.3,2).minimizeEnergy(200);		
		
		// max counts clusterList, including the leading default cluster that was added at the start
		// of loadFiles, so a single cluster file entry already makes max 2.
		int max=clusterList.size();
		
		double height;
		double width;
		
		if (max>1){
			// Box side for each cluster, shrinking as clusters grow, using integer division: max 3
			// gives 1500/3-30 = 470, max 4 gives 375-30 = 345.
			height = (((2 * WINDOW_HEIGHT) / max) - 30);
			width = (height);
						
			for(int t=0;t>4;t++)
			{
				Iterator<Node> qIt = positions.iterator();
				while(qIt.hasNext()){
					Node q=qIt.next();
					Iterator<Node> pIt = positions.iterator();
					while(pIt.hasNext()){
					  Node p=pIt.next();
					  if(Math.abs(p.coord[0]-q.coord[0])<600&&Math.abs(p.coord[1]-q.coord[1])<300){
						if(p.coord[0]>q.coord[0])
							p.coord[0]=p.coord[0]+600;
						else
							q.coord[0]=q.coord[0]+-600;
						if(p.coord[1]>q.coord[1])p.coord[1]=p.coord[1]+600;
						else q.coord[0]=q.coord[0]+-600;
						}}}}
			bounds=new double[]{100,100,900,500};
			

			double[] tru_bound=new double[4];
			tru_bound[0]=Integer.MAX_VALUE;
			tru_bound[1]=Integer.MAX_VALUE;
			tru_bound[2]=Integer.MIN_VALUE;
			tru_bound[3]=Integer.MIN_VALUE;
			
			Iterator<Node> i = positions.iterator();
			while(i.hasNext()){
				Node p=i.next();
				if(p.coord[0]<tru_bound[0])tru_bound[0]=p.coord[0];
				if(p.coord[0]>tru_bound[2])tru_bound[2]=p.coord[0];
				if(p.coord[1]<tru_bound[1])tru_bound[1]=p.coord[1];
				if(p.coord[1]>tru_bound[3])tru_bound[3]=p.coord[1];}			
			
			// Scale factors from the actual box to the target box; with x spanning 20 to 420,
			// div_x = 400/800 = 0.5, and a node at x 220 maps to 100 + 200/0.5 = 500.
			double div_x=(tru_bound[2]-tru_bound[0])/(bounds[2]-bounds[0]);
			double div_y=(tru_bound[3]-tru_bound[1])/(bounds[3]-bounds[1]);

			Iterator<Node> normIt = positions.iterator();
			while (normIt.hasNext()){
				Node p = normIt.next();
				if(max>1){
					p.coord[0]=bounds[0]+(p.coord[0]-tru_bound[0])/div_x;
					p.coord[1]=bounds[1]+(p.coord[1]-tru_bound[1])/div_y;}
				else{
					p.coord[0]=0;
					p.coord[1]=0;
					}}}
		else{
			// With one cluster, its box spans from (30,30) to (700,450), set below.
			height = (WINDOW_HEIGHT - 300);
			width = (WINDOW_WIDTH - 500);}
		Iterator<Node> printIt = positions.iterator();
		while (printIt.hasNext()){
			Node n1 = printIt.next();
			System.out.println(n1.getX());
			System.out.println(n1.getY());
		}
			for(int x=0;x<20;x++){
				Iterator<Node> shiftIt = positions.iterator();
				while (shiftIt.hasNext()){
					Node n1= shiftIt.next();
					Iterator<Node> innerShiftIt = positions.iterator();
					while (innerShiftIt.hasNext()){
						Node n2 = innerShiftIt.next();
						// A pair level on either axis matches none of the four branches, which is
						// why a node compared with itself never moves.
						if(Math.abs(n1.getX()-n2.getX())<100 && Math.abs(n1.getY()-n2.getY())<50)
							{if(n1.getX()<n2.getX() && n1.getY()<n2.getY()){
								n1.addX(-110);
								n1.addY(-110);}
							if(n1.getX()>n2.getX() && n1.getY()>n2.getY()){
								n1.addX(110);
								n1.addY(110);}
							if(n1.getX()<n2.getX() && n1.getY()>n2.getY()){
								n1.addX(-110);
								n1.addY(110);}
							if(n1.getX()>n2.getX() && n1.getY()<n2.getY()){
								n1.addX(110);
								n1.addY(-110);}
							}}}} 			

		if(fileclr.length()!=0)
		{
			// Each line holds an id, a population name and a color string that Color.decode must
			// accept after upper-casing (such as "#FF8800" or "0XFF8800"); a bad color makes
			// decode throw NumberFormatException, which is not caught.
			try (BufferedReader br = new BufferedReader( new FileReader(fileclr)))
			{
				String line = "";
				while((line = br.readLine()) != null) 
				{
					if(line.trim().length()==0) continue;
					Scanner scn=new Scanner(line);

					id[0]=scn.next();
					String fam=scn.next();
					String color=scn.next();

					p_id[0]=members.get(id[0]);
					if(p_id[0]==null)
					{
						// The continue skips the second assignment below, which would repeat what
						// this block already did.
						if(add_empty_nodes)
						{
							p_id[0]=new Node(id[0],clusterList.getFirst());
							clusterList.getFirst().addPoint(p_id[0]);
							members.put(id[0],p_id[0]);
							p_id[0].clr=Color.decode(color.toUpperCase());
							p_id[0].fam=fam;
						}
						continue;
					}
					p_id[0].clr=Color.decode(color.toUpperCase());
					p_id[0].fam=fam;
				}
			}
			catch(FileNotFoundException e) {JOptionPane.showMessageDialog(null,"Could not read color file.","Error",JOptionPane.INFORMATION_MESSAGE );} 
			catch(IOException e) {JOptionPane.showMessageDialog(null,"Could not read color file.","Error",JOptionPane.INFORMATION_MESSAGE );} 
		}

		// max was counted before this removal, so the layout branch chosen below still counts the
		// default cluster.
		if(clusterList.getFirst().memberSize()==0) clusterList.removeFirst();

			if(max>1){
				Iterator<clustermouse> i=clusterList.iterator();
				while(i.hasNext()){
					clustermouse cl=i.next();
					Iterator<Node> nodeIt=positions.iterator();
					while(nodeIt.hasNext()){
						Node n = nodeIt.next();
						if(cl.ident==n.ident){
							// After this, Reset Layout calls restorePlacement on every cluster, so
							// the placement saved here is what a reset goes back to.
							cl.setBoundary(n.coord[0],n.coord[1],n.coord[0]+width,n.coord[1] + height,true);
							cl.placeInitialPoints();
							cl.runCalculate();
							cl.saveCurrentPlacement();
						}}
					}}
		else {	 
			// With one cluster the last two arguments are absolute corners, 700 and 450, unlike
			// the offsets added above.
			clusterList.get(0).setBoundary(30,30,width,height,true);
			clusterList.get(0).placeInitialPoints();
			clusterList.get(0).runCalculate();
			clusterList.get(0).saveCurrentPlacement();}
		// At log(adj_min) every edge with positive weight meets the threshold, so the view opens
		// with all edges drawn, matching the slider's start at 0.
		line=Math.log(adj_min);
		init();
		// Returns true even when the color file failed, since only adjacency errors return false.
		return true;
	}


       public void boundloader(){    
	
		new MinimizerClassic(positions,positionedges,8,12,0.1,2).minimizeEnergy(5);}

	public void boundcalculator(){    
	
		new MinimizerClassic(positions,positionedges,8,12,0.1,2).minimizeEnergy(5);}
	/**
	 * Only opens the load dialog; all data and the main window come later, from loadFiles and Gui.
	 */
	public clusters() throws FileNotFoundException
	{

		fileChooser();

	}
	
	/**
	 * The single drawing panel shared by every listener and by paintComponent.
	 */
	MyPanel j = new MyPanel();
		/**
		 * Receives keys only while j has focus, which is why every button handler calls
		 * j.requestFocus() after acting.
		 */
		KeyListener listener = new KeyListener(){ 
		      public void keyPressed(KeyEvent eventkey){
			        // An empty selection is filled with every node, so the keys act on the whole
			        // graph; the selection then stays full until the next drag.
			        if (selected.size() == 0)
				            selected.addAll(members.values());
				        int key = eventkey.getKeyCode();
				        if (key == KeyEvent.VK_LEFT)
				        {
				            // The rectangle corners move with the nodes, so the red markers and
				            // the zoom and rotation centre follow the selection.
				            mx1 -= 5; mx2 -= 5;
				            Iterator<Node> i = selected.iterator();
				            while (i.hasNext())  
				            {
				                Node p = i.next(); p.addX(-5);
				                
				            }
				        }
				        else if (key == KeyEvent.VK_RIGHT)
				        {
				            mx1 += 5; mx2 += 5;
				            Iterator<Node> i = selected.iterator();
				            while (i.hasNext())
				            {
				                Node p = i.next(); p.addX(5);
				            }
				        }
				        else if (key == KeyEvent.VK_UP)
				        {
				            my1 -= 5; my2 -= 5;
				            Iterator<Node> i = selected.iterator();
				            while (i.hasNext())
				            {
				                Node p = i.next(); p.addY(-5);
				            }
				        }
				        else if (key == KeyEvent.VK_DOWN)
				        {
				            my1 += 5; my2 += 5;
				            Iterator<Node> i = selected.iterator();
				            while (i.hasNext())
				            {
				                Node p = i.next(); p.addY(5);
				            }
				        }
				        // Runs after every key, before the repaint, since paintComponent draws
				        // each cluster's box from its bounds.
				        Iterator<clustermouse> i = clusterList.iterator();
				        while (i.hasNext())
				        {
				        	clustermouse cl = i.next();
				            cl.getTrueBounds();
				        }
				        j.repaint();
			    } 
		      public void keyReleased(KeyEvent eventkey){ 
		    } 
		      public void keyTyped(KeyEvent eventkey)
		    {
		        char ch = eventkey.getKeyChar();
		        if (selected.size() == 0)
		            selected.addAll(members.values());

		        // Zoom and rotation turn about the midpoint of the selection rectangle.
		        double mxavg = (mx2 + mx1) / 2;
		        double myavg = (my2 + my1) / 2;

		        // Zoom in moves each selected node 20% further from the centre: a node 100 px away
		        // ends 120 px away; zoom out then takes it to 96, not back to 100.
		        if (ch == 'i')
		        {   // zoom in
		            Iterator<Node> i = selected.iterator();
		            while (i.hasNext())
		            {
		                Node p = i.next();
		                p.addX((p.coord[0] - mxavg) *0.2);
		                p.addY((p.coord[1] - myavg) *0.2);
		            }
		        }
		        else if (ch == 'o')
		        {   // zoom out
		            Iterator<Node> i = selected.iterator();
		            while (i.hasNext())
		            {
		                Node p = i.next();
		                p.addX(-(p.coord[0] - mxavg) *0.2);
		                p.addY(-(p.coord[1] - myavg) *0.2);
		            }
		        }
		        else if (ch == 'r')
		        {   // rotate right
		            // With everything selected, the centre becomes the middle of the panel and the
		            // rectangle corners its corners, so the whole view turns about the panel
		            // centre.
		            if (selected.size() == members.size())
		            {   
		                mx1 = 0; my1 = 0;
		                mx2 = j.getWidth();
		                my2 = j.getHeight();
		                mxavg = (mx2 + mx1) / 2;          // reset center of rotation
		                myavg = (my2 + my1) / 2;
		            }
		            Iterator<Node> i = selected.iterator();
		            while (i.hasNext())
		            {
		                Node p = i.next();
		                double xorig;
		                // Rotates by 0.1 radian about the centre; in y-down screen pixels a node
		                // 10 px right of the centre moves to about (9.95, 1.00), turning clockwise
		                // on screen. xorig keeps the old x because the y formula needs it after
		                // setX has replaced it.
		                p.addX(-mxavg); p.addY(-myavg);
		                xorig = p.coord[0];
		                p.setX((p.coord[0] * Math.cos(0.1)) - (p.coord[1] * Math.sin(0.1)));
		                p.setY((xorig * Math.sin(0.1)) + (p.coord[1] * Math.cos(0.1)));
		                p.addX(mxavg); p.addY(myavg);
		            }
		            // The rectangle corners turn by the same angle about their own midpoint, so
		            // the midpoint, and with it the centre for the next key, stays fixed.
		            mx1 += -mxavg; my1 += -myavg;
		            double xorig = mx1;
		            mx1 = (mx1 * Math.cos(0.1)) - (my1 * Math.sin(0.1));
		            my1 = (xorig * Math.sin(0.1)) + (my1 * Math.cos(0.1));
		            mx1 += mxavg; my1 += myavg;

		            mx2 += -mxavg; my2 += -myavg;
		            xorig = mx2;
		            mx2 = (mx2 * Math.cos(0.1)) - (my2 * Math.sin(0.1));
		            my2 = (xorig * Math.sin(0.1)) + (my2 * Math.cos(0.1));
		            mx2 += mxavg; my2 += myavg;
		        }
		        else if (ch == 'l')
		        {   // rotate left
		            if (selected.size() == members.size())
		            {   
		                mx1 = 0; my1 = 0;
		                mx2 = j.getWidth();
		                my2 = j.getHeight();
		                mxavg = (mx2 + mx1) / 2;          // reset center of rotation
		                myavg = (my2 + my1) / 2;
		            }
		            Iterator<Node> i = selected.iterator();
		            while (i.hasNext())
		            {
		                Node p = i.next();
		                double xorig;
		                p.addX(-mxavg); p.addY(-myavg);
		                xorig = p.coord[0];
		                p.setX((p.coord[0] * Math.cos(-0.1)) - (p.coord[1] * Math.sin(-0.1)));
		                p.setY((xorig * Math.sin(-0.1)) + (p.coord[1] * Math.cos(-0.1)));
		                p.addX(mxavg); p.addY(myavg);
		            }
		            mx1 += -mxavg; my1 += -myavg;
		            double xorig = mx1;
		            mx1 = (mx1 * Math.cos(-0.1)) - (my1 * Math.sin(-0.1));
		            my1 = (xorig * Math.sin(-0.1)) + (my1 * Math.cos(-0.1));
		            mx1 += mxavg; my1 += myavg;

		            mx2 += -mxavg; my2 += -myavg;
		            xorig = mx2;
		            mx2 = (mx2 * Math.cos(-0.1)) - (my2 * Math.sin(-0.1));
		            my2 = (xorig * Math.sin(-0.1)) + (my2 * Math.cos(-0.1));
		            mx2 += mxavg; my2 += myavg;
		        }
		        
		        Iterator<clustermouse> i = clusterList.iterator();
		        while (i.hasNext())
		        {
		            clustermouse cl = i.next();
		            cl.getTrueBounds();
		        }
		        j.repaint();
		    }
		};
		
		MouseListener listenerm = new MouseListener()
		{
			public void mousePressed(MouseEvent e)
		    {
		        // A press fixes the first corner; the release sets the second and selects inside.
		        mx1 = e.getX(); my1 = e.getY();
		    }
			public void mouseReleased(MouseEvent e)
		    {
		        mx2 = e.getX(); my2 = e.getY();
		        selectInRectangle(mx1,my1,mx2,my2);
		        j.repaint();
		    }    // called on Selection

		    // A plain click also fires press and release at one point, so it leaves an empty
		    // selection as well as showing node info.
		    public void mouseClicked(MouseEvent e)
		    {
		        info(e.getX(), e.getY());
		    }    
		    public void mouseEntered(MouseEvent e) { }         // not used
		    public void mouseExited(MouseEvent e) { } 
		};
	
											
		
		/* select the displayed nodes inside the dragged rectangle*/
        public void selectInRectangle(double x1,double y1, double x2, double y2)
	    {
	        // The previous selection is dropped even when the new rectangle holds no nodes.
	        selected.clear();
	        Iterator<Node> i = members.values().iterator();
	        while (i.hasNext())
	        {
	            Node p = i.next();
	            // Strict comparisons on both axes in either drag direction; a node lying exactly
	            // on an edge of the rectangle is left out.
	            if (((p.coord[0] > mx1) && (p.coord[0] < mx2) ||
	                 (p.coord[0] < mx1) && (p.coord[0] > mx2)) &&
	                ((p.coord[1] > my1) && (p.coord[1] < my2) ||
	                 (p.coord[1] < my1) && (p.coord[1] > my2)))
	                selected.add(p);
	        }    	       
	    }
        
        
        /* display information of the object the mouse is pointing to*/
        public void info(int x,int y)
        {
        	// Nodes whose stored position is within 4 px of the click on both axes are listed, and
        	// several close nodes are all appended.
        	info.clear();
	        Iterator<Node> i = members.values().iterator();
	        while (i.hasNext())
	        {
	            Node p = i.next();
	            
	            if ((Math.abs(p.coord[0] - x) < 5) && (Math.abs(p.coord[1] - y) < 5))
	            {
	            	info.add("ID: "+p.ident);
	            	if(p.fam!="")
	            		info.add("Population: "+p.fam);
	                info.add("Links: ");
	                // Neighbours come from both of the node's adjacency maps, those in its own
	                // cluster first.
	                Iterator<Node> ip = p.adj_cluster.keySet().iterator();
	                while (ip.hasNext())
	                    info.add("  "+ip.next().getId());
	                Iterator<Node> ip1 = p.adj_noncluster.keySet().iterator();
	                while (ip1.hasNext())
	                    info.add("  "+ip1.next().getId());
	            }
	        }
	        j.repaint();
	    }
	
	
		
	/**
	 * Builds the main window; it relies on loadFiles having filled the data, since the panel
	 * paints straight from those fields.
	 */
	public void Gui(){
		JFrame frame = new JFrame("Graphic Interface");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	    frame.setMinimumSize(new Dimension(240,400));
	   
	    JLabel emptyLabel = new JLabel("");
	    emptyLabel.setPreferredSize(new Dimension(WINDOW_WIDTH,WINDOW_HEIGHT));
	    
	    // pack sizes the frame from this label's 1200 by 750 preferred size; later CENTER
	    // additions replace the label, and no later pack changes that size.
	    frame.getContentPane().add(emptyLabel, BorderLayout.CENTER);
	    frame.pack();
	    
	    // The panel must be focusable to receive the key listener.
	    j.setFocusable(true);
		j.addKeyListener(listener);
		
		 j.addMouseListener(listenerm);
		 
		 /* create panel , slider and the listener*/
	    colorPanel=new JPanel();
	    
	    rslider = new JSlider(JSlider.HORIZONTAL,
                0, 100, 50);
	    aslider = new JSlider(JSlider.HORIZONTAL,
                0, 100, 50);
	    islider = new JSlider(JSlider.HORIZONTAL,
                0, 100, 50);
	    
	    lslider = new JSlider(JSlider.HORIZONTAL,
                0, 60, 0);
	    MoveListener ml=new MoveListener();
	    LineListener ll=new LineListener();
	    rslider.addChangeListener(ml);
	    aslider.addChangeListener(ml);
	    islider.addChangeListener(ml);
	    lslider.addChangeListener(ll);

	    JLabel rLabel = new JLabel("R");
	    JLabel aLabel = new JLabel("A");
	    JLabel iLabel = new JLabel("I");
	    JLabel lLabel = new JLabel("Edge Length");
	    
	    JPanel controlPanel = new JPanel();
	    
	    // add is false unless changed, so by default only the edge length slider is shown.
	    if(add)
	    {
	      controlPanel.add(rLabel);
	      controlPanel.add(rslider);
	      controlPanel.add(aLabel);
	      controlPanel.add(aslider);
	      controlPanel.add(iLabel);
	      controlPanel.add(islider);
	    }
	    
	    final JFileChooser chooser=new JFileChooser();
	    chooser.setDialogType(JFileChooser.SAVE_DIALOG);
	    // The Export dialog picks a directory, and paintComponent adds ".png" when the chosen name
	    // lacks it.
	    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY); 
	    JButton btn_browse = new JButton("Export"); 
	    btn_browse.addActionListener(new ActionListener() { 
	      public void actionPerformed(ActionEvent e) 
	      { 
	        if(chooser.showDialog(frame, "Save")==JFileChooser.APPROVE_OPTION)
	        {
	          // Only sets the flag and the target; the repaint below does the actual drawing and
	          // writing.
	          export=!export; 
	          exportfile=chooser.getSelectedFile();
	        }
	        j.repaint();
	        j.requestFocus();
	      } 
	    }); 
	    
	    JButton btn_quality = new JButton("Toggle Quality"); 
	    btn_quality.addActionListener(new ActionListener() { 
	      public void actionPerformed(ActionEvent e) 
	      { 
	    	  hi_quality=!hi_quality;
	  	      j.repaint();
	  	      j.requestFocus();
	      } 
	    });
	    
	    /* add element to the panel*/
	    JButton nameButton = new JButton("Show Labels");
	    nameButton.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent event){
	         nameSet = !nameSet;
	        j.repaint();
	        j.requestFocus();
	        }});
	    JButton initialButton = new JButton("Reset Layout");
	    initialButton.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent event){
	        // Restores each cluster's saved placement and clears the selection and info box.
	        Iterator<clustermouse> i=clusterList.iterator();
	        	while(i.hasNext()){
	        		clustermouse cl=i.next();
	        		cl.restorePlacement();}
	        	init();
	  
	        
	        j.repaint();
	        j.requestFocus();
	        }});
	    // Setting 0 moves the threshold back to log(adj_min), so all edges show again after a
	    // reload.
	    lslider.setValue(0);
	    controlPanel.add(lLabel);
	    controlPanel.add(lslider);
	    controlPanel.add(nameButton);
	    controlPanel.add(initialButton);
	    controlPanel.add(btn_quality);
	    controlPanel.add(btn_browse);
	    frame.getContentPane().add(BorderLayout.CENTER, colorPanel);
	    frame.getContentPane().add(BorderLayout.SOUTH, controlPanel);
	    // JFrame.add goes to the content pane's CENTER, replacing colorPanel, so the drawing panel
	    // fills the window above the controls.
	    frame.add(j);
	    frame.setVisible(true);
	    j.repaint();
	    j.requestFocus();
		}		
		
	
		
	/**
	 * Scales each cluster's repulsion, attraction and ideal by the ratio of the new slider value
	 * to the stored old one, then recalculates every cluster.
	 */
	class MoveListener implements ChangeListener
	{

		@Override
		public void stateChanged(ChangeEvent e) 
		{
			Iterator<clustermouse> i=clusterList.iterator();
			while(i.hasNext())
			{
				clustermouse cl=i.next();
				cl.repulsion=cl.repulsion*(rslider.getValue()/r);
				r=rslider.getValue();
				cl.attraction=cl.attraction*(aslider.getValue()/a);
				a=rslider.getValue();
				cl.ideal=cl.ideal*(islider.getValue()/a);
				a=islider.getValue();
				cl.calculate();
				
			}
			j.repaint();
			j.requestFocus();
		}
	}
	class LineListener implements ChangeListener
	{

		@Override
		public void stateChanged(ChangeEvent e) 
		{
			// Maps slider 0 to 60 linearly onto [log adj_min, log adj_max]: with adj_min 1 and
			// adj_max e^6, position 30 gives 3, so only edges weighing at least about 20.1 are
			// drawn.
			line=((lslider.getValue()/60.0)*(Math.log(adj_max)-Math.log(adj_min)))+Math.log(adj_min);
			j.repaint();
			j.requestFocus();
		}
	}
	
	
	
    
    /**
     * Paints cluster boxes, edges, nodes, the selection markers, the info box and the controls
     * hint, in that order, so later items cover earlier ones.
     */
    class MyPanel extends JPanel
   {
	   public MyPanel()
        {   
            setBorder(BorderFactory.createLineBorder(Color.black));
            setBackground(new Color(0xeeeeee));
        }   

        public Dimension getPreferredSize()
       {
    	   // A small preferred size; the frame's packed size, not this value, decides how large
    	   // the panel appears.
    	   return new Dimension(100,100);
       }
       
       public void paintComponent(Graphics g)
      {   
           Graphics2D g2=(Graphics2D) g;
           // Off-screen image the size of the panel, used only when exporting.
           BufferedImage bi = new BufferedImage(j.getWidth(),j.getHeight(), BufferedImage.TYPE_INT_ARGB);
           // While exporting, all drawing goes into the image, so that repaint shows only the
           // cleared background until the repaint after the write.
           if(export) g2=bi.createGraphics();
           if(hi_quality) g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
           else g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
           // Clears the panel to its background before anything is drawn.
           super.paintComponent(g);
           
           // Cluster boxes are drawn only when more than one cluster remains after loading.
           if(clusterList.size()>1)
           {
	            Iterator<clustermouse> clusterIt = clusterList.iterator();
	            while (clusterIt.hasNext())
	          {
	        	   clustermouse clm = clusterIt.next();
	               g2.setColor(Color.WHITE);
	               // The box extends 15 px before each cluster's bounds and 25 px past them:
	               // bounds 100 to 300 give a box from 85, 240 wide.
	               g2.fillRoundRect((int)(clm.bounds[0]-15),(int)(clm.bounds[1]-15),(int)(clm.bounds[2]-clm.bounds[0]+40),(int)(clm.bounds[3]-clm.bounds[1]+40),20,20);
	               if(clm.ident!="")
	               {
	            	   g2.setColor(Color.DARK_GRAY);
	            	   g2.setFont(new Font("Times Unicode", Font.BOLD | Font.ITALIC, 15));
	            	   g2.drawString(clm.ident,(int)(clm.bounds[0]-8),(int)(clm.bounds[1]));
	               }
	              
           	}
           }
	                
	            Iterator<Node> memberIt = members.values().iterator();
	            while (memberIt.hasNext())
	           {
	               Node p = memberIt.next();
	               
	         	  Iterator<Node> neighborIt = p.adj_cluster.keySet().iterator();
	               while (neighborIt.hasNext())
	              {
	        	   Node neighbor = neighborIt.next();
	                   g2.setColor(new Color(0x666666));
	               double edge = p.adj_cluster.get(neighbor);
	               // Edges inside a cluster are drawn up to 7 px wide; the int cast turns any
	               // weight below adj_max/7 into width 0, which BasicStroke draws as the thinnest
	               // line.
	               float stroke = (float)(7 * edge / adj_max);
	               		
	                     // check with line slider
	                if ((Math.log(edge) >= line)&&(stroke>0))
	                      {
	                       g2.setStroke(new BasicStroke((int)stroke));
	                      // The +5 shifts the line ends from each node's stored position toward
	                      // the middle of its 7 px circle.
	                      g2.draw(new Line2D.Double((int)(p.coord[0])+5,(int)(p.coord[1])+5,(int)(neighbor.coord[0])+5,(int)(neighbor.coord[1])+5));
	                  }
	                  	  }
	                	Iterator<Node> nonclusterIt = p.adj_noncluster.keySet().iterator();
	                    while(nonclusterIt.hasNext())
	                  {
	                	Node neighbor = nonclusterIt.next();
	                    g2.setColor(new Color(0x666666));
	                   double edge = p.adj_noncluster.get(neighbor);
	                   // Edges between clusters are drawn at most 1 px wide, in proportion to
	                   // their weight; a weight of zero or less fails the stroke check and is not
	                   // drawn.
	                   float stroke = (float)(edge / adj_max);
	                   if ((Math.log(edge) >= line)&&(stroke>0))
	                   {
	                            g2.setStroke(new BasicStroke(stroke));
	                           g2.draw(new Line2D.Double((int)(p.coord[0])+5,(int)(p.coord[1])+5,(int)(neighbor.coord[0])+5,(int)(neighbor.coord[1])+5));
	                   }
	                   }
	               }                            
	              g2.setFont(new Font("Times Unicode", Font.PLAIN, 10));
	   	            
	   	            Iterator<Node> drawIt = members.values().iterator();
	   	            while (drawIt.hasNext())
	   	          {
	   	            Node p = drawIt.next();
	   	            g2.setStroke(new BasicStroke(1));
	   	            g2.setColor(p.clr);
	   	            // Each node is a filled 7 px circle in its color with a black outline; the
	   	            // label, when on, starts at the node's top-left corner.
	   	            g2.fillOval((int)p.coord[0],(int)p.coord[1],7,7);
	                g2.setColor(Color.BLACK);
	   	            g2.drawOval((int)p.coord[0],(int)p.coord[1],7,7);
	   	            g2.setColor(Color.BLACK);
	   	                if (nameSet)
	                   g2.drawString(p.ident, (int)p.coord[0], (int)p.coord[1]);
	               }                                
	                      
	                // Draw Mouse Selection
	              g2.setColor(Color.RED);
	            g2.setStroke(new BasicStroke(3));
	                // Short red marks are drawn at the two rectangle corners; if my1 equals my2
	                // neither branch runs and no marks appear.
	                if (my1 < my2)
	                {
	                    g2.draw(new Line2D.Double(mx1,my1, mx1 + 8, my1));
	                    g2.draw(new Line2D.Double(mx1,my1, mx1, my1 + 8));
	                    g2.draw(new Line2D.Double(mx2,my2, mx2 - 8, my2));
	                    g2.draw(new Line2D.Double(mx2,my2, mx2, my2 - 8));
	                }
	                if (my2 < my1)
	                {
	                    g2.draw(new Line2D.Double(mx1,my1, mx1 - 8, my1));
	                    g2.draw(new Line2D.Double(mx1,my1, mx1, my1 - 8));
	                    g2.draw(new Line2D.Double(mx2,my2, mx2 + 8, my2));
	                    g2.draw(new Line2D.Double(mx2,my2, mx2, my2 + 8));
	                } 
	                
	                
	               if (info.size() > 0)
	           {
	                  // The box grows 12 px per line up to 30 lines: 5 lines make a box 50 + 60 =
	                  // 110 px tall.
	                  int max = info.size();
	                            if (max > 30) max = 30;
	                            
	                            
	                            g2.setFont(new Font("Times Unicode", Font.PLAIN, 10));
	                            g2.setStroke(new BasicStroke(1));
	                            g2.setColor(Color.WHITE);
	                            g2.fillRect(j.getWidth() - 220, 20, 200, 50 + max * 12);
	                            g2.setColor(Color.LIGHT_GRAY);
	                            g2.drawRect(j.getWidth() - 220, 20, 200, 50 + max * 12);
	                            g2.drawLine(j.getWidth() - 210, 50, j.getWidth() - 110, 50);
	                            g2.setColor(Color.BLACK);
	                            g2.drawString("Individual Info:", j.getWidth() - 210, 40);
	                            Iterator<String> infoIt = info.iterator();
	                            int ctr = 0; 
	                            while (infoIt.hasNext() && ctr < max)
	                            {
	                                g2.drawString(infoIt.next(), j.getWidth() - 210, 70 + ctr * 12);
	                                ctr++;
	                            }
	                        }
	                        
	                        g2.setFont(new Font("Times Unicode", Font.BOLD, 12));
	                        g2.setColor(Color.RED);
	                        // The controls hint stays pinned 10 px above the bottom edge of the
	                        // panel.
	                        g2.drawString("Controls: click & drag to select; [arrow keys] to move; [i,o] to zoom in/out; [r,l] to rotate left/right", 10, j.getHeight() - 10);
	                    
	                    try // Export to png file
	                    {
	                    	if (export)
	                        {          
	                        	
	                            System.out.println(exportfile);
	                            // Compares the last four characters of the chosen path with ".png"
	                            // and appends the suffix when they differ.
	                            String last = exportfile.toString().substring(exportfile.toString().length()-4,exportfile.toString().length());
	                            if(!last.equals(".png")) exportfile=new File(exportfile.toString()+".png");
	                            // The image is also written to saved.png in the working directory,
	                            // as well as to the chosen file.
	                            File outputfile = new File("saved.png");
	                            ImageIO.write(bi, "PNG", outputfile);
	                            ImageIO.write(bi, "PNG", exportfile);
	                            // Clearing the flag and repainting draws the view back onto the
	                            // screen.
	                            export = !export;
	                            j.repaint();
	                			j.requestFocus();
	                        }
	                    }
	                    catch(IOException e)
	                    {
	                        e.printStackTrace();
	                        // A failed write also ends the export, so the view comes back on screen.
	                        export = false;
	                        j.repaint();
	                        
	                    }
	    }}
	
	/**
	 * Does nothing; the sliders are given their own listeners in Gui.
	 */
	@Override
	public void stateChanged(ChangeEvent arg0) {
		
	}
 }
